/*
 * Draws nothing beyond a plain View; its only code is the two-argument constructor that layout
 * inflation uses.
 */
package com.ralvavio.main.almelio.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar view held by IconGaugeHolder.
 */
public class IconRoundCornerProgressBar extends View {
    public IconRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
