// Stand-in for Meta Audience Network (an ad service that can't be reached here): initialising only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("Ads", "Audience Network initialized");
    }
}
