/*
 * Handles the two buttons of the PID theme editor, chosen by kind: 0 saves and any other value
 * resets. It reads the editor values that SeekBarListener and CheckedChangeListener write into the
 * activity, and uses the static ChangePidThemeActivity.currentPv shared with them. Saving writes
 * the limits, period, warning levels and decimals to preferences under keys formed as the PV
 * mnemonic, a slash and a field name, then finishes with result -1. A minimum not below the
 * maximum is refused instead. Reset deletes those keys, restores the stored old values on the PV
 * and finishes with result 0.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;

public final class PidThemeClickListener implements View.OnClickListener {
    public final int kind;
    public final ChangePidThemeActivity activity;

    public PidThemeClickListener(ChangePidThemeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ChangePidThemeActivity changePidThemeActivity = this.activity;
        switch (kind) {
            case 0:
                // The comparison is strict, so equal limits are refused too: min 40 and max 40
                // take the restore path below.
                if (changePidThemeActivity.minValue.floatValue() < changePidThemeActivity.maxValue.floatValue()) {
                    SharedPreferences.Editor edit = changePidThemeActivity.prefs.edit();
                    // With a mnemonic of "RPM", the keys become "RPM/MIN", "RPM/MAX" and so on.
                    String str = (String) ChangePidThemeActivity.currentPv.pv.get("MNEMONIC");
                    edit.putFloat(str.concat("/").concat("MIN"), changePidThemeActivity.minValue.floatValue());
                    edit.putFloat(str.concat("/").concat("MAX"), changePidThemeActivity.maxValue.floatValue());
                    // updatePeriodMs is in milliseconds, filled by SeekBarListener kind 1 as
                    // seconds times 1000, and is copied to the PV so it takes effect without a
                    // reload.
                    edit.putLong(str.concat("/").concat("PERIOD"), changePidThemeActivity.updatePeriodMs);
                    ChangePidThemeActivity.currentPv.updatePeriod_ms = changePidThemeActivity.updatePeriodMs;
                    // Warning levels are stored as int, so intValue drops any fraction: 97.6 is
                    // saved as 97.
                    edit.putInt(str.concat("/").concat("FID_WARN1"), changePidThemeActivity.warnMinValue.intValue());
                    edit.putInt(str.concat("/").concat("FID_WARN2"), changePidThemeActivity.warnMaxValue.intValue());
                    edit.putInt(str.concat("/").concat("FID_DECIMAL"), changePidThemeActivity.decimals);
                    edit.apply();
                    // -1 is Activity.RESULT_OK.
                    changePidThemeActivity.setResult(-1);
                    changePidThemeActivity.finish();
                    return;
                }
                // Minimum not below maximum: restore the previous limits
                Number storedMin = (Number) ChangePidThemeActivity.currentPv.pv.get("MIN_OLD");
                if (storedMin == null) {
                    // Without a saved old minimum, the PV's physical minimum is used; the maximum
                    // below falls back the same way.
                    storedMin = ChangePidThemeActivity.currentPv.physMin();
                }
                Number minLimit = storedMin;
                Number maxLimit = (Number) ChangePidThemeActivity.currentPv.pv.get("MAX_OLD");
                if (maxLimit == null) {
                    maxLimit = ChangePidThemeActivity.currentPv.physMax();
                }
                String format = (String) ChangePidThemeActivity.currentPv.pv.get("FMT");
                // rawVal turns a physical limit back into seek bar progress, and the cast to int
                // drops any fraction.
                changePidThemeActivity.minSeekBar.setProgress((int) ChangePidThemeActivity.currentPv.rawVal(minLimit));
                changePidThemeActivity.maxSeekBar.setProgress((int) ChangePidThemeActivity.currentPv.rawVal(maxLimit));
                // The labels are reset with the same FMT pattern SeekBarListener uses, so they
                // read the same as after dragging.
                changePidThemeActivity.titleText.setText(String.format(format, minLimit));
                changePidThemeActivity.subtitleText.setText(String.format(format, maxLimit));
                BaseThemedActivity.showToast(changePidThemeActivity, changePidThemeActivity.getString(R.string.error_set_minimum_gt_maximum));
                return;
            default:
                // Reset works on both stores: each key is removed from preferences and, for all
                // except PERIOD, from the PV map as well.
                String mnemonic = (String) ChangePidThemeActivity.currentPv.pv.get("MNEMONIC");
                Number oldMin = (Number) ChangePidThemeActivity.currentPv.pv.get("MIN_OLD");
                if (oldMin != null) {
                    minLimit = oldMin;
                } else {
                    minLimit = ChangePidThemeActivity.currentPv.physMin();
                }
                Number oldMax = (Number) ChangePidThemeActivity.currentPv.pv.get("MAX_OLD");
                if (oldMax != null) {
                    maxLimit = oldMax;
                } else {
                    maxLimit = ChangePidThemeActivity.currentPv.physMax();
                }
                // Unlike the limits, the old period has no fallback; longValue is called on it
                // below without a null check.
                Number oldPeriod = (Number) ChangePidThemeActivity.currentPv.pv.get("PERIOD_OLD");
                SharedPreferences.Editor editor = changePidThemeActivity.prefs.edit();
                editor.remove(mnemonic.concat("/").concat("MIN"));
                ChangePidThemeActivity.currentPv.pv.remove("MIN");
                editor.remove(mnemonic.concat("/").concat("MAX"));
                ChangePidThemeActivity.currentPv.pv.remove("MAX");
                editor.remove(mnemonic.concat("/").concat("PERIOD"));
                editor.remove(mnemonic.concat("/").concat("FID_WARN1"));
                ChangePidThemeActivity.currentPv.pv.remove("FID_WARN1");
                editor.remove(mnemonic.concat("/").concat("FID_WARN2"));
                ChangePidThemeActivity.currentPv.pv.remove("FID_WARN2");
                editor.remove(mnemonic.concat("/").concat("FID_DECIMAL"));
                ChangePidThemeActivity.currentPv.pv.remove("FID_DECIMAL");
                // The period is restored through the updatePeriod_ms field rather than the PV map.
                ChangePidThemeActivity.currentPv.updatePeriod_ms = oldPeriod.longValue();
                // Puts the old or physical limits chosen above back on the PV.
                ChangePidThemeActivity.currentPv.updateLimitsOld(minLimit, maxLimit);
                editor.apply();
                // 0 is Activity.RESULT_CANCELED.
                changePidThemeActivity.setResult(0);
                changePidThemeActivity.finish();
                return;
        }
    }
}
