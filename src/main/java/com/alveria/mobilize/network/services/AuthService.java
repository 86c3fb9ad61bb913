package com.alveria.mobilize.network.services;

import com.alveria.mobilize.AdvenchaApp;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds services that send the given pair as Basic credentials, for calls made before the user
 * has a token (login, Facebook login, registration).
 */
public class AuthService {

    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        final String credentials = Credentials.basic(username, password);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("Authorization", credentials)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        return AdvenchaApp.createRetrofit(client).create(serviceClass);
    }
}
