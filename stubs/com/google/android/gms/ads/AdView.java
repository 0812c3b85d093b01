// Stand-in for the AdMob banner view: a plain placeholder banner, no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xB0, 0xBE, 0xC5));
        setTextColor(Color.rgb(0x26, 0x32, 0x38));
        setGravity(Gravity.CENTER);
        setText("AD");
    }

    /** Keeps the placeholder shown; there is nothing to load. */
    public void loadAd(AdRequest request) {
        setText("AD");
    }
}
