/*
 * Robolectric tests for the history screen. A photo uploaded from one MainActivity is kept in
 * Realm and listed by a HistoryActivity opened from a later MainActivity. Deleting it there
 * removes it from the server, the list and the store. A delete the server refuses leaves the row
 * and the record in place.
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
import static com.zalnevik.photouploader.TestSupport.waitFor;
import static com.zalnevik.photouploader.TestSupport.waitForLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.zalnevik.photouploader.R;
import com.zalnevik.photouploader.TestSupport;
import com.zalnevik.photouploader.model.PhotoObject;
import com.zalnevik.photouploader.utils.Constants;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Test
    public void historyListsStoredUploadsAfterRestartDeletesAndGoesBack() throws Exception {
        TestSupport.startServer();
        grantStorage();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        pick(first.get(), image(Color.RED));
        String link = waitForLink(first.get(), 0);
        // The first activity is destroyed before the history opens, so the row shown must come
        // from stored data, not from that activity's list.
        first.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.historyBtn));
        // The intent the history button started is reused to build HistoryActivity, as the system
        // would.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        assertEquals(link, rowText(history, 0));

        row(history, 0).findViewById(R.id.delete).performClick();
        pressOk();
        waitFor(() -> "Delete image on server successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful delete the old link answers 404.
        assertNull(fetch(link));
        assertEquals(0, rowCount(history));
        assertTrue(Realm.getDefaultInstance().where(PhotoObject.class).findAll().isEmpty());

        click(history.findViewById(R.id.backBtn));
        assertTrue(history.isFinishing());
    }

    @Test
    public void deleteThatTheServerRefusesKeepsTheRow() throws Exception {
        TestSupport.startServer();
        // A finished record is written straight into Realm, with a deletehash the server never
        // issued, so the server refuses its delete. It is stored before the activity is built, so
        // the list loads it.
        PhotoObject photo = new PhotoObject();
        photo.setId("1");
        photo.setStatus(Constants.STATUS_FINISHED);
        photo.setLink("gone");
        photo.setDeletehash("unknown");
        photo.setLocalPath(image(Color.RED).getPath());
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(photo));

        confirmDeleteFails(Robolectric.buildActivity(HistoryActivity.class).setup().get());
    }
}
