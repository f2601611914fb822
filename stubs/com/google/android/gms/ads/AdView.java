// Stand-in for Google Mobile Ads' AdView: a banner area (a plain ViewGroup, not a RelativeLayout,
// like the SDK's banner) that loads nothing and so stays empty.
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

    public void loadAd(AdRequest adRequest) {
        // No ad service here: the banner stays empty.
    }
}
