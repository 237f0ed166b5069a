// Stand-in for the Facebook Audience Network SDK, which no registry here serves: the ad's options
// (AdChoices) icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
