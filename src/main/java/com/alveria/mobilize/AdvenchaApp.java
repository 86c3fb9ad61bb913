package com.alveria.mobilize;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.data.Event;
import com.alveria.mobilize.data.EventPayment;
import com.alveria.mobilize.data.Group;
import com.alveria.mobilize.data.Members;
import com.alveria.mobilize.data.PlaceResult;
import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.chat.Metadata;
import com.alveria.mobilize.data.serializers.EventPaymentSerializer;
import com.alveria.mobilize.data.serializers.EventSerializer;
import com.alveria.mobilize.data.serializers.GroupSerializer;
import com.alveria.mobilize.data.serializers.LastSeenSerializer;
import com.alveria.mobilize.data.serializers.MembersSerializer;
import com.alveria.mobilize.data.serializers.MetadataSerializer;
import com.alveria.mobilize.data.serializers.PlaceResultSerializer;
import com.alveria.mobilize.data.serializers.SuggestionSerializer;
import com.alveria.mobilize.data.serializers.SuggestionsSerializer;
import com.alveria.mobilize.data.serializers.UserSerializer;
import com.alveria.mobilize.data.suggested.GeneratedSuggestion;
import com.alveria.mobilize.data.suggested.GeneratedSuggestions;
import com.alveria.mobilize.network.API.API;
import com.alveria.mobilize.push.Messaging;
import com.alveria.mobilize.push.RegistrationIntentService;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.Executor;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: sets up preferences, Realm, Firebase, Fresco, analytics and push messaging, and
 * holds the backend API client signed with the logged-in user's credentials.
 */
public class AdvenchaApp extends Application {

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Reads and writes the backend's JSON; the serializers derive the local fields of the models.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Event.class, new EventSerializer())
            .registerTypeAdapter(Group.class, new GroupSerializer())
            .registerTypeAdapter(User.class, new UserSerializer())
            .registerTypeAdapter(Members.class, new MembersSerializer())
            .registerTypeAdapter(EventPayment.class, new EventPaymentSerializer())
            .registerTypeAdapter(GeneratedSuggestion.class, new SuggestionSerializer())
            .registerTypeAdapter(GeneratedSuggestions.class, new SuggestionsSerializer())
            .registerTypeAdapter(LastSeen.class, new LastSeenSerializer())
            .registerTypeAdapter(PlaceResult.class, new PlaceResultSerializer())
            .registerTypeAdapter(Metadata.class, new MetadataSerializer())
            .create();

    /**
     * Delivers Retrofit callbacks on the main thread, as Retrofit does by itself on a device.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            mHandler.post(runnable);
        }
    };

    private static String sBaseUrl;
    private static API sAPI;
    private static MixpanelAPI sMixpanelApi;
    private static FirebaseAnalytics sAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());

        FirebaseApp.initializeApp(this);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());

        sAnalytics = FirebaseAnalytics.getInstance(this);
        sMixpanelApi = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);

        Messaging.initialize(this);

        sBaseUrl = getString(R.string.api_base_url);

        // The user id and token are read as each call is made (Retrofit makes the OkHttp call on the
        // caller's thread), so a refreshed token is used at once and a call made just before the
        // login is wiped, as the logout's, still carries it.
        final OkHttpClient client = new OkHttpClient();
        sAPI = createRetrofit(new okhttp3.Call.Factory() {
            @Override
            public okhttp3.Call newCall(Request request) {
                return client.newCall(request.newBuilder()
                        .header("Authorization", Credentials.basic(
                                Prefs.getString("userId", ""), Prefs.getString("token", "")))
                        .build());
            }
        }).create(API.class);
    }

    /**
     * Retrofit for the backend at the base URL setting, with the app's Gson; the client decides the
     * credentials.
     */
    public static Retrofit createRetrofit(okhttp3.Call.Factory client) {
        return new Retrofit.Builder()
                .baseUrl(sBaseUrl)
                .callFactory(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .callbackExecutor(MAIN_THREAD)
                .build();
    }

    public static API getAPI() {
        return sAPI;
    }

    public static MixpanelAPI getMixpanelApi() {
        return sMixpanelApi;
    }

    public static FirebaseAnalytics getAnalytics() {
        return sAnalytics;
    }

    /**
     * The push registration token stored by RegistrationIntentService; empty until it has run.
     */
    public static String getDeviceToken() {
        return Prefs.getString(RegistrationIntentService.PREF_DEVICE_TOKEN, "");
    }
}
