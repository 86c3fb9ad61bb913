/*
 * Starts the app as the launcher, a join link or a notification would, and checks what the home
 * screen shows and does: the merged list of suggestion, invitations and events, the groups bar,
 * dialogs, drag-to-invite, the onboarding showcase and the tabs. Data is created through the API,
 * often as a second account by rewriting the stored userId and token. rows() reads the list by
 * binding every adapter position into a fresh holder, so rows that are off screen count too.
 * field() reaches private state by reflection, and find, button and tab locate shown views by
 * exact text. Controllers built directly are kept in mOpened for teardown.
 */
package com.alveria.mobilize;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.GroupUpdate;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.suggested.SuggestedEvent;
import com.alveria.mobilize.fragments.ChatsFragment;
import com.alveria.mobilize.network.API.API;
import com.alveria.mobilize.util.DateFormats;
import com.alveria.mobilize.util.IntentParams;
import com.alveria.mobilize.viewholders.EventViewHolder;
import com.alveria.mobilize.viewholders.SuggestedEventViewHolder;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (ChatsActivity, its Upcoming tab ChatsFragment), started as the launcher would. */
public class HomeTest extends AppTest {

    /**
     * Only controllers this class builds itself go here. Screens from launch() are not tracked in
     * this list.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @After
    public void closeOpened() {
        // Each kept controller is paused, stopped and destroyed after the test.
        for (ActivityController<?> c : mOpened) c.pause().stop().destroy();
    }

    @Test
    public void homeListsEventsAndGroupsNewestFirstAndRefreshes() throws Exception {
        Account ana = signUp("Ana");
        signIn("Ben");
        // The other account creates Party and invites Ana, so Party arrives as an invitation.
        AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Party", new String[] {ana.phone})).execute();
        // From here on, requests are made as Ana. The API is obtained after the switch.
        Prefs.putString("userId", ana.uid);
        Prefs.putString("token", ana.token);
        API api = AdvenchaApp.getAPI();
        api.createGroup(new GroupUpdate("Climbers")).execute();
        api.createEvent(new Event("Picnic")).execute();
        // The short pause gives Runners and Hike later creation times than Climbers and Picnic,
        // which the newest-first order below depends on.
        Thread.sleep(5);
        api.createGroup(new GroupUpdate("Runners")).execute();
        api.createEvent(new Event("Hike")).execute();

        Activity home = home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Four rows: today's suggestion, Party, Hike and Picnic.
        waitFor("events, groups and toolbar", () -> toolbar.getTitle() != null && rows(home).size() == 4
                && texts(home).containsAll(List.of("Climbers", "Runners")));
        // Below today's suggestion: invitations first, then the user's own events, newest first.
        assertEquals(List.of("Party", "Hike", "Picnic"), rows(home).subList(1, 4));
        List<String> texts = texts(home);
        // The groups bar also runs newest first.
        assertTrue(texts.indexOf("Runners") < texts.indexOf("Climbers"));
        assertEquals("Ana | 35 AP", toolbar.getTitle().toString());
        assertEquals("Rank: Rookie", toolbar.getSubtitle().toString());

        api.createEvent(new Event("Hike again")).execute();
        // Triggers the refresh directly, which fetches the list again from the server.
        refresh(home);
        waitFor("refetched list", () -> rows(home).contains("Hike again"));
    }

    @Test
    public void emptyAccountShowsTodaysSuggestionThenEmptyViewOnceHidden() throws Exception {
        signIn("Cy");
        Activity home = home();
        View empty = home.findViewById(R.id.empty_view);
        View list = home.findViewById(R.id.pull_to_refresh);
        // The remote-config flag enable_suggested_row shows the list for the suggestion alone.
        waitFor("suggested row", () -> rows(home).size() == 1 && list.getVisibility() == View.VISIBLE);
        // While the suggestion is shown, the empty view stays hidden even though the account has
        // no events.
        assertEquals(View.GONE, empty.getVisibility());

        ((RecyclerView) home.findViewById(R.id.rv_chats)).getChildAt(0)
                .findViewById(R.id.suggested_event_decline_button).performClick();
        // Declining hides the suggestion, and after a refresh nothing is left to list.
        refresh(home);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void turnedHomeStillAcceptsAnInvitation() throws Exception {
        Account ana = signUp("Ana");
        signIn("Ben");
        String party = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Party", new String[] {ana.phone})).execute().body().getId();
        Prefs.putString("userId", ana.uid);
        Prefs.putString("token", ana.token);
        ActivityController<ChatsActivity> turned = Robolectric.buildActivity(ChatsActivity.class, new Intent()).setup();
        mOpened.add(turned);
        // Rebuilds the screen as a rotation would. The accept button must still work afterwards.
        turned.recreate();
        RecyclerView list = turned.get().findViewById(R.id.rv_chats);
        waitFor("the invitation", () -> acceptButton(list) != null);
        acceptButton(list).performClick();
        waitFor("accepted on the server", () -> {
            try {
                // Two accepted members: the creator and Ana.
                return AdvenchaApp.getAPI().getEvent(party).execute().body().getMembers().getAccepted().size() == 2;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static View acceptButton(RecyclerView list) {
        // Only rows currently laid out are searched, and the first row that has an accept button
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View accept = list.getChildAt(i).findViewById(R.id.invited_event_accept);
            if (accept != null) return accept;
        }
        return null;
    }

    @Test
    public void addButtonCreatesNamedEventAndOpensIt() throws Exception {
        Account me = signIn("Ana");
        Activity home = home();
        home.findViewById(R.id.add_event_button).performClick();
        AlertDialog unnamed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What's the event?", shadowOf(unnamed).getTitle().toString());
        // Confirms the dialog with the name left empty.
        unnamed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        home.findViewById(R.id.add_event_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_name_entry)).setText("Picnic");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // peek leaves the intent queued for next() to take.
        waitFor("event screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Activity event = next(home);
        assertEquals("Picnic", ((AppCompatActivity) event).getSupportActionBar().getTitle());
        // Only one event screen was started, for the named event.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The server refused the unnamed one (400), and the screen said so.
        assertEquals("Couldn't create event! Are you connected to the internet?", ShadowToast.getTextOfLatestToast());
        // The server holds a single upcoming event, so the unnamed one was not created.
        assertEquals(1, AdvenchaApp.getAPI().getEvents(me.uid, "upcoming").execute().body().getChats().size());
    }

    @Test
    public void groupDroppedOnAddButtonInvitesItsMembers() throws Exception {
        Account ben = signUp("Ben");
        signIn("Ana");
        AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers", new String[] {ben.phone, "+16502530999"})).execute();
        Activity home = home();
        waitFor("groups bar", () -> texts(home).contains("Climbers"));
        // The group row hands its group's id to the drag as the clip's text.
        RecyclerView bar = home.findViewById(R.id.group_list);
        // The row at child index 1 of the bar is read as the Climbers row. Its photo view carries
        // the Group as its tag.
        String id = ((Group) bar.getChildAt(1).findViewById(R.id.accepted_group_photo_or_label).getTag()).getId();
        // The clip's label and its single text item are both the group id.
        ClipData clip = new ClipData(id, new String[] {"text/plain"}, new ClipData.Item(id));
        View add = home.findViewById(R.id.add_event_button);
        // Started, entered, drop and ended, in that order, is the sequence a real drop onto the
        // button delivers.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            add.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipData(clip).build());
        }

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Climbers will be invited.", shadowOf(dialog).getMessage().toString());
        ((EditText) dialog.findViewById(R.id.dialog_name_entry)).setText("Climb night");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("event screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("Climb night", opened.getStringExtra(IntentParams.NAME));
        List<String> invited = new ArrayList<>();
        for (User u : AdvenchaApp.getAPI().getEvent(opened.getStringExtra(IntentParams.KEY)).execute()
                .body().getMembers().getInvited()) {
            invited.add(u.getPhoneNumber());
        }
        // Invitees come back in the order the group listed them.
        assertEquals(List.of(ben.phone, "+16502530999"), invited);
    }

    @Test
    public void suggestedRowFromDeviceLocationComesFirstAndStaysHidden() throws Exception {
        Account me = signIn("Ana");
        AdvenchaApp.getAPI().createEvent(new Event("Picnic")).execute();
        // A returning user: the onboarding showcase was seen, location is allowed and known.
        RuntimeEnvironment.getApplication().getSharedPreferences("showcase_internal", Context.MODE_PRIVATE)
                .edit().putBoolean("hasShot42", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.77);
        fix.setLongitude(-122.42);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Gives the location service a last known fix, so the suggestion can be requested for a
        // place.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity home = home();
        waitFor("suggested row", () -> rows(home).size() == 2);
        // The suggestion comes first, and its name matches what the server returns for today's
        // date.
        assertEquals(List.of(todaysSuggestion(me).getName(), "Picnic"), rows(home));

        RecyclerView list = home.findViewById(R.id.rv_chats);
        list.getChildAt(0).findViewById(R.id.suggested_event_decline_button).performClick();
        // Declining removes the row at once, without a refresh.
        assertEquals(List.of("Picnic"), rows(home));
        Activity again = home();
        // A fresh home screen fetches the suggestion again, yet keeps it hidden.
        waitFor("suggestion fetched again", () -> field(chats(again), "mAdvenchaOfTheDay") != null);
        assertEquals(List.of("Picnic"), rows(again));
    }

    @Test
    public void joinLinksJoinTheGroupAndTheEvent() throws Exception {
        signIn("Ben");
        Group group = AdvenchaApp.getAPI().createGroup(new GroupUpdate("Climbers")).execute().body();
        Event event = AdvenchaApp.getAPI().createEvent(new Event("Picnic")).execute().body();
        signIn("Ana");

        // Opening a group's join link lands on home with that group joined.
        Activity home = open(Uri.parse(group.getJoinLink()));
        waitFor("joined group", () -> texts(home).contains("Climbers"));
        Activity again = open(Uri.parse(event.getJoinLink()));
        waitFor("joined event", () -> texts(again).contains("Picnic"));
    }

    @Test
    public void notificationsOpenTheirEventOrGroup() throws Exception {
        signIn("Ana");
        Activity home = launch(ChatsActivity.class, notification("eventMessage", "e1", "Picnic"));
        // eventMessage opens EventActivity, keyed by the event id.
        assertEquals("e1", started(home, EventActivity.class).getStringExtra(IntentParams.KEY));
        home = launch(ChatsActivity.class, notification("groupPictureMessage", "g1", "Climbers"));
        assertEquals("Climbers", started(home, GroupActivity.class).getStringExtra(IntentParams.NAME));
        home = launch(ChatsActivity.class, notification("groupInvite", "g1", "Climbers"));
        // groupInvite starts no GroupActivity.
        assertNull(started(home, GroupActivity.class));
    }

    @Test
    public void seventhLaunchPromptsForGroupsAndSureOpensCreateGroup() throws Exception {
        signIn("Ana");
        // The count starts at 5, so the first launch below is the sixth and shows no prompt, and
        // the second is the seventh.
        Prefs.putInt("numLaunches", 5);
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Activity home = home();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Do any of your groups plan"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The Sure button opens CreateGroupActivity with the from-dialog flag set.
        assertTrue(started(home, CreateGroupActivity.class).getBooleanExtra(IntentParams.CREATING_GROUP_FROM_DIALOG, false));
    }

    @Test
    public void rateDialogAndFirstRunShowcaseLeaveTheListWorking() throws Exception {
        signIn("Ana");
        AdvenchaApp.getAPI().createEvent(new Event("Picnic")).execute();
        // Stores an install date eight days back (8 × 24 × 3600 × 1000 = 691,200,000 ms) and nine
        // launches, so the rating dialog appears on this launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - 8L * 24 * 3600 * 1000)
                .putInt("launch_times", 9).commit();
        Activity home = home();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
        // The list still fills while the dialog and the showcase are up.
        waitFor("list under the dialog and showcase", () -> texts(home).contains("Picnic"));
        ShowcaseView showcase = (ShowcaseView) field(chats(home), "mShowcaseView");
        assertTrue(showcase.isShowing());

        // The showcase holds the location request back until its last step is closed.
        button(home, "Next").performClick();
        button(home, "Next").performClick();
        // After two Next steps, no permission has been requested yet.
        assertNull(shadowOf(home).getLastRequestedPermission());
        button(home, "Close").performClick();
        idle();
        assertFalse(showcase.isShowing());
        // Closing the last step triggers the request for fine location.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tabsSwitchPages() throws Exception {
        signIn("Ana");
        Activity home = home();
        AHBottomNavigationViewPager pager = home.findViewById(R.id.home_pager);
        tab(home, "Discover").performClick();
        // The tabs map to pager pages 0 (Upcoming), 1 (Discover) and 2 (Account).
        assertEquals(1, pager.getCurrentItem());
        tab(home, "Account").performClick();
        assertEquals(2, pager.getCurrentItem());
        tab(home, "Upcoming").performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    private Activity home() {
        // A signed-in launch through WelcomeActivity ends on ChatsActivity. current() returns the
        // screen the launch ended on.
        Activity home = current(launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)));
        assertEquals(ChatsActivity.class, home.getClass());
        return home;
    }

    /**
     * The ChatsActivity a join link opens through WelcomeActivity. As on a device, its window is
     * drawn (building the pager's pages) before a reply can arrive: setup() would run the looper
     * between onResume, which sends the join, and the first layout.
     */
    private Activity open(Uri link) {
        Activity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, link));
        ActivityController<ChatsActivity> home = Robolectric.buildActivity(ChatsActivity.class,
                shadowOf(welcome).getNextStartedActivity()).create().start().postCreate(null).visible().resume();
        mOpened.add(home);
        return home.get();
    }

    /** The last started intent for this screen, or null. */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        // Drains started intents one at a time until one names the type. Intents passed over are
        // gone from the queue, and intents with no component are skipped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    private static Intent notification(String type, String key, String name) {
        // Builds the launch intent a notification would carry: the notification flag, its type,
        // and the key and name of its event or group.
        return new Intent(Intent.ACTION_MAIN).putExtra(IntentParams.NOTIFICATION, true)
                .putExtra(IntentParams.NOTIFICATION_TYPE, type)
                .putExtra(IntentParams.KEY, key).putExtra(IntentParams.NAME, name);
    }

    private static SuggestedEvent todaysSuggestion(Account me) throws Exception {
        // Asks the server for the suggestion of the same formatted date the home screen uses,
        // leaving the other parameters null.
        return AdvenchaApp.getAPI().getSuggestedEvents(me.uid, null, null,
                DateFormats.getFormattedSuggestedEventDate(), null).execute().body().getAdvenchaOfTheDay();
    }

    /** Pulls the list down: SwipeRefreshLayout hands the gesture to its listener. */
    private static void refresh(Activity home) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(home.findViewById(R.id.pull_to_refresh), "mListener")).onRefresh();
    }

    /** The names the home list shows, row by row (each row bound as the list would bind it). */
    private static List<String> rows(Activity home) {
        RecyclerView list = home.findViewById(R.id.rv_chats);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a new holder for each position instead of reading on-screen
            // children, so every item counts.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // Every holder must be an EventViewHolder or a SuggestedEventViewHolder. Any other
            // type fails with ClassCastException.
            names.add((row instanceof EventViewHolder ? ((EventViewHolder) row).mEventName
                    : ((SuggestedEventViewHolder) row).mEventName).getText().toString());
        }
        return names;
    }

    private static ChatsFragment chats(Activity home) {
        // Searches the platform FragmentManager and returns the first ChatsFragment, or null if
        // there is none.
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof ChatsFragment) return (ChatsFragment) f;
        }
        return null;
    }

    private static Object field(Object of, String name) {
        // Walks up the class chain, so a private field declared in a superclass is found too. If
        // no class declares the name, the test fails.
        for (Class<?> c = of.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(of);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static Button button(Activity activity, String text) {
        // Matches only a shown Button whose text equals the label exactly.
        return (Button) find(activity.getWindow().getDecorView(), text, Button.class);
    }

    /** The clickable tab holding this label in the bottom navigation. */
    private static View tab(Activity home, String label) {
        View v = find(home.findViewById(R.id.bottom_navigation), label, TextView.class);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static View find(View view, String text, Class<? extends TextView> type) {
        // isShown also requires every ancestor to be visible, so anything inside a hidden parent
        // is skipped.
        if (!view.isShown()) return null;
        // Only instances of the given type match. contentEquals compares the text's characters,
        // whatever CharSequence the view holds.
        if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
