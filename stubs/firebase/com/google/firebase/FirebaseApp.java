// Stand-in for Firebase's FirebaseApp: initializeApp(Context) keeps the application context, which
// the Remote Config stand-in uses to read its defaults resource.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sInstance;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        sInstance = new FirebaseApp(context.getApplicationContext());
        return sInstance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) has not been called");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
