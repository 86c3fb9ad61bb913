// Stand-in for Firebase Auth: signInWithCustomToken succeeds for any non-empty token and fails with
// a "custom token format is incorrect" exception for an empty one; nothing leaves this machine.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) sInstance = new FirebaseAuth();
        return sInstance;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        Task<AuthResult> task = new Task<>();
        if (token == null || token.isEmpty()) {
            task.setException(new IllegalArgumentException("The custom token format is incorrect."));
        } else {
            task.setResult(new AuthResult());
        }
        return task;
    }
}
