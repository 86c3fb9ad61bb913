/*
 * Tests the secret panel on the welcome screen's list: codes typed into a pin entry unlock modes,
 * each unlock shows an alert, and tapping a mode row stores it in Prefs and changes the suggested
 * row. Helpers read mode names from the laid-out rows and the titles of every alert shown so far.
 * The second test parses a user JSON to check mode order without any screen.
 */
package com.alveria.mobilize.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.AppTest;
import com.alveria.mobilize.R;
import com.alveria.mobilize.WelcomeActivity;
import com.alveria.mobilize.data.Mode;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.util.DateFormats;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The secret panel: unlock codes, the modes list, and switching mode. */
public class SecretPanelTest extends AppTest {

    /**
     * Reads only children the RecyclerView has laid out and skips rows without a mode name, such
     * as the code entry row.
     */
    private static List<String> modeRows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_mode_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static List<String> unlockedTitles() {
        List<String> titles = new ArrayList<>();
        // Counts every AlertDialog shown since the test began, in order; String.valueOf turns a
        // missing title into "null".
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog) {
                titles.add(String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getTitle()));
            }
        }
        return titles;
    }

    private static void enter(RecyclerView list, String code) {
        PinEntryEditText entry = (PinEntryEditText) list.findViewById(R.id.peet_entry_code);
        entry.setText(code);
        // the entry reports a full code when its pop-in animation ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View unlock = list.findViewById(R.id.unlock_button);
        // Fails if the unlock button stays disabled, which happens when the full code was never
        // reported.
        assertTrue(unlock.isEnabled());
        unlock.performClick();
    }

    /**
     * The server's suggestion of the day for today's formatted date in the given mode, or with no
     * mode when mode is null.
     */
    private String suggestedFor(String uid, String mode) throws Exception {
        return AdvenchaApp.getAPI().getSuggestedEvents(uid, null, null,
                DateFormats.getFormattedSuggestedEventDate(), mode).execute().body()
                .getAdvenchaOfTheDay().getName();
    }

    @Test
    public void codesUnlockModesAndTheChosenModeSteersTheSuggestedRow() throws Exception {
        Account me = signIn("Lou");
        Activity home = current(launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.secret_panel_list);
        // A new user starts with the clean mode only.
        waitFor("the clean mode", () -> modeRows(list).size() == 1);
        assertEquals("Clean Mode", modeRows(list).get(0));

        enter(list, "nope");
        // A wrong code adds no row and shows a refusal toast instead.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Not quite. Try again.", ShadowToast.getTextOfLatestToast());

        enter(list, "leaf");
        waitFor("420 Mode", () -> modeRows(list).size() == 2);
        enter(list, "owls");
        waitFor("Night Owl", () -> modeRows(list).size() == 3);
        assertEquals("[Clean Mode, 420 Mode, Night Owl]", modeRows(list).toString());
        assertEquals("[420 Mode unlocked!, Night Owl unlocked!]", unlockedTitles().toString());

        // Pick the mode whose suggestion of the day differs from the one without a mode.
        String clean = suggestedFor(me.uid, null);
        // If 420's suggestion equals the one with no mode, nightowl is used, so the row change
        // below can be seen.
        String mode = suggestedFor(me.uid, "420").equals(clean) ? "nightowl" : "420";
        String expected = suggestedFor(me.uid, mode);
        // The clicked children are 2 for 420 Mode and 3 for Night Owl, one past their places in
        // modeRows.
        list.getChildAt(mode.equals("420") ? 2 : 3).performClick();
        // The chosen mode is stored under currentMode, which falls back to clean when unset.
        assertEquals(mode, Prefs.getString("currentMode", "clean"));
        waitFor("the suggested row for " + mode, () -> {
            TextView name = (TextView) home.findViewById(R.id.suggested_event_name);
            return name != null && name.getText().toString().equals(expected);
        });
    }

    @Test
    public void cleanModeComesFirstThenTheServersModes() {
        // The modes object lists nightowl before 420, and there is no clean entry.
        String json = "{\"uid\":\"u1\",\"phoneNumber\":\"+1\",\"username\":\"u\",\"firstName\":\"A\","
                + "\"lastName\":\"B\",\"modes\":{\"nightowl\":{\"id\":\"nightowl\",\"name\":\"Night Owl\"},"
                + "\"420\":{\"id\":\"420\",\"name\":\"420 Mode\"}}}";
        List<String> ids = new ArrayList<>();
        for (Mode mode : AdvenchaApp.GSON.fromJson(json, User.class).getModes()) {
            ids.add(mode.getId());
        }
        // Clean is put first even though the JSON lacks it, then the JSON's key order follows
        // unsorted, so nightowl comes before 420.
        assertEquals("[clean, nightowl, 420]", ids.toString());
    }
}
