/*
 * One payment account of a user: a username plus a type string, which EventPayment matches against
 * "venmo". The username is the Realm primary key, so two accounts with the same username but
 * different types cannot be stored as separate rows.
 */
package com.alveria.mobilize.data;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class PaymentAccount extends RealmObject {

  @PrimaryKey
  @SerializedName("username")
  private String username;

  @SerializedName("type")
  private String type;

  public PaymentAccount() {
  }

  public PaymentAccount(String username, String type) {
    this.username = username;
    this.type = type;
  }

  public String getUsername() {
    return username;
  }

  public String getType() {
    return type;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setType(String type) {
    this.type = type;
  }
}
