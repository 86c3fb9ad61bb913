/*
 * One entry of a payment request, giving the user uid and amount that Gson writes under the "uid"
 * and "amount" keys.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

public class RequestedTransaction {
    @SerializedName("uid")
    private String uid;

    @SerializedName("amount")
    private double amount;

    public RequestedTransaction(String uid, double amount) {
        this.uid = uid;
        this.amount = amount;
    }
}
