/*
 * Collects account details and checks each field against a regex through mAwesomeValidation, then
 * checks the combined phone number with PhoneFormat. It sends a registration request, with the
 * username and password given to the auth service rather than put in the body. Status 449 opens
 * ConfirmPhoneActivity with every entered value. Known 409 and 400 error bodies mark the matching
 * field and show a toast, and any other error shows the HTTP message. When a later screen returns
 * RESULT_CODE_REMOVE_WELCOME_ACTIVITY, this activity passes that code on to its caller and
 * finishes, so the result climbs back to WelcomeActivity.
 */
package com.alveria.mobilize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.terrakok.phonematter.PhoneFormat;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.auth.RegistrationData;
import com.alveria.mobilize.network.API.AuthAPI;
import com.alveria.mobilize.network.services.AuthService;
import com.alveria.mobilize.util.IntentParams;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AuthenticationActivity {

    private EditText mUsernameEntry;
    private EditText mPasswordEntry;
    private EditText mCountryCodeEntry;
    private EditText mPhoneEntry;
    private EditText mFirstNameEntry;
    private EditText mLastNameEntry;

    private TextView mCreateAccountButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUsernameEntry = (EditText)findViewById(R.id.username_entry);
        mPasswordEntry = (EditText)findViewById(R.id.password_entry);
        mCountryCodeEntry = (EditText)findViewById(R.id.country_code_entry);
        mPhoneEntry = (EditText)findViewById(R.id.phone_entry);
        mFirstNameEntry = (EditText)findViewById(R.id.first_name_entry);
        mLastNameEntry = (EditText)findViewById(R.id.last_name_entry);

        mCreateAccountButton = (TextView)findViewById(R.id.create_account_button);

        // Must run after the field lookups above, since it registers each view with the validator.
        addValidation();

        mCreateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The regex rules must all pass before the phone number is checked at all.
                if (mAwesomeValidation.validate()) {
                    PhoneFormat phoneFormat = new PhoneFormat(getApplicationContext());
                    // The country code and number are joined without a separator, e.g. "+1" and
                    // "5551234567" give "+15551234567".
                    String phone = mCountryCodeEntry.getText().toString() + mPhoneEntry.getText().toString();

                    if (!phoneFormat.isPhoneNumberValid(phone))
                        Toast.makeText(getBaseContext(), "Invalid phone number!", Toast.LENGTH_SHORT).show();
                    else
                        createAccount(mUsernameEntry.getText().toString(),
                            mPasswordEntry.getText().toString(),
                            phone,
                            mFirstNameEntry.getText().toString(),
                            mLastNameEntry.getText().toString());
                }
            }
        });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register);
    }

    private void addValidation() {
        // Usernames allow ASCII letters, digits, underscore and hyphen; the two name rules allow
        // letters and whitespace only.
        mAwesomeValidation.addValidation(mUsernameEntry, "[a-zA-Z0-9_-]+", getString(R.string.error_username));
        mAwesomeValidation.addValidation(mFirstNameEntry, "[a-zA-Z\\s]+", getString(R.string.error_name));
        mAwesomeValidation.addValidation(mLastNameEntry, "[a-zA-Z\\s]+", getString(R.string.error_name));
        // Matches any text with at least one non-whitespace character, e.g. "  a" passes and "   "
        // fails; the phone rule below is the same.
        mAwesomeValidation.addValidation(mPasswordEntry, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.error_password));
        // A plus sign followed by one or more digits, e.g. "+44"; a bare "44" fails.
        mAwesomeValidation.addValidation(mCountryCodeEntry, "\\+\\d+", getString(R.string.error_country_code));
        mAwesomeValidation.addValidation(mPhoneEntry, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.error_phone));
    }

    private void createAccount(final String username, final String password, final String phone, final String firstName, final String lastName) {

        RegistrationData registrationData = new RegistrationData(phone, firstName, lastName);

        Call<User> call = AuthService.createService(
                AuthAPI.class, username, password).createUser(registrationData);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A successful response does nothing in this callback.
                if (!response.isSuccessful()) {

                    // Stays empty if the body cannot be read. In that case the body checks below
                    // all fail, and the generic toast is shown.
                    String errorResponse = "";

                    try {
                        errorResponse = response.errorBody().string();
                    } catch (IOException e) {
                        // catch this, just need a string representation of error
                        // to parse for ErrorType.
                    }

                    // The welcome result code doubles as the request code, so
                    // ConfirmPhoneActivity's result comes back through onActivityResult below.
                    if (response.code() == 449) {
                        startActivityForResult(new Intent(RegisterActivity.this,
                                ConfirmPhoneActivity.class)
                                .putExtra(IntentParams.IS_OAUTH, false)
                                .putExtra(IntentParams.USERNAME, username)
                                .putExtra(IntentParams.PASSWORD, password)
                                .putExtra(IntentParams.PHONE, phone)
                                .putExtra(IntentParams.FIRST_NAME, firstName)
                                .putExtra(IntentParams.LAST_NAME, lastName),
                                WelcomeActivity.RESULT_CODE_REMOVE_WELCOME_ACTIVITY);
                    }
                    else if (response.code() == 409 && errorResponse.contains("UsernameExists")) {
                        // setSelected marks the offending field in the form.
                        mUsernameEntry.setSelected(true);
                        Toast.makeText(RegisterActivity.this, "Username is already in use!", Toast.LENGTH_SHORT).show();
                    }
                    else if (response.code() == 409 && errorResponse.contains("PhoneNumberExists")) {
                        mPhoneEntry.setSelected(true);
                        Toast.makeText(RegisterActivity.this, "Phone number is already in use!", Toast.LENGTH_SHORT).show();
                    }
                    else if (response.code() == 400 && errorResponse.contains("InvalidPhoneNumber")) {
                        mPhoneEntry.setSelected(true);
                        Toast.makeText(RegisterActivity.this, "Not a valid phone number!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Any other error status shows the HTTP status message.
                        Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable error) {
                // Reached when no HTTP response was received.
                Toast.makeText(RegisterActivity.this, "Registration failed. Are you connected to the internet?", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode we're looking for is the RESULT_CODE_REMOVE_WELCOME_ACTIVITY result code.
        // When this occurs, it means we've successfully logged in and we can destroy The Welcome activity
        // in the back stack by passing the result to its own onActivityResult()
        if (resultCode == WelcomeActivity.RESULT_CODE_REMOVE_WELCOME_ACTIVITY) {
            // Forwarding the code makes WelcomeActivity's onActivityResult finish it as well.
            setResult(WelcomeActivity.RESULT_CODE_REMOVE_WELCOME_ACTIVITY);
            finish();
        }
        else {
            // Every other result goes to the parent's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
