/*
 * Robolectric tests of how ReceiveIntentActivity handles an image that is viewed or shared. Each
 * test resolves its intent through the package manager, so the manifest's intent filters are
 * checked too. It then builds the receiver and inspects the next activity that the receiver
 * started. A file URI must reach MainActivity as the "uri" string extra, while a content URI must
 * start nothing. setUp calls TestSupport.startServer before every test.
 */
package com.zalnevik.photouploader.activity;

import static com.zalnevik.photouploader.TestSupport.image;
import static com.zalnevik.photouploader.TestSupport.waitForLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.zalnevik.photouploader.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiveIntentActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** Starts the activity that the manifest's intent filters pick for the intent. */
    private Intent receive(String action, Uri image) {
        // setDataAndType is used because setData and setType each clear the other, and the filter
        // match needs both the URI and image/png.
        Intent intent = new Intent(action).setDataAndType(image, "image/png");
        String receiver = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(ReceiveIntentActivity.class.getName(), receiver);
        // setup() creates and resumes the activity. getNextStartedActivity gives null when nothing
        // was started, which the content URI case relies on.
        return shadowOf(Robolectric.buildActivity(ReceiveIntentActivity.class, intent).setup().get()).getNextStartedActivity();
    }

    @Test
    public void viewedFileImageIsForwardedToMainActivityAndUploaded() throws Exception {
        Uri image = Uri.fromFile(image(Color.MAGENTA));
        Intent started = receive(Intent.ACTION_VIEW, image);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(image.toString(), started.getStringExtra("uri"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        waitForLink(main, 0);
    }

    @Test
    public void sentFileImageIsForwardedAndOtherSchemesStartNothing() throws Exception {
        Uri image = Uri.fromFile(image(Color.YELLOW));
        assertEquals(image.toString(), receive(Intent.ACTION_SEND, image).getStringExtra("uri"));
        // Here the image is only in EXTRA_STREAM, with no data URI, and it must still be
        // forwarded.
        Intent stream = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image);
        assertEquals(image.toString(), shadowOf(Robolectric.buildActivity(ReceiveIntentActivity.class, stream).setup().get()).getNextStartedActivity().getStringExtra("uri"));
        assertNull(receive(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/7")));
    }
}
