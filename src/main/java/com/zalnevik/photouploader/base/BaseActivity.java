/*
 * Base for the app's activities, with hooks for making a presenter, reading intent extras and
 * setting up an adapter. Subclasses must call these hooks themselves, because onCreate here only
 * calls super.
 */
package com.zalnevik.photouploader.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void createPresenter();

    public abstract void getExtraData();

    public abstract void createAdapter();
}
