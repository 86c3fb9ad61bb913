/*
 * Realm-stored phone contact holding a uid, a display name and a phone number, exposed through
 * IContact so ContactsAdapter can tell its kind from getType.
 */
package com.alveria.mobilize.data;

import com.alveria.mobilize.adapters.ContactsAdapter;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

@RealmClass
public class Contact extends RealmObject implements IContact, Serializable {

    private String mUid;

    private String mName;
    /**
     * The phone number, not the uid, is the Realm primary key, so two contacts with the same
     * number cannot both be stored.
     */
    @PrimaryKey
    private String mPhoneNumber;

    public Contact() {
        // Required default constructor
    }

    @SuppressWarnings ("unused")
    public Contact(String uid, String name, String phoneNumber) {
        mUid = uid;
        mName = name;
        mPhoneNumber = phoneNumber;
    }

    @SuppressWarnings ("unused")
    public String getUid() {
        return mUid;
    }


    @Override
    public String getName() {
        return mName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * String conversion shows the contact's name.
     */
    @Override
    public String toString() {
        return mName;
    }

    @Override
    public ContactsAdapter.ContactType getType() {
        return ContactsAdapter.ContactType.TYPE_CONTACT;
    }
}
