package com.alveria.mobilize.events.network;

import android.text.TextUtils;

import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.data.Token;
import com.alveria.mobilize.events.bus.LogoutEvent;
import com.alveria.mobilize.util.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Base Retrofit callback that hands results to onRequestSuccess or onRequestFail and reacts to a
 * 401 by fetching a new token for the stored user.
 */
public abstract class AdvenchaCallback<T> implements Callback<T> {

  @Override
  public void onResponse(Call<T> call, Response<T> response) {
    // A 404 is passed to onRequestSuccess as well, so subclasses must check response.code() and a
    // possibly null body. Any other error status ends the request through onRequestFail.
    if (response.isSuccessful() || response.code() == 404) {
      onRequestSuccess(response);
    } else {
      onRequestFail(new HttpException(response));
    }

    // The original request is not retried here; only the stored token is replaced, and the caller
    // gets onRequestFail for a 401.
    if (response.code() == 401) { // Unauthorized: try to refresh the token
      if (TextUtils.isEmpty(Prefs.getString("userId", ""))) { // Log out if credentials not available
        EventBus.getInstance().post(new LogoutEvent());
        return;
      }
      // Both the emptiness check and this request read the same "userId" preference key.
      Call<Token> tokenCall = AdvenchaApp.getAPI().getUserToken(Prefs.getString("userId", ""));
      tokenCall.enqueue(new Callback<Token>() {
        @Override
        public void onResponse(Call<Token> call, Response<Token> response) {
          if (!response.isSuccessful()) { // Log out if token refresh was unsuccessful
            EventBus.getInstance().post(new LogoutEvent());
          } else {
            // The new token is written under "token"; any later request that reads this key picks
            // it up.
            Prefs.putString("token", response.body().getToken());
          }
        }

        @Override
        public void onFailure(Call<Token> call, Throwable t) {
          // A network failure during the token refresh also ends the session.
          EventBus.getInstance().post(new LogoutEvent());
        }
      });
    }
  }

  /**
   * Called for 2xx responses and for 404.
   */
  public abstract void onRequestSuccess(Response<T> response);

  /**
   * Transport failures, and HTTP error codes other than 404.
   */
  @Override
  public void onFailure(Call<T> call, Throwable t) {
    onRequestFail(t);
  }

  public abstract void onRequestFail(Throwable t);
}
