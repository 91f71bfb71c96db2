/*
 * Click handler shared by two screens and chosen by kind. Kind 4 opens the system Bluetooth
 * settings from the activity it holds. Any other kind resets the ChangePidThemeActivity form it
 * holds, using the item in the activity's static currentPv. The reset moves the five seek bars
 * first and then writes the exact minimum, maximum, warning limits and period into the activity's
 * fields.
 */
package actions;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.adimov.ecu.EcuDataItemLib;
import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;

/**
 * kind 4: BtDeviceListActivity's pair button. kind 5: ChangePidThemeActivity's Reset button puts the form back
 * to the item's own settings: its physical range for the scale and the warning limits, its
 * original update period and no decimal. Nothing is saved until Apply.
 */
public final class ViewActions implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewActions(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 4) {
            // BtDeviceListActivity's pair button: new devices are paired in the system's Bluetooth settings.
            ((Activity) target).startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            return;
        }
        // Every kind other than 4 reaches this line, so target must then be a
        // ChangePidThemeActivity and currentPv must be set.
        ChangePidThemeActivity activity = (ChangePidThemeActivity) target;
        EcuDataItemLib item = ChangePidThemeActivity.currentPv;
        Number min = item.physMin();
        Number max = item.physMax();
        // PERIOD_OLD must hold a Number; it is in milliseconds, as the division by 1000 below and
        // updatePeriodMs show.
        long period = ((Number) item.pv.get("PERIOD_OLD")).longValue();
        // The bars' listeners update the labels; the exact values are set after them.
        activity.minSeekBar.setProgress((int) item.rawVal(min));
        activity.maxSeekBar.setProgress((int) item.rawVal(max));
        activity.warnMinSeekBar.setProgress((int) item.rawVal(min));
        activity.warnMaxSeekBar.setProgress((int) item.rawVal(max));
        // The interval bar counts whole seconds: a period of 2500 ms sets it to 2, while
        // updatePeriodMs keeps 2500.
        activity.intervalSeekBar.setProgress((int) (period / 1000));
        activity.enabledCheckBox.setChecked(false);
        activity.minValue = min;
        activity.maxValue = max;
        activity.warnMinValue = min;
        activity.warnMaxValue = max;
        activity.updatePeriodMs = period;
    }
}
