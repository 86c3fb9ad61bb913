// Stand-in for Firebase Realtime Database's ChildEventListener: the stand-in calls onChildAdded
// (on the main looper) for each child that enters the listened query window; the other callbacks
// exist because the app implements them.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
