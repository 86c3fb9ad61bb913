/*
 * Checks that a plain launch of the welcome screen shows its Log in and Sign up texts and that
 * each button starts its own screen.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WelcomeTest extends AppTest {

    @Test
    public void loggedOutLauncherOffersLogInAndRegister() {
        Activity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(texts(welcome).containsAll(java.util.Arrays.asList("Log in", "Sign up")));

        welcome.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class, next(welcome).getClass());

        // The first started screen was already taken by next, so this next sees only the register
        // screen.
        welcome.findViewById(R.id.register_button).performClick();
        assertEquals(RegisterActivity.class, next(welcome).getClass());
    }
}
