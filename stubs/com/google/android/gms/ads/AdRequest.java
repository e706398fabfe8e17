/*
 * Stand-in for AdRequest of the Google Mobile Ads SDK (AdMob), which is not on Maven Central.
 * A request carries nothing here.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
