// Stand-in for Meta Audience Network's ad type (an ad service that can't be reached here).
package com.facebook.ads;

public interface Ad {
}
