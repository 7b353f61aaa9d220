// Stand-in for Google AdMob (an ad service that can't be reached here): initialising only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "AdMob initialized for " + applicationCode);
    }
}
