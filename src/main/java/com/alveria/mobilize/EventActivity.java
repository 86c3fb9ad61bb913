/*
 * Shows one event as a chat fragment plus a details fragment in a sliding-up panel whose drag is
 * disabled, so the panel opens and closes only through onDetailsClick and the back button. On a
 * first start both fragments are created with the intent's extras; after re-creation they are
 * looked up again. The listener methods pass decline and debt status on to the chat fragment's
 * bars, while share requests and activity results go to the details fragment. Back first collapses
 * an open panel, then lets the chat fragment consume it, and only then leaves.
 */
package com.alveria.mobilize;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.events.EventDetailsEvent;
import com.alveria.mobilize.events.tracking.events.EventOpenEvent;
import com.alveria.mobilize.events.tracking.joinLink.EventLinkShareEvent;
import com.alveria.mobilize.fragments.EventChatFragment;
import com.alveria.mobilize.fragments.EventDetailsFragment;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.OnBannerUpdateListener;
import com.alveria.mobilize.util.OnDetailsClickListener;

public class EventActivity extends BaseMobilizeActivity implements OnDetailsClickListener, OnBannerUpdateListener {

    /**
     * Set either from new instances or from the fragment manager; the menu, back and listener
     * paths all dereference these two.
     */
    private EventChatFragment mChatFragment;
    private EventDetailsFragment mDetailsFragment;

    private String mEventKey;

    private ShowcaseView mShowcaseView;

    /**
     * Set in onCreateOptionsMenu; onDetailsClick and onBackPressed swap the details icon through
     * it, so the menu must be inflated before they run.
     */
    private Menu mMenu;
    private SlidingUpPanelLayout mSlidingPanelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);

        // A launch with the notification extra counts as opened from a notification; any other
        // launch counts as opened from home.
        AnalyticsWrapper.logEvent(new EventOpenEvent(getIntent().getBooleanExtra(IntentParams.NOTIFICATION, false) ? Source.NOTIFICATION : Source.HOME));
        // getExtras() returns null when the intent has no extras, so this screen needs at least
        // the event key.
        mEventKey = getIntent().getExtras().getString(IntentParams.KEY);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(IntentParams.NAME));

        showEventDetailsOnboardingIfNecessary(toolbar);

        mSlidingPanelLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        // With touch off, dragging cannot change the panel without the icon swap that
        // onDetailsClick and onBackPressed perform.
        mSlidingPanelLayout.setTouchEnabled(false);
        // A re-created activity keeps the fragments restored with it.
        if (savedInstanceState != null) {
            mChatFragment = (EventChatFragment) getFragmentManager().findFragmentById(R.id.event_chat_content);
            mDetailsFragment = (EventDetailsFragment) getFragmentManager().findFragmentById(R.id.event_details_content);
            return;
        }
        mChatFragment = new EventChatFragment();
        // Both fragments receive the same extras, including the event key and name.
        mChatFragment.setArguments(getIntent().getExtras());
        FragmentTransaction t1 = getFragmentManager().beginTransaction();
        t1.add(R.id.event_chat_content, mChatFragment);
        t1.commit();

        mDetailsFragment = new EventDetailsFragment();
        mDetailsFragment.setArguments(getIntent().getExtras());
        FragmentTransaction t2 = getFragmentManager().beginTransaction();
        t2.add(R.id.event_details_content, mDetailsFragment);
        t2.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event, menu);
        mMenu = menu;

        // The first-open extras are read here, not in onCreate, because onDetailsClick swaps an
        // icon through mMenu, which exists only once the menu is inflated. The flag is removed once
        // read, so a menu created again does not repeat this.
        if(getIntent().getBooleanExtra(IntentParams.FIRST_OPEN, false)) {
            getIntent().removeExtra(IntentParams.FIRST_OPEN);
            onDetailsClick();
            if (getIntent().getBooleanExtra(IntentParams.FIRST_OPEN_FOR_SUGGESTED, false)) {
                Intent intent = new Intent(this, AddMembersActivity.class);
                startActivityForResult(intent, 1);
            }
        }

        return true;
    }

    /**
     * The picker started on the first open of a suggested event (request 1) hands its picks to the
     * details, which send them as for the picker started from there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDetailsFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and details are consumed here; other items, such as home-as-up, go to the base
        // class.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                AnalyticsWrapper.logEvent(new EventLinkShareEvent());
                mDetailsFragment.openShareIntent();
                break;
            case R.id.action_event_details:
                onDetailsClick();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onUserIsDeclined(InviteStatus status) {
        // Relays the invite status to the chat fragment, which shows its declined bar.
        mChatFragment.showDeclinedBar(status);
    }

    @Override
    public void onUserIsDebtor(double debit) {
        mChatFragment.showDebtorBar(debit);
    }

    @Override
    public void onDetailsClick() {
        // Toggles the panel: an expanded panel collapses and the icon returns to the invitation
        // one; otherwise the keyboard is hidden, the panel expands, and the icon switches to chat.
        // Only opening is logged.
        if(mSlidingPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            mMenu.findItem(R.id.action_event_details).setIcon(getResources().getDrawable(R.drawable.ic_insert_invitation_white_24dp));
        } else {
            AnalyticsWrapper.logEvent(new EventDetailsEvent());
            View view = EventActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            mSlidingPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            mMenu.findItem(R.id.action_event_details).setIcon(getResources().getDrawable(R.drawable.ic_chat_white_24dp));
        }
    }

    @Override
    public void onBackPressed() {
        // Same collapse as onDetailsClick; the chat fragment sees back only while the panel is
        // collapsed, and a false result from it lets the activity leave.
        if(mSlidingPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            mMenu.findItem(R.id.action_event_details).setIcon(getResources().getDrawable(R.drawable.ic_insert_invitation_white_24dp));
        } else if(!mChatFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void showEventDetailsOnboardingIfNecessary(final Toolbar toolbar) {
        // singleShot with id 43 lets the showcase appear only once for that id across launches;
        // tapping it hides it.
        mShowcaseView = new ShowcaseView.Builder(this)
                .setTarget(new Target() {
                    @Override
                    public Point getPoint() {
                        // point at the details action near the toolbar's right edge
                        int actionBarHeight = toolbar.getHeight();
                        int actionBarWidth = toolbar.getWidth();
                        // For a toolbar 1080 wide and 168 high the point is (1030, 168), on its
                        // bottom edge 50 pixels from the right.
                        int x = actionBarWidth-50;
                        int y = actionBarHeight;
                        return new Point(x,y);
                    }
                })
        .setContentTitle(getString(R.string.onboarding_event_details_title))
        .setContentText(getString(R.string.onboarding_event_details_description))
        .singleShot(43).setStyle(R.style.CustomShowcaseTheme2)
        .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowcaseView.hide();
            }
        })
        .withMaterialShowcase()
        .build();
    }
}
