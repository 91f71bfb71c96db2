// Stand-in for speedviewlib's TubeSpeedometer (not served by any registry): the app's ItemDetails dial drawn in its own colour.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

import app.widgets.ItemDetails;

/**
 * Only sets a colour on the app's ItemDetails, while speedviewlib's TubeSpeedometer is a
 * Speedometer that draws a dial of its own.
 */
public class TubeSpeedometer extends ItemDetails {
    public TubeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialColor = 0xFFAB47BC;
    }
}
