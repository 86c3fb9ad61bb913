/*
 * Getter and setter pairs for an event payment: id, paymentId, creditor and debtor uids, amount,
 * createTime, status, name, sortOrder, a pending-charges flag and a list of the creditor's
 * PaymentAccount entries.
 */
package io.realm;

import com.alveria.mobilize.data.PaymentAccount;

public interface EventPaymentRealmProxyInterface {

    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$paymentId();

    public void realmSet$paymentId(String value);

    public String realmGet$creditorUid();

    public void realmSet$creditorUid(String value);

    public String realmGet$debtorUid();

    public void realmSet$debtorUid(String value);

    /**
     * amount, createTime, the flag and sortOrder use primitive types and cannot be null, unlike
     * the String fields.
     */
    public double realmGet$amount();

    public void realmSet$amount(double value);

    public long realmGet$createTime();

    public void realmSet$createTime(long value);

    public boolean realmGet$stillHasPendingCharges();

    public void realmSet$stillHasPendingCharges(boolean value);

    public String realmGet$status();

    public void realmSet$status(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public int realmGet$sortOrder();

    public void realmSet$sortOrder(int value);

    /**
     * Holds PaymentAccount objects as a RealmList of links rather than a single value.
     */
    public RealmList<PaymentAccount> realmGet$creditorAccounts();

    public void realmSet$creditorAccounts(RealmList<PaymentAccount> value);
}
