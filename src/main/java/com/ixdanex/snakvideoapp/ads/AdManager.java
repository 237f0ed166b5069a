/*
 * Keeps process-wide interstitial state in static fields. init fills both on first use, and
 * shouldShowInterstitial later combines the preference with the click ad's load state.
 */
package com.ixdanex.snakvideoapp.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's two interstitials and tells whether ads are on: they are unless the
 * "ads_enabled" preference is switched off.
 */
public class AdManager {
    /** Shown on the way to Exit or to MyVideoActivity. */
    public static InterstitialAd navigationInterstitial;
    /** Shown before a video opens. */
    public static InterstitialAd clickInterstitial;

    /** Creates and loads both interstitials, once per process. */
    public static void init(Context context) {
        // Both fields are set together, so checking one tells whether init already ran.
        if (navigationInterstitial == null) {
            navigationInterstitial = load(context);
            clickInterstitial = load(context);
        }
    }

    private static InterstitialAd load(Context context) {
        // Built on the application context so that a static field never keeps an activity alive.
        InterstitialAd ad = new InterstitialAd(context.getApplicationContext());
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }

    public static boolean isAdsEnabled(Context context) {
        // A preference that was never written counts as on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ads_enabled", true);
    }

    public static boolean shouldShowInterstitial(Context context) {
        // Returns false before init or while the click ad is still loading, whatever the
        // preference says.
        return isAdsEnabled(context) && clickInterstitial != null && clickInterstitial.isLoaded();
    }
}
