/*
 * Turns one group JSON object into a Group, deriving from the member lists the signed-in user's
 * invite status, sort order and a contact list, and picking the user's own entry from the lastSeen
 * map. The user is the uid stored under the "userId" preference. The contact rules differ from
 * EventSerializer: the user is included, and declined members are left out.
 */
package com.alveria.mobilize.data.serializers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.LastSeen;
import com.alveria.mobilize.data.Contact;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.Members;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.enums.InviteStatus;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Map;

public class GroupSerializer implements JsonDeserializer<Group> {
    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String id = jsonObject.get("id").getAsString();
        String name  = jsonObject.get("name").getAsString();
        // id, name and creator are required; lastUpdated, joinLink and photoUrl stay null when
        // absent.
        String creator  = jsonObject.get("creator").getAsString();
        Long lastUpdated = null;
        if (jsonObject.get("lastUpdated") != null) {
            lastUpdated = jsonObject.get("lastUpdated").getAsLong();
        }
        String joinLink = null;
        if (jsonObject.get("joinLink") != null) {
            joinLink = jsonObject.get("joinLink").getAsString();
        }
        String photoUrl = null;
        if (jsonObject.get("photoUrl") != null) {
            photoUrl = jsonObject.get("photoUrl").getAsString();
        }
        // members must be present, since its getters are called below without a null check.
        Members members = context.deserialize(jsonObject.get("members"), Members.class);
        String inviteStatus = InviteStatus.ACCEPTED.name();
        Integer sortOrder = InviteStatus.ACCEPTED.getSortOrder();
        RealmList<Contact> invitableNumbers = new RealmList<>();
        // As for events, the scan order accepted, invited, declined lets a later list overwrite
        // the status, so a uid in both accepted and invited ends INVITED.
        if (members.getAccepted() != null) {
            for (User user : members.getAccepted()) {
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId",""))) {
                    inviteStatus = InviteStatus.ACCEPTED.name();
                    sortOrder = InviteStatus.ACCEPTED.getSortOrder();
                }
                // This check runs whether or not the member is the user, so the user's own contact
                // is added too; without a last name the phone number doubles as the display name.
                if (user.getLastName() == null) {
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
                }
                if (user.getLastName() == null) {
                    invitableNumbers.add(new Contact(user.getUid(), user.getPhoneNumber(), user.getPhoneNumber()));
                } else {
                    invitableNumbers.add(new Contact(
                            user.getUid(),
                            user.getFirstName() + " " + user.getLastName(),
                            user.getPhoneNumber()));
                }
            }
        }
        // Declined members only affect the status; none of them is added to invitableNumbers.
        if (members.getDeclined() != null) {
            for (User user : members.getDeclined()) {
                if (TextUtils.equals(user.getUid(), Prefs.getString("userId",""))) {
                    inviteStatus = InviteStatus.DECLINED.name();
                    sortOrder = InviteStatus.DECLINED.getSortOrder();
                }
            }
        }
        LastSeen lastSeenTime = null;
        // Same lastSeen handling as for events: a fresh Gson reads a uid-to-time map, and only the
        // user's entry, if any, becomes lastSeenTime.
        if (jsonObject.get("lastSeen") != null) {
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
        // lastUpdated is passed on as read and may be null, unlike the event path, which replaces
        // a missing value with 0.
        return new Group(
                id,
                name,
                creator,
                members,
                lastUpdated,
                joinLink,
                inviteStatus,
                sortOrder,
                photoUrl,
                invitableNumbers,
                lastSeenTime);
    }
}
