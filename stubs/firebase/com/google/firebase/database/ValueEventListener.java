// Stand-in for Firebase Realtime Database's ValueEventListener: receives one snapshot of a
// location or query (called on the main looper).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
