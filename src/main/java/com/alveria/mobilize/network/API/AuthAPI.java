/*
 * Retrofit endpoints for password login, Facebook login and user registration; the password login
 * targets a v1 path while the other two target v2 paths.
 */
package com.alveria.mobilize.network.API;

import com.alveria.mobilize.data.User;
import com.alveria.mobilize.data.auth.AuthData;
import com.alveria.mobilize.data.auth.LoginData;
import com.alveria.mobilize.data.auth.RegistrationData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthAPI {

    @POST("v1/users/login")
    Call<AuthData> login(@Body LoginData body);

    @POST("v2/users/login/oauth/facebook")
    Call<AuthData> loginWithFacebook(@Body LoginData body);

    @POST("v2/users")
    Call<User> createUser(@Body RegistrationData body);
}
