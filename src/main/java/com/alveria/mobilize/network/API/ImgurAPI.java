/*
 * Retrofit endpoint that uploads an image as a raw RequestBody to 3/image, with title,
 * description, album and account_url sent as query parameters; the caller supplies the complete
 * Authorization header value, which is sent unchanged.
 */
package com.alveria.mobilize.network.API;

import com.alveria.mobilize.data.photos.ImageResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ImgurAPI {
    @POST("3/image")
    Call<ImageResponse> postImage(@Header("Authorization") String client_id,
                                  @Query("title") String title,
                                  @Query("description") String description,
                                  @Query("album") String album,
                                  @Query("account_url") String username,
                                  @Body RequestBody file);

}
