/*
 * Carries a single Contact, set at construction and exposed read-only through getContact.
 */
package com.alveria.mobilize.events.bus;

import com.alveria.mobilize.data.Contact;

public class ContactAddedEvent {
    private Contact mContact;

    public ContactAddedEvent(Contact contact) {
        mContact = contact;
    }

    public Contact getContact() { return mContact; }
}
