/*
 * Stand-in for the ad service's banner view (not served by any registry here): it inflates from
 * a layout and keeps the banner's slot, grey; loadAd asks no ad service, so no ad shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCFD8DC);
    }

    public void loadAd(AdRequest request) {
    }
}
