/*
 * Drives the event screen end to end through the app's API and the screens a logged-in user
 * reaches. Each test signs accounts up or in with AppTest helpers and creates or changes events
 * with synchronous Retrofit calls. It opens the event from the home list, then checks both the
 * views and what the server returns for the event. waitFor polls until background loads land, and
 * panel() steps frames so the sliding panel can settle. as() swaps the stored login around one
 * call so a test can act for several accounts, and mHome lets a test return to the same home list
 * and reopen an event.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.PlaceResult;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.suggested.GeneratedSuggestion;
import com.alveria.mobilize.fragments.SuggestionFragment;
import com.alveria.mobilize.util.DateFormats;
import com.alveria.mobilize.util.IntentParams;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.pixplicity.easyprefs.library.Prefs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event screen's jobs, from the home list of a logged-in user, against the stand-in server. */
public class EventTest extends AppTest {

    /**
     * The home activity, launched at most once per test by openFromHome or set directly by the
     * suggestion test, so that reopening reads the same list.
     */
    private Activity mHome;

    /** Runs a call as the given user (the API signs each request with the stored login). */
    private <T> T as(Account who, Call<T> call) throws Exception {
        // The current login is read first (an empty string when none is stored) so the finally
        // block can put it back even if execute throws. Otherwise every later call in the test
        // would run as the other account.
        String uid = Prefs.getString("userId", ""), token = Prefs.getString("token", "");
        Prefs.putString("userId", who.uid);
        Prefs.putString("token", who.token);
        try {
            // execute() blocks on this thread, and Retrofit gives a null body for a response that
            // is not successful.
            return call.execute().body();
        } finally {
            Prefs.putString("userId", uid);
            Prefs.putString("token", token);
        }
    }

    /** The event as the server has it now. */
    private static Event event(String id) {
        try {
            // Runs under whichever login is stored. The IOException becomes an AssertionError so
            // the helper can run inside waitFor lambdas, which cannot throw checked exceptions.
            return AdvenchaApp.getAPI().getEvent(id).execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the home screen and taps the row of the event named. */
    private Activity openFromHome(String name) {
        // Launched only on the first call, so going back and reopening later finds the same home
        // list and its live updates.
        if (mHome == null) mHome = launch(ChatsActivity.class, new Intent());
        RecyclerView list = mHome.findViewById(R.id.rv_chats);
        // The lambda's result is not kept, so the row is looked up again for the click once the
        // wait succeeds.
        waitFor("the row " + name, () -> rowOf(list, name) != null);
        rowOf(list, name).performClick();
        Activity event = next(mHome);
        // The details count as loaded once the name field shows the event's name, which also
        // confirms the tap opened the right event.
        waitFor("the details of " + name, () -> ((EditText) event.findViewById(R.id.et_event_name)).getText().toString().equals(name));
        return event;
    }

    /** The home row of the event named, drawn as accepted, invited or declined (nameId). */
    private static View rowOf(RecyclerView list, String name) {
        // Each state draws the name under its own id, so trying the three ids in turn finds the
        // row whatever state it is in. The result is null when no attached row matches.
        for (int nameId : new int[]{R.id.accepted_event_name, R.id.invited_event_name, R.id.declined_event_name}) {
            View row = rowOf(list, name, nameId);
            if (row != null) return row;
        }
        return null;
    }

    private static View rowOf(RecyclerView list, String name, int nameId) {
        // Only children the RecyclerView has laid out are searched, so a row scrolled out of view
        // counts as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(nameId);
            if (shown != null && name.equals(shown.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static void click(Activity activity, int menuItem) {
        // Calls the activity's menu handler directly with the toolbar's item rather than tapping
        // the menu.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(menuItem));
    }

    /** The panel's state once its slide has run (no drawing here, so the frames scroll it). */
    private static SlidingUpPanelLayout.PanelState panel(Activity activity) {
        SlidingUpPanelLayout layout = activity.findViewById(R.id.sliding_layout);
        // One hundred 16 ms frames give about 1.6 s of looper time. Nothing draws in this
        // environment, so each computeScroll call moves the panel's slide one step.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        return layout.getPanelState();
    }

    @Test
    public void eventOpensFromHomeWithChatAndDetailsPanel() throws Exception {
        signIn("Ann");
        // A null member array creates the event with the signed-in creator alone.
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Picnic", (String[]) null)).execute().body();
        AdvenchaApp.getAPI().sendEventMessage(made.getId(), new ChatMessage("Who's in?")).execute();
        Activity event = openFromHome("Picnic");
        // The home row shows "No time set" because the event was created without a start.
        assertTrue(texts(mHome).contains("No time set"));
        waitFor("the chat's messages", () -> texts(event).contains("Who's in?"));
        assertEquals(EventActivity.class, event.getClass());
        assertEquals("Picnic", ((AppCompatActivity) event).getSupportActionBar().getTitle());

        // The details action toggles the panel: it expands, collapses and expands again.
        click(event, R.id.action_event_details);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(event));
        click(event, R.id.action_event_details);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel(event));
        click(event, R.id.action_event_details);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(event));
        // Back first collapses an expanded panel and keeps the screen open; only the second back,
        // once the panel is collapsed, finishes it.
        event.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel(event));
        assertFalse(event.isFinishing());

        ((EditText) event.findViewById(R.id.et_textbox)).setText("Bring a blanket");
        event.findViewById(R.id.b_send).performClick();
        waitFor("the message in the chat", () -> texts(event).contains("Bring a blanket"));

        event.onBackPressed();
        assertTrue(event.isFinishing());
    }

    @Test
    public void turnedEventScreenKeepsOneChatAndOneDetails() throws Exception {
        signIn("Ann");
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Picnic", (String[]) null)).execute().body();
        // Built straight from an intent carrying the event id and name, skipping the home list.
        ActivityController<EventActivity> turned = Robolectric.buildActivity(EventActivity.class,
                new Intent().putExtra(IntentParams.KEY, made.getId()).putExtra(IntentParams.NAME, "Picnic")).setup();
        // recreate() stands in for a configuration change. Exactly one child in each container
        // shows the chat and details fragments were not added a second time on restore.
        turned.recreate();
        Activity event = turned.get();
        assertEquals(1, ((ViewGroup) event.findViewById(R.id.event_chat_content)).getChildCount());
        assertEquals(1, ((ViewGroup) event.findViewById(R.id.event_details_content)).getChildCount());
        turned.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(Activity activity) {
        // A one-slot array lets the lambda hand the map out, and idle() runs the async callback.
        // The result stays null if the callback never fires.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.location_map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    @Test
    public void detailsShowTheEventAndSaveNameAndDescription() throws Exception {
        // bob signs up first and the creator signs in last, so the calls that follow are made as
        // the creator.
        Account bob = signUp("Bob");
        signIn("Ann");
        // The invite lists bob's number and a number with no account, which later shows as a bare
        // number in the member list.
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate(null, "Dinner", "At the pier",
                new String[]{bob.phone, "+16505550123"})).execute().body();
        // Accepted as bob through as(), so two members are attending.
        as(bob, AdvenchaApp.getAPI().acceptEventInvite(made.getId()));
        // One day (86,400,000 ms) ahead. The true flag sets the start, as the false flag in the
        // calendar test sets the end.
        long start = System.currentTimeMillis() + 86400000L;
        AdvenchaApp.getAPI().updateEvent(made.getId(), new EventUpdate(start, true)).execute();
        PlaceResult pier = new PlaceResult();
        pier.setId("place-navy-pier");
        pier.setName("Navy Pier");
        pier.setAddress("600 E Grand Ave, Chicago, IL 60611, USA");
        pier.setLatitude(41.891551);
        pier.setLongitude(-87.607375);
        AdvenchaApp.getAPI().updateEvent(made.getId(), new EventUpdate(pier)).execute();

        Activity event = openFromHome("Dinner");
        // The member list needs its own load, so the invited number, ordered last, marks when all
        // rows are present.
        waitFor("the members", () -> texts(event).contains("+16505550123"));
        List<String> shown = texts(event);
        assertEquals("At the pier", text(event, R.id.et_event_description));
        // The creator plus bob make "2 attending", and the invited number does not count.
        assertEquals("2 attending", text(event, R.id.tv_member_count));
        assertEquals(DateFormats.FULL_DATE_FORMAT.format(start), text(event, R.id.tv_startdate));
        // No end was set, so the end field stays empty.
        assertEquals("", text(event, R.id.tv_enddate));
        assertEquals("600 E Grand Ave, Chicago, IL 60611, USA", text(event, R.id.tv_location));
        // The map's first marker sits at the stored place's latitude, within 1e-6.
        assertEquals(41.891551, map(event).getMarkers().get(0).getPosition().latitude, 1e-6);
        // accepted members by points (creator 15, member 10), then the invited number
        assertTrue(shown.indexOf("Ann Tester") < shown.indexOf("Bob Tester"));
        assertTrue(shown.indexOf("Bob Tester") < shown.indexOf("+16505550123"));
        assertTrue(shown.containsAll(java.util.Arrays.asList("15 AP", "10 AP")));

        ((EditText) event.findViewById(R.id.et_event_name)).setText("Dinner at the pier");
        event.findViewById(R.id.tv_save_name).performClick();
        // Saving the name retitles the toolbar at once, while the server copy is checked only at
        // the end.
        assertEquals("Dinner at the pier", ((AppCompatActivity) event).getSupportActionBar().getTitle());
        ((EditText) event.findViewById(R.id.et_event_description)).setText("Bring cash");
        event.findViewById(R.id.tv_save_description).performClick();
        // Polls until the server has both edits, fetching the event once for each field on every
        // poll.
        waitFor("both saved", () -> "Dinner at the pier".equals(event(made.getId()).getName())
                && "Bring cash".equals(event(made.getId()).getDescription()));
    }

    @Test
    public void datesAreSetThroughTheDialogAndStartNow() throws Exception {
        signIn("Ann");
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Hike", (String[]) null)).execute().body();
        Activity event = openFromHome("Hike");
        // Two days ahead at 18:30 with seconds and milliseconds zeroed, so the minute-precision
        // value the dialog saves equals day exactly.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 18);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);

        pickDate(event, R.id.tv_startdate, day);
        waitFor("the start on the server", () -> Long.valueOf(day.getTimeInMillis()).equals(event(made.getId()).getStart()));
        assertEquals(DateFormats.FULL_DATE_FORMAT.format(day.getTime()), text(event, R.id.tv_startdate));
        // The add-to-calendar link appears once the event has a start.
        assertEquals(View.VISIBLE, event.findViewById(R.id.tv_add_to_calendar).getVisibility());

        // The end is three hours later at 21:30. Setting it leaves the start alone, so the start
        // equals end minus 10,800,000 ms.
        day.add(Calendar.HOUR_OF_DAY, 3);
        pickDate(event, R.id.tv_enddate, day);
        waitFor("the end on the server", () -> Long.valueOf(day.getTimeInMillis()).equals(event(made.getId()).getEnd()));
        assertEquals(day.getTimeInMillis() - 3 * 3600000L, (long) event(made.getId()).getStart());

        // Taken before the tap, so any start the confirmed "start now" stores must be at or after
        // it.
        long before = System.currentTimeMillis();
        event.findViewById(R.id.tv_start_now).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("start now on the server", () -> event(made.getId()).getStart() >= before);
    }

    /** Taps the date field, picks the day (which turns to the time page), sets the time, saves. */
    private static void pickDate(Activity event, int field, Calendar when) {
        event.findViewById(field).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.date_time_pager);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(
                when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        // Picking the day alone has already moved the pager to the time page, index 1.
        assertEquals(1, pager.getCurrentItem());
        TimePicker time = dialog.findViewById(R.id.time_picker);
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        dialog.findViewById(R.id.save_button).performClick();
        // Saving both sends the value and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calendarAndShareCarryTheEvent() throws Exception {
        signIn("Ann");
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Games", (String[]) null)).execute().body();
        // A start one day ahead and an end two hours (7,200,000 ms) later, which the calendar
        // intent must carry unchanged.
        long start = System.currentTimeMillis() + 86400000L;
        AdvenchaApp.getAPI().updateEvent(made.getId(), new EventUpdate(start, true)).execute();
        AdvenchaApp.getAPI().updateEvent(made.getId(), new EventUpdate(start + 7200000L, false)).execute();
        Activity event = openFromHome("Games");

        event.findViewById(R.id.tv_add_to_calendar).performClick();
        // getNextStartedActivity removes the intent from the queue, so the later call returns the
        // share chooser instead.
        Intent calendar = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Games", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(start, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(start + 7200000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        click(event, R.id.action_share);
        Intent chooser = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the name, then ". Be there. ", then the event's join link.
        assertEquals("Games. Be there. " + made.getJoinLink(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void placeFromAutocompleteAndStartHere() throws Exception {
        signIn("Ann");
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Party", (String[]) null)).execute().body();
        Activity event = openFromHome("Party");
        // The map stays hidden until the event has a place.
        assertEquals(View.GONE, event.findViewById(R.id.location_map).getVisibility());

        AutoCompleteTextView places = event.findViewById(R.id.autocomplete_places);
        places.requestFocus();
        places.setText("pier");
        // Predictions arrive in the background, so the adapter count is polled before the dropdown
        // is opened.
        waitFor("the predictions", () -> places.getAdapter().getCount() > 0);
        places.showDropDown();
        idle();
        // A prediction reads as name, comma, address, while the location field then shows only the
        // address.
        assertEquals("Navy Pier, 600 E Grand Ave, Chicago, IL 60611, USA", places.getAdapter().getItem(0).toString());
        places.setListSelection(0);
        idle();
        places.performCompletion();
        idle();
        assertEquals("600 E Grand Ave, Chicago, IL 60611, USA", text(event, R.id.tv_location));
        assertEquals(View.VISIBLE, event.findViewById(R.id.tv_location).getVisibility());
        assertEquals(-87.607375, map(event).getMarkers().get(0).getPosition().longitude, 1e-6);
        // The place is saved on the server under its name and read back through the location's
        // name.
        waitFor("the place on the server", () -> made.getId() != null && event(made.getId()).getLocation() != null
                && "Navy Pier".equals(event(made.getId()).getLocation().getName()));

        // With the fine-location permission granted and a last known GPS fix set, the confirmed
        // "start here" uses that fix as the place.
        shadowOf(event.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7749);
        fix.setLongitude(-122.4194);
        shadowOf((LocationManager) event.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        event.findViewById(R.id.tv_start_here).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A fix with no name is shown as "latitude, longitude".
        assertEquals("37.7749, -122.4194", text(event, R.id.tv_location));
        waitFor("the fix on the server", () -> event(made.getId()).getLocation().getLatitude() == 37.7749);
        assertEquals(-122.4194, map(event).getMarkers().get(0).getPosition().longitude, 1e-6);

        event.onBackPressed();
        // Reopening from the same home list shows the fix again from what was stored.
        Activity again = openFromHome("Party");
        waitFor("the stored fix", () -> "37.7749, -122.4194".equals(text(again, R.id.tv_location)));
    }

    /** The contact picker the event screen started: adds the phone number by hand and saves. */
    private void pickMembers(Activity event, String phone) {
        // The event screen must have started the picker for a result with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(event).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Activity picker = launch(AddMembersActivity.class, started.intent);
        picker.findViewById(R.id.add_by_phone).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_country_code_entry)).setText(phone.substring(0, 2));
        ((EditText) dialog.findViewById(R.id.dialog_phone_entry)).setText(phone.substring(2));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        // Runs the toolbar's first menu item, which saves the picks and finishes the picker with a
        // result.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent back to the event screen as the framework
        // would.
        shadowOf(event).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Fetches the event fresh from the server on every call, so it can be polled.
     */
    private static boolean invited(String eventId, Account who) {
        for (User user : event(eventId).getMembers().getInvited()) {
            if (user.getUid().equals(who.uid)) return true;
        }
        return false;
    }

    @Test
    public void addButtonInvitesPickedNumbers() throws Exception {
        // Contacts permission is granted before the picker opens so it does not stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Account bob = signUp("Bob");
        signIn("Ann");
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Brunch", (String[]) null)).execute().body();
        Activity event = openFromHome("Brunch");
        // The add button starts the contact picker that pickMembers then drives.
        event.findViewById(R.id.fab).performClick();
        pickMembers(event, bob.phone);
        waitFor("Bob in the members", () -> texts(event).contains("Bob Tester"));
        assertTrue(invited(made.getId(), bob));
        // An invited member is listed but not counted, so only the creator is attending.
        assertEquals("1 attending", text(event, R.id.tv_member_count));
    }

    @Test
    public void suggestedEventOpensThePickerAndShowsItsPairings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Account bob = signUp("Bob");
        signIn("Ann");
        GeneratedSuggestion picnic = null;
        // Looks the suggestion up by name, and the last match wins. The result stays null if none
        // matches, which fails at newInstance.
        for (GeneratedSuggestion s : AdvenchaApp.getAPI().getSuggestedEventsByType("chill").execute().body().getSuggestions()) {
            if (s.getName().equals("Picnic in the park")) picnic = s;
        }
        mHome = launch(ChatsActivity.class, new Intent());
        SuggestionFragment dialog = SuggestionFragment.newInstance("chill", picnic.getId(), picnic.getName(), "",
                picnic.getDescription(), true, picnic.getStrainPairing(), picnic.getPlaylistPairing());
        dialog.show(mHome.getFragmentManager(), "");
        idle();
        dialog.getDialog().findViewById(R.id.button_create).performClick();
        // Implicit intents (no component) are dropped from the queue as they appear, so the wait
        // ends only at an explicit start, the new event's screen.
        waitFor("the new event", () -> {
            Intent next = shadowOf(mHome).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(mHome).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        Activity event = next(mHome);
        // An event created from a suggestion opens with the details panel expanded.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(event));
        // a menu made again leaves the panel open
        event.invalidateOptionsMenu();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(event));

        pickMembers(event, bob.phone);
        // The test did not create this event itself, so its id comes from the screen's intent.
        String id = event.getIntent().getStringExtra(IntentParams.KEY);
        waitFor("Bob invited", () -> invited(id, bob));
        // The pairings load after the screen opens, so the strain name is polled.
        waitFor("the pairings", () -> "Blue Dream".equals(text(event, R.id.et_strain_name)));

        event.findViewById(R.id.tv_strain_details).performClick();
        Dialog strain = ShadowDialog.getLatestDialog();
        assertEquals("Blue Dream", ((TextView) strain.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("A mellow hybrid for easy evenings.", ((TextView) strain.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Slow Sunday", text(event, R.id.et_playlist_name));
        // The playlist button starts a VIEW intent at the playlist's web address.
        event.findViewById(R.id.iv_spotify_button).performClick();
        Intent spotify = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, spotify.getAction());
        assertEquals("https://open.spotify.com/playlist/4lcchill0001", spotify.getDataString());
    }

    /** In the details' member list, the own row's accept or decline button. */
    private static View ownButton(Activity event, String name, int button) {
        // Searches attached rows by the name shown and fails the test when no row matches.
        RecyclerView users = event.findViewById(R.id.rv_users);
        for (int i = 0; i < users.getChildCount(); i++) {
            View row = users.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) {
                return row.findViewById(button);
            }
        }
        throw new AssertionError("no member " + name);
    }

    private static boolean in(List<User> users, Account who) {
        for (User user : users) {
            if (user.getUid().equals(who.uid)) return true;
        }
        return false;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void invitedUserAcceptsAndDeclines() throws Exception {
        // Two accounts are signed up and the third is signed in, so the screen runs as bob.
        Account ann = signUp("Ann");
        Account cal = signUp("Cal");
        Account bob = signIn("Bob");
        // The event is created as ann with cal and bob invited, and cal accepts, so bob sees an
        // event others have joined.
        String id = as(ann, AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Concert", new String[]{cal.phone, bob.phone}))).getId();
        as(cal, AdvenchaApp.getAPI().acceptEventInvite(id));
        Activity event = openFromHome("Concert");
        RecyclerView home = mHome.findViewById(R.id.rv_chats);
        // Before bob answers, the home row is drawn in its invited form.
        assertNotNull(rowOf(home, "Concert", R.id.invited_event_name));
        waitFor("the invited banner", () -> event.findViewById(R.id.decline_bar).getVisibility() == View.VISIBLE);
        assertEquals("You've been invited to this event.", text(event, R.id.tv_bar_text));

        waitFor("Bob's row", () -> texts(event).contains("Bob Tester"));
        // While invited, bob's own row offers accept and hides decline.
        assertEquals(View.GONE, ownButton(event, "Bob Tester", R.id.tv_decline).getVisibility());
        ownButton(event, "Bob Tester", R.id.tv_accept).performClick();
        waitFor("the accept on the server", () -> in(event(id).getMembers().getAccepted(), bob));
        // Lets the member list rebind after the accept so the own row's buttons reflect the new
        // state.
        idle();
        // Once accepted, bob's own row offers decline.
        assertEquals(View.VISIBLE, ownButton(event, "Bob Tester", R.id.tv_decline).getVisibility());
        waitFor("the accepted home row", () -> rowOf(home, "Concert", R.id.accepted_event_name) != null);

        ownButton(event, "Bob Tester", R.id.tv_decline).performClick();
        // The decline must reach the server and then turn the home row into its declined form.
        waitFor("the decline on the server", () -> in(event(id).getMembers().getDeclined(), bob));
        waitFor("the declined home row", () -> rowOf(home, "Concert", R.id.declined_event_name) != null);

        event.onBackPressed();
        // Reopening shows the declined bar, whose accept button rejoins bob to the event.
        Activity again = openFromHome("Concert");
        waitFor("the declined bar", () -> again.findViewById(R.id.decline_bar).getVisibility() == View.VISIBLE);
        assertEquals("You declined this event.", text(again, R.id.tv_bar_text));
        again.findViewById(R.id.b_accept).performClick();
        waitFor("the accept from the bar", () -> in(event(id).getMembers().getAccepted(), bob));
    }
}
