/*
 * Tests push messaging end to end: a registration token sent at login, pushes turned into
 * notifications, and where a tapped notification leads. push() builds a message intent like the
 * one the platform delivers and starts the service the manifest registers for it. The tray is read
 * through Robolectric's notification manager shadow. Before each test, Messaging's in-memory lines
 * are cleared, so earlier pushes cannot join this test's inbox. Every test reads notification id
 * 1, where a single message is later replaced by an inbox.
 */
package com.alveria.mobilize.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.AppTest;
import com.alveria.mobilize.ChatsActivity;
import com.alveria.mobilize.EventActivity;
import com.alveria.mobilize.LoginActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.WelcomeActivity;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.util.IntentParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * The application context, used to build intents, resolve services and reach the notification
     * manager.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void noBufferedLines() {
        // Messaging is a singleton that outlives each test; without this, lines from a previous
        // test would be counted in the "2 new messages" inbox.
        Messaging.getInstance().clearNotificationsFromMemory();
    }

    @Test
    public void registrationTokenIsSentAtLogin() throws Exception {
        // Signed up but not signed in; the login screen below does the sign-in.
        Account ann = signUp("Ann");
        Activity login = launch(LoginActivity.class, new Intent());
        // The login screen starts the registration service on launch; this takes the first service
        // it started.
        Intent registration = shadowOf(login).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Runs the service's work synchronously on this thread, so the token is ready on the next
        // line.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        String token = AdvenchaApp.getDeviceToken();
        assertFalse(token.isEmpty());

        ((EditText) login.findViewById(R.id.login_username_entry)).setText(ann.username);
        ((EditText) login.findViewById(R.id.login_password_entry)).setText(ann.password);
        login.findViewById(R.id.login_with_password).performClick();
        // Passes once the server holds the same token for this user, which shows that login sent
        // it.
        waitFor("login with the token", () -> token.equals(server.deviceTokenOf(ann.uid)));
    }

    @Test
    public void messagePushesShowOneThenAnInbox() throws Exception {
        push("e1", "Hike", "eventMessage", "Ann", "hi");
        // With no one signed in, a push adds nothing to the tray.
        assertTrue("logged out: nothing", tray().getAllNotifications().isEmpty());

        signIn("Bob");
        push("e1", "Hike", "eventMessage", "Ann", "hi");
        Notification one = tray().getNotification(1);
        assertEquals("Hike", one.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A single message shows the chat's name as title and "sender message" as text.
        assertEquals("Ann hi", one.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        push("g1", "Climbers", "groupMessage", "Cy", "yo");
        // A second push, even for another chat and type, replaces id 1 with an inbox listing both
        // as "sender @ chat message", in arrival order.
        Notification inbox = tray().getNotification(1);
        assertEquals("2 new messages", inbox.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new String[] {"Ann @ Hike hi", "Cy @ Climbers yo"}, Arrays.stream(
                inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).map(CharSequence::toString).toArray());
        assertEquals(WelcomeActivity.class.getName(), tapped(inbox).getComponent().getClassName());
    }

    @Test
    public void tappingOpensTheChatOrTheWelcomeScreen() throws Exception {
        signIn("Dee");
        // A real event is created, so the chat screen opened from the tap has a name to show.
        String eventId = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Picnic", new String[0]))
                .execute().body().getId();
        push(eventId, "Picnic", "eventMessage", "Eve", "bring fruit");
        Activity home = launch(ChatsActivity.class, tapped(tray().getNotification(1)));
        // Drains the home screen's started intents until it finds the event screen; the event id
        // arrives as KEY.
        Intent chat = startedFrom(home, EventActivity.class);
        assertEquals(eventId, chat.getStringExtra(IntentParams.KEY));
        assertTrue(texts(launch(EventActivity.class, chat)).contains("Picnic"));

        push("g2", "Climbers", "groupInvite", "Fay", "invited you");
        // A group invite's tap goes to the welcome screen, which leads on to the chats screen.
        Activity welcome = launch(WelcomeActivity.class, tapped(tray().getNotification(1)));
        assertEquals(ChatsActivity.class, current(welcome).getClass());
    }

    @Test
    public void swipingOrOpeningHomeClearsTheLines() throws Exception {
        signIn("Gus");
        push("e3", "Hike", "eventMessage", "Hal", "hi");
        // Sending the delete intent plays a swipe-away; the idle lets it be handled before the
        // checks.
        tray().getNotification(1).deleteIntent.send();
        idle();
        assertTrue(Messaging.getInstance().getMultipleNotificationTags().isEmpty());
        assertTrue(Messaging.getInstance().getSingleNotificationTags().isEmpty());

        push("e3", "Hike", "eventMessage", "Hal", "again");
        // Opening the chats screen removes notification 1 and empties the buffered lines.
        launch(ChatsActivity.class, new Intent());
        assertNull(tray().getNotification(1));
        assertTrue(Messaging.getInstance().getMultipleNotificationTags().isEmpty());
    }

    /** Delivers a push as the host does: the manifest's RECEIVE service is started with it. */
    private void push(String id, String name, String type, String sender, String message) {
        // Same action and package as a platform delivery, so resolveService below finds the
        // service declared for it in the manifest.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(mApp.getPackageName())
                .putExtra("from", "gcm-sender").putExtra("id", id).putExtra("name", name)
                .putExtra("type", type).putExtra("senderFirstName", sender).putExtra("message", message);
        // If no service matches, service is null and the next line throws.
        ResolveInfo service = mApp.getPackageManager().resolveService(intent, 0);
        try {
            // Creates the resolved service class and delivers the intent with flags 0 and start id
            // 1.
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the given screen among those the activity started (it also asks for location). */
    private static Intent startedFrom(Activity activity, Class<?> type) {
        // Consumes started intents in order and skips those for other screens; throws if the list
        // runs out.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private ShadowNotificationManager tray() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent tapped(Notification notification) {
        // The intent saved in the notification's content PendingIntent, which is what a tap would
        // send.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
