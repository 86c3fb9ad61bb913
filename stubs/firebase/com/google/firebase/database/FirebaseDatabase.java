// Stand-in for Firebase Realtime Database's entry point: one in-memory tree shared by the whole
// process; getReference() hands out references into it.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final Store mStore = new Store();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) sInstance = new FirebaseDatabase();
        return sInstance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(mStore, java.util.Collections.<String>emptyList());
    }
}
