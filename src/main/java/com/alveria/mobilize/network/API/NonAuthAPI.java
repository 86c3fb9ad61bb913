/*
 * Retrofit endpoints for a two-step password reset, a request and then a confirm call; both return
 * Call<Void>, so only the response status is available.
 */
package com.alveria.mobilize.network.API;

import com.alveria.mobilize.data.ForgotPasswordData;
import com.alveria.mobilize.data.ResetPasswordData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NonAuthAPI {

    @POST("v1/users/reset/password")
    Call<Void> forgotPassword(@Body ForgotPasswordData forgotPasswordData);

    @POST("v1/users/reset/password/confirm")
    Call<Void> resetPassword(@Body ResetPasswordData resetPasswordData);
}
