package com.alveria.mobilize.network.services;

import com.alveria.mobilize.AdvenchaApp;

import okhttp3.OkHttpClient;

/**
 * Builds services that send no credentials, for the forgot and reset password calls.
 */
public class NonAuthAPIService {

    public static <S> S createService(Class<S> serviceClass) {
        return AdvenchaApp.createRetrofit(new OkHttpClient()).create(serviceClass);
    }
}
