/*
 * Signs a user in either with email and password or with a Facebook access token, then stores the
 * session and opens the chats screen. onCreate asks the subclass for its layout and starts push
 * registration. Only when the layout has the Facebook button does it wire the Facebook callback
 * and a token tracker, whose non-null tokens start loginWithFacebook. The server can answer a
 * Facebook login with status 449, which leads either to a phone-number dialog that retries the
 * login with the number, or to ConfirmPhoneActivity for a verification code. Each successful login
 * here runs setupLoggedInUser and then launchChatsActivity, which reports a result code and
 * finishes.
 */
package com.alveria.mobilize;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.pixplicity.easyprefs.library.Prefs;
import com.terrakok.phonematter.PhoneFormat;
import com.alveria.mobilize.data.auth.AuthData;
import com.alveria.mobilize.data.auth.LoginData;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.login.SignInEvent;
import com.alveria.mobilize.network.API.AuthAPI;
import com.alveria.mobilize.network.services.AuthService;
import com.alveria.mobilize.push.RegistrationIntentService;
import com.alveria.mobilize.util.AnalyticsWrapper;
import com.alveria.mobilize.util.IntentParams;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This abstract class handles the logic for authenticating with
 * Facebook. It also provides default
 * authentication methods, such as username and password
 */
public abstract class AuthenticationActivity extends BaseMobilizeActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Shared by password login, Facebook login and subclasses; dismissed when each call ends, so
     * its window does not outlive the screen, and shown again by the next call.
     */
    protected ProgressDialog mAuthProgressDialog;
    /**
     * Created only in setupFacebookLogin, so it stays null when the layout has no Facebook button;
     * onActivityResult checks for that.
     */
    private CallbackManager mFacebookCallbackManager;
    private LoginButton mFacebookLoginButton;
    /**
     * Stays null without a Facebook button, which is why onDestroy checks it before stopping it.
     */
    private AccessTokenTracker mFacebookAccessTokenTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, because the subclass layout decides
        // whether the Facebook button exists at all.
        setContentView();

        // Register for push notifications
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

        mFacebookLoginButton = (LoginButton) findViewById(R.id.login_with_facebook);
        if (mFacebookLoginButton != null) {
            setupFacebookLogin();
            // The tracker, not the LoginManager callback, starts the server login: a changed token
            // reaches onFacebookAccessTokenChange, while the callback below only closes the
            // progress dialog.
            mFacebookAccessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    Log.i(TAG, "Facebook.AccessTokenTracker.OnCurrentAccessTokenChanged");
                    onFacebookAccessTokenChange(currentAccessToken);
                }
            };
        }


        // Built once here so that every later login call, from this class or a subclass, can show
        // the same dialog; not cancelable, so it closes only when a call ends.
        mAuthProgressDialog = new ProgressDialog(this);
        mAuthProgressDialog.setTitle("Loading");
        mAuthProgressDialog.setMessage("Signing in...");
        mAuthProgressDialog.setCancelable(false);
    }

    /**
     * Subclasses set their layout here; onCreate calls it before any view lookup.
     */
    abstract void setContentView();

    private void setupFacebookLogin() {
        mFacebookCallbackManager = CallbackManager.Factory.create();
        // Only the user_friends read permission is requested when the button starts a Facebook
        // login.
        mFacebookLoginButton.setReadPermissions("user_friends");

        // Register a callback to respond to the user
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        mAuthProgressDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mAuthProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        mAuthProgressDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mFacebookAccessTokenTracker != null) {
            // Ends the token-change listening that began when the tracker was built, so later
            // token changes no longer call onFacebookAccessTokenChange.
            mFacebookAccessTokenTracker.stopTracking();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFacebookCallbackManager != null) {
            // Hands the Facebook login result to the callback manager so the LoginManager
            // callbacks registered in setupFacebookLogin run; skipped when no Facebook button was
            // found.
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Facebook authentication methods

    private void onFacebookAccessTokenChange(AccessToken currentAccessToken) {
        // A null token, such as after LoginManager.logOut, is ignored; the first attempt sends no
        // phone number.
        if (currentAccessToken != null) {
            loginWithFacebook(currentAccessToken, null);
        }
    }

    /**
     * Shows a non-cancelable dialog asking for a country code and a phone number, then retries
     * loginWithFacebook with the two joined.
     */
    private void launchPhoneNumberDialog(final AccessToken fbToken) {
        final AwesomeValidation validation = new AwesomeValidation(ValidationStyle.COLORATION);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone_entry, null);
        AlertDialog.Builder phoneNumberDialog = new android.support.v7.app.AlertDialog.Builder(AuthenticationActivity.this)
                .setView(view);

        final EditText editPhoneNumber = (EditText) view.findViewById(R.id.dialog_phone_entry);
        final EditText editCountryCode = (EditText) view.findViewById(R.id.dialog_country_code_entry);
        // The phone field must hold at least one non-whitespace character, and the country code
        // must be a plus sign followed by one or more digits, such as +44.
        validation.addValidation(editPhoneNumber, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.error_phone));
        validation.addValidation(editCountryCode, "\\+\\d+", getString(R.string.error_country_code));
        editPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumberDialog.setTitle("One more thing...")
                .setMessage("In order to let your friends invite you to their Advenchas, we'll need your phone number")
                .setCancelable(false)
                .setPositiveButton("Done", null);

        final AlertDialog dialog = phoneNumberDialog.create();

        // The click listener is attached after show because getButton returns the button only once
        // the dialog is shown, and replacing it keeps the dialog open on rejected input instead of
        // the default dismiss.
        dialog.show();
        editPhoneNumber.requestFocus();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation.validate()) {
                    PhoneFormat phoneFormat = new PhoneFormat(getApplicationContext());
                    // The code and number are joined without a separator, so +1 and 5551234567
                    // give +15551234567 for the format check.
                    String fullNumber = editCountryCode.getText().toString() +
                            editPhoneNumber.getText().toString();
                    if (!phoneFormat.isPhoneNumberValid(fullNumber)) {
                        Toast.makeText(getBaseContext(), "Invalid phone number!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog closes only when both the field rules and the format check
                        // pass; otherwise it stays up after the toast.
                        loginWithFacebook(fbToken, fullNumber);
                        dialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Sign in with the username and password
     *
     * @param email    users email
     * @param password users password
     */
    protected void loginWithPassword(String email, final String password) {
        // Shown here and dismissed in both callbacks, so every path of the call closes it.
        mAuthProgressDialog.show();

        // The device id sent is ANDROID followed by the secure Android id, together with the push
        // token held by AdvenchaApp.
        LoginData data = new LoginData("ANDROID" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                AdvenchaApp.getDeviceToken());
        // Email and password are passed to createService as the call's credentials, not in the
        // body; enqueue runs the request in the background and delivers the callbacks later.
        Call<AuthData> call = AuthService.createService(AuthAPI.class, email, password).login(data);
        call.enqueue(new retrofit2.Callback<AuthData>() {
            @Override
            public void onResponse(Call<AuthData> call, Response<AuthData> response) {
                // hide progress dialog
                mAuthProgressDialog.dismiss();

                if (response.isSuccessful()) {
                    setupLoggedInUser(response.body().getUid(), response.body().getToken(), Source.USERNAME);
                    launchChatsActivity();
                } else {
                    // Stays empty when the error body cannot be read, so only the final fallback
                    // toast with the HTTP status message can apply.
                    String errMessage = "";
                    try {
                        errMessage = response.errorBody().string();
                    } catch (IOException e) {
                    }
                    // Both the status code and the marker text must match; for example a 401 whose
                    // body lacks InvalidPassword falls through to the generic message.
                    if (response.code() == 401 && errMessage.contains("InvalidPassword")) {
                        Toast.makeText(AuthenticationActivity.this, "Invalid password!", Toast.LENGTH_SHORT).show();
                    } else if (response.code() == 404 && errMessage.contains("UserNotFound")) {
                        Toast.makeText(AuthenticationActivity.this, "Account does not exist!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AuthenticationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthData> call, Throwable t) {
                mAuthProgressDialog.dismiss();
                Toast.makeText(AuthenticationActivity.this, "Login failed. Are you connected to the internet?",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Authenticate using a Facebook access token or request a
     * verification code to be sent to the user to verify their credentials
     *
     * @param token Facebook access token
     */
    protected void loginWithFacebook(AccessToken token, final String phoneNumber) {
        // Shown for the first attempt and for the retry from the phone dialog alike; phoneNumber
        // is null on the first attempt.
        mAuthProgressDialog.show();

        LoginData loginData = new LoginData("ANDROID" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                AdvenchaApp.getDeviceToken(), phoneNumber);
        // The Facebook user id and access token serve as the credentials for this call.
        Call<AuthData> call = AuthService.createService(AuthAPI.class, token.getUserId(), token.getToken()).loginWithFacebook(loginData);
        call.enqueue(new retrofit2.Callback<AuthData>() {
            @Override
            public void onResponse(Call<AuthData> call, Response<AuthData> response) {
                // hide progress dialog
                mAuthProgressDialog.dismiss();

                if (response.isSuccessful()) {
                    setupLoggedInUser(response.body().getUid(), response.body().getToken(), Source.FACEBOOK);
                    launchChatsActivity();
                } else {
                    String errMessage = "";
                    try {
                        errMessage = response.errorBody().string();
                    } catch (IOException e) {
                    }
                    // A 449 is not treated as a final failure: the Facebook session is kept, so
                    // the same token can be reused by the phone dialog or the confirmation screen.
                    if (response.code() == 449 && errMessage.contains("PhoneNumberRequired")) {
                        launchPhoneNumberDialog(token);
                    } else if (response.code() == 449 && errMessage.contains("VerificationCodeRequired")) {
                        // Started for a result with RESULT_CODE_REMOVE_WELCOME_ACTIVITY as the
                        // request code; the Facebook id, token and phone travel as extras so
                        // ConfirmPhoneActivity can repeat this login with the code.
                        startActivityForResult(new Intent(AuthenticationActivity.this, ConfirmPhoneActivity.class)
                                        .putExtra(IntentParams.IS_OAUTH, true)
                                        .putExtra(IntentParams.UID, token.getUserId())
                                        .putExtra(IntentParams.TOKEN, token.getToken())
                                        .putExtra(IntentParams.PHONE, phoneNumber),
                                WelcomeActivity.RESULT_CODE_REMOVE_WELCOME_ACTIVITY);
                    } else if (response.code() == 409 && errMessage.contains("PhoneNumberExists")) {
                        // Other errors log out of Facebook, clearing the token so the next button
                        // press starts a new Facebook login.
                        LoginManager.getInstance().logOut();
                        Toast.makeText(AuthenticationActivity.this, "Phone number is already taken!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        LoginManager.getInstance().logOut();
                        Toast.makeText(AuthenticationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthData> call, Throwable t) {
                // A network failure also logs out of Facebook, so the user must sign in to
                // Facebook again to retry.
                LoginManager.getInstance().logOut();
                mAuthProgressDialog.dismiss();
                Toast.makeText(AuthenticationActivity.this, "Login failed. Are you connected to the internet?",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the signed-in user: identifies them in Mixpanel, logs a SignInEvent with the given
     * source, and saves uid, token and a loggedIn flag in preferences under fixed keys.
     */
    protected void setupLoggedInUser(String uid, String token, Source source) {

        AdvenchaApp.getMixpanelApi().identify(uid);
        AdvenchaApp.getMixpanelApi().getPeople().identify(uid);
        AdvenchaApp.getMixpanelApi().getPeople().initPushHandling("YOUR_GCM_SENDER_ID");
        AnalyticsWrapper.logEvent(new SignInEvent(source));

        Prefs.putString("userId", uid);
        Prefs.putString("token", token);
        Prefs.putBoolean("loggedIn", true);
    }

    protected void launchChatsActivity() {
        // The result code tells whichever activity started this one for a result that login
        // finished; ConfirmPhoneActivity passes the same code on and finishes too.
        setResult(WelcomeActivity.RESULT_CODE_REMOVE_WELCOME_ACTIVITY);
        startActivity(new Intent(this, ChatsActivity.class));
        // Finishing removes this login screen from the back stack, so going back from chats does
        // not return here.
        finish();
    }
}
