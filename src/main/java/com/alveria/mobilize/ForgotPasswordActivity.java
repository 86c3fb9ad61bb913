/*
 * Sends a password reset request for a typed phone number and reports the outcome. A button tap
 * runs requestForgotPasswordLink, which rejects an empty field with a toast and otherwise enqueues
 * the request through the unauthenticated API service. Any HTTP reply, successful or not, shows
 * its status message in a dialog whose button closes the screen; a network failure shows the
 * exception message in a toast.
 */
package com.alveria.mobilize;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alveria.mobilize.data.ForgotPasswordData;
import com.alveria.mobilize.network.API.NonAuthAPI;
import com.alveria.mobilize.network.services.NonAuthAPIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseMobilizeActivity {

    private EditText mPhoneForgotEntry;
    private TextView mForgotPasswordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mPhoneForgotEntry = (EditText) findViewById(R.id.tv_reset_phone);
        mForgotPasswordButton = (TextView) findViewById(R.id.tv_reset_password);

        mForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordActivity.this.requestForgotPasswordLink();
            }
        });
    }

    public void requestForgotPasswordLink() {
        // Only emptiness is checked; any other text is sent as typed.
        if(TextUtils.isEmpty(mPhoneForgotEntry.getText().toString())) {
            Toast.makeText(this, "Phone number missing", Toast.LENGTH_SHORT).show();
        } else {
            final ForgotPasswordData forgotPasswordData = new ForgotPasswordData(mPhoneForgotEntry.getText().toString());
            Call<Void> call = NonAuthAPIService.createService(NonAuthAPI.class).forgotPassword(forgotPasswordData);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> userUpdateCall, Response<Void> response) {
                    // Reached for every HTTP status, so an error reply also shows its status
                    // message and closes the screen once confirmed.
                    new AlertDialog.Builder(ForgotPasswordActivity.this).setMessage(response.message()).setPositiveButton("Cool", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).show();
                }

                @Override
                public void onFailure(Call<Void> userUpdateCall, final Throwable t) {
                    // Posts the toast to the main thread, while the dialog above is built directly
                    // inside onResponse.
                    ForgotPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPasswordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
    }
}
