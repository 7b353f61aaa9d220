/*
 * Contract for starting a photo upload tied to a list position, with upload callbacks passed
 * along.
 */
package com.zalnevik.photouploader.presenter;

import com.zalnevik.photouploader.network.ProgressRequestBody;

import java.io.File;

public interface MainPresenter {
    void uploadPhoto(File file, int position, ProgressRequestBody.UploadCallbacks callbacks);
}
