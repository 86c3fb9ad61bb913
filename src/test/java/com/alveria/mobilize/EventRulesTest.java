/*
 * Checks two rules of the event details directly, with no server involved. The first test stores
 * one event in the default Realm. It marks one member as the own user through Prefs. It then reads
 * EventUsersAdapter's order and binds rows to check the points text, the button visibility and the
 * initials. The second test opens DateTimeDialog once with the start flag and once without. Each
 * time it checks that the pickers open at the stored time, that back steps from the time page to
 * the date page, and that saving passes the date and flag to the callback before closing.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alveria.mobilize.adapters.EventUsersAdapter;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.Members;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.util.DateTimeDialog;
import com.alveria.mobilize.viewholders.UserViewHolder;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the event details rest on: member order, the accepted-first rows, date saves. */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    /**
     * The uid fills three text arguments and "Tester" a fourth. Points set the score and also end
     * the digit string, so each test user needs distinct points to get a distinct string.
     */
    private static User user(String uid, int points) {
        return new User(uid, uid, null, uid, "Tester", "+1650555" + points, null, null, new RealmList<>(), null, points, new RealmList<>(), null, null);
    }

    /**
     * Copies the varargs into a new unmanaged RealmList, and list() with no arguments gives an
     * empty one.
     */
    private static RealmList<User> list(User... users) {
        RealmList<User> list = new RealmList<>();
        list.addAll(Arrays.asList(users));
        return list;
    }

    @Test
    public void membersAreAcceptedFirstThenInvitedAndDeclinedEachByPoints() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clearing every object first leaves this event as the only data the adapter can read.
        realm.deleteAll();
        Event event = new Event("Party");
        event.setId("e1");
        // The four lists go to Members in its constructor order. In the second list ben (20) must
        // come before al (5), which shows that higher points come first.
        event.setMembers(new Members(list(user("ivy", 7)), list(user("al", 5), user("ben", 20)),
                list(user("dee", 30)), list()));
        realm.copyToRealmOrUpdate(event);
        realm.commitTransaction();
        // The own user is stored before the adapter is built, so binding can tell which row
        // belongs to the viewer.
        Prefs.putString("userId", "ivy");

        EventUsersAdapter adapter = new EventUsersAdapter(RuntimeEnvironment.getApplication(), realm, "e1");
        List<String> order = new ArrayList<>();
        // The uids are collected in adapter position order, so the assertion checks list order and
        // rank together.
        for (int i = 0; i < adapter.getItemCount(); i++) order.add(adapter.getItem(i).getUid());
        assertEquals(Arrays.asList("ben", "al", "dee", "ivy"), order);

        // Rows need a real activity context to inflate, and the FrameLayout only serves as the
        // parent for onCreateViewHolder with view type 0.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        UserViewHolder accepted = (UserViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(accepted, 1);
        // Position 1 is al, and the points show as the number followed by " AP".
        assertEquals("5 AP", accepted.mPoints.getText().toString());
        assertEquals(View.GONE, accepted.mAccept.getVisibility());
        // the own row of an invited user offers accept, not decline
        UserViewHolder mine = (UserViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(mine, 3);
        assertEquals(View.VISIBLE, mine.mAccept.getVisibility());
        assertEquals(View.GONE, mine.mDecline.getVisibility());
        // initials skip the empty word of a double space
        realm.where(User.class).equalTo("uid", "dee").findFirst().setFirstName("Dee  Dee");
        UserViewHolder dee = (UserViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(dee, 2);
        // "Dee  Dee" splits into "Dee", "" and "Dee". The empty word gives no letter, so the first
        // name gives D and D, and the last name "Tester" adds T.
        assertEquals("DDT", ((TextView) dee.itemView.findViewById(R.id.tv_user_initials)).getText().toString());
    }

    @Test
    public void dateDialogStartsAtTheStoredTimeAndSavesStartOrEnd() {
        Activity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        // Three days ahead at 21:05 with seconds and milliseconds zeroed. The dialog builds its
        // date from picker fields at minute precision, so only a zeroed value can equal the saved
        // Date exactly.
        Calendar stored = Calendar.getInstance();
        stored.add(Calendar.DAY_OF_MONTH, 3);
        stored.set(Calendar.HOUR_OF_DAY, 21);
        stored.set(Calendar.MINUTE, 5);
        stored.set(Calendar.SECOND, 0);
        stored.set(Calendar.MILLISECOND, 0);
        // The same steps run for a start and an end dialog, and a fresh list per pass keeps each
        // callback's record apart.
        for (boolean isStart : new boolean[]{true, false}) {
            List<Object> saved = new ArrayList<>();
            // The callback appends the date and then the flag, so one list comparison checks both
            // values and their order.
            Dialog dialog = new DateTimeDialog(host, (date, start) -> saved.addAll(Arrays.asList(date, start)),
                    isStart, stored.getTimeInMillis());
            dialog.show();
            // Runs queued main-looper work so the dialog's views exist and its pickers hold the
            // initial time.
            AppTest.idle();
            DatePicker date = dialog.findViewById(R.id.date_picker);
            TimePicker time = dialog.findViewById(R.id.time_picker);
            // Of the date, only the day of month is compared.
            assertEquals(stored.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
            assertEquals(21, (int) time.getCurrentHour());
            assertEquals(5, (int) time.getCurrentMinute());
            // back on the time page returns to the date page
            ((ViewPager) dialog.findViewById(R.id.date_time_pager)).setCurrentItem(1);
            dialog.onBackPressed();
            assertEquals(0, ((ViewPager) dialog.findViewById(R.id.date_time_pager)).getCurrentItem());

            dialog.findViewById(R.id.save_button).performClick();
            // Nothing was changed in the pickers, so saving must return exactly the stored instant
            // together with this pass's flag.
            assertEquals(Arrays.<Object>asList(new Date(stored.getTimeInMillis()), isStart), saved);
            assertFalse(dialog.isShowing());
        }
    }
}
