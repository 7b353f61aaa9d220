/*
 * Holds one AdMob and one Audience Network full-screen ad for the whole process, reading their ad
 * unit ids and on/off switches from the private "system_cfg" preferences on every call.
 * loadAdmobInter and loadFANInter each build and load an ad and can show it as soon as it loads.
 * When a load fails, each hands over once to the other network, and the shared static retry flag
 * guards that handover. showInterstitialAd later shows whichever ad is ready, trying AdMob first.
 * Because the ad fields are static, both ads outlive any one activity.
 */
package com.zalnevik.photouploader;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PhotoApplication extends MultiDexApplication {
    /**
     * Assigned first thing in onCreate, so getInstance returns the running application object from
     * then on.
     */
    private static PhotoApplication instance;
    private static InterstitialAd interstitialAd = null;
    private static com.facebook.ads.InterstitialAd interstitialFB;
    public static String fullscreenAdId;
    /**
     * Both failure handlers share this flag. The first failure of either network sets it and
     * starts the other network; later failures find it true and stop, so two failing networks
     * never call each other again. This class never clears it.
     */
    public static boolean retry;
    public static final String SHARED_PREF_NAME = "system_cfg";

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }

    public static synchronized PhotoApplication getInstance() {
        if (instance == null) {
            instance = new PhotoApplication();
        }
        return instance;
    }

    public boolean isAdmobEnable() {
        SharedPreferences sp = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        return sp.getBoolean("admenable", false);
    }

    public boolean isFANEnable() {
        SharedPreferences sp = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        return sp.getBoolean("fanenable", false);
    }

    public void loadFANInter(boolean show) {
        SharedPreferences sp = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        String id = sp.getString("faninterid", "");
        if (TextUtils.isEmpty(id)) {
            Log.e("Application", "Invalid Full ID");
            return;
        }
        // An ad that has already loaded is kept for showInterstitialAd. Only a missing or
        // still-unloaded ad is replaced by a fresh request.
        if (interstitialFB != null && interstitialFB.isAdLoaded()) {
            return;
        }
        interstitialFB = new com.facebook.ads.InterstitialAd(this, id);
        interstitialFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Aplication", "FAN Inter onAdFailedToLoad:" + adError.getErrorMessage());
                // The handover to AdMob depends on the Audience Network switch, read afresh from
                // preferences, and on retry still being false.
                if (isFANEnable() && !retry) {
                    retry = true;
                    loadAdmobInter(show);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Application", "FAN inter onAdLoaded");
                // show is captured from the call, so an ad loaded with show=false stays unshown
                // until showInterstitialAd is called.
                if (show) {
                    interstitialFB.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialFB.loadAd();
    }

    public void loadAdmobInter(boolean show) {
        SharedPreferences sp = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        // The id is also kept in the public static field, so the last id read stays visible
        // outside this method.
        fullscreenAdId = sp.getString("fid", "");
        if (TextUtils.isEmpty(fullscreenAdId)) {
            Log.e("Application", "Invalid Full ID");
            return;
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return;
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(fullscreenAdId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("Aplication", "onAdFailedToLoad:" + i);
                if (isAdmobEnable() && !retry) {
                    retry = true;
                    loadFANInter(show);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("Application", "onAdLoaded");
                if (show) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns true if it showed an ad. A loaded AdMob ad wins; otherwise a loaded Audience Network
     * ad is shown. It returns false when neither has loaded, for example while both are still
     * loading or were never requested.
     */
    public boolean showInterstitialAd() {
        if (null == interstitialAd || !interstitialAd.isLoaded()) {
            if (interstitialFB == null || !interstitialFB.isAdLoaded()) {
                return false;
            } else {
                interstitialFB.show();
                return true;
            }
        }
        interstitialAd.show();
        return true;
    }
}
