/*
 * Holds one payment owed between two users, stored through Realm and filled by Gson from the
 * annotated JSON keys. The full constructor stores every field. It also works out, once, whether
 * the signed-in user still has a charge to settle, by comparing the debtor and creditor ids with
 * the user id kept in preferences. Getters return the stored values. The status string is turned
 * into a PaymentStatus on each call, and the creditor's accounts are searched for a Venmo username
 * on demand.
 */
package com.alveria.mobilize.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.data.enums.PaymentStatus;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class EventPayment extends RealmObject {

  @PrimaryKey
  @SerializedName("id")
  private String id;
  @SerializedName("paymentId")
  private String paymentId;
  @SerializedName("name")
  private String name;
  @SerializedName("amount")
  private double amount;
  @SerializedName("status")
  private String status;
  private int sortOrder;
  @SerializedName("debtorUid")
  private String debtorUid;
  @SerializedName("creditorUid")
  private String creditorUid;
  @SerializedName("createTime")
  private long createTime;
  @SerializedName("creditorAccounts")
  private RealmList<PaymentAccount> creditorAccounts;

  /**
   * Set by the full constructor or by its setter; it is never recalculated when the status or
   * either uid changes later.
   */
  private boolean stillHasPendingCharges;

  public EventPayment() {
  }

  public EventPayment(String id, String paymentId, String name, double amount, String status,
      int sortOrder, String debtorUid, String creditorUid, long createTime,
      RealmList<PaymentAccount> creditorAccounts) {
    this.id = id;
    this.paymentId = paymentId;
    this.name = name;
    this.amount = amount;
    this.status = status;
    this.sortOrder = sortOrder;
    this.debtorUid = debtorUid;
    this.creditorUid = creditorUid;
    this.createTime = createTime;
    this.creditorAccounts = creditorAccounts;
    // Read once at construction, so a later change of signed-in user does not alter this object's
    // flag.
    String myUid = Prefs.getString("userId", "");
    PaymentStatus paymentStatus = PaymentStatus.fromPaymentStatus(status);
    // True only when the status is UNPAID or PAID and the user is exactly one of the two parties.
    // With debtor "a", creditor "b" and user "a" it is true; with both parties "a" it is false;
    // with user "c" it is false.
    stillHasPendingCharges =
        (paymentStatus == PaymentStatus.UNPAID || paymentStatus == PaymentStatus.PAID) && (TextUtils
            .equals(debtorUid, myUid) || TextUtils.equals(creditorUid, myUid)) && (!TextUtils
            .equals(debtorUid, myUid) || !TextUtils.equals(creditorUid, myUid));
  }

  public String getId() {
    return id;
  }

  public String getPaymentId() {
    return paymentId;
  }

  public String getName() {
    return name;
  }

  public double getAmount() {
    return amount;
  }

  public String getStatus() {
    return status;
  }

  /**
   * Parses the raw status string on every call instead of caching it, so a value set through
   * setStatus is seen at once.
   */
  public PaymentStatus getPaymentStatus() {
    return PaymentStatus.fromPaymentStatus(status);
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public String getDebtorUid() {
    return debtorUid;
  }

  public String getCreditorUid() {
    return creditorUid;
  }

  public long getCreateTime() {
    return createTime;
  }

  public RealmList<PaymentAccount> getCreditorAccounts() {
    return creditorAccounts;
  }

  /**
   * Walks creditorAccounts in order and returns the username of the first account whose type
   * equals "venmo" exactly (case-sensitive), or null when none matches; creditorAccounts must be
   * set before calling.
   */
  public String getVenmoUsername() {
    String venmoUsername = null;
    for (PaymentAccount account : creditorAccounts) {
      if (TextUtils.equals(account.getType(), "venmo")) {
        venmoUsername = account.getUsername();
        break;
      }
    }
    return venmoUsername;
  }

  public boolean getStillHasPendingCharges() {
    return stillHasPendingCharges;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setPaymentId(String paymentId) {
    this.paymentId = paymentId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setDebtorUid(String debtorUid) {
    this.debtorUid = debtorUid;
  }

  public void setCreditorUid(String creditorUid) {
    this.creditorUid = creditorUid;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setCreditorAccounts(
      RealmList<PaymentAccount> creditorAccounts) {
    this.creditorAccounts = creditorAccounts;
  }

  /**
   * Replaces the constructor's derived value as given; nothing here checks it against the status
   * or the uids.
   */
  public void setStillHasPendingCharges(boolean stillHasPendingCharges) {
    this.stillHasPendingCharges = stillHasPendingCharges;
  }
}
