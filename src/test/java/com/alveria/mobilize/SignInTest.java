/*
 * Drives sign-in, registration, Facebook login, password reset, logout and token refresh through
 * the app's real screens under Robolectric, against the server object that AppTest supplies. Each
 * test types into fields and clicks. It follows each screen the app starts with started or home,
 * then checks the outcome in Prefs and by calling the server with the stored uid and token. The
 * static counter sSeq is shared by every test and feeds both new usernames and phone(), so each
 * account gets a fresh name and number. Facebook's login session is cleared after every test so an
 * access token set in one test cannot sign in the next.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.data.ForgotPasswordData;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.auth.OauthData;
import com.alveria.mobilize.events.bus.LogoutEvent;
import com.alveria.mobilize.network.API.API;
import com.alveria.mobilize.network.API.NonAuthAPI;
import com.alveria.mobilize.network.services.NonAuthAPIService;
import com.alveria.mobilize.network.services.AuthService;
import com.alveria.mobilize.util.EventBus;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /**
     * Seeded from the clock modulo 5000, so a run starts somewhere from 0 to 4999; every use
     * pre-increments it, so no two uses within a run see the same value.
     */
    private static int sSeq = (int) (System.nanoTime() % 5000);

    @After
    public void logOutOfFacebook() {
        // Runs after each test: the Facebook tests set a current access token, and logging out
        // drops it before the next test begins.
        LoginManager.getInstance().logOut();
    }

    @Test
    public void logInWithPasswordGoesHome() throws Exception {
        Account ann = signUp("Ann");
        Activity login = openFromWelcome(R.id.login_button);
        type(login, R.id.login_username_entry, ann.username);
        type(login, R.id.login_password_entry, ann.password);
        login.findViewById(R.id.login_with_password).performClick();

        // home waits for ChatsActivity to be started from the login screen; the server call then
        // proves the saved token is accepted, not merely stored.
        assertEquals(ChatsActivity.class, home(login).getClass());
        assertTrue(Prefs.getBoolean("loggedIn", false));
        assertEquals(ann.uid, Prefs.getString("userId", ""));
        assertEquals(200, api(ann.uid, Prefs.getString("token", "")).getUser(ann.uid).execute().code());
    }

    @Test
    public void registerWithPinGoesHomeAndWrongPinIsCleared() {
        // The name and the number each take a fresh counter value; with sSeq at 41 this gives
        // bob42 and then +16502540043.
        String name = "bob" + (++sSeq), phone = phone();
        Activity register = openFromWelcome(R.id.register_button);
        type(register, R.id.username_entry, name);
        type(register, R.id.password_entry, "pw" + name);
        type(register, R.id.first_name_entry, "Bob");
        type(register, R.id.last_name_entry, "Baker");
        type(register, R.id.country_code_entry, "+1");
        // The number is typed without its +1 prefix because the country code has its own field:
        // +16502540043 becomes 6502540043.
        type(register, R.id.phone_entry, phone.substring(2));
        register.findViewById(R.id.create_account_button).performClick();
        Activity confirm = started(register, ConfirmPhoneActivity.class);

        // Reads the confirmation code the server sent to this number, so the test does not have to
        // guess it.
        String code = server.lastCodeTo(phone);
        EditText pin = (EditText) confirm.findViewById(R.id.txt_pin_entry);
        // Builds a wrong code by changing only the first digit, to 0 if it was 9 and to 9
        // otherwise, so it always differs from the real one: 4821 becomes 9821 and 9135 becomes
        // 0135. No button is pressed; the screen reacts to the typed text itself.
        pin.setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        waitFor("wrong code toast", () -> "Invalid code! Try again.".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code empties the field, ready for the next attempt.
        assertEquals("", pin.getText().toString());

        pin.setText(code);
        assertEquals(ChatsActivity.class, home(confirm).getClass());
        // The stored user id must be the one the server assigned to the new username.
        assertEquals(server.uidOf(name), Prefs.getString("userId", ""));
    }

    @Test
    public void facebookKnownUserGoesHome() throws Exception {
        Account fay = signUp("Fay");
        // Links the Facebook id fb-<uid> to Fay on the server first, so the later Facebook sign-in
        // finds an existing account.
        api(fay.uid, fay.token).linkFacebook(fay.uid, new OauthData("fb-" + fay.uid, "t")).execute();
        Activity login = openFromWelcome(R.id.login_button);

        // The third argument matches the id linked above; setting the current token alone makes
        // the login screen sign in, with no click.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-" + fay.uid));
        assertEquals(ChatsActivity.class, home(login).getClass());
        assertEquals(fay.uid, Prefs.getString("userId", ""));
    }

    @Test
    public void facebookNewUserGivesPhoneThenPinThenHome() {
        String phone = phone();
        Activity register = openFromWelcome(R.id.register_button);

        // With no account linked to this Facebook user, the app asks for a phone number in a
        // dialog before it registers.
        register.findViewById(R.id.login_with_facebook).performClick();
        waitFor("phone dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_country_code_entry)).setText("+1");
        ((EditText) dialog.findViewById(R.id.dialog_phone_entry)).setText(phone.substring(2));
        // The positive button sends the number; a confirmation code then goes to it, as in the
        // password sign-up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity confirm = started(register, ConfirmPhoneActivity.class);

        ((EditText) confirm.findViewById(R.id.txt_pin_entry)).setText(server.lastCodeTo(phone));
        assertEquals(ChatsActivity.class, home(confirm).getClass());
        assertTrue(Prefs.getBoolean("loggedIn", false));
    }

    @Test
    public void forgotPasswordShowsServerReply() throws Exception {
        Account cy = signUp("Cy");
        Activity login = openFromWelcome(R.id.login_button);
        // The forgot-password link on the login screen opens ForgotPasswordActivity.
        login.findViewById(R.id.tv_forgot_password).performClick();
        Activity forgot = started(login, ForgotPasswordActivity.class);
        type(forgot, R.id.tv_reset_phone, cy.phone);
        forgot.findViewById(R.id.tv_reset_password).performClick();

        waitFor("reply dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the server's reply text as it came, here OK.
        assertEquals("OK", ((TextView) reply.findViewById(android.R.id.message)).getText().toString());
        // The message sent to the phone must carry a reset link whose p parameter is the latest
        // code sent to that number.
        assertTrue(server.lastMessageTo(cy.phone).contains("reset?p=" + server.lastCodeTo(cy.phone)));
    }

    @Test
    public void resetLinkSetsNewPassword() throws Exception {
        Account dee = signUp("Dee");
        // Requests the reset straight through the unauthenticated API, skipping the
        // forgot-password screen covered by the test above.
        NonAuthAPIService.createService(NonAuthAPI.class).forgotPassword(new ForgotPasswordData(dee.phone)).execute();
        // The whole text message is parsed as the link, so it must consist of the URL alone.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.lastMessageTo(dee.phone)));
        // Checks that the manifest routes that link to ResetPasswordActivity, so tapping it opens
        // the reset screen.
        assertEquals(ResetPasswordActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Activity reset = launch(ResetPasswordActivity.class, link);
        type(reset, R.id.tv_reset_phone, dee.phone);
        type(reset, R.id.tv_reset_password, "brand-new");
        reset.findViewById(R.id.tv_reset_button).performClick();
        // A successful reset moves on to the login screen with a toast; the new password is then
        // used to sign in.
        Activity login = started(reset, LoginActivity.class);
        assertEquals("Password updated!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_username_entry, dee.username);
        type(login, R.id.login_password_entry, "brand-new");
        login.findViewById(R.id.login_with_password).performClick();
        assertEquals(ChatsActivity.class, home(login).getClass());
    }

    @Test
    public void logoutEventSignsOutEverywhere() throws Exception {
        Account eve = signIn("Eve");
        Activity home = launch(ChatsActivity.class, new Intent());
        Realm realm = Realm.getDefaultInstance();
        // Waits until the home screen has saved the user in Realm, so an empty table after logout
        // proves it was cleared and not that it was never written.
        waitFor("user stored", () -> realm.where(User.class).equalTo("uid", eve.uid).findFirst() != null);

        // Logout here comes from an event on the shared bus rather than from a button.
        EventBus.getInstance().post(new LogoutEvent());
        assertEquals(WelcomeActivity.class, started(home, WelcomeActivity.class).getClass());
        // The defaults are the opposite of the expected values: loggedIn must be stored as false,
        // and the null default on token means the key must be gone or null.
        assertFalse(Prefs.getBoolean("loggedIn", true));
        assertNull(Prefs.getString("token", null));
        assertTrue(realm.where(User.class).findAll().isEmpty());
        // The old token must end up refused with 401; the wait allows the revoke to finish after
        // the screen change, and code() is used because the lambda cannot throw IOException.
        waitFor("token revoked", () -> code(api(eve.uid, eve.token).getUser(eve.uid)) == 401);
    }

    @Test
    public void staleTokenIsRefreshedAndStored() throws Exception {
        Account fox = signIn("Fox");
        // Makes the server refuse Fox's current token, so opening the home screen has to refresh
        // it.
        server.expireTokens(fox.uid);
        launch(ChatsActivity.class, new Intent());

        // Waits until the token in Prefs differs from the expired one, then checks that the new
        // one works.
        waitFor("new token", () -> !fox.token.equals(Prefs.getString("token", "")));
        assertEquals(200, api(fox.uid, Prefs.getString("token", "")).getUser(fox.uid).execute().code());
    }

    @Test
    public void relaunchWhileLoggedInGoesHome() throws Exception {
        signIn("Gus");
        Activity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        // A logged-in launch of the welcome screen finishes it and brings up ChatsActivity
        // instead, which current finds.
        assertTrue(welcome.isFinishing());
        assertEquals(ChatsActivity.class, current(welcome).getClass());
    }

    @Test
    public void signInErrorsAreShownAndBadFieldsAreNotSent() throws Exception {
        Account hal = signUp("Hal");
        Activity login = openFromWelcome(R.id.login_button);
        // Two server-side refusals, each read as toast text: a wrong password for a real user and
        // an unused username.
        assertEquals("Invalid password!", loginToast(login, hal.username, "wrong"));
        assertEquals("Account does not exist!", loginToast(login, "nobody" + (++sSeq), "pw"));

        // This username and the whitespace-only password are rejected on the device: each field
        // gets an error.
        type(login, R.id.login_username_entry, "jo.doe");
        type(login, R.id.login_password_entry, "   ");
        // Clears recorded dialogs so that only one opened by this click would show up in the check
        // below.
        ShadowDialog.reset();
        login.findViewById(R.id.login_with_password).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.login_username_entry)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.login_password_entry)).getError());
        assertNull("no sign-in started", ShadowDialog.getLatestDialog());

        // Registering with Hal's existing username must fail with a toast from the server.
        Activity register = launch(RegisterActivity.class, new Intent());
        type(register, R.id.username_entry, hal.username);
        type(register, R.id.password_entry, "pw");
        type(register, R.id.first_name_entry, "Hal");
        type(register, R.id.last_name_entry, "Two");
        type(register, R.id.country_code_entry, "+1");
        type(register, R.id.phone_entry, phone().substring(2));
        register.findViewById(R.id.create_account_button).performClick();
        waitFor("taken toast", () -> "Username is already in use!".equals(ShadowToast.getTextOfLatestToast()));

        Activity forgot = launch(ForgotPasswordActivity.class, new Intent());
        // Pressing reset with the phone field left empty shows a toast.
        forgot.findViewById(R.id.tv_reset_password).performClick();
        assertEquals("Phone number missing", ShadowToast.getTextOfLatestToast());

        // A reset link with a token the server never issued makes the reset fail with an alert.
        Activity reset = launch(ResetPasswordActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "reset?p=not-a-token")));
        type(reset, R.id.tv_reset_phone, hal.phone);
        type(reset, R.id.tv_reset_password, "other");
        reset.findViewById(R.id.tv_reset_button).performClick();
        waitFor("expired alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().contains("link may be expired"));
    }

    /**
     * Clears old toasts first so the wait sees only the toast from this attempt, then returns its
     * text.
     */
    private String loginToast(Activity login, String username, String password) {
        ShadowToast.reset();
        type(login, R.id.login_username_entry, username);
        type(login, R.id.login_password_entry, password);
        login.findViewById(R.id.login_with_password).performClick();
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the welcome screen as a launcher would, clicks the given button and returns the screen
     * that click started.
     */
    private Activity openFromWelcome(int button) {
        Activity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        welcome.findViewById(button).performClick();
        return next(welcome);
    }

    /** Waits for the screen to start the given activity, then starts it. */
    private Activity started(Activity from, Class<? extends Activity> type) {
        // peekNextStartedActivity leaves the intent queued, so the check can repeat until it
        // matches and next(from) can still take it.
        waitFor(type.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
        return next(from);
    }

    private Activity home(Activity from) {
        return started(from, ChatsActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Makes +1650254 plus four digits from the counter; sSeq at 4999 gives +16502545000, and the
     * modulo wraps 9999 back to 0000.
     */
    private static String phone() {
        return String.format("+1650254%04d", ++sSeq % 10000);
    }

    /**
     * Builds a client authenticated as the given uid and token, used to check on the server what
     * the app stored.
     */
    private static API api(String uid, String token) {
        return AuthService.createService(API.class, uid, token);
    }

    /**
     * Turns IOException into an assertion failure so calls can be made inside waitFor lambdas,
     * which cannot throw checked exceptions.
     */
    private static int code(retrofit2.Call<?> call) {
        try {
            return call.execute().code();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
