// Stand-in for the Facebook Audience Network SDK, which no registry here serves: the app only
// builds this interstitial and never shows it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }
}
