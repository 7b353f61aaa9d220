// Stand-in for Meta Audience Network's banner sizes (an ad service that can't be reached here).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
