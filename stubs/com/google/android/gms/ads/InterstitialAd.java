/*
 * Stand-in for the ad service's full-screen ad (not served by any registry here): it keeps its
 * unit id, asks no ad service, so an ad is never loaded and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    /**
     * The context is dropped here, unlike the real InterstitialAd, which uses it to load and show
     * the ad.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
