/*
 * Static helpers that take the caller's Context: one turns a picked image Uri into a filesystem
 * path, the other reports whether any network is connected.
 */
package com.zalnevik.photouploader.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {
    /**
     * The local file behind a picked or received image: the path of a file: Uri, or the
     * MediaStore data column of a content: Uri. Null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: Uri already holds the path, so no ContentResolver query is made. Every other
        // scheme goes to the query below.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor or one with no rows falls through to return null, and
            // try-with-resources closes the cursor either way. If the provider's cursor has no
            // DATA column, getColumnIndexOrThrow throws instead.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
