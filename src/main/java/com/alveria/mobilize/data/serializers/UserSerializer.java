/*
 * Builds a User from a JSON object. Only "uid" and "phoneNumber" are read before the branch;
 * without "username" the result is the phone-number-only User. Otherwise it reads the names, the
 * optional oauthUid and photoUrl, points, modes, payment accounts, age range and the 420 flag. A
 * missing optional part leaves an empty list or null. All of these values are passed to the full
 * constructor.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.alveria.mobilize.data.AgeRange;
import com.alveria.mobilize.data.Mode;
import com.alveria.mobilize.data.PaymentAccount;
import com.alveria.mobilize.data.Points;
import com.alveria.mobilize.data.User;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Map;

public class UserSerializer implements JsonDeserializer<User> {

    @Override
    public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // uid and phoneNumber are required: if either key is absent, get returns null and the
        // chained call throws NullPointerException.
        String uid = jsonObject.get("uid").getAsString();
        String phoneNumber = jsonObject.get("phoneNumber").getAsString();

        if (jsonObject.get("username") == null)
            return new User(phoneNumber);

        String username = jsonObject.get("username").getAsString();
        // The password is never read from JSON; every full User is built with an empty string
        // here.
        String password = "";
        String firstName = jsonObject.get("firstName").getAsString();
        String lastName = jsonObject.get("lastName").getAsString();

        String oauthUid = null;
        // Both a missing key and an explicit JSON null leave oauthUid null, because getAsString on
        // JsonNull would throw; photoUrl below is guarded the same way.
        if (jsonObject.get("oauthUid") != null && !jsonObject.get("oauthUid").isJsonNull()) {
            oauthUid = jsonObject.get("oauthUid").getAsString();
        }
        String photoUrl = null;
        if (jsonObject.get("photoUrl") != null && !jsonObject.get("photoUrl").isJsonNull()) {
            photoUrl = jsonObject.get("photoUrl").getAsString();
        }

        Points points = context.deserialize(jsonObject.get("points"), Points.class);
        // With no points object the count falls back to 5: a missing "points" key makes the
        // context return null, so pointCount is 5, while a present object gives its getTotal().
        int pointCount = points != null ? points.getTotal() : 5;

        // Modes arrive as a map keyed by mode name
        RealmList<Mode> modeList = new RealmList<>();
        if (jsonObject.get("modes") != null) {
            // A fresh default Gson is used, so adapters registered on the calling Gson do not
            // apply to the Mode values.
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Mode>>(){}.getType();
            Map<String, Mode> modesMap = gson.fromJson(jsonObject.get("modes"), type);

            // Add clean mode to front of list
            modeList.add(new Mode("clean", "Clean Mode", "0x4A4A4A", ""));

            // Add the rest of the modes
            for (Mode mode : modesMap.values()) {
                // The hand-built clean mode always comes first, followed by the map's values in
                // the map's iteration order. With no "modes" key the list stays empty and holds no
                // clean mode.
                modeList.add(mode);
            }
        }

        // Get payment accounts
        RealmList<PaymentAccount> accounts = new RealmList<>();
        if (jsonObject.get("paymentAccounts") != null) {
            JsonArray paymentAccountsJson = jsonObject.get("paymentAccounts").getAsJsonArray();

            for (JsonElement element : paymentAccountsJson) {
                accounts.add(context.deserialize(element, PaymentAccount.class));
            }
        }

        // Parse age range
        AgeRange ageRange = null;
        if (jsonObject.get("ageRange") != null) {
            ageRange = context.deserialize(jsonObject.get("ageRange"), AgeRange.class);
        }

        Boolean is420Friendly = null;
        if (jsonObject.get("is420Friendly") != null) {
            // Only a missing key leaves the flag null; unlike the oauthUid and photoUrl checks,
            // this one does not test isJsonNull.
            is420Friendly = jsonObject.get("is420Friendly").getAsBoolean();
        }

        // Arguments must stay in the User constructor's parameter order; both the points object
        // and the derived pointCount are passed.
        return new User(
            uid,
            username,
            password,
            firstName,
            lastName,
            phoneNumber,
            oauthUid,
            photoUrl,
            accounts,
            points,
            pointCount,
            modeList,
            ageRange,
            is420Friendly
        );
    }
}
