/*
 * Keeps the container, icon and title views of an option row, so a reused row is filled without
 * looking them up again.
 */
package app.board.gauge;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Plain field holder for a row with a container, icon and title.
 */
public final class OptionRowHolder {
    public LinearLayout container;
    public AppCompatImageView icon;
    public AppCompatTextView title;
}
