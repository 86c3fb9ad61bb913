/*
 * Lets the user set a new password with a reset token taken from the p query parameter of the
 * opening link, plus the entered phone number and new password. The request goes through the
 * non-authenticated API. Success opens LoginActivity and closes this screen. An error response
 * shows a dialog, and a network failure shows a toast with the throwable's message.
 */
package com.alveria.mobilize;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alveria.mobilize.data.ResetPasswordData;
import com.alveria.mobilize.network.API.NonAuthAPI;
import com.alveria.mobilize.network.services.NonAuthAPIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends BaseMobilizeActivity {

    private EditText mPasswordResetEntry;
    private TextView mPasswordResetButton;
    private EditText mPhoneResetEntry;
    /**
     * Null when the activity was opened without a data URI or the link has no p parameter; it is
     * sent as-is in either case.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);

        // retrieving the reset token from the opened link
        getTokenFromTextMessage();

        // view
        mPhoneResetEntry = (EditText)findViewById(R.id.tv_reset_phone);
        mPasswordResetEntry = (EditText)findViewById(R.id.tv_reset_password);
        mPasswordResetButton = (TextView)findViewById(R.id.tv_reset_button);

        // if user is resetting password
        mPasswordResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestToSaveNewPassword();
            }
        });
    }

    private void getTokenFromTextMessage() {
        Uri data = getIntent().getData();

        if (data != null) {
            // getQueryParameter returns the decoded value, or null when the parameter is absent.
            mToken = data.getQueryParameter("p");
        }
    }

    public void requestToSaveNewPassword() {
        // Both fields are only checked for emptiness, phone first, so at most one toast shows per
        // press.
        if(TextUtils.isEmpty(mPhoneResetEntry.getText().toString())) {
            Toast.makeText(this, "Phone number missing", Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isEmpty(mPasswordResetEntry.getText().toString())) {
            Toast.makeText(this, "Password missing", Toast.LENGTH_SHORT).show();
        }
        else {
            // Arguments go in the order phone, token, new password.
            ResetPasswordData resetPasswordData = new ResetPasswordData(
                    mPhoneResetEntry.getText().toString(), mToken, mPasswordResetEntry.getText().toString());

            Call<Void> call = NonAuthAPIService.createService(
                    NonAuthAPI.class).resetPassword(resetPasswordData);

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {

                        Toast.makeText(ResetPasswordActivity.this,
                                "Password updated!", Toast.LENGTH_SHORT).show();

                        startActivity(new Intent(ResetPasswordActivity.this,
                                LoginActivity.class));
                        // Finishing removes the reset screen, so pressing back on the login screen
                        // does not return here.
                        ResetPasswordActivity.this.finish();
                    }
                    else {
                        // Every unsuccessful status gets the same message; the dialog button only
                        // dismisses it.
                        new AlertDialog.Builder(ResetPasswordActivity.this)
                                .setMessage("Error updating password. Your reset link may be expired!")
                                .setPositiveButton("Cool", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Do nothing
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<Void> call, final Throwable t) {
                    // The toast is posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ResetPasswordActivity.this,
                                    t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }
}
