/*
 * Retrofit interface for the image host's two calls. Upload posts a multipart "image" part and
 * gives an RxJava Observable of the raw JSON reply. Delete returns a Call that the caller must
 * enqueue or execute; both send the authorization header exactly as passed.
 */
package com.zalnevik.photouploader.network;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface APIEndpoints {
    @Multipart
    @POST("/3/image")
    Observable<JsonElement> uploadPhoto(@Header("authorization") String authToken, @Part("image") RequestBody imageBody);

    @DELETE("/3/image/{id}")
    Call<ResponseBody> deleteImage(@Header("authorization") String authToken, @Path("id") String deletehash);
}
