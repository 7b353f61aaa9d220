/*
 * Robolectric tests of the main screen, driven through TestSupport against the local ImgurServer.
 * Picking a photo uploads it; its row shows progress and then the link, and the finished upload is
 * stored in Realm. Copy, share and delete act on one row. Denied permission, a stopped server, no
 * network and a refused delete each leave the list and the store consistent. Before each test the
 * server is started and a fresh MainActivity is built. Gallery supplies a content: Uri whose file
 * is found through the MediaStore data column.
 */
package com.zalnevik.photouploader.activity;

import static com.zalnevik.photouploader.TestSupport.click;
import static com.zalnevik.photouploader.TestSupport.confirmDeleteFails;
import static com.zalnevik.photouploader.TestSupport.fetch;
import static com.zalnevik.photouploader.TestSupport.grantStorage;
import static com.zalnevik.photouploader.TestSupport.image;
import static com.zalnevik.photouploader.TestSupport.pick;
import static com.zalnevik.photouploader.TestSupport.pressOk;
import static com.zalnevik.photouploader.TestSupport.row;
import static com.zalnevik.photouploader.TestSupport.rowCount;
import static com.zalnevik.photouploader.TestSupport.rowText;
import static com.zalnevik.photouploader.TestSupport.snackbarText;
import static com.zalnevik.photouploader.TestSupport.waitFor;
import static com.zalnevik.photouploader.TestSupport.waitForLink;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnevik.photouploader.PhotoApplication;
import com.zalnevik.photouploader.R;
import com.zalnevik.photouploader.TestSupport;
import com.zalnevik.photouploader.model.PhotoObject;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * rowCount is read after the pick, so it includes the new row, which the list adds at the end.
     */
    private String upload(int color) throws Exception {
        pick(activity, image(color));
        return waitForLink(activity, rowCount(activity) - 1);
    }

    private void tap(int position, int button) {
        // row lays the list out first, so the row's buttons exist to be clicked.
        row(activity, position).findViewById(button).performClick();
    }

    @Test
    public void startShowsPromptFabAndEmptyListWithoutAds() {
        assertTrue(activity.getApplication() instanceof PhotoApplication);
        TextView prompt = activity.findViewById(R.id.choosePhoto);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("Choose a photo to upload", prompt.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(0, rowCount(activity));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adsBannerContainer)).getChildCount());
    }

    @Test
    public void pickedPhotoIsUploadedShownAndStored() throws Exception {
        grantStorage();
        File file = image(Color.RED);
        pick(activity, file);
        assertEquals(View.GONE, activity.findViewById(R.id.choosePhoto).getVisibility());
        // Read before any waiting, so the row still shows its first progress text.
        assertEquals("Uploading 0%", rowText(activity, 0));

        String link = waitForLink(activity, 0);
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(link));
        RealmResults<PhotoObject> stored = Realm.getDefaultInstance().where(PhotoObject.class).findAll();
        assertEquals(1, stored.size());
        assertEquals(link, stored.get(0).getLink());
        assertEquals(1, stored.get(0).getStatus());
    }

    /** A gallery that gives the file behind a content: Uri in the MediaStore data column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. The test sets it before the pick
         * triggers the query.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row holding the file path under whatever projection is asked for.
            // ImageUtils asks only for the DATA column, so that single value lines up.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void photoPickedFromMediaStoreIsUploadedFromItsFile() throws Exception {
        grantStorage();
        Gallery.file = image(Color.GRAY);
        // Registered under the authority "gallery", which the content: Uri below names.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        pick(activity, Uri.parse("content://gallery/images/1"));
        assertArrayEquals(Files.readAllBytes(Gallery.file.toPath()), fetch(waitForLink(activity, 0)));
    }

    @Test
    public void promptAsksForStoragePermissionBeforeOpeningGallery() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        click(activity.findViewById(R.id.choosePhoto));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        // Drains the started-activity queue, so the assertNull after the denial sees only what
        // followed it.
        shadowOf(activity).getNextStartedActivityForResult();
        // Simulates the user denying the request, using the request code the activity passed.
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is not granted", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With the permission granted, the same tap opens a chooser that wraps an ACTION_PICK for
        // images.
        grantStorage();
        click(activity.findViewById(R.id.choosePhoto));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2410, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
    }

    @Test
    public void copyAndShareTheLinkOfAFinishedRow() throws Exception {
        grantStorage();
        String link = upload(Color.BLUE);

        tap(0, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", snackbarText(activity));

        tap(0, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void uploadThatCannotReachServerShowsErrorAndNoLink() throws Exception {
        grantStorage();
        // Stopped before the pick, so the upload cannot connect: the row ends as "Error" and
        // nothing is stored.
        TestSupport.stopServer();
        pick(activity, image(Color.GREEN));
        waitFor(() -> "Error".equals(rowText(activity, 0)));
        assertTrue(Realm.getDefaultInstance().where(PhotoObject.class).findAll().isEmpty());

        // A row without a link refuses copy, share and delete. Delete only toasts and opens no
        // confirm dialog.
        tap(0, R.id.copy);
        assertEquals("Could not copy link", snackbarText(activity));
        tap(0, R.id.share);
        assertEquals("Could not share link", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(0, R.id.delete);
        assertEquals("Wait for link ready", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deleteRemovesTheImageFromServerListAndStore() throws Exception {
        grantStorage();
        String first = upload(Color.RED);
        String second = upload(Color.BLUE);

        // Row 0 is the first upload, since rows are added in pick order.
        tap(0, R.id.delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to delete image from server?", shadowOf(confirm).getMessage().toString());
        pressOk();
        waitFor(() -> "Delete image on server successfully!".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(fetch(first));
        assertNotNull(fetch(second));
        assertEquals(1, rowCount(activity));
        assertEquals(second, rowText(activity, 0));
        RealmResults<PhotoObject> stored = Realm.getDefaultInstance().where(PhotoObject.class).findAll();
        assertEquals(1, stored.size());
        assertEquals(second, stored.get(0).getLink());
    }

    @Test
    public void deleteWhileALaterPhotoUploadsKeepsThatUploadGoing() throws Exception {
        grantStorage();
        String first = upload(Color.RED);
        // The FAB opens the chooser, but its result is held back until the delete is under way.
        click(activity.findViewById(R.id.fab));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        tap(0, R.id.delete);
        pressOk();
        // Only the confirm runs; the delete's answer then waits on the main looper while the second
        // photo starts uploading.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Polls the server directly until it has processed the delete and the first link answers
        // 404.
        while (fetch(first) != null) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        File second = image(Color.BLUE);
        // The second pick arrives while the delete's answer is still queued on the main looper.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        waitFor(() -> "Delete image on server successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The new upload ends at row 0, because the deleted row is gone and the list holds only
        // it.
        assertArrayEquals(Files.readAllBytes(second.toPath()), fetch(waitForLink(activity, 0)));
        assertEquals(1, rowCount(activity));
    }

    @Test
    public void deleteOfflineRefusedOrWithServerDownKeepsTheImage() throws Exception {
        grantStorage();
        upload(Color.RED);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes ImageUtils.isOnline false, so the delete stops at a notice
        // dialog. The saved info is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(0, R.id.delete);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need network connection to delete image from server", shadowOf(notice).getMessage().toString());
        pressOk();
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The server no longer knows the deletehash and answers 404.
        String deletehash = Realm.getDefaultInstance().where(PhotoObject.class).findAll().get(0).getDeletehash();
        // The same DELETE the app would send, with a Client-ID header. A 200 confirms the server
        // dropped the hash, so the app's own delete then gets 404.
        HttpURLConnection forget = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "3/image/" + deletehash).openConnection();
        forget.setRequestMethod("DELETE");
        forget.setRequestProperty("Authorization", "Client-ID test");
        assertEquals(200, forget.getResponseCode());
        confirmDeleteFails(activity);

        // With the server down, the connection failure must produce the same error and keep the
        // row.
        TestSupport.stopServer();
        confirmDeleteFails(activity);
    }
}
