/*
 * Acts as the entry screen. If the loggedIn preference is set, it forwards to ChatsActivity,
 * carrying a join key when it was opened from a link, and finishes. Otherwise it shows login and
 * register buttons. Both buttons start their screens for a result with
 * RESULT_CODE_REMOVE_WELCOME_ACTIVITY, and when that code comes back this activity finishes and
 * leaves the back stack.
 */
package com.alveria.mobilize;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.events.tracking.login.WelcomeViewEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;

public class WelcomeActivity extends BaseMobilizeActivity {

    private TextView mLoginButton;
    private TextView mRegisterButton;

    /**
     * Used both as the request code for the login and register screens and as the result code they
     * return.
     */
    public static final int RESULT_CODE_REMOVE_WELCOME_ACTIVITY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        if (Prefs.getBoolean("loggedIn", false)) {

            if(getIntent().getData() != null) {
                boolean isGroupJoin = false;

                Uri data = getIntent().getData();
                // The g parameter takes precedence, e.g. ?g=abc&e=xyz opens a join with key abc.
                // With only e the opening type is "event", and with neither the key is null and
                // the type is still "event".
                if(data.getQueryParameter("g") != null) {
                    isGroupJoin = true;
                }

                String key;
                if(isGroupJoin) {
                    key = data.getQueryParameter("g");
                } else {
                    key = data.getQueryParameter("e");
                }

                // CLEAR_TASK together with NEW_TASK clears the existing task, so ChatsActivity
                // becomes its root.
                startActivity(new Intent(WelcomeActivity.this, ChatsActivity.class)
                        .putExtra(IntentParams.OPENING_FOR_JOIN, true)
                        .putExtra(IntentParams.OPENING_FOR, isGroupJoin ? "join" : "event")
                        .putExtra(IntentParams.KEY_TO_JOIN, key)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

            } else {
                startActivity(new Intent(WelcomeActivity.this, ChatsActivity.class));
            }

            // Runs in both branches, so a logged-in user never stays on this screen.
            finish();

        }
        else {
            setContentView(R.layout.activity_welcome);

            mLoginButton = (TextView)findViewById(R.id.login_button);
            mRegisterButton = (TextView)findViewById(R.id.register_button);

            mLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(WelcomeActivity.this, LoginActivity.class),
                            RESULT_CODE_REMOVE_WELCOME_ACTIVITY);
                }
            });

            mRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(WelcomeActivity.this, RegisterActivity.class),
                            RESULT_CODE_REMOVE_WELCOME_ACTIVITY);
                }
            });

            AnalyticsWrapper.logEvent(new WelcomeViewEvent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode we're looking for is the RESULT_CODE_REMOVE_WELCOME_ACTIVITY result code.
        // When this occurs, it means we've successfully logged in and we can destroy The Welcome activity
        // in the back stack.
        if (resultCode == RESULT_CODE_REMOVE_WELCOME_ACTIVITY) {
            // Other result codes leave the welcome screen showing.
            finish();
        }
    }
}
