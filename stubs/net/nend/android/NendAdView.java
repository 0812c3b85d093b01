// Stand-in for the nend banner view: a plain placeholder banner, no ad is fetched.
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView {

    public NendAdView(Context context) {
        this(context, null);
    }

    public NendAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        setTextColor(Color.rgb(0x4E, 0x34, 0x2E));
        setGravity(Gravity.CENTER);
        setText("AD");
    }
}
