/*
 * Carries one Contact, fixed in the constructor; getContact is its only accessor.
 */
package com.alveria.mobilize.events.bus;

import com.alveria.mobilize.data.Contact;

public class ContactRemovedEvent {
    private Contact mContact;

    public ContactRemovedEvent(Contact contact) {
        mContact = contact;
    }

    public Contact getContact() { return mContact; }
}
