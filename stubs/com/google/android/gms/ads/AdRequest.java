/*
 * Stand-in for the ad service's AdRequest (not served by any registry here): an empty request
 * that the stand-in AdView and InterstitialAd take. No ad service is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
