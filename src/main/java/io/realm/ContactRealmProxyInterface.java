/*
 * Getter and setter pairs for a contact's three String fields: mUid, mName and mPhoneNumber.
 */
package io.realm;

public interface ContactRealmProxyInterface {

    public String realmGet$mUid();

    public void realmSet$mUid(String value);

    public String realmGet$mName();

    public void realmSet$mName(String value);

    public String realmGet$mPhoneNumber();

    public void realmSet$mPhoneNumber(String value);
}
