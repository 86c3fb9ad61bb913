/*
 * Common shape for contacts-list entries: a display name and a row type.
 */
package com.alveria.mobilize.data;

import com.alveria.mobilize.adapters.ContactsAdapter;

public interface IContact {
      String getName();
      ContactsAdapter.ContactType getType();
}
