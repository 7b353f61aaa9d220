// Stand-in for Meta Audience Network's interstitial listener (an ad service that can't be reached here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
