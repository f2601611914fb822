// Stand-in for Google Mobile Ads' AdView: a banner area (a RelativeLayout, so layouts inflate it
// and screens may read it as one) that loads nothing and so stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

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
