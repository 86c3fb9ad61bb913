/*
 * Runs the charge flows end to end against the test server: each test signs up Ann, Bob and Cal,
 * builds Ann's "Dinner" event with dinner(), and often adds charges with annCharges() before
 * driving the screens from the launcher by tapping visible texts. Checks compare both what the
 * screens show (texts, shown) and the server's payments, read back by rows() as "name debtor
 * amount status". Server replies arrive on the main looper, so every check that depends on them
 * goes through waitFor. The h1000dp qualifier gives a tall screen, so the RecyclerView lays out
 * every row that row() and shown() look through.
 */
package com.alveria.mobilize;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveria.mobilize.adapters.ChargesAdapter;
import com.alveria.mobilize.data.EventPayment;
import com.alveria.mobilize.data.EventUpdate;
import com.alveria.mobilize.data.RequestedPayment;
import com.alveria.mobilize.data.RequestedTransaction;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.network.API.API;
import com.alveria.mobilize.network.services.AuthService;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charges: creating them, the list, and the creditor's and debtor's actions, from the start. */
@Config(qualifiers = "h1000dp")
public class ChargesTest extends AppTest {

    /**
     * Set by dinner; each account is new, with its own phone number, for every test.
     */
    private Account ann, bob, cal;
    private String eventId;
    /**
     * Built directly with Robolectric rather than through AppTest.launch, so closeEvent must
     * destroy them; the event controller is kept so a test can pause and resume it.
     */
    private ActivityController<EventActivity> eventScreen;
    private ActivityController<ChargesActivity> chargesScreen;

    /**
     * A client signed in as the given account, for setting up or reading server state behind the
     * screens.
     */
    private static API as(Account a) {
        return AuthService.createService(API.class, a.uid, a.token);
    }

    /** Ann's event "Dinner" that Bob and Cal accepted; the given one of them is signed in. */
    private void dinner(String me) throws Exception {
        ann = signUp("Ann");
        bob = signUp("Bob");
        cal = signUp("Cal");
        // Bob and Cal are invited by phone number; the new event's server id is what the later
        // calls use.
        eventId = as(ann).createEventWithMembers(
                new EventUpdate("Dinner", new String[] {bob.phone, cal.phone})).execute().body().getId();
        as(bob).acceptEventInvite(eventId).execute();
        as(cal).acceptEventInvite(eventId).execute();
        // Any value but "Ann" signs in Bob, so Cal only ever acts through the API. The three prefs
        // match the ones AppTest.signIn writes.
        Account a = me.equals("Ann") ? ann : bob;
        Prefs.putString("userId", a.uid);
        Prefs.putString("token", a.token);
        Prefs.putBoolean("loggedIn", true);
    }

    /** Ann charges everyone $30 for "Pizza $8/slice" and Bob $12.50, Cal $1,200 for "Cabin". */
    private void annCharges() throws Exception {
        // The single amount charges everyone, Ann included, which is why rows() later has a "Pizza
        // Ann" row. The "$" and "/" in the note are checked intact in the list and in the pay
        // link's note parameter.
        as(ann).sendEventPayment(eventId, new RequestedPayment("Pizza $8/slice", 30)).execute();
        // Bob now owes 30 + 12.50 = 42.50 in all, the total the debtor banner shows in
        // debtorPaysWithVenmoAndMarksResolved.
        as(ann).sendEventPayment(eventId, new RequestedPayment("Cabin", new RequestedTransaction[] {
                new RequestedTransaction(bob.uid, 12.5), new RequestedTransaction(cal.uid, 1200)})).execute();
    }

    /** From the launcher, the home list's "Dinner" row: the event screen (kept to resume it). */
    private EventActivity openEvent() {
        // The welcome screen may finish at once and hand over; current follows that hand-over to
        // the screen in front.
        Activity home = current(launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)));
        // The home list fills in only once the events reply arrives.
        waitFor("the home list", () -> texts(home).contains("Dinner"));
        tap(home.getWindow().getDecorView(), "Dinner");
        // Built from the intent the tap started, rather than with next, so the controller stays in
        // eventScreen.
        eventScreen = Robolectric.buildActivity(EventActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        return eventScreen.get();
    }

    @After
    public void closeEvent() {
        // JUnit runs this before AppTest's closeScreens, so these screens are destroyed before the
        // server stops; the charges screen goes first, in reverse order of opening.
        if (chargesScreen != null) chargesScreen.pause().stop().destroy();
        if (eventScreen != null) eventScreen.pause().stop().destroy();
    }

    /** Taps the nearest clickable view holding the text. */
    private static void tap(View root, String text) {
        // Depth-first, so the first visible match in layout order wins.
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Runs the work the click posted, so the next check sees its effect.
        idle();
    }

    private static View find(View view, String text) {
        // Hidden or gone subtrees are skipped, the same as in AppTest.collect.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, so "Bob Tester" does not match "Bob Tester owes you $30.00".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof check in the condition stops the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The charges list's row that shows the text. */
    private static View row(Activity charges, String text) {
        RecyclerView list = charges.findViewById(R.id.rv_charges);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the whole row, so a tap inside it reaches that row's own button when several
            // rows show the same label, such as "Cancel".
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        // The message lists the screen's texts, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(charges));
    }

    /**
     * setText fires the field's text watchers, so an amount field shows formatted text right after
     * this.
     */
    private static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /** Taps the latest (support) dialog's button after checking its message. */
    private static void answer(String message, int button) {
        // A support AlertDialog, found through ShadowDialog; the account question uses the
        // framework AlertDialog and ShadowAlertDialog instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        // Read as Ann, the event's creator, whoever is signed in on the device.
        for (EventPayment p : as(ann).getEvent(eventId).execute().body().getEventPayments()) {
            // Any debtor other than Bob or Cal is labelled Ann.
            String who = p.getDebtorUid().equals(bob.uid) ? "Bob" : p.getDebtorUid().equals(cal.uid) ? "Cal" : "Ann";
            // The amount prints as a double: 30 gives "30.0" and 12.5 gives "12.5".
            rows.add(p.getName() + " " + who + " " + p.getAmount() + " " + p.getStatus());
        }
        return rows;
    }

    private void waitForRows(List<String> expected) {
        // containsAll lets other rows exist; the server is asked again on each poll.
        waitFor("rows " + expected, () -> {
            try {
                return rows().containsAll(expected);
            } catch (Exception e) {
                // BooleanSupplier cannot throw a checked exception, so the call's exception is
                // wrapped.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void chargeEveryoneFromTheChat() throws Exception {
        dinner("Ann");
        EventActivity event = openEvent();
        // The chat's payment option, one of two ways into the create screen; the other is the "Add
        // a charge" text.
        event.findViewById(R.id.payment_option).performClick();
        Activity create = next(event);
        assertTrue(texts(create).containsAll(Arrays.asList("Bob Tester", "Cal Tester")));
        type(create.findViewById(R.id.et_note), "Pizza");
        // NumberTextWatcher reads "3000" as cents: 3000.00 divided by 100 gives 30.00, shown as
        // "$30.00".
        type(create.findViewById(R.id.et_amount), "3000");
        assertEquals("$30.00", ((TextView) create.findViewById(R.id.et_amount)).getText().toString());
        // a change of mind: picked people, then everyone again
        tap(create.getWindow().getDecorView(), "Charge selected people");
        // Switching back must leave the "everyone" radio button checked.
        tap(create.getWindow().getDecorView(), "Charge everyone");
        assertTrue(((android.widget.RadioButton) create.findViewById(R.id.cb_charge_all)).isChecked());
        tap(create.getWindow().getDecorView(), "Done");

        // The account question, asked on every submit; the negative button declines it.
        android.app.AlertDialog venmo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Venmo Account?", shadowOf(venmo).getTitle().toString());
        venmo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The create screen finishes on submit before the server has answered, so the rows are
        // awaited below.
        assertTrue(create.isFinishing());
        waitForRows(Arrays.asList("Pizza Ann 30.0 unpaid", "Pizza Bob 30.0 unpaid", "Pizza Cal 30.0 unpaid"));
        // Declining leaves Ann with no payment-app username.
        assertEquals(null, as(ann).getUser(ann.uid).execute().body().getVenmoUsername());

        // Pausing and resuming makes the event screen fetch again; its charges section shows only
        // once charges exist.
        eventScreen.pause().resume();
        waitFor("the charges section", () -> texts(event).contains("View your charges"));
    }

    @Test
    public void chargePickedPeopleDifferentAmountsAndAddVenmo() throws Exception {
        dinner("Ann");
        EventActivity event = openEvent();
        tap(event.getWindow().getDecorView(), "Add a charge");
        Activity create = next(event);
        type(create.findViewById(R.id.et_note), "Cabin");
        tap(create.getWindow().getDecorView(), "Charge selected people");
        tap(create.findViewById(R.id.contact_list), "Bob Tester");
        tap(create.findViewById(R.id.contact_list), "Cal Tester");
        // The count of picked people, here 2.
        assertTrue(texts(create).contains("2 people"));
        // Shows a charge field per picked person in contacts_added_list.
        create.findViewById(R.id.cb_differing_amounts).performClick();
        idle();
        View added = create.findViewById(R.id.contacts_added_list);
        // A person's field is looked up in the parent of their name text, i.e. inside that
        // person's row.
        type(((View) find(added, "Bob Tester").getParent()).findViewById(R.id.debtor_charge), "1250");
        type(((View) find(added, "Cal Tester").getParent()).findViewById(R.id.debtor_charge), "120000");
        // "$1,200.00" has a grouping comma, which NumberTextWatcher's output never has.
        assertTrue(texts(create).containsAll(Arrays.asList("$12.50", "$1,200.00")));
        tap(create.getWindow().getDecorView(), "Done");

        android.app.AlertDialog venmo = ShadowAlertDialog.getLatestAlertDialog();
        // The name typed into the account question is saved on Ann's user, which is awaited below.
        type(venmo.findViewById(R.id.dialog_name_entry), "ann-tester");
        venmo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(Arrays.asList("Cabin Bob 12.5 unpaid", "Cabin Cal 1200.0 unpaid"));
        // Exactly two rows: with picked people, Ann herself is not charged.
        assertEquals(2, rows().size());
        waitFor("the Venmo name", () -> {
            try {
                return "ann-tester".equals(as(ann).getUser(ann.uid).execute().body().getVenmoUsername());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void creatingRefusesMissingNoteAmountOrMembers() throws Exception {
        dinner("Ann");
        EventActivity event = openEvent();
        event.findViewById(R.id.payment_option).performClick();
        Activity create = next(event);
        // Each submit with a missing item shows a toast and leaves the screen open; the checks
        // come in the order note, amount, members.
        done(create);
        assertEquals("No note!", ShadowToast.getTextOfLatestToast());
        type(create.findViewById(R.id.et_note), "Taxi");
        done(create);
        assertEquals("No amount!", ShadowToast.getTextOfLatestToast());
        type(create.findViewById(R.id.et_amount), "2000");
        tap(create.getWindow().getDecorView(), "Charge selected people");
        done(create);
        assertEquals("No members!", ShadowToast.getTextOfLatestToast());

        // amounts each, one left empty: the server refuses a charge of nothing, and that is told
        tap(create.findViewById(R.id.contact_list), "Bob Tester");
        tap(create.findViewById(R.id.contact_list), "Cal Tester");
        // Cal's field is left empty on purpose.
        create.findViewById(R.id.cb_differing_amounts).performClick();
        idle();
        type(((View) find(create.findViewById(R.id.contacts_added_list), "Bob Tester").getParent()).findViewById(R.id.debtor_charge), "1250");
        done(create);
        // Even with an empty amount the screen submits and finishes; the refusal comes later as a
        // toast.
        assertTrue(create.isFinishing());
        waitFor("the refusal", () -> "Couldn't create charge! Are you connected to the internet?".equals(ShadowToast.getTextOfLatestToast()));
        // No rows at all, so Bob's amount is not stored either once the charge is refused.
        assertEquals(0, rows().size());
    }

    /** Submits, going past the Venmo question. */
    private static void done(Activity create) {
        tap(create.getWindow().getDecorView(), "Done");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void chargeSelectedPeopleOneAmountEachFromTheChargesScreen() throws Exception {
        dinner("Ann");
        annCharges();
        EventActivity event = openEvent();
        waitFor("the charges section", () -> texts(event).contains("View your charges"));
        tap(event.getWindow().getDecorView(), "View your charges");
        Activity charges = next(event);
        tap(charges.getWindow().getDecorView(), "Add a charge");
        // The create screen opened from the charges screen instead of the event screen.
        Activity create = next(charges);
        type(create.findViewById(R.id.et_note), "Taxi");
        type(create.findViewById(R.id.et_amount), "2000");
        tap(create.getWindow().getDecorView(), "Charge selected people");
        tap(create.findViewById(R.id.contact_list), "Bob Tester");
        done(create);
        waitForRows(Arrays.asList("Taxi Bob 20.0 unpaid"));
        // 3 Pizza rows (Ann, Bob, Cal) + 2 Cabin rows + 1 Taxi row = 6.
        assertEquals(6, rows().size());
    }

    /** Pending rows first, oldest first, under PENDING; then COMPLETED; cancelled ones gone. */
    @Test
    public void chargesListSectionsAndPullToRefresh() throws Exception {
        dinner("Ann");
        annCharges();
        // Bob charges Ann, so Ann's list also shows a debt of her own.
        as(bob).sendEventPayment(eventId, new RequestedPayment("Gas", new RequestedTransaction[] {
                new RequestedTransaction(ann.uid, 8)})).execute();
        EventActivity event = openEvent();
        waitFor("the charges section", () -> texts(event).contains("View your charges"));
        tap(event.getWindow().getDecorView(), "View your charges");
        // turned sideways at once: the screen is made again around the list it had
        chargesScreen = Robolectric.buildActivity(ChargesActivity.class, shadowOf(event).getNextStartedActivity()).setup().recreate();
        Activity charges = chargesScreen.get();
        // The rebuilt screen must hold one fragment in the container, not a second one added on
        // top.
        assertEquals(1, ((ViewGroup) charges.findViewById(R.id.charges_fragment)).getChildCount());
        waitFor("the list", () -> texts(charges).contains("PENDING"));
        // Pizza shows as one "Everyone" row followed by the others' rows; Ann's own Pizza share is
        // not listed.
        assertEquals(Arrays.asList("PENDING", "Everyone owes you $30.00", "Bob Tester owes you $30.00",
                "Cal Tester owes you $30.00", "Bob Tester owes you $12.50", "Cal Tester owes you $1,200.00",
                "You owe Bob Tester $8.00"), shown(charges));

        String cabin = null, pizza = null;
        for (EventPayment p : as(ann).getEvent(eventId).execute().body().getEventPayments()) {
            if (p.getName().equals("Cabin")) cabin = p.getPaymentId();
            if (p.getName().equals("Pizza $8/slice")) pizza = p.getPaymentId();
        }
        // Both changes are made through the API behind the screen, so only a refresh can show
        // them.
        as(ann).updateEventPayment(eventId, cabin, cal.uid, "complete").execute();
        as(ann).updateEventPayment(eventId, pizza, bob.uid, "cancel").execute();
        pull(charges);
        waitFor("the refreshed list", () -> texts(charges).contains("COMPLETED"));
        // Bob's cancelled Pizza row is gone and Cal's Cabin row has moved under COMPLETED as "paid
        // you".
        assertEquals(Arrays.asList("PENDING", "Everyone owes you $30.00", "Cal Tester owes you $30.00",
                "Bob Tester owes you $12.50", "You owe Bob Tester $8.00", "COMPLETED",
                "Cal Tester paid you $1,200.00"), shown(charges));
    }

    /** Pulls the list down from its top, as a finger would. */
    private static void pull(Activity charges) {
        View pull = charges.findViewById(R.id.pull_to_refresh);
        // All events share one down time and get later event times as the finger moves.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves from y=10 down to y=850 in 50px steps, a long drag from the top.
        for (int y = 50; y <= 850; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 850, 0));
        // Nothing is drawn here, so the spinner's animation never ends: its end hands on to the
        // screen's refresh listener, called here once the gesture has started the spinner.
        assertTrue(((SwipeRefreshLayout) pull).isRefreshing());
        try {
            // The listener given to setOnRefreshListener is held in this private
            // SwipeRefreshLayout field and has no public getter.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The headers and the rows' descriptions, in list order. */
    private static List<String> shown(Activity charges) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = charges.findViewById(R.id.rv_charges);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Header rows have no description view and are read as the row view itself.
            TextView description = list.getChildAt(i).findViewById(R.id.tv_charge_description);
            shown.add(((TextView) (description != null ? description : list.getChildAt(i))).getText().toString());
        }
        return shown;
    }

    @Test
    public void creditorCancelsRemindsAndCompletes() throws Exception {
        dinner("Ann");
        annCharges();
        EventActivity event = openEvent();
        waitFor("the charges section", () -> texts(event).contains("View your charges"));
        tap(event.getWindow().getDecorView(), "View your charges");
        Activity charges = next(event);
        waitFor("the list", () -> texts(charges).contains("Cal Tester owes you $30.00"));

        tap(row(charges, "Cal Tester owes you $30.00"), "Cancel");
        // The confirmation names only the debtor's first name.
        answer("Are you sure you want to cancel the charge to Cal?", DialogInterface.BUTTON_POSITIVE);
        waitFor("the cancelled row gone", () -> !texts(charges).contains("Cal Tester owes you $30.00"));
        // The server keeps the cancelled row with status "cancelled"; only the screen drops it.
        waitForRows(Arrays.asList("Pizza $8/slice Cal 30.0 cancelled"));

        // Bob resolves Cabin before the reminder, so every fetch still on its way (the reminder's
        // and the pull's) is sent after it and answers Cabin paid.
        String cabin = null;
        // Read as Bob, the one who resolves it.
        for (EventPayment p : as(bob).getEvent(eventId).execute().body().getEventPayments()) {
            if (p.getName().equals("Cabin")) cabin = p.getPaymentId();
        }
        // Bob's resolve shows on Ann's list as "Bob Tester says they paid you".
        as(bob).updateEventPayment(eventId, cabin, bob.uid, "resolve").execute();

        tap(row(charges, "Bob Tester owes you $30.00"), "Remind");
        answer("Do you want to remind Bob about their charge?", DialogInterface.BUTTON_POSITIVE);
        // Remind's own reply may not refetch the list, so a pull makes the new Cabin status show.
        pull(charges);
        waitFor("Bob's payment", () -> texts(charges).contains("Bob Tester says they paid you $12.50"));
        tap(row(charges, "Bob Tester says they paid you $12.50"), "Complete");
        answer("Has Bob paid you $12.50?", DialogInterface.BUTTON_POSITIVE);
        waitFor("the completed row", () -> texts(charges).contains("Bob Tester paid you $12.50"));
        // COMPLETED is second to last, so the completed Cabin row is the only one under it.
        assertEquals("COMPLETED", shown(charges).get(shown(charges).size() - 2));
        assertTrue(rows().contains("Cabin Bob 12.5 completed"));
    }

    @Test
    public void debtorPaysWithVenmoAndMarksResolved() throws Exception {
        dinner("Bob");
        // Gives Ann the payment-app username that the pay link is addressed to, as the recipients
        // check below confirms.
        as(ann).updateUser(ann.uid, new User("ann-tester", null, null, null, null, null, null)).execute();
        annCharges();
        EventActivity event = openEvent();
        waitFor("the debtor banner", () -> texts(event).contains("You owe $42.50 for this event."));
        tap(event.getWindow().getDecorView(), "Pay up");
        Activity charges = next(event);
        waitFor("the list", () -> texts(charges).contains("You owe Ann Tester $30.00"));

        // tv_button_1 is the row's first button, which starts payment here.
        row(charges, "You owe Ann Tester $30.00").findViewById(R.id.tv_button_1).performClick();
        // Started for a result, so the screen learns when the payment app returns.
        ShadowActivity.IntentForResult pay = shadowOf(charges).getNextStartedActivityForResult();
        assertEquals(ChargesAdapter.REQUEST_CODE_VENMO, pay.requestCode);
        Uri uri = pay.intent.getData();
        // Only scheme and host are compared here; the query parameters are checked one by one.
        assertEquals("venmo://paycharge", uri.getScheme() + "://" + uri.getHost());
        // The amount is a double's text, "30.0", not "30.00".
        assertEquals("30.0", uri.getQueryParameter("amount"));
        assertEquals("ann-tester", uri.getQueryParameter("recipients"));
        assertEquals("Pizza $8/slice \n- via Mobilize", uri.getQueryParameter("note"));
        // Hands back an OK result as if the payment app returned, which makes the screen ask the
        // confirm question.
        shadowOf(charges).receiveResult(pay.intent, Activity.RESULT_OK, null);
        idle();
        AlertDialog resolve = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Did you pay your $30.00 charge?",
                ((TextView) resolve.findViewById(android.R.id.message)).getText().toString());
        resolve.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("waiting", () -> texts(charges).contains("You paid Ann Tester $30.00"));
        // A paid charge waits on the creditor, who alone can complete it.
        assertTrue(texts(charges).contains("Waiting for Ann Tester to confirm"));

        // Resolving without the payment app, for the Cabin charge.
        tap(row(charges, "You owe Ann Tester $12.50"), "Mark Resolved");
        answer("Have you paid Ann through cash, venmo, or other means?", DialogInterface.BUTTON_POSITIVE);
        waitFor("waiting", () -> texts(charges).contains("You paid Ann Tester $12.50"));
        // The debtor's actions set "paid"; only the creditor's Complete gives "completed".
        assertTrue(rows().containsAll(Arrays.asList("Pizza $8/slice Bob 30.0 paid", "Cabin Bob 12.5 paid")));
    }
}
