// Stand-in for Google Mobile Ads' AdView, which Maven Central does not serve whole: a plain empty
// view that layouts hold; loadAd shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This ignores the request and shows nothing. The library's AdView fetches and displays an ad,
     * and throws if the ad size or ad unit ID is unset.
     */
    public void loadAd(AdRequest request) {
    }
}
