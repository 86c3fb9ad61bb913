// Stand-in for Firebase Realtime Database's DatabaseError: a code and a message (the in-memory
// stand-in never cancels a listener, so nothing creates one today).
package com.google.firebase.database;

public class DatabaseError {
    private final int mCode;
    private final String mMessage;

    public DatabaseError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + mMessage;
    }
}
