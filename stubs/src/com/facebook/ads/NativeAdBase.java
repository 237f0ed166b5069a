// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad
// server: loadAd posts onAdLoaded(this) to the main looper so the app's own binding code runs, and
// every ad text is empty.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(final LoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.listener.onAdLoaded(NativeAdBase.this);
            }
        });
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public void registerViewForInteraction(View view, MediaView icon, List<View> clickableViews) {
    }

    public static class LoadConfig {
        NativeAdListener listener;

        public LoadConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
