/*
 * Hosts the app's three-tab home screen (chats, discover, account) and routes the app-wide actions
 * that reach it through the event bus. onCreate builds the pager and bottom navigation, opens the
 * event or group screen when launched from a notification, may show a one-time group prompt, and
 * refreshes the stored user. The three fragments are recorded in fields as the pager creates them,
 * and the bus handlers, network callbacks and location code all act on them. The location client
 * is connected in onStart; onConnected then posts a LocationRequestEvent, whose handler checks
 * permission and reports the position to the chats fragment and the server.
 */
package com.alveria.mobilize;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.kobakei.ratethisapp.RateThisApp;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.auth.LogoutData;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.data.enums.NotificationType;
import com.alveria.mobilize.data.suggested.SuggestedEvent;
import com.alveria.mobilize.events.bus.CreateSuggestedEventEvent;
import com.alveria.mobilize.events.bus.InviteAcceptEvent;
import com.alveria.mobilize.events.bus.InviteDeclineEvent;
import com.alveria.mobilize.events.bus.LocationRequestEvent;
import com.alveria.mobilize.events.bus.LogoutEvent;
import com.alveria.mobilize.events.bus.ModeRefreshEvent;
import com.alveria.mobilize.events.bus.ModeSwitchEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.events.tracking.discover.DiscoverTabView;
import com.alveria.mobilize.events.tracking.joinLink.EventLinkJoinEvent;
import com.alveria.mobilize.events.tracking.joinLink.GroupLinkJoinEvent;
import com.alveria.mobilize.events.tracking.notifications.EventNotificationEvent;
import com.alveria.mobilize.events.tracking.notifications.GroupNotificationEvent;
import com.alveria.mobilize.events.tracking.prompt.GroupPromptInviteAnotherCancelEvent;
import com.alveria.mobilize.events.tracking.prompt.GroupPromptInviteAnotherShowEvent;
import com.alveria.mobilize.events.tracking.prompt.GroupPromptInviteAnotherStartEvent;
import com.alveria.mobilize.events.tracking.prompt.GroupPromptInviteCancelEvent;
import com.alveria.mobilize.events.tracking.prompt.GroupPromptInviteShowEvent;
import com.alveria.mobilize.events.tracking.prompt.GroupPromptInviteStartEvent;
import com.alveria.mobilize.fragments.AccountFragment;
import com.alveria.mobilize.fragments.BaseMobilizeFragment;
import com.alveria.mobilize.fragments.ChatsFragment;
import com.alveria.mobilize.fragments.SuggestedEventsFragment;
import com.alveria.mobilize.push.Messaging;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.util.OnGroupUpdateListener;
import com.alveria.mobilize.util.RemoteConfigWrapper;
import com.alveria.mobilize.views.SecretPanel;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnGroupUpdateListener for group invite replies, LocationListener for fresh location
 * fixes, and ConnectionCallbacks so location work starts only once the Google API client has
 * connected.
 */
public class ChatsActivity extends BaseMobilizeActivity implements OnGroupUpdateListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks {

    private Toolbar mToolbar;
    /**
     * Default Realm opened in onCreate; every local read and write in this class goes through it,
     * each write inside its own begin/commit transaction.
     */
    private Realm mRealm;
    /**
     * Panel whose modes are reloaded whenever the toolbar is refreshed or a ModeRefreshEvent
     * arrives.
     */
    private SecretPanel mSecretPanel;
    /**
     * Set from the adapter on the first tab selection and after each tab change.
     */
    private Fragment mCurrentFragment;
    /**
     * Set only when the pager builds page 0, so handlers that use it without a null check expect
     * the pager to have built that page already.
     */
    private ChatsFragment mChatsFragment;
    private SuggestedEventsFragment mSuggestedEventsFragment;
    private AccountFragment mAccountFragment;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; getLastLocation and
     * requestLocationUpdates below need it connected.
     */
    private GoogleApiClient mApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats);
        // Places and location APIs share one client, and registering this activity as callback
        // makes onConnected start the location flow.
        mApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        // Both analytics profiles are keyed by the stored user id; before login that id is the
        // empty-string default.
        AdvenchaApp.getMixpanelApi().identify(Prefs.getString("userId", ""));
        AdvenchaApp.getMixpanelApi().getPeople().identify(Prefs.getString("userId", ""));
        AdvenchaApp.getMixpanelApi().getPeople().initPushHandling("YOUR_GCM_SENDER_ID");
        RemoteConfigWrapper.initialize();
        // Registering here pairs with the unregister in onDestroy, so the @Subscribe handlers stay
        // live for the whole activity lifetime, even while it is stopped.
        EventBus.getInstance().register(this);

        mRealm = Realm.getDefaultInstance();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mSecretPanel = (SecretPanel) findViewById(R.id.rv_secret_panel);
        // Runs before the notification routing below, so the pages exist even if another activity
        // is pushed on top at once.
        setUpPagerAndBottomNav();

        // Routing needs both the notification flag and a type extra; a launch with only the flag
        // falls through to the normal home screen.
        boolean isOpeningFromNotification = getIntent().getBooleanExtra(IntentParams.NOTIFICATION, false);
        if (isOpeningFromNotification && getIntent().hasExtra(IntentParams.NOTIFICATION_TYPE)) {
            NotificationType type = NotificationType.fromNotificationType(getIntent().getStringExtra(IntentParams.NOTIFICATION_TYPE));
            // Event-scoped types open EventActivity and group-scoped types open GroupActivity; any
            // other type logs nothing and opens nothing.
            if (type == NotificationType.EVENT_MESSAGE
                    || type == NotificationType.EVENT_PICTURE
                    || type == NotificationType.EVENT_GIF
                    || type == NotificationType.EVENT_PAYMENT
                    || type == NotificationType.EVENT_PAYMENT_UPDATE) {
                AnalyticsWrapper.logEvent(new EventNotificationEvent());
                // All launch extras are forwarded, so the target screen reads the same keys the
                // notification supplied.
                startActivity(new Intent(this, EventActivity.class).putExtras(getIntent().getExtras()));
            } else if (type == NotificationType.GROUP_MESSAGE
                    || type == NotificationType.GROUP_PICTURE
                    || type == NotificationType.GROUP_GIF) {
                AnalyticsWrapper.logEvent(new GroupNotificationEvent());
                startActivity(new Intent(this, GroupActivity.class).putExtras(getIntent().getExtras()));
            }
        }
        // Runs on every creation, not just cold starts, because the launch counter it bumps lives
        // in preferences.
        displayPromptIfNecessary();
        fetchUser();
    }

    /**
     * Binds the three bottom-navigation items to the three pager pages by index: 0 upcoming, 1
     * discover, 2 account.
     */
    private void setUpPagerAndBottomNav() {
        AHBottomNavigationViewPager eventPager = (AHBottomNavigationViewPager) findViewById(R.id.home_pager);
        final AHBottomNavigation bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);

        // Uses the platform FragmentManager, matching the support-v13 FragmentPagerAdapter, which
        // takes android.app fragments.
        final HomePagerAdapter adapter = new HomePagerAdapter(getFragmentManager());
        eventPager.setAdapter(adapter);

        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getResources().getString(R.string.tab_upcoming), getResources().getDrawable(R.drawable.selector_tab_upcoming));
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(getResources().getString(R.string.tab_discover), getResources().getDrawable(R.drawable.selector_tab_discover));
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(getResources().getString(R.string.tab_account), getResources().getDrawable(R.drawable.selector_tab_account));

        // Items are added in the same order as the adapter's positions, so a tab index maps
        // straight to a page index.
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);

        bottomNavigation.setAccentColor(Color.parseColor("#299C99"));

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // The first callback may arrive before any tab switch, so the field is filled from
                // whatever the adapter built last.
                if (mCurrentFragment == null) {
                    mCurrentFragment = adapter.getCurrentFragment();
                }
                // wasSelected is true when the user taps the tab already shown; then the page is
                // left as is and the listener still returns true.
                if (!wasSelected) {
                    if (position == 1) {
                        AnalyticsWrapper.logEvent(new DiscoverTabView());
                    }
                    // Jumps without smooth scrolling so the pages in between are not swiped
                    // through.
                    eventPager.setCurrentItem(position, false);
                    mCurrentFragment = adapter.getCurrentFragment();
                }
                return true;
            }
        });
        // A limit of 3 covers every page, so all three fragments are created early and kept alive;
        // the fields set in instantiateItem, and the handlers that rely on them, depend on this.
        eventPager.setOffscreenPageLimit(3);
    }

    /**
     * Inner (non-static) class so getItem can write the activity's fragment fields and read its
     * launch intent.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds whichever fragment getItem built last; getItem runs only when the pager first
         * needs a page, so later tab switches don't change it.
         */
        private Fragment mCurrentFragment;

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call makes a new fragment and overwrites the matching activity field; any
         * out-of-range position falls to the default branch and builds a chats page.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                default:
                    mChatsFragment = new ChatsFragment();
                    // Every page gets the full launch extras as arguments, so notification or join
                    // keys reach the fragments too.
                    mChatsFragment.setArguments(getIntent().getExtras());
                    mCurrentFragment = mChatsFragment;
                    return mChatsFragment;
                case 1:
                    mSuggestedEventsFragment = new SuggestedEventsFragment();
                    mSuggestedEventsFragment.setArguments(getIntent().getExtras());
                    mCurrentFragment = mSuggestedEventsFragment;
                    return mSuggestedEventsFragment;
                case 2:
                    mAccountFragment = new AccountFragment();
                    mAccountFragment.setArguments(getIntent().getExtras());
                    mCurrentFragment = mAccountFragment;
                    return mAccountFragment;
            }
        }

        /**
         * A re-created activity gets its pages back from the fragment manager without getItem, so
         * the activity's fields are set here from every page the pager takes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    mChatsFragment = (ChatsFragment) fragment;
                    break;
                case 1:
                    mSuggestedEventsFragment = (SuggestedEventsFragment) fragment;
                    break;
                case 2:
                    mAccountFragment = (AccountFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Returns the last fragment getItem built, which need not be the page on screen.
         */
        Fragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }

    /**
     * Fetches the logged-in user, stores it in Realm, and pushes it to the discover and account
     * fragments if they exist yet.
     */
    private void fetchUser() {
        Call<User> call = AdvenchaApp.getAPI().getUser(Prefs.getString("userId", ""));
        call.enqueue(new AdvenchaCallback<User>() {
            @Override
            public void onRequestSuccess(Response<User> response) {
                // Only successful HTTP responses are stored; error responses and network failures
                // leave local data as it was.
                if (response.isSuccessful()) {
                    User user = response.body();
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(user);
                    mRealm.commitTransaction();
                    // Null checks are needed because the response may come back before the pager
                    // has built these pages.
                    if (mSuggestedEventsFragment != null) {
                        mSuggestedEventsFragment.setUser(user);
                    }
                    if (mAccountFragment != null) {
                        mAccountFragment.setUser(user);
                    }
                }
            }

            @Override
            public void onRequestFail(Throwable t) {
            }
        });
    }

    /**
     * Fills the toolbar from the cached user when one exists in Realm; otherwise it fetches the
     * user first and fills the toolbar from the response.
     */
    private void refreshToolbar() {
        RealmResults<User> query = mRealm.where(User.class).equalTo("uid", Prefs.getString("userId", "")).findAll();
        // An empty result means no cached user for the stored id, such as just after a first
        // login, so the toolbar waits on the network.
        if (query.isEmpty() || query.size() == 0) {
            Call<User> call = AdvenchaApp.getAPI().getUser(Prefs.getString("userId", ""));
            call.enqueue(new AdvenchaCallback<User>() {
                @Override
                public void onRequestSuccess(Response<User> response) {
                    if (response.isSuccessful()) {
                        User user = response.body();
                        mRealm.beginTransaction();
                        mRealm.copyToRealmOrUpdate(user);
                        mRealm.commitTransaction();

                        mSecretPanel.refreshModes();
                        // For example, a first name of Ana with 120 total points gives the title
                        // "Ana | 120 AP".
                        mToolbar.setTitle(user.getFirstName() + " | " + user.getPoints().getTotal() + " AP");
                        mToolbar.setSubtitle("Rank: " + user.getPoints().getRank().getDisplayableName());
                        mToolbar.setSubtitleTextAppearance(ChatsActivity.this, R.style.SubtitlePrimary);
                    }
                }

                @Override
                public void onRequestFail(Throwable t) {
                }
            });
        } else {
            // The query is on uid, so the first match is taken as the current user.
            User user = query.get(0);
            mSecretPanel.refreshModes();
            mToolbar.setTitle(user.getFirstName() + " | " + user.getPoints().getTotal() + " AP");
            mToolbar.setSubtitle("Rank: " + user.getPoints().getRank().getDisplayableName());
            mToolbar.setSubtitleTextAppearance(ChatsActivity.this, R.style.SubtitlePrimary);
        }
    }

    /**
     * Runs on each return to the foreground, so the rating library can count launches and may show
     * its dialog here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
        // Connecting leads to onConnected, which starts the location request flow.
        mApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with connect in onStart, so location updates are not tied to a stopped activity.
        mApiClient.disconnect();
    }

    /**
     * Hands every result on to the account fragment (Facebook's login result arrives here), then
     * reacts to a result code of 82 from the group-creation screen; the follow-up dialog launches
     * that screen again with 82, so the prompt can repeat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAccountFragment.onActivityResult(requestCode, resultCode, data);
        if (resultCode == CreateGroupActivity.RESULT_CODE_GROUP_CREATED_FROM_DIALOG) {
            promptUserToCreateAnotherGroup();
        }
    }

    /**
     * Called from onResume; the join extra is removed once read, so a later resume does not join
     * again.
     */
    private void joinEventOrGroupIfNecessary() {
        if (getIntent().hasExtra(IntentParams.OPENING_FOR_JOIN)) {
            getIntent().removeExtra(IntentParams.OPENING_FOR_JOIN);
            String key = getIntent().getStringExtra(IntentParams.KEY_TO_JOIN);
            // An OPENING_FOR value of "join" sends the key to the group join call; any other value
            // joins an event; a missing value would throw here.
            if (getIntent().getStringExtra(IntentParams.OPENING_FOR).equals("join")) {
                AnalyticsWrapper.logEvent(new GroupLinkJoinEvent());
                AdvenchaApp.getAPI().joinGroup(key).enqueue(new AdvenchaCallback<Void>() {
                    @Override
                    public void onRequestSuccess(Response<Void> response) {
                        // Assumes the chats page is already built, which the full offscreen limit
                        // makes likely by the time the response arrives.
                        mChatsFragment.getGroups();
                    }

                    @Override
                    public void onRequestFail(Throwable t) {
                    }
                });
            } else {
                AnalyticsWrapper.logEvent(new EventLinkJoinEvent());
                AdvenchaApp.getAPI().joinEvent(key).enqueue(new AdvenchaCallback<Void>() {
                    @Override
                    public void onRequestSuccess(Response<Void> response) {
                        mChatsFragment.getChats();
                    }

                    @Override
                    public void onRequestFail(Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * The prompt appears only when the stored launch count is exactly 6: the count starts at 0 and
     * rises by one per creation, so that is the seventh creation; after that the count moves past
     * 6 and, unless reset elsewhere, it is never shown again.
     */
    private void displayPromptIfNecessary() {
        int launchCount = Prefs.getInt("numLaunches", 0);
        // Every dialog action is logged, so shows, starts and cancels can be compared in
        // analytics.
        if (launchCount == 6) {
            AnalyticsWrapper.logEvent(new GroupPromptInviteShowEvent());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do any of your groups plan the following?\n\n- Parties " + getEmojiByUnicode(0x1F389) + "\n- Club or organization meetings " + getEmojiByUnicode(0x1F3C6) + "\n- Pickup games " + getEmojiByUnicode(0x1F3C0) + "\n- Movie nights " + getEmojiByUnicode(0x1F3A5) + "\n- Going out with friends " + getEmojiByUnicode(0x1F525) + "\n\nDo you want to create these groups in Advencha? (You don't have to " + getEmojiByUnicode(0x1F609) + ")")
                    .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AnalyticsWrapper.logEvent(new GroupPromptInviteStartEvent());
                            // Request code 82 matches the result code that onActivityResult checks
                            // to offer creating another group.
                            startActivityForResult(new Intent(ChatsActivity.this, CreateGroupActivity.class).putExtra(IntentParams.CREATING_GROUP_FROM_DIALOG, true), CreateGroupActivity.RESULT_CODE_GROUP_CREATED_FROM_DIALOG);
                        }
                    })
                    .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsWrapper.logEvent(new GroupPromptInviteCancelEvent());
                            dialog.cancel();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
        // Incremented whether or not the dialog was shown, so each creation counts once.
        Prefs.putInt("numLaunches", launchCount + 1);
    }

    /**
     * Character.toChars handles code points above U+FFFF by returning a surrogate pair, which a
     * plain char cast would truncate.
     */
    private String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Shown after a group is created from the prompt; choosing "Sure" starts another create-group
     * round with the same request code, so this can loop until the user declines.
     */
    private void promptUserToCreateAnotherGroup() {
        AnalyticsWrapper.logEvent(new GroupPromptInviteAnotherShowEvent());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Awesome, now it's super easy to plan events with that group!\nDo you want to create any more groups?")
                .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AnalyticsWrapper.logEvent(new GroupPromptInviteAnotherStartEvent());
                        startActivityForResult(new Intent(ChatsActivity.this, CreateGroupActivity.class).putExtra(IntentParams.CREATING_GROUP_FROM_DIALOG, true), CreateGroupActivity.RESULT_CODE_GROUP_CREATED_FROM_DIALOG);
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsWrapper.logEvent(new GroupPromptInviteAnotherCancelEvent());
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Flushes queued analytics before teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdvenchaApp.getMixpanelApi().flush();
        // Unregisters from the bus and closes the Realm, pairing with onCreate.
        EventBus.getInstance().unregister(this);
        mRealm.close();
    }

    /**
     * Each resume refreshes the toolbar, clears stored and shown notifications, and retries any
     * pending join from the launch intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshToolbar();
        Messaging.getInstance().clearNotificationsFromMemory();
        clearNotificationFromTray(this);
        // Last, so the toolbar and notification cleanup happen even if the join call fails.
        joinEventOrGroupIfNecessary();
    }

    /**
     * Static so other components can clear the tray; it cancels only notification id 1, so
     * notifications with other ids stay.
     */
    public static void clearNotificationFromTray(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
    }

    /**
     * Logout order matters: the server request is built while the user id is still stored, and
     * only then is local state wiped.
     */
    @Subscribe
    public void logout(LogoutEvent logoutEvent) {
        // Fire-and-forget: local logout goes ahead whatever the server answers.
        logout();
        // Empties every Realm table so the next account starts with no cached events, groups or
        // users.
        mRealm.beginTransaction();
        mRealm.deleteAll();
        mRealm.commitTransaction();
        // Clears the stored credentials and login flag, then ends the Facebook session too.
        Prefs.putString("userId", null);
        Prefs.putString("token", null);
        Prefs.putBoolean("loggedIn", false);
        LoginManager.getInstance().logOut();
        clearNotificationFromTray(this);
        // Clearing the task stops Back from returning to this logged-out screen.
        startActivity(new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Tells the server to sign this device out, identified as "ANDROID" followed by the device's
     * ANDROID_ID; both callbacks are empty, so the result is ignored.
     */
    private void logout() {
        LogoutData data = new LogoutData("ANDROID" + android.provider.Settings.Secure.getString(ChatsActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        final Call<Void> call = AdvenchaApp.getAPI().logout(Prefs.getString("userId", ""), data);
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(retrofit2.Call<Void> authDataCall, Response<Void> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<Void> authDataCall, Throwable t) {
            }
        });
    }

    /**
     * Sends the reply to the server only; unlike the event invite handlers, no local Realm data is
     * changed here.
     */
    @Override
    public void acceptGroupInvite(String id) {
        AdvenchaApp.getAPI().acceptGroupInvite(id).enqueue(new AdvenchaCallback<Void>() {
            @Override
            public void onRequestSuccess(Response<Void> response) {

            }

            @Override
            public void onRequestFail(Throwable t) {
            }
        });
    }

    @Override
    public void declineGroupInvite(String id) {
        AdvenchaApp.getAPI().declineGroupInvite(id).enqueue(new AdvenchaCallback<Void>() {
            @Override
            public void onRequestSuccess(Response<Void> response) {

            }

            @Override
            public void onRequestFail(Throwable t) {
            }
        });
    }

    /**
     * Reloads the chats list for the newly chosen mode; the chats page must already exist.
     */
    @Subscribe
    public void switchMode(ModeSwitchEvent modeSwitchEvent) {
        mChatsFragment.refreshForNewMode();
    }

    @Subscribe
    public void refreshMode(ModeRefreshEvent modeRefreshEvent) {
        mSecretPanel.refreshModes();
    }

    /**
     * Updates Realm right away and then tells the server, so the list shows the new status without
     * waiting for the network.
     */
    @Subscribe
    public void acceptEventInvite(InviteAcceptEvent inviteAcceptEvent) {
        final String id = inviteAcceptEvent.getEventKey();
        // Assumes the event is cached locally; the updates below read through this object.
        final Event event = mRealm.where(Event.class).equalTo("id", id).findFirst();
        // Status, sort order and membership change inside one transaction, so the list never sees
        // a half-moved user.
        mRealm.beginTransaction();
        final String inviteStatus = InviteStatus.ACCEPTED.name();
        final Integer sortOrder = InviteStatus.ACCEPTED.getSortOrder();
        event.setInviteStatus(inviteStatus);
        event.setSortOrder(sortOrder);

        RealmList<User> acceptedUsers = event.getMembers().getAccepted();
        RealmList<User> invitedUsers = event.getMembers().getInvited();
        RealmList<User> declinedUsers = event.getMembers().getDeclined();
        // Moves the current user from invited to accepted; breaking right after the removal keeps
        // the loop from stepping on through the list it just changed.
        for (User user : invitedUsers) {
            if (TextUtils.equals(Prefs.getString("userId", ""), user.getUid())) {
                invitedUsers.remove(user);
                acceptedUsers.add(user);
                break;
            }
        }
        // A user who had declined is moved back to accepted the same way.
        for (User user : declinedUsers) {
            if (TextUtils.equals(Prefs.getString("userId", ""), user.getUid())) {
                declinedUsers.remove(user);
                acceptedUsers.add(user);
                break;
            }
        }
        // Commits before refreshing the adapter, so the list redraws with the new status and sort
        // order.
        mRealm.commitTransaction();
        mChatsFragment.updateAdapter();

        // A failed request is told, and the list is fetched again so it shows the server's status.
        AdvenchaApp.getAPI().acceptEventInvite(id).enqueue(new AdvenchaCallback<Void>() {
            @Override
            public void onRequestSuccess(Response<Void> response) {

            }

            @Override
            public void onRequestFail(Throwable t) {
                Toast.makeText(ChatsActivity.this, "Couldn't accept invite! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
                mChatsFragment.getChats();
            }
        });
    }

    /**
     * Mirrors acceptEventInvite: local move first, then the server call, with DECLINED status and
     * its sort order.
     */
    @Subscribe
    public void declineEventInvite(InviteDeclineEvent inviteDeclineEvent) {
        final String id = inviteDeclineEvent.getEventKey();
        final Event event = mRealm.where(Event.class).equalTo("id", id).findFirst();
        mRealm.beginTransaction();
        final String inviteStatus = InviteStatus.DECLINED.name();
        final Integer sortOrder = InviteStatus.DECLINED.getSortOrder();
        event.setInviteStatus(inviteStatus);
        event.setSortOrder(sortOrder);

        RealmList<User> declinedUsers = event.getMembers().getDeclined();
        RealmList<User> invitedUsers = event.getMembers().getInvited();
        RealmList<User> acceptedUsers = event.getMembers().getAccepted();
        // Moves the current user from invited or accepted into declined, stopping each loop at the
        // first match.
        for (User user : invitedUsers) {
            if (TextUtils.equals(Prefs.getString("userId", ""), user.getUid())) {
                invitedUsers.remove(user);
                declinedUsers.add(user);
                break;
            }
        }
        for (User user : acceptedUsers) {
            if (TextUtils.equals(Prefs.getString("userId", ""), user.getUid())) {
                acceptedUsers.remove(user);
                declinedUsers.add(user);
                break;
            }
        }
        mRealm.commitTransaction();
        mChatsFragment.updateAdapter();

        AdvenchaApp.getAPI().declineEventInvite(id).enqueue(new AdvenchaCallback<Void>() {
            @Override
            public void onRequestSuccess(Response<Void> response) {

            }

            @Override
            public void onRequestFail(Throwable t) {
                Toast.makeText(ChatsActivity.this, "Couldn't decline invite! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
                mChatsFragment.getChats();
            }
        });
    }

    /**
     * Creates a real event from a suggestion, optionally inviting a group, then opens the new
     * event.
     */
    @Subscribe
    public void createSuggestedEvent(final CreateSuggestedEventEvent event) {
        final SuggestedEvent suggestedEvent = event.getSuggestedEvent();
        final String groupId = event.getGroupId();
        String[] members = null;
        // With no group id the members array stays null and the event is created without invitees.
        if (groupId != null) {
            Group group = mRealm.where(Group.class).equalTo("id", groupId).findFirst();
            List<String> phoneNumbers = new ArrayList<>();
            for (User user : group.getMembers().getAccepted()) {
                phoneNumbers.add(user.getPhoneNumber());
            }
            for (User user : group.getMembers().getInvited()) {
                phoneNumbers.add(user.getPhoneNumber());
            }
            // Accepted phone numbers come first, then invited ones; for example 2 accepted and 1
            // invited member give an array of 3.
            members = new String[phoneNumbers.size()];
            phoneNumbers.toArray(members);
        }
        Call<Event> call = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate(suggestedEvent.getId(), suggestedEvent.getName(), suggestedEvent.getDescription(), members));
        call.enqueue(new AdvenchaCallback<Event>() {
            @Override
            public void onRequestSuccess(Response<Event> response) {
                if (response.isSuccessful()) {
                    mChatsFragment.hideSuggestedEvent();
                    // The per-suggestion flag, keyed by "SUGGESTED" plus the suggestion id,
                    // records that this suggestion has been turned into an event.
                    Prefs.putBoolean("SUGGESTED" + suggestedEvent.getId(), true);
                    Event createdEvent = response.body();
                    mRealm.beginTransaction();
                    mRealm.copyToRealmOrUpdate(createdEvent);
                    mRealm.commitTransaction();
                    // The first-open flags tell EventActivity it is showing an event just created
                    // from a suggestion.
                    Intent i = new Intent(ChatsActivity.this, EventActivity.class);
                    i.putExtra(IntentParams.KEY, createdEvent.getId());
                    i.putExtra(IntentParams.NAME, createdEvent.getName());
                    i.putExtra(IntentParams.FIRST_OPEN, true);
                    i.putExtra(IntentParams.FIRST_OPEN_FOR_SUGGESTED, true);
                    startActivity(i);
                }
            }

            @Override
            public void onRequestFail(Throwable t) {
                Toast.makeText(ChatsActivity.this, "Couldn't create event! Are you connected to the internet?", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing until the chats page exists; then it loads suggestions for the point and sends
     * the coordinates to the server.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mChatsFragment != null) {
            mChatsFragment.getSuggestedEventsWithRegion(location.getLatitude(), location.getLongitude());
            // A User built from just latitude and longitude serves as the update body for the
            // stored id.
            User user = new User(location.getLatitude(), location.getLongitude());
            Call<Void> call = AdvenchaApp.getAPI().updateUser(Prefs.getString("userId", ""), user);
            call.enqueue(new retrofit2.Callback<Void>() {
                @Override
                public void onResponse(retrofit2.Call<Void> authDataCall, Response<Void> response) {
                }

                @Override
                public void onFailure(retrofit2.Call<Void> authDataCall, Throwable t) {
                }
            });
        }
    }

    /**
     * Reached from onConnected and again after location permission is granted.
     */
    @Subscribe
    public void beginRequestingLocation(LocationRequestEvent locationRequestEvent) {
        // If the chats fragment wants to delay the permission prompt, suggestions are loaded
        // without a location and no permission is asked.
        if (mChatsFragment != null && mChatsFragment.mDelayPermissionsRequest) {
            mChatsFragment.getSuggestedEvents();
        } else {
            // Runtime permission checks apply only from Android M up; older versions were granted
            // location at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            } else {
                // Uses the cached fix when one exists, avoiding a wait for a new reading.
                Location location = LocationServices.FusedLocationApi.getLastLocation(mApiClient);
                if (location != null) {
                    onLocationChanged(location);
                } else {
                    // No cached location yet, so ask for a single fresh fix
                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    // Priority high accuracy, a 5000 ms interval and a 1000 ms fastest interval,
                    // but setNumUpdates(1) stops after the first fix, which goes to
                    // onLocationChanged.
                    locationRequest.setInterval(5000);
                    locationRequest.setNumUpdates(1);
                    locationRequest.setFastestInterval(1000);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mApiClient, locationRequest, this);
                }
            }
        }
    }

    /**
     * Request code 2 matches the location permission request above; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-posting the event repeats the whole flow, this time reaching the location
                    // branch now that access is granted.
                    EventBus.getInstance().post(new LocationRequestEvent());
                }
            }
        }
    }

    /**
     * Fires after mApiClient.connect() succeeds, which is when location calls can be made.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Exceptions from bus delivery are caught and printed, so a failing handler does not crash
        // the connection callback.
        try {
            EventBus.getInstance().post(new LocationRequestEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so a suspended connection doesn't change any state here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }
}
