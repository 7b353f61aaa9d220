/*
 * Lazily builds one Retrofit client for the Imgur API and hands its APIEndpoints proxy to every
 * caller. The base URL is read from the "api.base.url" property only on the first getInstance
 * call. Later changes to that property never reach the cached instance.
 */
package com.zalnevik.photouploader.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one APIEndpoints of the app. The base URL is the Imgur API root unless the
 * "api.base.url" system property names another server.
 */
public class APIBaseRequest {
    private static final String BASE_URL = "https://api.imgur.com/";
    private static APIEndpoints apiEndpoints;

    /**
     * synchronized so two threads calling at once cannot each build a client and overwrite
     * apiEndpoints.
     */
    public static synchronized APIEndpoints getInstance() {
        if (apiEndpoints == null) {
            // Callbacks are posted to the main looper, so under Robolectric they run only when a
            // test idles that looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", BASE_URL))
                    // Call.enqueue callbacks arrive on the main thread, as Retrofit does on Android.
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiEndpoints = retrofit.create(APIEndpoints.class);
        }
        return apiEndpoints;
    }
}
