// Stand-in for speedviewlib's DeluxeSpeedView (not served by any registry): the app's ItemDetails dial drawn in its own colour.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

import app.widgets.ItemDetails;

/**
 * Only sets a colour on the app's ItemDetails, while speedviewlib's DeluxeSpeedView is a
 * Speedometer that draws a dial of its own.
 */
public class DeluxeSpeedView extends ItemDetails {
    public DeluxeSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialColor = 0xFF00E676;
    }
}
