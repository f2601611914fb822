// Stand-in for Google Mobile Ads' AdRequest: an ad request with nothing in it, handed to the
// AdView and InterstitialAd stand-ins, which never fill it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
