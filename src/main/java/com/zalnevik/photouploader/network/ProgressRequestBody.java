/*
 * OkHttp request body that streams a file in 2048-byte chunks and reports upload percentage for
 * one list position. writeTo posts each progress value, then onFinish, to the main looper, so the
 * UploadCallbacks run on the UI thread in posting order. Content length is the file's length, so
 * OkHttp can send a fixed Content-Length.
 */
package com.zalnevik.photouploader.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private File mFile;
    private String mPath;
    private UploadCallbacks mListener;
    private int mPosition;
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int position, int percentage);

        void onFinish(int position);

        void onError(int position);
    }

    public ProgressRequestBody(final File file, final  UploadCallbacks listener, int position) {
        mFile = file;
        mListener = listener;
        mPosition = position;
    }

    @Override
    public MediaType contentType() {
        // only images are uploaded
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            // An empty file reads nothing here, so it posts no progress and only onFinish.
            while ((read = in.read(buffer)) != -1) {

                // update progress on UI thread
                handler.post(new ProgressUpdater(mPosition, uploaded, fileLength));

                uploaded += read;
                bufferedSink.write(buffer, 0, read);
            }
            // Posted once every byte has been written to the sink. This means the body was handed
            // to OkHttp, not that the server has replied.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinish(mPosition);
                }
            });
        } finally {
            // The stream closes even when a read or write throws; in that case onFinish is never
            // posted.
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        private int mPosition;

        public ProgressUpdater(int position, long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
            mPosition = position;
        }

        @Override
        public void run() {
            // Multiplying by 100 before the integer division keeps small fractions from dropping
            // to zero. For example, 2048 of 5000 bytes gives 204800 / 5000 = 40.
            mListener.onProgressUpdate(mPosition, (int) (100 * mUploaded / mTotal));

        }
    }
}
