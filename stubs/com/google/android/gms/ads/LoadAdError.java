// Stand-in for Google Mobile Ads' LoadAdError: the error an ad load fails with; here always the
// "no fill" answer of the InterstitialAd stand-in.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
