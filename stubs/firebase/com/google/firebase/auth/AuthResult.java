// Stand-in for Firebase Auth's AuthResult: the result of a sign-in (the app only passes it along).
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
