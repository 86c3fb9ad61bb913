/*
 * Builds an EventPayment from one payment JSON object: scalar fields are read by key, the sort
 * order is derived from the status, and any creditor accounts are decoded through the Gson
 * context. EventSerializer asks its own context for EventPayment for each element of an event's
 * payments array.
 */
package com.alveria.mobilize.data.serializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alveria.mobilize.data.EventPayment;
import com.alveria.mobilize.data.PaymentAccount;
import com.alveria.mobilize.data.enums.PaymentStatus;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class EventPaymentSerializer implements JsonDeserializer<EventPayment> {
    @Override
    public EventPayment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // These keys are required: JsonObject.get returns null for a missing key, so the getAs
        // call that follows throws.
        String id = jsonObject.get("id").getAsString();
        String paymentId = jsonObject.get("paymentId").getAsString();
        String name = jsonObject.get("name").getAsString();
        double amount = jsonObject.get("amount").getAsDouble();
        String status = jsonObject.get("status").getAsString();
        // sortOrder is not read from JSON but looked up from the status string, so the two cannot
        // disagree.
        int sortOrder = PaymentStatus.fromPaymentStatus(status).getSortOrder();
        String debtorUid = jsonObject.get("debtorUid").getAsString();
        String creditorUid = jsonObject.get("creditorUid").getAsString();
        long createTime = jsonObject.get("createTime").getAsLong();
        RealmList<PaymentAccount> accounts = new RealmList<>();
        // creditorAccounts is optional; without it the payment gets an empty list rather than
        // null.
        if (jsonObject.get("creditorAccounts") != null) {
            JsonArray ja = jsonObject.get("creditorAccounts").getAsJsonArray();
            for (JsonElement je : ja) {
                accounts.add(context.deserialize(je, PaymentAccount.class));
            }
        }
        return new EventPayment(
                id,
                paymentId,
                name,
                amount,
                status,
                sortOrder,
                debtorUid,
                creditorUid,
                createTime,
                accounts
        );
    }
}
