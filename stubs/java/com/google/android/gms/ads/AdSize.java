// Stand-in for Google AdMob's banner sizes (an ad service that can't be reached here).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
