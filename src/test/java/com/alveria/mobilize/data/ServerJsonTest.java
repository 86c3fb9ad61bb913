/*
 * Sets up data as Ann through an authenticated client: a profile value, an unlocked mode, an event
 * and a group with Bob invited, and a payment Bob owes. It then fetches the event, group and user
 * through AdvenchaApp.getAPI() and asserts on the parsed objects. This includes values the objects
 * compute rather than receive, such as sort order, debit and point count.
 */
package com.alveria.mobilize.data;

import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.AppTest;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.network.API.API;
import com.alveria.mobilize.network.services.AuthService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The app's Gson (AdvenchaApp) reads events, groups and users as the server sends them. */
public class ServerJsonTest extends AppTest {

    @Test
    public void eventGroupAndUserGetTheirDerivedFields() throws Exception {
        Account ann = signUp("Ann");
        Account bob = signIn("Bob");
        API asAnn = AuthService.createService(API.class, ann.uid, ann.token);
        // The first value given here comes back as the Venmo username on Bob's debtor payment.
        asAnn.updateUser(ann.uid, new User("annpays", "", "", "", "", "", "")).execute();
        asAnn.unlockMode(ann.uid, new Code("OWLS")).execute();
        String[] toBob = {bob.phone};
        String eventId = asAnn.createEventWithMembers(new EventUpdate("Hike", toBob)).execute().body().getId();
        // Bob owes Ann 12.5, which must appear as one debtor payment and a debit of 12.5, with no
        // creditor payments.
        asAnn.sendEventPayment(eventId, new RequestedPayment("Snacks",
                new RequestedTransaction[] {new RequestedTransaction(bob.uid, 12.5)})).execute();
        String groupId = asAnn.createGroup(new GroupUpdate("Climbers", toBob)).execute().body().getId();

        // The expected values match Bob's side of the event: he is still invited and owes the
        // payment.
        Event event = AdvenchaApp.getAPI().getEvent(eventId).execute().body();
        assertEquals(InviteStatus.INVITED.name(), event.getInviteStatus());
        assertEquals(InviteStatus.INVITED.getSortOrder(), (int) event.getSortOrder());
        assertEquals(1, event.getInvitableNumbers().size());
        assertEquals("Ann Tester", event.getInvitableNumbers().get(0).getName());
        assertEquals(ann.uid, event.getMembers().getAccepted().get(0).getUid());
        assertEquals(1, event.getDebtorPayments().size());
        assertEquals(0, event.getCreditorPayments().size());
        assertEquals(12.5, event.getDebit(), 0.001);
        assertEquals("annpays", event.getDebtorPayments().get(0).getVenmoUsername());
        assertEquals(bob.uid, event.getLastSeen().getUid());

        Group group = AdvenchaApp.getAPI().getGroup(groupId).execute().body();
        assertEquals(InviteStatus.INVITED.name(), group.getInviteStatus());
        assertEquals(2, group.getInvitableNumbers().size());

        User user = AdvenchaApp.getAPI().getUser(ann.uid).execute().body();
        assertEquals(ann.username, user.getUsername());
        assertEquals("clean", user.getModes().get(0).getId());
        assertEquals("nightowl", user.getModes().get(1).getId());
        // The point count must equal the total held in the points object.
        assertEquals(user.getPoints().getTotal(), user.getPointCount());
        assertEquals("venmo", user.getAccounts().get(0).getType());

        // optional fields sent as JSON null are read as absent
        User plain = AdvenchaApp.GSON.fromJson("{\"uid\": \"u1\", \"phoneNumber\": \"+16505550100\", \"username\": \"cal\", "
                + "\"firstName\": \"Cal\", \"lastName\": \"Tester\", \"photoUrl\": null, \"oauthUid\": null}", User.class);
        assertEquals("cal", plain.getUsername());
        assertNull(plain.getPhotoUrl());
    }
}
