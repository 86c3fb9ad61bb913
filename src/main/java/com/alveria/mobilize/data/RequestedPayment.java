/*
 * Describes a payment request for Gson. Type "all" carries one total amount, and type "individual"
 * carries a per-user transaction array. Each constructor leaves the other mode's field null.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

public class RequestedPayment {
    private static final String ALL = "all";
    private static final String INDIVIDUAL = "individual";

    @SerializedName("name")
    private String name;

    @SerializedName("amount")
    private Double amount;

    @SerializedName("type")
    private String type;

    @SerializedName("payments")
    private RequestedTransaction[] transactions;

    public RequestedPayment(String bodyText, double net) {
        this.name = bodyText;
        this.amount = net;
        this.type = ALL;
    }

    public RequestedPayment(String bodyText, RequestedTransaction[] payments) {
        this.name = bodyText;
        this.transactions = payments;
        this.type = INDIVIDUAL;
    }
}
