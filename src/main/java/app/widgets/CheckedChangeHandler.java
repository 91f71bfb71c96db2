/*
 * Saves the ThemeActivity drag checkbox into its preferences whenever it changes; other kinds are
 * ignored.
 */
package app.widgets;

import android.widget.CompoundButton;

import com.ralvavio.main.almelio.activity.ThemeActivity;

/**
 * Kind 1: the drag checkbox of ThemeActivity, saved as "DRAG".
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public CheckedChangeHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply makes the new DRAG value visible to readers of the same preferences at once, while
        // the file is written in the background.
        if (kind == 1) {
            ((ThemeActivity) target).preferences.edit().putBoolean("DRAG", isChecked).apply();
        }
    }
}
