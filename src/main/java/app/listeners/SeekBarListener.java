/*
 * Listens to seek bars for two kinds of owner, chosen by kind. Kinds 0 to 3 feed
 * ChangePidThemeActivity: 0 the min and max limits, 1 the update period in seconds, 2 the low
 * warning level and 3 the high one. Each converts progress to a value (physVal of the static
 * currentPv for limits and warnings), stores it in the activity field that PidThemeClickListener
 * saves, and shows it formatted with the PV's FMT pattern. Any other kind drives a
 * SeekBarPreference: trackingTouch is set between the start and stop of a drag, so a preference
 * that does not update continuously shows only its label while dragging and commits the value when
 * the drag stops.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object target;
    /**
     * Used only by the SeekBarPreference kind; kinds 0 to 3 never change it.
     */
    public boolean trackingTouch;

    public SeekBarListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int value, boolean z) {
        Object obj = this.target;
        switch (kind) {
            case 0:
                ChangePidThemeActivity changePidThemeActivity = (ChangePidThemeActivity) obj;
                try {
                    String format = (String) ChangePidThemeActivity.currentPv.pv.get("FMT");
                    // One listener serves both limit bars, and any bar other than minSeekBar is
                    // treated as the max bar.
                    if (seekBar == changePidThemeActivity.minSeekBar) {
                        changePidThemeActivity.minValue = ChangePidThemeActivity.currentPv.physVal(value);
                        changePidThemeActivity.titleText.setText(String.format(format, changePidThemeActivity.minValue));
                        return;
                    } else {
                        changePidThemeActivity.maxValue = ChangePidThemeActivity.currentPv.physVal(value);
                        changePidThemeActivity.subtitleText.setText(String.format(format, changePidThemeActivity.maxValue));
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            case 1:
                try {
                    ChangePidThemeActivity periodActivity = (ChangePidThemeActivity) obj;
                    // Multiplying by 1000L does the math in long: progress 5 gives 5000 ms.
                    periodActivity.updatePeriodMs = value * 1000L;
                    // The label shows seconds, the raw progress, not milliseconds.
                    periodActivity.unitText.setText(String.valueOf(value));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                ChangePidThemeActivity warnLowActivity = (ChangePidThemeActivity) obj;
                try {
                    String format = (String) ChangePidThemeActivity.currentPv.pv.get("FMT");
                    // Only the value and label are set here; PidThemeClickListener stores
                    // warnMinValue as an int when saving.
                    warnLowActivity.warnMinValue = ChangePidThemeActivity.currentPv.physVal(value);
                    warnLowActivity.minLabelView.setText(String.format(format, warnLowActivity.warnMinValue));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                ChangePidThemeActivity warnHighActivity = (ChangePidThemeActivity) obj;
                try {
                    String format = (String) ChangePidThemeActivity.currentPv.pv.get("FMT");
                    warnHighActivity.warnMaxValue = ChangePidThemeActivity.currentPv.physVal(value);
                    warnHighActivity.maxLabelView.setText(String.format(format, warnHighActivity.warnMaxValue));
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) obj;
                // Only the label changes when the change did not come from the user, or when it
                // did but the preference is not continuous and a drag is in progress; every other
                // user change commits at once.
                if (!z || (!seekBarPreference.getUpdatesContinuously() && this.trackingTouch)) {
                    // Progress counts from the preference minimum: with a min of 10, progress 5
                    // shows 15.
                    int shownValue = seekBarPreference.getMin() + value;
                    // The label is found by the preference library's id in the bar's parent; if it
                    // is absent, nothing is shown.
                    TextView textView = ((View) seekBar.getParent()).findViewById(androidx.preference.R.id.seekbar_value);
                    if (textView != null) {
                        textView.setText(String.valueOf(shownValue));
                        return;
                    }
                    return;
                }
                int min = seekBarPreference.getMin();
                int progress = seekBar.getProgress() + min;
                // setValue is skipped when the value is unchanged.
                if (progress != seekBarPreference.getValue()) {
                    seekBarPreference.setValue(progress);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                return;
            default:
                // Marks a drag in progress so onProgressChanged only updates the label until the
                // touch ends.
                this.trackingTouch = true;
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                return;
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) this.target;
                // Cleared first so later programmatic changes are no longer treated as part of a
                // drag.
                this.trackingTouch = false;
                int progress = seekBar.getProgress();
                int min = seekBarPreference.getMin();
                // Commits the final position, min plus progress, when the drag ends, but only if
                // it differs from the stored value.
                if (progress + min != seekBarPreference.getValue()) {
                    int value = seekBar.getProgress() + min;
                    if (value != seekBarPreference.getValue()) {
                        seekBarPreference.setValue(value);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    private final void resetBar(SeekBar seekBar) {
    }

    private final void clearBar(SeekBar seekBar) {
    }

    private final void hideBar(SeekBar seekBar) {
    }

    private final void showBar(SeekBar seekBar) {
    }

    private final void enableBar(SeekBar seekBar) {
    }

    private final void disableBar(SeekBar seekBar) {
    }

    private final void lockBar(SeekBar seekBar) {
    }

    private final void unlockBar(SeekBar seekBar) {
    }
}
