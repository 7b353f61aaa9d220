/*
 * Binds MainActivity's ButterKnife fields and click handlers to the inflated layout, and clears
 * them again. The constructor looks up each required id, which fails with the given description if
 * a view is missing. It fills choosePhoto, fab and photoList, and wires choosePhoto to getPhoto
 * and historyBtn to openHistory through debouncing listeners. unbind nulls those fields and
 * detaches both listeners, and a second call throws.
 */
package com.zalnevik.photouploader.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnevik.photouploader.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View choosePhotoView;

  private View historyView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.choosePhoto, "field 'choosePhoto' and method 'getPhoto'");
    target.choosePhoto = Utils.castView(view, R.id.choosePhoto, "field 'choosePhoto'", TextView.class);
    choosePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPhoto();
      }
    });
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.photoList = Utils.findRequiredViewAsType(source, R.id.photoList, "field 'photoList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.historyBtn, "method 'openHistory'");
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled right after this check, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choosePhoto = null;
    target.fab = null;
    target.photoList = null;

    choosePhotoView.setOnClickListener(null);
    choosePhotoView = null;
    historyView.setOnClickListener(null);
    historyView = null;
  }
}
