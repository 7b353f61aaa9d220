/*
 * Starts the local ImgurServer and finds the launcher activity through the package manager, the
 * way the system would. It then builds that activity under Robolectric and prints its visible view
 * tree to standard output as indented lines.
 */
package com.zalnevik.photouploader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not part of the test run): opens the manifest's launcher activity under Robolectric,
 * with the Imgur stand-in running and the app pointed at it, and prints what the screen shows.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry. Its component names the
        // class loaded below, and asSubclass throws if that class is not an Activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + launcherClass.getSimpleName()
                + ", Imgur API at " + System.getProperty("api.base.url"));
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName gives the bare id name, so a line reads like
            // "FloatingActionButton #fab".
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof RecyclerView) {
            line.append(", rows: ").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        System.out.println(line);
        // A RecyclerView is printed only with its adapter's item count; its row views are not
        // walked. Each level down adds two spaces of indent.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
