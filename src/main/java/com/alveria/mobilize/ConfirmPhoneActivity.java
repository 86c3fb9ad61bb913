/*
 * Collects the verification code sent to the user's phone and completes one of two flows, chosen
 * by the IS_OAUTH extra. For a username registration, the code goes with the phone and names to
 * createUser, and on success the inherited loginWithPassword signs the new account in. For a
 * Facebook login, the code is added to the login data sent to the server's Facebook login, with
 * the Facebook id and token as credentials. The pin field's entered listener starts verification,
 * and each server error clears the field for another try.
 */
package com.alveria.mobilize;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.facebook.login.LoginManager;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.auth.AuthData;
import com.alveria.mobilize.data.auth.LoginData;
import com.alveria.mobilize.data.auth.RegistrationData;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.login.SignInEvent;
import com.alveria.mobilize.network.API.AuthAPI;
import com.alveria.mobilize.network.services.AuthService;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity to allow users to enter the verification code sent to their phone
 */
public class ConfirmPhoneActivity extends AuthenticationActivity {

    /**
     * Read once in onCreate; it picks which verifyPin overload the pin listener calls and which of
     * the extras below are filled.
     */
    private boolean mIsOauth;
    private String mPassword;
    private String mUsername;
    private PinEntryEditText mPinEntry;
    private String mPhone;
    private String mFirstName;
    private String mLastName;
    /**
     * Facebook user id and access token passed in by AuthenticationActivity, used again as
     * credentials for the login call.
     */
    private String mUid;
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate calls setContentView(), overridden below, so the pin view exists
        // before the lookup; it also builds the progress dialog that loginWithPassword shows.
        super.onCreate(savedInstanceState);

        // This activity is opened from either an oauth login
        // or a username registration, this flag lets us know how to proceed with pin verification
        mIsOauth = getIntent().getBooleanExtra(IntentParams.IS_OAUTH, false);
        if (mIsOauth) {
            mUid = getIntent().getStringExtra(IntentParams.UID);
            mToken = getIntent().getStringExtra(IntentParams.TOKEN);
            mPhone = getIntent().getStringExtra(IntentParams.PHONE);
        } else {
            mUsername = getIntent().getStringExtra(IntentParams.USERNAME);
            mPassword = getIntent().getStringExtra(IntentParams.PASSWORD);
            mPhone = getIntent().getStringExtra(IntentParams.PHONE);
            mFirstName = getIntent().getStringExtra(IntentParams.FIRST_NAME);
            mLastName = getIntent().getStringExtra(IntentParams.LAST_NAME);
        }

        mPinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        // No listener is attached if the layout lacks the pin view, so no verification can start.
        if (mPinEntry != null) {
            mPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (mIsOauth) {
                        verifyPin(mUid, mToken, mPhone, str.toString());
                    } else {
                        verifyPin(mUsername, mPassword, mPhone, mFirstName, mLastName, str.toString());
                    }
                }
            });
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_confirm_phone);
    }

    /**
     * Registration path: sends phone, names and code to createUser with the username and password
     * as credentials; no progress dialog is shown during this call.
     */
    private void verifyPin(String username, String password, final String phoneNumber,
                           String firstName, String lastName, String verificationCode) {

        RegistrationData data = new RegistrationData(phoneNumber, firstName, lastName, verificationCode);
        Call<User> call = AuthService.createService(AuthAPI.class, username, password).createUser(data);
        call.enqueue(new retrofit2.Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(ConfirmPhoneActivity.this, getString(R.string.account_created), Toast.LENGTH_SHORT).show();
                    AnalyticsWrapper.logEvent(new SignInEvent(Source.USERNAME));
                    // Links the current Mixpanel distinct id to the new uid before logging in, so
                    // events tracked before sign-up join the account.
                    AdvenchaApp.getMixpanelApi().alias(AdvenchaApp.getMixpanelApi().getDistinctId(), response.body().getUid());
                    // Reuses the inherited password login, which saves the session and opens the
                    // chats screen on success.
                    loginWithPassword(username, password);
                } else {
                    String errMessage = "";
                    try {
                        errMessage = response.errorBody().string();
                    } catch (IOException e) {
                    }
                    // Cleared on every error response so the user can type a new code.
                    mPinEntry.setText(null);

                    // A 404 or an expired code closes this screen, so the flow must begin again;
                    // an invalid code keeps it open for another attempt.
                    if (response.code() == 404) {
                        Toast.makeText(ConfirmPhoneActivity.this, "Invalid user!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.code() == 403 && errMessage.contains("VerificationCodeExpired")) {
                        Toast.makeText(ConfirmPhoneActivity.this, "Code expired!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.code() == 403 && errMessage.contains("VerificationCodeInvalid")) {
                        Toast.makeText(ConfirmPhoneActivity.this, "Invalid code! Try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ConfirmPhoneActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                mPinEntry.setText(null);
                Toast.makeText(ConfirmPhoneActivity.this, "Registration failed. Are you connected to the internet?",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Facebook path: repeats the Facebook login, now with phone and pin in LoginData, using the
     * Facebook id and token as credentials.
     */
    private void verifyPin(String uid, String token, final String phone, String pin) {
        LoginData loginData = new LoginData("ANDROID" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                AdvenchaApp.getDeviceToken(), phone, pin);
        Call<AuthData> call = AuthService.createService(AuthAPI.class, uid, token).loginWithFacebook(loginData);
        call.enqueue(new retrofit2.Callback<AuthData>() {
            @Override
            public void onResponse(Call<AuthData> call, Response<AuthData> response) {
                if (response.isSuccessful()) {
                    AnalyticsWrapper.logEvent(new SignInEvent(Source.FACEBOOK));
                    // Aliasing runs before setupLoggedInUser identifies the user in Mixpanel by
                    // the same uid.
                    AdvenchaApp.getMixpanelApi().alias(AdvenchaApp.getMixpanelApi().getDistinctId(), response.body().getUid());
                    setupLoggedInUser(response.body().getUid(), response.body().getToken(), Source.FACEBOOK);
                    launchChatsActivity();
                } else {
                    String errMessage = "";
                    try {
                        errMessage = response.errorBody().string();
                    } catch (IOException e) {
                    }
                    mPinEntry.setText(null);
                    if (response.code() == 404) {
                        Toast.makeText(ConfirmPhoneActivity.this, "Invalid user!", Toast.LENGTH_SHORT).show();
                        // These closing errors also log out of Facebook, so a later attempt starts
                        // with a new Facebook login.
                        LoginManager.getInstance().logOut();
                        finish();
                    } else if (response.code() == 403 && errMessage.contains("VerificationCodeExpired")) {
                        Toast.makeText(ConfirmPhoneActivity.this, "Code expired!", Toast.LENGTH_SHORT).show();
                        LoginManager.getInstance().logOut();
                        finish();
                    } else if (response.code() == 403 && errMessage.contains("VerificationCodeInvalid")) {
                        Toast.makeText(ConfirmPhoneActivity.this, "Invalid code! Try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ConfirmPhoneActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthData> call, Throwable t) {
                // A network failure logs out of Facebook while the screen stays open.
                LoginManager.getInstance().logOut();
                Toast.makeText(ConfirmPhoneActivity.this, "Login failed. Are you connected to the internet?",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of RESULT_CODE_REMOVE_WELCOME_ACTIVITY is passed on to this screen's caller
        // before finishing, so each screen in the login chain closes in turn; any other result
        // goes to the parent for Facebook handling.
        if (resultCode == WelcomeActivity.RESULT_CODE_REMOVE_WELCOME_ACTIVITY) {
            setResult(WelcomeActivity.RESULT_CODE_REMOVE_WELCOME_ACTIVITY);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
