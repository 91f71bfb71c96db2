/*
 * Copies a new checked state onto a target chosen by kind. Kind 0 mirrors it onto the enabled
 * checkbox of ChangePidThemeActivity and sets the number of decimals to 1 when checked or 0 when
 * not. Kinds 1 and 2, and any other value, pass the state to a CheckBoxPreference, a
 * SwitchPreference or a SwitchPreferenceCompat through the shared TwoStatePreference setChecked.
 */
package app.listeners;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * Its runtime type must match kind, otherwise the cast in onCheckedChanged throws
     * ClassCastException.
     */
    public final Object target;

    public CheckedChangeListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (kind) {
            case 0:
                ChangePidThemeActivity changePidThemeActivity = (ChangePidThemeActivity) this.target;
                changePidThemeActivity.enabledCheckBox.setChecked(z);
                if (z) {
                    // PidThemeClickListener saves this value under the FID_DECIMAL key when the
                    // user saves.
                    changePidThemeActivity.decimals = 1;
                    return;
                } else {
                    changePidThemeActivity.decimals = 0;
                    return;
                }
            case 1:
                TwoStatePreference checkBoxPreference = (CheckBoxPreference) this.target;
                // Fails with NullPointerException on a null target before setChecked is reached.
                checkBoxPreference.getClass();
                checkBoxPreference.setChecked(z);
                return;
            case 2:
                TwoStatePreference switchPreference = (SwitchPreference) this.target;
                switchPreference.getClass();
                switchPreference.setChecked(z);
                return;
            default:
                TwoStatePreference switchPreferenceCompat = (SwitchPreferenceCompat) this.target;
                switchPreferenceCompat.getClass();
                switchPreferenceCompat.setChecked(z);
                return;
        }
    }
}
