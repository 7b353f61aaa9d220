/*
 * Shared helpers for the Robolectric tests. The first startServer publishes one local
 * ImgurServer's URL in "api.base.url", which APIBaseRequest reads when it first builds its client.
 * Further helpers act as a user would (tap, pick from the gallery, press OK) and read rows, toasts
 * and snackbars. Waiting works by idling the main looper in a loop, because Retrofit posts its
 * callbacks there from network threads.
 */
package com.zalnevik.photouploader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnevik.photouploader.activity.MainActivity;
import com.zalnevik.photouploader.model.PhotoObject;

import imgur.ImgurServer;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the Imgur stand-in once and points the app at it; drives screens as a user would. */
public final class TestSupport {
    /**
     * Null while stopped. Static, so it is shared by every test that calls startServer.
     */
    private static ImgurServer server;
    /**
     * 0 before the first start. After that it keeps the first server's port, so a restart after
     * stopServer binds the same port and the cached base URL stays valid.
     */
    private static int port;

    private TestSupport() {
    }

    /** Starts the server, after a stop again on the same port, since the app keeps its base URL. */
    public static synchronized void startServer() throws IOException {
        // Does nothing while a server runs, so every setUp may call it.
        if (server == null) {
            server = new ImgurServer(port);
            port = new URL(server.url()).getPort();
            // Must be set before APIBaseRequest.getInstance first runs, since that is the only
            // time the property is read.
            System.setProperty("api.base.url", server.url());
        }
    }

    public static synchronized void stopServer() {
        // Needs a running server. After it stops, app requests fail to connect, which the
        // error-path tests rely on.
        server.stop();
        server = null;
    }

    /** A small PNG file of the given colour. */
    public static File image(int color) throws IOException {
        File file = File.createTempFile("photo", ".png");
        // A 4x4 bitmap filled with one colour, so tests can compare the file's bytes with what the
        // server later serves.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds, while network threads do their work. */
    public static void waitFor(BooleanSupplier condition) {
        // 10-second deadline. The condition is checked after each idle, and the 10 ms sleep lets
        // network threads progress before the next idle.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Taps a view and runs the main looper, which also re-enables ButterKnife's debounced clicks for
     * later tests.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the FAB with the permission granted, and picks the image in the gallery. */
    public static void pick(MainActivity activity, Uri image) {
        click(activity.findViewById(R.id.fab));
        // Needs storage granted first; otherwise no chooser is started. receiveResult hands the
        // Uri back as the gallery's answer to that chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
    }

    public static void pick(MainActivity activity, File file) {
        // A file: Uri, so ImageUtils.getPath returns its path without any query.
        pick(activity, Uri.fromFile(file));
    }

    /** Presses OK in the dialog shown last. */
    public static void pressOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    public static int rowCount(Activity activity) {
        // Counts adapter items, whether or not their views are laid out.
        return ((RecyclerView) activity.findViewById(R.id.photoList)).getAdapter().getItemCount();
    }

    public static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.photoList);
        // A fixed 1080x1920 measure and layout makes the list create view holders. Without a
        // layout pass, findViewHolderForAdapterPosition returns null. It is still null for a
        // position that does not fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static String rowText(Activity activity, int position) {
        View row = row(activity, position);
        return row == null ? null : ((TextView) row.findViewById(R.id.link)).getText().toString();
    }

    /** Waits until the row shows the link that the server returned. */
    public static String waitForLink(Activity activity, int position) {
        // String.valueOf turns a missing row into "null", so polling continues. Rows show text
        // such as "Uploading 0%" or "Error" until the link arrives.
        waitFor(() -> String.valueOf(rowText(activity, position)).startsWith("http"));
        return rowText(activity, position);
    }

    /** The text of the snackbar shown last, once the one before has slid away. */
    public static String snackbarText(Activity activity) {
        // Content children are scanned from last to first, so the most recently added snackbar
        // wins. Null when none is found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** Confirms deleting the first row, and checks that the error shows and the row stays stored. */
    public static void confirmDeleteFails(Activity activity) {
        // Reset so the toast awaited below comes from this delete, not an earlier one.
        ShadowToast.reset();
        row(activity, 0).findViewById(R.id.delete).performClick();
        pressOk();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ERROR. Cannot delete image. Try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowCount(activity));
        // Checks Realm as well as the adapter, so the stored record must also survive.
        assertEquals(1, Realm.getDefaultInstance().where(PhotoObject.class).findAll().size());
    }

    /** What the server serves at the link, or null for 404. */
    public static byte[] fetch(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        // getResponseCode sends the request. Only 404 maps to null; any other status goes on to
        // getInputStream, which throws IOException for error codes.
        if (connection.getResponseCode() == 404) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
