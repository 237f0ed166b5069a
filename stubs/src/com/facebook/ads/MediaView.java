// Stand-in for the Facebook Audience Network SDK, which no registry here serves: the view an ad's
// icon or media would be drawn into.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
