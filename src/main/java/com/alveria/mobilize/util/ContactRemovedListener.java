/*
 * Declares one callback method that receives a Contact to remove.
 */
package com.alveria.mobilize.util;

import com.alveria.mobilize.data.Contact;

public interface ContactRemovedListener {
    void removeContactFromAddedPicker(Contact contact);
}
