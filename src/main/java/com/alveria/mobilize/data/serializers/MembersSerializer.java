/*
 * Builds a Members object from four JSON arrays of users, decoding each element through the Gson
 * context as a User and passing the lists in the order invited, accepted, declined, ready-to-go.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alveria.mobilize.data.Members;
import com.alveria.mobilize.data.User;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class MembersSerializer implements JsonDeserializer<Members> {
    @Override
    public Members deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RealmList<User> invitedMembers = new RealmList<>();
        RealmList<User> acceptedMembers = new RealmList<>();
        RealmList<User> declinedMembers = new RealmList<>();
        RealmList<User> readyToGoMembers = new RealmList<>();
        // All four keys are required: get returns null for a missing key, and getAsJsonArray then
        // throws. An empty array gives an empty list, so each list in the result is non-null.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonArray ja = jsonObject.get("invitedMembers").getAsJsonArray();
        for (JsonElement je : ja) {
            invitedMembers.add(context.deserialize(je, User.class));
        }
        ja = jsonObject.get("acceptedMembers").getAsJsonArray();
        for (JsonElement je : ja) {
            acceptedMembers.add(context.deserialize(je, User.class));
        }
        ja = jsonObject.get("declinedMembers").getAsJsonArray();
        for (JsonElement je : ja) {
            declinedMembers.add(context.deserialize(je, User.class));
        }
        ja = jsonObject.get("readyToGoMembers").getAsJsonArray();
        for (JsonElement je : ja) {
            readyToGoMembers.add(context.deserialize(je, User.class));
        }
        // The arguments must stay in this order, since all four are lists of the same type and a
        // swap would still compile.
        return new Members(invitedMembers, acceptedMembers, declinedMembers, readyToGoMembers);
    }
}
