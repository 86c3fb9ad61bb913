/*
 * Shows one group's chat screen. onCreate reads the group key, name and join link from the
 * launching intent, puts the name in the toolbar, and hosts a GroupChatFragment that gets the same
 * extras. The toolbar menu either shares the join link through a system chooser or opens
 * GroupDetailsActivity for a result. If that activity returns RESULT_CODE_CLOSE_GROUP_CHAT, this
 * screen finishes too. onPause records, in a per-group preference, the time the user left the
 * chat.
 */
package com.alveria.mobilize;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.groups.GroupDetailsEvent;
import com.alveria.mobilize.events.tracking.groups.GroupOpenEvent;
import com.alveria.mobilize.events.tracking.joinLink.GroupLinkShareEvent;
import com.alveria.mobilize.fragments.GroupChatFragment;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;

public class GroupActivity extends BaseMobilizeActivity {

    /**
     * Serves both as the request code passed to GroupDetailsActivity and as the result code that
     * closes this screen; onActivityResult compares only the result code.
     */
    public static final int RESULT_CODE_CLOSE_GROUP_CHAT = 0x3;

    private GroupChatFragment mChatFragment;
    private String mGroupKey;
    private String mGroupName;
    private String mGroupJoinLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        // Counted as opened from a notification only when the NOTIFICATION extra is true; a
        // missing extra counts as opened from home.
        AnalyticsWrapper.logEvent(new GroupOpenEvent(getIntent().getBooleanExtra(IntentParams.NOTIFICATION, false) ? Source.NOTIFICATION : Source.HOME));

        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        mGroupKey = getIntent().getExtras().getString(IntentParams.KEY);
        mGroupName = getIntent().getExtras().getString(IntentParams.NAME);
        mGroupJoinLink = getIntent().getExtras().getString(IntentParams.JOIN_LINK);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mGroupName);

        // Fragment for chat layout; a re-created activity keeps the one restored with it
        if (savedInstanceState != null) {
            mChatFragment = (GroupChatFragment) getFragmentManager().findFragmentById(R.id.group_chat_content);
            return;
        }
        mChatFragment = new GroupChatFragment();
        // Hands every launch extra to the fragment, so it sees the same group key and name.
        mChatFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.group_chat_content, mChatFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The key is "GROUP" followed by the group key; for group "abc" the current time in
        // milliseconds is stored under "GROUPabc" each time the screen pauses.
        Prefs.putLong("GROUP" + mGroupKey, System.currentTimeMillis());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                AnalyticsWrapper.logEvent(new GroupLinkShareEvent());

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // For a group named "Hikers" the text is "Join my group: 'Hikers'. " followed by
                // the join link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Join my group: '" + mGroupName + "'. " + mGroupJoinLink);
                startActivity(Intent.createChooser(sendIntent, "Share link using"));

                return true;
            case R.id.action_group_details:
                AnalyticsWrapper.logEvent(new GroupDetailsEvent());
                startActivityForResult(new Intent(GroupActivity.this, GroupDetailsActivity.class).putExtras(getIntent().getExtras()), RESULT_CODE_CLOSE_GROUP_CHAT);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child activity that returns this code closes the
        // chat.
        if (resultCode == RESULT_CODE_CLOSE_GROUP_CHAT) {
            finish();
        }
    }
}
