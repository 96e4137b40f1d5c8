// Stand-in for Google's Mobile Ads SDK, which no registry here serves: the banner is an empty
// grey view that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {}

    /**
     * Empty here; the SDK's pause, resume and destroy act on the ad.
     */
    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
