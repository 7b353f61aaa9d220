// Stand-in for Google AdMob's ad request (an ad service that can't be reached here).
package com.google.android.gms.ads;

public class AdRequest {
    /** What a load with no ad unit id reports. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
