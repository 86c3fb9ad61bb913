/*
 * Declares one callback method that receives a Contact to add.
 */
package com.alveria.mobilize.util;

import com.alveria.mobilize.data.Contact;

public interface ContactAddedListener {
    void addContactToAddedPicker(Contact contact);
}
