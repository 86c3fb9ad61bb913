package com.alveria.mobilize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveria.mobilize.data.auth.AuthData;
import com.alveria.mobilize.data.auth.LoginData;
import com.alveria.mobilize.data.auth.RegistrationData;
import com.alveria.mobilize.network.API.AuthAPI;
import com.alveria.mobilize.network.services.AuthService;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import io.realm.Realm;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests and of the start: the stand-in server on the port of the app's base-URL
 * setting, an empty Realm, screens launched as Android would and closed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static int sPhones = (int) (System.nanoTime() % 5000);
    private final List<ActivityController<?>> mLaunched = new ArrayList<>();
    protected StubServer server;

    /** A user registered and logged in through the server, as the app's screens would. */
    public static class Account {
        public String uid, token, username, password, phone;
    }

    @Before
    public void startServer() {
        Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        server = StubServer.start(base.getPort());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    @After
    public void closeScreens() {
        for (int i = mLaunched.size() - 1; i >= 0; i--) {
            try {
                mLaunched.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished screens may already be past these steps
            }
        }
        // Replies still on their way land now, not in the next test's empty Realm.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A test in another graphics mode runs in a sandbox of its own, with its own server.
        server.stop();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mLaunched.add(controller);
        return controller.setup().get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return launch(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen now in front: the activity itself, or the one it handed over to. */
    protected Activity current(Activity activity) {
        Activity next = activity.isFinishing() ? next(activity) : null;
        return next != null ? current(next) : activity;
    }

    /** Registers a new user with an unused phone number (the SMS code read from the server). */
    protected Account signUp(String firstName) throws Exception {
        Account account = new Account();
        account.phone = String.format("+1650253%04d", ++sPhones % 10000);
        account.username = firstName.toLowerCase() + sPhones;
        account.password = "secret" + sPhones;
        AuthAPI auth = AuthService.createService(AuthAPI.class, account.username, account.password);
        auth.createUser(new RegistrationData(account.phone, firstName, "Tester")).execute();
        auth.createUser(new RegistrationData(account.phone, firstName, "Tester",
                server.lastCodeTo(account.phone))).execute();
        AuthData data = auth.login(new LoginData("test-device", "test-token")).execute().body();
        account.uid = data.getUid();
        account.token = data.getToken();
        return account;
    }

    /** Signs up and stores the login as the app does after a sign-in. */
    protected Account signIn(String firstName) throws Exception {
        Account account = signUp(firstName);
        Prefs.putString("userId", account.uid);
        Prefs.putString("token", account.token);
        Prefs.putBoolean("loggedIn", true);
        return account;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every visible text on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
