/*
 * Shows the signed-in user's account screen: a round profile photo, rank progress, editable
 * profile preferences, feedback and logout entries, and a Facebook link button. On each resume,
 * getUser fetches the user from the API by the id stored under "userId", and setUser fills the
 * preferences, the rank bar and the photo from the result. Each preference edit is sent to the
 * server through updateUser, and the shown summary changes only after the server accepts it. A
 * Facebook login produces a new access token, which the token tracker passes to linkFacebook so
 * the backend can attach the Facebook account.
 */
package com.alveria.mobilize.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.AdvenchaApp;
import com.alveria.mobilize.PhotoProfileUploadActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.data.Points;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.auth.OauthData;
import com.alveria.mobilize.events.bus.LogoutEvent;
import com.alveria.mobilize.events.network.AdvenchaCallback;
import com.alveria.mobilize.util.EventBus;
import com.alveria.mobilize.util.IntentParams;

import net.hockeyapp.android.FeedbackManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends BaseMobilizeFragment {

  private ImageView mProfilePicture;
  private TextView mTitle;
  private TextView mApBar;
  private ProgressBar mProgressBar;
  private Context mContext;
  /**
   * Child preference screen hosted in R.id.account_fragment; setUpPreferences looks up its entries
   * by key, so the views must be inflated before it runs.
   */
  private MyPreferenceFragment mFragment;
  private LoginButton mFacebookButton;
  private CallbackManager mFacebookCallbackManager;
  private AccessTokenTracker mFacebookAccessTokenTracker;
  /**
   * The latest user from the server, read when the photo is clicked so the upload screen always
   * gets the current uid.
   */
  private User mUser;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    mContext = getActivity();

    View accountView = inflater.inflate(R.layout.fragment_account, container, false);

    mProfilePicture = (ImageView) accountView.findViewById(R.id.iv_profile_photo);
    mTitle = (TextView) accountView.findViewById(R.id.tv_rank);
    mApBar = (TextView) accountView.findViewById(R.id.tv_ap_bar);
    mProgressBar = (ProgressBar) accountView.findViewById(R.id.pb_progress_to_next_level);
    mFacebookButton = (LoginButton) accountView.findViewById(R.id.connect_facebook_button);

    // Registers HockeyApp feedback here so that the sendFeedback preference can later open its
    // feedback screen.
    FeedbackManager.register(mContext);
    setupFacebookLogin();

    // A new Facebook token triggers a link request to the backend, and the tracker is stopped in
    // onDestroyView.
    mFacebookAccessTokenTracker = new AccessTokenTracker() {
      @Override
      protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        onFacebookAccessTokenChange(currentAccessToken);

      }
    };

    mFragment = new MyPreferenceFragment();
    // Commit does not run immediately, so findPreference in setUpPreferences relies on this
    // transaction having executed by the time a user response arrives.
    getFragmentManager().beginTransaction().replace(R.id.account_fragment, mFragment).commit();

    return accountView;
  }

  /**
   * The login callbacks do nothing; linking is driven by the token tracker instead. The callback
   * manager must exist before onActivityResult forwards login results to it.
   */
  private void setupFacebookLogin() {
    mFacebookCallbackManager = CallbackManager.Factory.create();
    mFacebookButton.setReadPermissions("user_friends");

    LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
      new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException exception) {

        }
      }
    );
  }

  public void setUser(final User user) {
    mUser = user;

    // Fills preferences, rank and photo from one server response; a user with null points would
    // make setUpGamification throw.
    setUpPreferences(user);
    setUpGamification(user.getPoints());

    final String profilePhotoUrl = user.getPhotoUrl();

    // hide facebook button if there's a profile photo
    mFacebookButton.setVisibility(profilePhotoUrl == null ? View.VISIBLE : View.GONE);

    if (user.getPhotoUrl() != null) {
      // Loads the photo as a bitmap, center-crops it and wraps it in a circular
      // RoundedBitmapDrawable before showing it.
      Glide.with(mContext)
        .load(profilePhotoUrl)
        .asBitmap()
        .centerCrop()
        .into(new BitmapImageViewTarget(mProfilePicture) {
          @Override
          protected void setResource(Bitmap resource) {
            RoundedBitmapDrawable circularBitmapDrawable =
              RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
            circularBitmapDrawable.setCircular(true);
            mProfilePicture.setImageDrawable(circularBitmapDrawable);
          }
        });
    } else {
      mProfilePicture.setVisibility(View.VISIBLE);
    }

    mProfilePicture.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(mContext, PhotoProfileUploadActivity.class)
          .putExtra(IntentParams.KEY, mUser.getUid()));
      }
    });
  }

  /**
   * Every onCreateView creates a new tracker, and trackers keep listening until stopped, so each
   * one is stopped with its view.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mFacebookAccessTokenTracker != null) {
      mFacebookAccessTokenTracker.stopTracking();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Refetching on every resume means edits made elsewhere, such as on the photo upload screen,
    // show when the user returns.
    getUser();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes the Facebook login activity result to the SDK so that a completed login sets the new
    // access token the tracker reacts to.
    mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
  }

  private void onFacebookAccessTokenChange(AccessToken token) {
    // A null token, as produced by logging out, is ignored, so the logOut calls in linkFacebook do
    // not start another link request.
    if (token != null) {
      linkFacebook(token);
    }
  }

  private void getUser() {

    Call<User> call = AdvenchaApp.getAPI().getUser(Prefs.getString("userId", ""));

    call.enqueue(new AdvenchaCallback<User>() {
      @Override
      public void onRequestSuccess(Response<User> response) {
        // An unsuccessful response or a request failure leaves the screen as it was.
        if (response.isSuccessful()) {
          User user = response.body();
          setUser(user);
        }
      }

      @Override
      public void onRequestFail(Throwable t) {

      }
    });
  }

  /**
   * Example: a rank max of 500 and a total of 120 give a bar filled to 120 of 500 and the text
   * "120/500".
   */
  private void setUpGamification(Points points) {

    mTitle.setText("Title: " + points.getRank().getDisplayableName());
    mProgressBar.setMax(points.getRank().getMax());
    mProgressBar.setProgress(points.getTotal());
    mApBar.setText(points.getTotal() + "/" + points.getRank().getMax());
  }

  /**
   * Each editable entry shows the current value as its summary and returns false from its change
   * listener, so Android does not store the new value locally; updateUser changes the summary only
   * after the server accepts it.
   */
  private void setUpPreferences(final User user) {
    final Preference username = mFragment.findPreference("username");
    username.setSummary(user.getUsername());
    username.setDefaultValue(user.getUsername());
    username.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {

        String newUsername = newValue.toString();
        updateUser(new User(newValue.toString(), null, null), username, newUsername);

        return false;
      }
    });


    final Preference firstName = mFragment.findPreference("firstName");
    firstName.setSummary(user.getFirstName());
    firstName.setDefaultValue(user.getFirstName());
    firstName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        String newFirstName = newValue.toString();

        updateUser(new User(newFirstName, null, null, null), firstName, newFirstName);
        return false;
      }
    });

    final Preference lastName = mFragment.findPreference("lastName");
    lastName.setSummary(user.getLastName());
    lastName.setDefaultValue(user.getLastName());
    lastName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        String newLastName = newValue.toString();

        updateUser(new User(newLastName, null, null, null, null), lastName, newLastName);
        return false;
      }
    });

    final Preference venmoUsername = mFragment.findPreference("venmoUsername");
    venmoUsername.setSummary(user.getVenmoUsername());
    venmoUsername.setDefaultValue(user.getVenmoUsername());
    venmoUsername.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        String newVenmoUsername = newValue.toString();

        updateUser(new User(newVenmoUsername, null, null, null, null,
          null, null), venmoUsername, newVenmoUsername);
        return false;
      }
    });

    mFragment.findPreference("sendFeedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      @Override
      public boolean onPreferenceClick(Preference preference) {
        FeedbackManager.showFeedbackActivity(mContext);

        return true;
      }
    });

    mFragment.findPreference("logout").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      @Override
      public boolean onPreferenceClick(Preference preference) {
        // Logout is posted on the app event bus for other components to handle; returning true
        // marks the click as consumed.
        EventBus.getInstance().post(new LogoutEvent());

        return true;
      }
    });
  }

  private void linkFacebook(AccessToken token) {

    // Sends the Facebook user id and token so the backend can link them to the stored user id.
    OauthData oauthData = new OauthData(token.getUserId(), token.getToken());

    Call<Void> call = AdvenchaApp.getAPI().linkFacebook(Prefs.getString("userId", ""), oauthData);

    call.enqueue(new Callback<Void>() {

      @Override
      public void onResponse(Call<Void> authDataCall, Response<Void> response) {

        if (response.isSuccessful()) {
          mFacebookButton.setVisibility(View.GONE);
          Toast.makeText(mContext, "Account linked!", Toast.LENGTH_SHORT).show();

        } else {
          // Logging out of Facebook drops the token that was rejected, so a later login creates a
          // new token and the tracker retries the link.
          LoginManager.getInstance().logOut();
          Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<Void> authDataCall, Throwable t) {
        LoginManager.getInstance().logOut();
        Toast.makeText(mContext, "Link failed. Are you connected to the internet?",
          Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * The preference and the new value are kept for the callback, so the summary shows the new value
   * only on a successful response.
   */
  private void updateUser(User user, final Preference preference, final String updatedValue) {
    Call<Void> call = AdvenchaApp.getAPI().updateUser(Prefs.getString("userId", ""), user);

    call.enqueue(new Callback<Void>() {

      @Override
      public void onResponse(Call<Void> authDataCall, Response<Void> response) {

        if (!response.isSuccessful()) {
          Toast.makeText(mContext, "Couldn't change name. This name might be taken.", Toast.LENGTH_SHORT).show();
        } else {
          preference.setSummary(updatedValue);
        }
      }

      // On a network failure the summary keeps its old value, and the user is told.
      @Override
      public void onFailure(Call<Void> authDataCall, Throwable t) {
        Toast.makeText(mContext, "Couldn't save. Are you connected to the internet?", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Loads R.xml.preferences, which must define every key that setUpPreferences looks up: username,
   * firstName, lastName, venmoUsername, sendFeedback and logout.
   */
  public static class MyPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.preferences);
    }
  }
}
