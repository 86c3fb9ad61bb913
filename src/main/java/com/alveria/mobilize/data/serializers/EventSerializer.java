/*
 * Turns one event JSON object into an Event, adding fields computed for the signed-in user, whose
 * uid is read from the "userId" preference (empty string when unset). Members, location, payments
 * and pairs are decoded through the Gson context. The member lists then give the user's invite
 * status, sort order and the contacts of everyone else; the start, end and lastUpdated times give
 * a sortTime; payments are split by the user's role; and the lastSeen map yields the user's own
 * entry.
 */
package com.alveria.mobilize.data.serializers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.LastSeen;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventPayment;
import com.alveria.mobilize.data.Members;
import com.alveria.mobilize.data.PlaceResult;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.InviteStatus;
import com.alveria.mobilize.data.pairings.Pairing;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Map;

public class EventSerializer implements JsonDeserializer<Event> {
    @Override
    public Event deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String id = jsonObject.get("id").getAsString();
        String name  = jsonObject.get("name").getAsString();
        String description  = null;
        if (jsonObject.get("description") != null) {
            description = jsonObject.get("description").getAsString();
        }
        // members is required: the loops below call its getters without a null check, so a missing
        // members object fails there.
        Members members = context.deserialize(jsonObject.get("members"), Members.class);
        Long start = null;
        if (jsonObject.get("start") != null) {
            start = jsonObject.get("start").getAsLong();
        }
        Long end = null;
        if (jsonObject.get("end") != null) {
            end = jsonObject.get("end").getAsLong();
        }
        Long lastUpdated = null;
        if (jsonObject.get("lastUpdated") != null) {
            lastUpdated = jsonObject.get("lastUpdated").getAsLong();
        }
        String joinLink = null;
        if (jsonObject.get("joinLink") != null) {
            joinLink = jsonObject.get("joinLink").getAsString();
        }
        PlaceResult location = context.deserialize(jsonObject.get("location"), PlaceResult.class);

        // Defaults used when the user's uid is in none of the member lists.
        String inviteStatus = InviteStatus.ACCEPTED.name();
        Integer sortOrder = InviteStatus.ACCEPTED.getSortOrder();
        RealmList<Contact> invitableNumbers = new RealmList<>();
        // Lists are scanned accepted, invited, then declined, and a later match overwrites an
        // earlier one, so a uid found in both invited and declined ends as DECLINED. The user's
        // own entry sets the status only; every other member becomes a Contact in
        // invitableNumbers.
        if (members.getAccepted() != null) {
            for (User user : members.getAccepted()) {
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId",""))) {
                    inviteStatus = InviteStatus.ACCEPTED.name();
                    sortOrder = InviteStatus.ACCEPTED.getSortOrder();
                } else if (user.getLastName() == null) {
                    invitableNumbers.add(new Contact(user.getUid(), user.getPhoneNumber(), user.getPhoneNumber()));
                } else {
                    invitableNumbers.add(new Contact(
                            user.getUid(),
                            user.getFirstName() + " " + user.getLastName(),
                            user.getPhoneNumber()));
                }
            }
        }
        if (members.getInvited() != null) {
            for (User user : members.getInvited()) {
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId",""))) {
                    inviteStatus = InviteStatus.INVITED.name();
                    sortOrder = InviteStatus.INVITED.getSortOrder();
                } else if (user.getLastName() == null) {
                    invitableNumbers.add(new Contact(user.getUid(), user.getPhoneNumber(), user.getPhoneNumber()));
                } else {
                    invitableNumbers.add(new Contact(
                            user.getUid(),
                            user.getFirstName() + " " + user.getLastName(),
                            user.getPhoneNumber()));
                }
            }
        }
        if (members.getDeclined() != null) {
            for (User user : members.getDeclined()) {
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId",""))) {
                    inviteStatus = InviteStatus.DECLINED.name();
                    sortOrder = InviteStatus.DECLINED.getSortOrder();
                } else if (user.getLastName() == null) {
                    invitableNumbers.add(new Contact(user.getUid(), user.getPhoneNumber(), user.getPhoneNumber()));
                } else {
                    invitableNumbers.add(new Contact(
                            user.getUid(),
                            user.getFirstName() + " " + user.getLastName(),
                            user.getPhoneNumber()));
                }
            }
        }
        // sortTime ranks events by time: a future start uses the start; an event that has started
        // but whose end is still ahead uses now; no start but a future end uses the end; anything
        // else uses the latest of start, end and lastUpdated. With now=1000: start=1500 gives
        // 1500; start=500, end=2000 gives 1000; start=0, end=2000 gives 2000; start=500, end=800,
        // lastUpdated=900 gives 900.
        long nowMilliSec = System.currentTimeMillis();
        // Missing times become 0 here, before both the comparisons and the Event constructor, so
        // the values passed to Event are never null.
        if (start == null) start = 0L;
        if (end == null) end = 0L;
        if (lastUpdated == null) lastUpdated = 0L;
        long sortTime;
        if (start > nowMilliSec) {
            sortTime = start;
        } else if (start > 0 && end > nowMilliSec) {
            sortTime = nowMilliSec;
        } else if (start == 0 && end > nowMilliSec) {
            sortTime = end;
        } else {
            sortTime = Math.max(start, Math.max(end, lastUpdated));
        }
        // All payments are kept in eventPayments; the other two lists hold only those where the
        // user is creditor or debtor and the other side has a different uid, so a payment from a
        // user to themself lands in neither.
        RealmList<EventPayment> eventPayments = new RealmList<>();
        RealmList<EventPayment> myCreditorPayments = new RealmList<>();
        RealmList<EventPayment> myDebtorPayments = new RealmList<>();
        if (jsonObject.get("payments") != null) {
            JsonArray ja = jsonObject.get("payments").getAsJsonArray();
            for (JsonElement je : ja) {
                eventPayments.add(context.deserialize(je, EventPayment.class));
            }
            for (EventPayment payment : eventPayments) {
                if (TextUtils.equals(payment.getCreditorUid(), Prefs.getString("userId",""))
                    && !TextUtils.equals(payment.getCreditorUid(), payment.getDebtorUid())) {
                    myCreditorPayments.add(payment);
                }
                if (TextUtils.equals(payment.getDebtorUid(), Prefs.getString("userId",""))
                        && !TextUtils.equals(payment.getCreditorUid(), payment.getDebtorUid())) {
                    myDebtorPayments.add(payment);
                }
            }
        }
        RealmList<Pairing> pairings = new RealmList<>();
        // pairs is optional; without it the event gets an empty list.
        if (jsonObject.get("pairs") != null) {
            JsonArray ja = jsonObject.get("pairs").getAsJsonArray();
            for (JsonElement je : ja) {
                pairings.add(context.deserialize(je, Pairing.class));
            }
        }
        LastSeen lastSeenTime = null;
        if (jsonObject.get("lastSeen") != null) {
            // lastSeen is a map from uid to time, read with a new Gson instance rather than the
            // context, so adapters registered on the calling Gson do not apply. Map keys are
            // unique, so at most one entry matches the user; with no match or no lastSeen key,
            // lastSeenTime stays null.
            Type lastSeenMapType = new TypeToken<Map<String, Long>>(){}.getType();
            Map<String, Long> myMap = new Gson().fromJson(
                    jsonObject.get("lastSeen"),
                    lastSeenMapType);
            for (Map.Entry<String, Long> lastSeen : myMap.entrySet()) {
                if (TextUtils.equals(lastSeen.getKey(), Prefs.getString("userId", ""))) {
                    lastSeenTime = new LastSeen(lastSeen.getKey(), lastSeen.getValue());
                }
            }
        }
        return new Event(
                id,
                name,
                description,
                start,
                end,
                lastUpdated,
                joinLink,
                members,
                location,
                inviteStatus,
                sortOrder,
                sortTime,
                invitableNumbers,
                eventPayments,
                myCreditorPayments,
                myDebtorPayments,
                pairings,
                lastSeenTime);
    }
}
