/*
 * Uploads a photo through APIRequests on an IO thread, then switches to the Android main thread to
 * report the result to the MainView. The position argument is carried unchanged into both the
 * success and the error handler, so the view can update the matching item. The callbacks go
 * straight to APIRequests.
 */
package com.zalnevik.photouploader.presenterIplm;

import android.content.Context;
import android.util.Log;

import com.zalnevik.photouploader.network.APIRequests;
import com.zalnevik.photouploader.network.ProgressRequestBody;
import com.zalnevik.photouploader.presenter.MainPresenter;
import com.zalnevik.photouploader.view.MainView;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MainPresenterIplm implements MainPresenter {
    private Context context;
    private MainView mainView;

    public MainPresenterIplm(Context context, MainView mainView) {
        this.context = context;
        this.mainView = mainView;
    }

    @Override
    public void uploadPhoto(File file, final int position, ProgressRequestBody.UploadCallbacks callbacks) {
        // subscribeOn keeps the network call off the main thread. observeOn makes both consumers
        // run on the main thread, where the view may be touched.
        APIRequests.uploadPhoto(file, position ,callbacks).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        Log.e("accept", jsonElement.toString());
                        // Expects a JSON object whose data object holds string fields link and
                        // deletehash. A non-object or a missing field throws inside this consumer.
                        mainView.showLink(jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("link").getAsString()
                                , jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("deletehash").getAsString(), position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        Log.e("not_accept", throwable.toString());
                        // Only the position reaches the view. The throwable is just logged.
                        mainView.uploadError(position);
                    }
                });
    }
}
