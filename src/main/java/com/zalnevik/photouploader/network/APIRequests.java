/*
 * Static helpers that add the authorization header and call the shared endpoints from
 * APIBaseRequest. Uploads wrap the file in a ProgressRequestBody, so the callbacks receive
 * progress for the given list position. The returned Observable sends nothing until subscribed.
 * Deletes are enqueued at once and report to the given callback.
 */
package com.zalnevik.photouploader.network;

import android.webkit.MimeTypeMap;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class APIRequests {
    public static Observable<JsonElement> uploadPhoto(File file, int position, ProgressRequestBody.UploadCallbacks uploadCallbacks) {
        String authToken = "Client-ID " + "YOUR_CLIENT_ID";
        ProgressRequestBody imageBody = new ProgressRequestBody(file, uploadCallbacks, position);
        return APIBaseRequest.getInstance().uploadPhoto(authToken, imageBody);
    }

    public static void deleteImage(String deletehash, Callback<ResponseBody> callback) {
        String authToken = "Client-ID " + "YOUR_CLIENT_ID";
        Call<ResponseBody> call =  APIBaseRequest.getInstance().deleteImage(authToken, deletehash);
        call.enqueue(callback);
    }
    /**
     * Takes the extension from the URL string and maps it to a MIME type; the result is null when
     * the extension is missing or unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
