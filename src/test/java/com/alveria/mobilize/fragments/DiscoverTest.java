/*
 * Drives the home screen's Discover tab end to end through Robolectric against the test server,
 * checking results through the app's own API client. discover() grants location, launches the
 * welcome screen while holding the server's monitor and switches the bottom bar to item 1. The
 * tests then work the age panel, the mood toggles, the suggestion dialogs and the posting screen.
 * They read each dialog through dialogAfter(), which waits for a new, showing dialog after each
 * "another" click. Each test ends by checking what the create button started or stored.
 */
package com.alveria.mobilize.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.AppTest;
import com.alveria.mobilize.EventActivity;
import com.alveria.mobilize.PostSuggestionActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.WelcomeActivity;
import com.alveria.mobilize.data.AgeRange;
import com.alveria.mobilize.data.Code;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.suggested.GeneratedSuggestion;
import com.alveria.mobilize.util.IntentParams;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab: age panel, suggestion dialogs, creating an event, posting a suggestion. */
public class DiscoverTest extends AppTest {

    /** The home screen on its Discover tab. Replies wait until the pager has built its pages, as
     *  on a device, where the first frame comes before the network's answer. */
    private Activity discover() {
        // Granted before launch, so the screen's location permission check finds it already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home;
        // Any server reply that takes this same monitor waits until the launch and the move to the
        // home screen finish, so replies arrive after the first layout.
        synchronized (server) {
            home = current(launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)));
        }
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        return home;
    }

    /**
     * Clicks and then idles, so callers never assert between the two; a missing id makes
     * findViewById return null and the click throw a NullPointerException.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void waitForVisible(Activity activity, int id) {
        // The view is looked up once, before polling, so it must already exist; only its
        // visibility is polled.
        View view = activity.findViewById(id);
        waitFor("view " + id, () -> view.getVisibility() == View.VISIBLE);
    }

    /**
     * Pass null for the first dialog of a run. The != check short-circuits, so a null latest
     * dialog never reaches isShowing(), and the same dialog object never counts twice.
     */
    private static Dialog dialogAfter(Dialog previous) {
        waitFor("a suggestion", () -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void agePanelThenSuggestionsOneByOneThenCreate() throws Exception {
        // Fresh user with no age range yet, which is why the age panel is expected first.
        Account me = signIn("Dana");
        Activity home = discover();
        waitForVisible(home, R.id.age_panel);
        tap(home, R.id.tb_18_to_20);
        tap(home, R.id.tv_submit_age);
        waitForVisible(home, R.id.suggestion_panel);
        // Read back through the API, so this checks what the server stored rather than the
        // toggle's state.
        AgeRange sent = AdvenchaApp.getAPI().getUser(me.uid).execute().body().getAgeRange();
        assertEquals(18, (int) sent.getMin());
        assertEquals(20, (int) sent.getMax());

        // No mood picked: any type, one by one; "another" after the last fetches a new list.
        int all = AdvenchaApp.getAPI().getSuggestedEventsByType("random").execute().body()
                .getSuggestions().size();
        tap(home, R.id.tv_get_suggestions);
        Dialog dialog = dialogAfter(null);
        // Insertion-ordered set; comparing its size with all proves that no name repeated among
        // the first all dialogs.
        Set<String> seen = new LinkedHashSet<>();
        // With all = 3, dialogs 1 to 3 are recorded, and the third "another" click brings up a
        // dialog from a freshly fetched list, held in dialog after the loop.
        for (int i = 0; i < all; i++) {
            seen.add(text(dialog, R.id.tv_suggestion_name));
            assertFalse(text(dialog, R.id.tv_suggestion_description).isEmpty());
            dialog.findViewById(R.id.button_get_another).performClick();
            dialog = dialogAfter(dialog);
        }
        assertEquals(all, seen.size());
        String name = text(dialog, R.id.tv_suggestion_name);
        // The refetched list's first name must be one of the names already shown.
        assertTrue(seen.contains(name));

        dialog.findViewById(R.id.button_create).performClick();
        waitFor("the event screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Activity event = next(home);
        assertEquals(EventActivity.class, event.getClass());
        // The new event screen is titled with the suggestion it was created from.
        assertEquals(name, ((Toolbar) event.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void greenFriendlyShowsTheStrainAndCreatesWithTheStrainAlone() throws Exception {
        Account me = signIn("Gil");
        // Age and unlock code are both set through the API before discover(), so the test expects
        // the green friendly box with no age panel step.
        AdvenchaApp.getAPI().updateUser(me.uid, new User(new AgeRange(21, null))).execute();
        AdvenchaApp.getAPI().unlockMode(me.uid, new Code("leaf")).execute();
        Activity home = discover();
        waitForVisible(home, R.id.cb_green_friendly);
        tap(home, R.id.cb_green_friendly);
        tap(home, R.id.tb_chill);
        tap(home, R.id.tv_get_suggestions);
        Dialog dialog = dialogAfter(null);
        // At most four "another" clicks, so Stargazing must come up within the first five dialogs.
        for (int i = 0; i < 4 && !text(dialog, R.id.tv_suggestion_name).equals("Stargazing"); i++) {
            dialog.findViewById(R.id.button_get_another).performClick();
            dialog = dialogAfter(dialog);
        }
        assertEquals("Stargazing", text(dialog, R.id.tv_suggestion_name));
        assertEquals("Northern Lights", text(dialog, R.id.tv_suggestion_green_name));
        assertEquals("No playlist", text(dialog, R.id.tv_suggestion_playlist_name));

        dialog.findViewById(R.id.button_create).performClick();
        waitFor("the event screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The started intent carries the new event's id under KEY; the event is then loaded from
        // the server to check what was saved.
        String id = shadowOf(home).getNextStartedActivity().getStringExtra(IntentParams.KEY);
        Event event = AdvenchaApp.getAPI().getEvent(id).execute().body();
        assertEquals("Northern Lights", event.getStrainPairing().getName());
        // Only the strain was paired; no playlist was stored.
        assertNull(event.getPlaylistPairing());
    }

    @Test
    public void postedSuggestionIsServedForItsMoodAndCreatesWithoutAPlaylist() throws Exception {
        Account me = signIn("Eli");
        AdvenchaApp.getAPI().updateUser(me.uid, new User(new AgeRange(21, null))).execute();
        Activity home = discover();
        waitForVisible(home, R.id.suggestion_panel);

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_post, 0);
        // Peeked, not consumed, so next(home) below still finds the same intent.
        Intent posting = shadowOf(home).peekNextStartedActivity();
        // turned sideways: the screen is made again around the form it had
        ActivityController<PostSuggestionActivity> turned = Robolectric.buildActivity(PostSuggestionActivity.class, posting).setup();
        turned.recreate();
        // After recreation the fragment container must hold exactly one child, not a restored
        // fragment plus a new one.
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.post_suggestion_fragment)).getChildCount());
        // Torn down so it does not linger beside the copy opened through next(home).
        turned.pause().stop().destroy();
        Activity post = next(home);
        assertEquals(PostSuggestionActivity.class, post.getClass());
        ((EditText) post.findViewById(R.id.et_event_name)).setText("Roller disco");
        ((EditText) post.findViewById(R.id.et_event_description)).setText("Skates and glitter.");
        tap(post, R.id.tb_lit);
        ((Toolbar) post.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_suggest, 0);
        // The screen finishing itself is the sign that the post went through.
        waitFor("the post", post::isFinishing);

        // a second one, left before the server answers
        ActivityController<PostSuggestionActivity> left = Robolectric.buildActivity(PostSuggestionActivity.class, posting).setup();
        ((EditText) left.get().findViewById(R.id.et_event_name)).setText("Bike polo");
        tap(left.get(), R.id.tb_chill);
        ((Toolbar) left.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_suggest, 0);
        // Destroyed right after tapping suggest, before any reply.
        left.pause().stop().destroy();
        // Polls the server until the post from the destroyed screen appears in the random list, so
        // a post made just before leaving still arrives.
        waitFor("the second post", () -> suggested("Bike polo"));
        idle();

        // Roller disco was posted under the lit mood, so it must come up within at most five
        // "another" clicks of a lit request.
        tap(home, R.id.tb_lit);
        tap(home, R.id.tv_get_suggestions);
        Dialog dialog = dialogAfter(null);
        for (int i = 0; i < 5 && !text(dialog, R.id.tv_suggestion_name).equals("Roller disco"); i++) {
            dialog.findViewById(R.id.button_get_another).performClick();
            dialog = dialogAfter(dialog);
        }
        assertEquals("Roller disco", text(dialog, R.id.tv_suggestion_name));
        // Creator line format: "by " + username + " · made " + times created + " times"; a new
        // post reads 0.
        assertEquals("by " + me.username + " · made 0 times",
                text(dialog, R.id.tv_suggestion_creator_and_count));
        assertEquals("Skates and glitter.", text(dialog, R.id.tv_suggestion_description));
        assertEquals("No playlist", text(dialog, R.id.tv_suggestion_playlist_name));

        dialog.findViewById(R.id.button_create).performClick();
        waitFor("the event screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // For a posted suggestion, the name travels in the intent's NAME extra.
        assertEquals("Roller disco", intent.getStringExtra(IntentParams.NAME));
    }

    /**
     * Asks the server's random list for a suggestion with this exact name. IOException becomes
     * AssertionError, so this declares no checked exception and can be used inside a waitFor
     * lambda.
     */
    private static boolean suggested(String name) {
        try {
            for (GeneratedSuggestion s : AdvenchaApp.getAPI().getSuggestedEventsByType("random").execute().body().getSuggestions()) {
                if (s.getName().equals(name)) return true;
            }
            return false;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theAgeRangeSentDecidesTheMoodsOnTheNextStart() throws Exception {
        Account me = signIn("Fay");
        Activity home = discover();
        waitForVisible(home, R.id.age_panel);
        // The under-18 toggle must be stored as the range 13 to 17.
        tap(home, R.id.tb_under_18);
        tap(home, R.id.tv_submit_age);
        waitForVisible(home, R.id.suggestion_panel);
        AgeRange sent = AdvenchaApp.getAPI().getUser(me.uid).execute().body().getAgeRange();
        assertEquals(13, (int) sent.getMin());
        assertEquals(17, (int) sent.getMax());

        // Finishing and calling discover() again starts a new home screen that loads the stored
        // user afresh.
        home.finish();
        Activity again = discover();
        // For this stored range the lit mood is hidden (GONE), and the age panel is not asked for
        // again.
        waitFor("the user", () -> again.findViewById(R.id.tb_lit).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.suggestion_panel).getVisibility());
    }
}
