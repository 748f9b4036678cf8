/*
 * Process-wide holder of one interstitial ad: initFullScreenAd creates it for a context,
 * showFullScreenAd shows it only when it exists and has loaded, and uninitFullScreen drops it.
 */
package com.dralavia.thirtydayfitnesschallenge.utils.ad;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * 全屏廣告
 */
public class FullScreenAdUtils {
    private static FullScreenAdUtils instance;
    private InterstitialAd interstitialAd;

    public static synchronized FullScreenAdUtils getInstance() {
        if (instance == null) {
            instance = new FullScreenAdUtils();
        }
        return instance;
    }

    public void initFullScreenAd(Context context) {
        // Each call replaces the previous ad object.
        interstitialAd = new InterstitialAd(context);
    }

    public void showFullScreenAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void uninitFullScreen() {
        interstitialAd = null;
    }
}
