/*
 * A username and password login screen. If the "loggedIn" preference is already true, it launches
 * the chats screen at once. Otherwise it attaches validation rules to both fields. The login
 * button calls loginWithPassword only when every rule passes, and a second button opens
 * ForgotPasswordActivity.
 */
package com.alveria.mobilize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends AuthenticationActivity {
    private TextView mPasswordLoginButton;
    /**
     * Package-private so LoginCallback can clear these fields after a failed login.
     */
    EditText mPasswordEntry;
    EditText mUsernameEntry;
    private TextView mForgotPasswordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Execution still continues through the rest of onCreate after the chats screen is
        // launched.
        if (Prefs.getBoolean("loggedIn", false)) {
            launchChatsActivity();
        }

        // Set up the login form.
        mUsernameEntry = (EditText) findViewById(R.id.login_username_entry);
        mPasswordEntry = (EditText) findViewById(R.id.login_password_entry);
        addValidation();

        mPasswordLoginButton = (TextView) findViewById(R.id.login_with_password);
        mForgotPasswordButton = (TextView) findViewById(R.id.tv_forgot_password);
        mPasswordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAwesomeValidation.validate()) {
                    loginWithPassword(mUsernameEntry.getText().toString(), mPasswordEntry.getText().toString());
                }
            }
        });

        mForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    private void addValidation() {
        // A username must be one or more letters, digits, underscores or hyphens; "jo.doe" fails
        // on the dot.
        mAwesomeValidation.addValidation(mUsernameEntry, "[a-zA-Z0-9_-]+", getString(R.string.error_username));
        // A password needs at least one non-whitespace character, so an entry of only spaces fails
        // while " a " passes.
        mAwesomeValidation.addValidation(mPasswordEntry, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.error_password));
    }
}
