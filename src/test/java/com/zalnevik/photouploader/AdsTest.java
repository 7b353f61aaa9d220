/*
 * Robolectric tests for ads. Each seeds the app's shared preferences, or a JSON export named by
 * the "firebase.database.file" property, and then checks which banner network a screen shows and
 * when an interstitial is shown after uploads. A banner is the first child of adsBannerContainer.
 * Shown interstitials are counted from "Ads" log lines. Each test starts the local ImgurServer so
 * uploads get real links.
 */
package com.zalnevik.photouploader;

import static com.zalnevik.photouploader.TestSupport.grantStorage;
import static com.zalnevik.photouploader.TestSupport.image;
import static com.zalnevik.photouploader.TestSupport.pick;
import static com.zalnevik.photouploader.TestSupport.waitForLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnevik.photouploader.activity.HistoryActivity;
import com.zalnevik.photouploader.activity.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The remote config, banners and interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The app's own preferences file. Tests write ad keys here before building the activity that
     * reads them.
     */
    private SharedPreferences config;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        config = RuntimeEnvironment.getApplication().getSharedPreferences(PhotoApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not read the export file written by
        // remoteConfigIsStoredAndSetsUpAds.
        System.clearProperty("firebase.database.file");
    }

    private static View banner(Activity activity) {
        LinearLayout container = activity.findViewById(R.id.adsBannerContainer);
        // The main looper is idled before the container is counted, so a banner added by posted
        // work is present. Null means no banner view was added.
        shadowOf(Looper.getMainLooper()).idle();
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    private static void assertShows(Class<? extends View> network, View banner) {
        // The banner's string form is the failure message, so a null or wrong network shows what
        // was found. The cast below requires the banner to be a TextView reading "Ad".
        assertTrue(String.valueOf(banner), network.isInstance(banner));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", ((TextView) banner).getText().toString());
    }

    private static List<String> shownInterstitials() {
        List<String> shown = new ArrayList<>();
        // The log keeps entries across activities within a test, so the count adds up over every
        // upload in that test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.contains("interstitial shown")) {
                shown.add(item.msg);
            }
        }
        return shown;
    }

    @Test
    public void remoteConfigIsStoredAndSetsUpAds() throws Exception {
        // The export holds one "cfg" object. Some fields land under the same key ("aid", "fid").
        // Others are renamed: abanner to "abid", admob to "admenable", fan to "fanenable", fbid to
        // "fanbid", fbfid to "faninterid", total to "nuda" and fist to "fuda".
        File export = File.createTempFile("database", ".json");
        Files.write(export.toPath(), ("{\"cfg\":{\"aid\":\"admob-app\",\"abanner\":\"admob-banner\",\"admob\":true,"
                + "\"fan\":false,\"fbid\":\"fan-banner\",\"fbfid\":\"fan-inter\",\"fid\":\"admob-inter\",\"total\":3,"
                + "\"fist\":true}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", export.getPath());

        // Building the activity is enough for the export to be read and stored, and for an AdMob
        // banner to show, since "admob" is true.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShows(com.google.android.gms.ads.AdView.class, banner(activity));
        assertEquals("admob-app", config.getString("aid", null));
        assertEquals("admob-banner", config.getString("abid", null));
        assertTrue(config.getBoolean("admenable", false));
        // The default here is true, so a missing key fails this check instead of passing as false.
        assertEquals(false, config.getBoolean("fanenable", true));
        assertEquals("fan-banner", config.getString("fanbid", null));
        assertEquals("fan-inter", config.getString("faninterid", null));
        assertEquals("admob-inter", config.getString("fid", null));
        assertEquals(3, config.getInt("nuda", 0));
        assertTrue(config.getBoolean("fuda", false));
        // "fuda" had the AdMob interstitial loaded, ready for the first finished upload.
        assertTrue(PhotoApplication.getInstance().showInterstitialAd());
    }

    @Test
    public void bannerOfTheEnabledNetworkOnBothScreens() {
        // With both flags on and both ids set, AdMob's banner wins on both screens. Once
        // "admenable" is false, the Audience Network banner shows instead.
        config.edit().putBoolean("admenable", true).putBoolean("fanenable", true)
                .putString("abid", "admob-banner").putString("fanbid", "fan-banner").commit();
        assertShows(com.google.android.gms.ads.AdView.class, banner(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertShows(com.google.android.gms.ads.AdView.class, banner(Robolectric.buildActivity(HistoryActivity.class).setup().get()));

        config.edit().putBoolean("admenable", false).commit();
        assertShows(com.facebook.ads.AdView.class, banner(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertShows(com.facebook.ads.AdView.class, banner(Robolectric.buildActivity(HistoryActivity.class).setup().get()));
    }

    @Test
    public void bannerFallsBackToTheOtherNetworksIdAndNeedsAFlag() {
        // With "admenable" on but "abid" empty, the banner uses "fanbid" and the Audience Network
        // view, even though "fanenable" was never set. The second case mirrors this. In the third,
        // neither flag is true, so no banner is added even though "fanbid" is set.
        config.edit().putBoolean("admenable", true).putString("abid", "").putString("fanbid", "fan-banner").commit();
        assertShows(com.facebook.ads.AdView.class, banner(Robolectric.buildActivity(MainActivity.class).setup().get()));

        config.edit().putBoolean("admenable", false).putBoolean("fanenable", true)
                .putString("abid", "admob-banner").putString("fanbid", "").commit();
        assertShows(com.google.android.gms.ads.AdView.class, banner(Robolectric.buildActivity(HistoryActivity.class).setup().get()));

        config.edit().putBoolean("fanenable", false).putString("fanbid", "fan-banner").commit();
        assertEquals(null, banner(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void firstFinishedUploadShowsTheReadyInterstitialWhenFudaIsSet() throws Exception {
        // "fanenable" with "faninterid" selects the Audience Network interstitial. With "nuda" at
        // 5 the count alone would not show one after a single upload, so the one logged entry
        // comes with "fuda".
        config.edit().putBoolean("fanenable", true).putString("faninterid", "fan-inter")
                .putBoolean("fuda", true).putInt("nuda", 5).commit();
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(activity, image(Color.RED));
        waitForLink(activity, 0);
        assertEquals(List.of("Audience Network interstitial shown: fan-inter"), shownInterstitials());
    }

    @Test
    public void interstitialIsLoadedAndShownOnTheNudaScheduleAndNeverForZero() throws Exception {
        // With "nuda" at 2, uploads one and two show nothing and the third shows exactly one AdMob
        // interstitial.
        config.edit().putBoolean("admenable", true).putString("aid", "admob-app").putString("fid", "admob-inter")
                .putInt("nuda", 2).commit();
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            pick(activity, image(Color.RED));
            waitForLink(activity, i);
        }
        assertTrue(shownInterstitials().isEmpty());
        pick(activity, image(Color.RED));
        waitForLink(activity, 2);
        assertEquals(List.of("AdMob interstitial shown: admob-inter"), shownInterstitials());

        // A new activity is built so that it reads "nuda" 0. Its two uploads add no entry, and the
        // log still holds the earlier one, hence a size of 1.
        config.edit().putInt("nuda", 0).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            pick(activity, image(Color.RED));
            waitForLink(activity, i);
        }
        assertEquals(1, shownInterstitials().size());
    }
}
