// Stand-in for Meta Audience Network's interstitial (an ad service that can't be reached here): a load
// succeeds on the main thread when the placement id is not empty and fails when it is; show() logs
// and uses the loaded ad up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                adListener.onError(this, new AdError("No placement id"));
            } else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i("Ads", "Audience Network interstitial shown: " + placementId);
        // onInterstitialDismissed is never called in this stub, while the SDK calls it when the
        // user closes the ad.
        adListener.onInterstitialDisplayed(this);
        return true;
    }
}
