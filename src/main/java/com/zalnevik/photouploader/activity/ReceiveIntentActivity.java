/*
 * Receives images shared or opened from other apps and passes file URIs on to MainActivity.
 * onCreate calls getExtraData once, which takes the URI from the intent data or else from the
 * stream extra. It then starts MainActivity with the URI's string form under the "uri" extra.
 */
package com.zalnevik.photouploader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalnevik.photouploader.base.BaseActivity;

public class ReceiveIntentActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getExtraData();
    }

    @Override
    public void createPresenter() {

    }

    @Override
    public void getExtraData() {
        String action = getIntent().getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            Uri imageUri = getIntent().getData();
            // A send usually carries the image as a stream extra and no data.
            if (imageUri == null) {
                imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            }
            String scheme = imageUri.getScheme();
            Log.e("scheme", "scheme = " + scheme);
            // Only a URI whose scheme is "file" is forwarded; for any other scheme, content
            // included, nothing is started.
            if (!scheme.equals("http") && scheme.equals("file")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("uri", imageUri.toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void createAdapter() {

    }
}
