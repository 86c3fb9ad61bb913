/*
 * Lazily creates a storage reference for a fixed bucket URL and caches it; later calls return the
 * cached reference.
 */
package com.alveria.mobilize.util;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class FirebaseStorageWrapper {
    private static StorageReference mFirebase;

    public static StorageReference getInstance() {
        if (mFirebase == null) {
            mFirebase = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example");
        }
        return mFirebase;
    }
}
