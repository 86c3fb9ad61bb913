/*
 * A Retrofit callback for the password login request. Both outcomes first dismiss the activity's
 * progress dialog. On success it stores the returned uid and token through setupLoggedInUser, logs
 * a username sign-in and opens chats. On an error it reads the body text once and picks a message
 * from the status code and that text.
 */
package com.alveria.mobilize;

import android.widget.Toast;

import com.alveria.mobilize.data.auth.AuthData;
import com.alveria.mobilize.data.enums.Source;
import com.alveria.mobilize.events.tracking.login.SignInEvent;
import com.alveria.mobilize.util.AnalyticsWrapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback<AuthData> {
    final LoginActivity loginActivity;

    LoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResponse(Call<AuthData> authDataCall, Response<AuthData> response) {
        loginActivity.mAuthProgressDialog.dismiss();
        if (response.isSuccessful()) {
            loginActivity.setupLoggedInUser(response.body().getUid(), response.body().getToken(), Source.USERNAME);

            AnalyticsWrapper.logEvent(new SignInEvent(Source.USERNAME));

            loginActivity.launchChatsActivity();
        } else {
            // Stays empty if the body can't be read, so both contains checks fail and the generic
            // message is shown.
            String errorBodyAsString = "";
            try {
                errorBodyAsString = response.errorBody().string();
            } catch (IOException e) {
                //failed to read error body
            }
            // A 401 whose body mentions "InvalidPassword" clears the password field and reports a
            // wrong password.
            if (response.code() == 401 && errorBodyAsString.contains("InvalidPassword")) {
                loginActivity.mPasswordEntry.setText("");
                Toast.makeText(loginActivity, "Invalid password!", Toast.LENGTH_SHORT).show();
            } else if (response.code() == 404 && errorBodyAsString.contains("UserNotFound")) {
                loginActivity.mPasswordEntry.setText("");
                loginActivity.mPasswordEntry.setSelected(true);
                loginActivity.mUsernameEntry.setText("");
                Toast.makeText(loginActivity, "Account does not exist!", Toast.LENGTH_SHORT).show();
            } else {
                // Any other error shows the HTTP reason phrase from the response.
                Toast.makeText(loginActivity, response.message(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<AuthData> authDataCall, Throwable t) {
        loginActivity.mAuthProgressDialog.dismiss();
        Toast.makeText(loginActivity, "Login failed. Are you connected to the internet?", Toast.LENGTH_SHORT).show();
    }
}
