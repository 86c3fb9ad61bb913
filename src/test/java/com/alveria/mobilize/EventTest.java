package com.alveria.mobilize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.chat.ChatMessage;
import com.pixplicity.easyprefs.library.Prefs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event screen's jobs, from the home list of a logged-in user, against the stand-in server. */
public class EventTest extends AppTest {

    private Activity mHome;

    /** Runs a call as the given user (the API signs each request with the stored login). */
    private <T> T as(Account who, Call<T> call) throws Exception {
        String uid = Prefs.getString("userId", ""), token = Prefs.getString("token", "");
        Prefs.putString("userId", who.uid);
        Prefs.putString("token", who.token);
        try {
            return call.execute().body();
        } finally {
            Prefs.putString("userId", uid);
            Prefs.putString("token", token);
        }
    }

    private Event event(String id) throws Exception {
        return AdvenchaApp.getAPI().getEvent(id).execute().body();
    }

    /** Opens the home screen and taps the row of the event named. */
    private Activity openFromHome(String name) {
        if (mHome == null) mHome = launch(ChatsActivity.class, new Intent());
        RecyclerView list = mHome.findViewById(R.id.rv_chats);
        waitFor("the row " + name, () -> rowOf(list, name) != null);
        rowOf(list, name).performClick();
        Activity event = next(mHome);
        waitFor("the details of " + name, () -> ((EditText) event.findViewById(R.id.et_event_name)).getText().toString().equals(name));
        return event;
    }

    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.accepted_event_name) != null
                    && name.equals(((TextView) row.findViewById(R.id.accepted_event_name)).getText().toString())) return row;
        }
        return null;
    }

    private static void click(Activity activity, int menuItem) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(menuItem));
    }

    /** The panel's state once its slide has run (no drawing here, so the frames scroll it). */
    private static SlidingUpPanelLayout.PanelState panel(Activity activity) {
        SlidingUpPanelLayout layout = activity.findViewById(R.id.sliding_layout);
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        return layout.getPanelState();
    }

    @Test
    public void eventOpensFromHomeWithChatAndDetailsPanel() throws Exception {
        signIn("Ann");
        Event made = AdvenchaApp.getAPI().createEventWithMembers(new EventUpdate("Picnic", (String[]) null)).execute().body();
        AdvenchaApp.getAPI().sendEventMessage(made.getId(), new ChatMessage("Who's in?")).execute();
        Activity event = openFromHome("Picnic");
        waitFor("the chat's messages", () -> texts(event).contains("Who's in?"));
        assertEquals(EventActivity.class, event.getClass());
        assertEquals("Picnic", ((AppCompatActivity) event).getSupportActionBar().getTitle());

        click(event, R.id.action_event_details);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(event));
        click(event, R.id.action_event_details);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel(event));
        click(event, R.id.action_event_details);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(event));
        event.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel(event));
        assertFalse(event.isFinishing());

        ((EditText) event.findViewById(R.id.et_textbox)).setText("Bring a blanket");
        event.findViewById(R.id.b_send).performClick();
        waitFor("the message in the chat", () -> texts(event).contains("Bring a blanket"));

        event.onBackPressed();
        assertTrue(event.isFinishing());
    }
}
