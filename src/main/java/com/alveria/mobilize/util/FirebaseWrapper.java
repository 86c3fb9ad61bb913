/*
 * Lazily creates the default Firebase Realtime Database's root reference, caching it for later
 * calls to return.
 */
package com.alveria.mobilize.util;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseWrapper {
    private static DatabaseReference mFirebase;

    public static DatabaseReference getInstance() {
        if (mFirebase == null) {
            mFirebase = FirebaseDatabase.getInstance().getReference();
        }
        return mFirebase;
    }
}
