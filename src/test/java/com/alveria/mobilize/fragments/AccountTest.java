/*
 * Drives the Account tab of the home screen as a signed-in user and checks each action against the
 * server, a toast or the next started screen. Every test starts with account(), which reaches the
 * tab through the welcome screen and waits for the rank text as a sign that the user has loaded.
 * Preference rows are tapped by finding their position in the fragment's ListView. edit() then
 * fills and confirms the row's dialog and idles so the change can take effect.
 */
package com.alveria.mobilize.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.AppTest;
import com.alveria.mobilize.PhotoProfileUploadActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.WelcomeActivity;
import com.alveria.mobilize.data.User;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.facebook.AccessToken;

import net.hockeyapp.android.FeedbackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Account tab: rank, profile preferences, profile photo, Facebook link, feedback. */
public class AccountTest extends AppTest {

    private Activity account() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A signed-in launch of the welcome screen moves on to the home screen, which current
        // returns; the third bottom tab, index 2, is then selected.
        Activity home = current(launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)));
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        TextView rank = (TextView) home.findViewById(R.id.tv_rank);
        // The rank text stays empty until the user's data arrives, so waiting on it makes later
        // checks see loaded values.
        waitFor("the user", () -> rank.getText().length() > 0);
        return home;
    }

    private static PreferenceFragment preferences(Activity home) {
        return (PreferenceFragment) home.getFragmentManager().findFragmentById(R.id.account_fragment);
    }

    /** Taps the preference's row, types the value into its dialog and presses OK. */
    private static void edit(Activity home, String key, String value) {
        PreferenceFragment fragment = preferences(home);
        EditTextPreference preference = (EditTextPreference) fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Rows are matched by identity with the preference object, and clicking that position
        // opens the preference's dialog.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        // The dialog exists only after the row click, so its edit text can be filled and OK
        // pressed only now.
        preference.getEditText().setText(value);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String summary(Activity home, String key) {
        CharSequence summary = preferences(home).findPreference(key).getSummary();
        // Returns null when the preference has no summary instead of failing on toString.
        return summary == null ? null : summary.toString();
    }

    @Test
    public void rankAndProfileEditsReachTheServer() throws Exception {
        // Gus exists only so that his username can be tried later as a taken name; Hal is the
        // signed-in user.
        Account taken = signUp("Gus");
        Account me = signIn("Hal");
        Activity home = account();
        assertEquals("Title: Rookie", ((TextView) home.findViewById(R.id.tv_rank)).getText().toString());
        ProgressBar bar = (ProgressBar) home.findViewById(R.id.pb_progress_to_next_level);
        // A new user has 5 of 50 points toward the next level, shown on the bar and as the text
        // 5/50.
        assertEquals(5, bar.getProgress());
        assertEquals(50, bar.getMax());
        assertEquals("5/50", ((TextView) home.findViewById(R.id.tv_ap_bar)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.connect_facebook_button).getVisibility());
        assertEquals(me.username, summary(home, "username"));

        String[][] edits = {{"username", "hal_new"}, {"firstName", "Harold"}, {"lastName", "Hill"},
                {"venmoUsername", "harold-v"}};
        // Each edit is confirmed before the next starts, by waiting until the row summary shows
        // the new value.
        for (String[] e : edits) {
            edit(home, e[0], e[1]);
            waitFor(e[0], () -> e[1].equals(summary(home, e[0])));
        }
        // Reads the user back from the server to prove the edits were sent, not just shown.
        User stored = AdvenchaApp.getAPI().getUser(me.uid).execute().body();
        assertEquals("hal_new", stored.getUsername());
        assertEquals("Harold", stored.getFirstName());
        assertEquals("Hill", stored.getLastName());
        assertEquals("harold-v", stored.getVenmoUsername());

        // A username another account already holds is refused with a toast, and the summary keeps
        // the last accepted name.
        edit(home, "username", taken.username);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Couldn't change name. This name might be taken.", ShadowToast.getTextOfLatestToast());
        assertEquals("hal_new", summary(home, "username"));
    }

    @Test
    public void profilePhotoIsCroppedStoredAndShown() throws Exception {
        Account me = signIn("Ivy");
        Activity home = account();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_profile_photo).getVisibility());
        home.findViewById(R.id.iv_profile_photo).performClick();
        Activity upload = next(home);
        assertEquals(PhotoProfileUploadActivity.class, upload.getClass());

        // Writes a 40 by 30 PNG to the cache dir to serve as the picked picture.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The upload screen asks for a picture for a result as soon as it opens; that request is
        // captured here and answered below.
        ShadowActivity.IntentForResult chooser = shadowOf(upload).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://gallery.test/picked/7");
        // The content URI is served from the PNG file, so the app reads it through its content
        // resolver like any gallery item.
        shadowOf(upload.getContentResolver()).registerInputStreamSupplier(picture, () -> {
            try {
                return new FileInputStream(png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Delivers the pick back to the upload screen as a successful result, with the URI as
        // data.
        shadowOf(upload).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        upload.findViewById(R.id.send_photo).performClick();
        // The upload screen finishes itself once the upload is done.
        waitFor("the upload", upload::isFinishing);

        String url = AdvenchaApp.getAPI().getUser(me.uid).execute().body().getPhotoUrl();
        assertNotNull(url);
        // The photo URL's path is read as a local file; the 40 by 30 picture must come back 30 by
        // 30, square at its shorter side.
        Bitmap stored = android.graphics.BitmapFactory.decodeFile(Uri.parse(url).getPath());
        assertEquals(30, stored.getWidth());
        assertEquals(30, stored.getHeight());

        // Closing the screen and reopening the tab checks that the stored photo is shown on a
        // fresh load.
        home.finish();
        Activity again = account();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_profile_photo).getVisibility());
        waitFor("the button hidden",
                () -> again.findViewById(R.id.connect_facebook_button).getVisibility() == View.GONE);
    }

    @Test
    public void facebookSignInLinksTheAccount() throws Exception {
        signIn("Jan");
        Activity home = account();
        View button = home.findViewById(R.id.connect_facebook_button);
        button.performClick();
        // Linking hides the connect button; the toast confirms it.
        waitFor("the link", () -> button.getVisibility() == View.GONE);
        assertEquals("Account linked!", ShadowToast.getTextOfLatestToast());
        // Clears the Facebook token so it does not reach later tests.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void sendFeedbackOpensTheFeedbackScreen() throws Exception {
        signIn("Kim");
        Activity home = account();
        PreferenceFragment fragment = preferences(home);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Same row lookup as edit(): the sendFeedback row is found by identity and clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference("sendFeedback")) {
                list.performItemClick(null, i, i);
            }
        }
        // Waits until some activity has been started from home, then takes it.
        waitFor("the feedback screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Activity feedback = next(home);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        assertTrue(texts(feedback).contains("Send Feedback"));
    }
}
