/*
 * Tests the screen that edits one live item's display settings: its range bars, warning bars,
 * update interval, colour and the apply, reset and cancel buttons. The screen reads the item from
 * the static ChangePidThemeActivity.currentPv, which openItem fills before each test. The first
 * test instead reaches the screen through the main screen's extras dialog and takes the item from
 * there. Each bar's progress is the value plus 40, so progress 0 to 255 covers -40 to 215.
 * Settings are stored in default shared preferences under keys that start with ECT/.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.adimov.ecu.EcuDataItemLib;
import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PidDisplaySettingsTest {
    private EcuDataItemLib item;

    @Before
    public void openItem() {
        // Coolant temperature: one byte, phys = raw - 40, so -40..215.
        item = new EcuDataItemLib("1;05;1;1;-40;-40;215;2000;%.0f;°C;ECT;Engine coolant temperature");
        ChangePidThemeActivity.currentPv = item;
    }

    private static SeekBar bar(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void fromALiveItemApplySavesItsDisplaySettings() {
        // Metric units, so the coolant item keeps its table range -40..215 °C.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Ml", false).putString("measure_system", "0").apply();
        TestCar.attach();
        MainActivity main = MainMenu.start();
        TestCar.connect(main);
        MainMenu.tap(main, R.id.services_grid, R.id.extras_button);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = pick.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Ticks the coolant item by its label, then the negative button opens the settings
            // screen for it.
            if ("Engine coolant temperature".equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        pick.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ChangePidThemeActivity activity = MainMenu.started(main, ChangePidThemeActivity.class);
        // The screen edits the live item from the main screen, not the one from openItem, so the
        // test checks that one.
        item = ChangePidThemeActivity.currentPv;

        assertEquals("Engine coolant temperature", ((TextView) activity.findViewById(R.id.measure_value)).getText().toString());
        assertEquals(0, bar(activity, R.id.minSeekBar).getProgress());
        assertEquals(255, bar(activity, R.id.maxSeekBar).getProgress());

        // The bars map as value = progress - 40: min 50 gives 10, max 150 gives 110 and the upper
        // warning bar 140 gives 100. Interval 3 gives 3000 ms.
        bar(activity, R.id.minSeekBar).setProgress(50);
        bar(activity, R.id.maxSeekBar).setProgress(150);
        bar(activity, R.id.w_maxSeekBar).setProgress(140);
        bar(activity, R.id.intervalSeekBar).setProgress(3);
        activity.findViewById(R.id.enabled_checkbox).performClick();
        activity.findViewById(R.id.apply_button).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(10f, prefs.getFloat("ECT/MIN", 0f), 0.001f);
        assertEquals(110f, prefs.getFloat("ECT/MAX", 0f), 0.001f);
        assertEquals(100, prefs.getInt("ECT/FID_WARN2", 0));
        assertEquals(3000L, prefs.getLong("ECT/PERIOD", 0L));
        // After the checkbox click, the decimals setting must be saved as 1.
        assertEquals(1, prefs.getInt("ECT/FID_DECIMAL", 0));
        // Apply also sets the item's update period, not only the stored preference.
        assertEquals(3000L, item.updatePeriod_ms);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minimumNotBelowMaximumIsRefusedAndResetAndCancelRestore() {
        ChangePidThemeActivity activity = Robolectric.setupActivity(ChangePidThemeActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("-40", ((TextView) activity.findViewById(R.id.lower_limit)).getText().toString());
        assertEquals("215", ((TextView) activity.findViewById(R.id.upper_limit)).getText().toString());

        // min >= max: nothing is saved, the bars go back to the old limits and an error shows.
        bar(activity, R.id.minSeekBar).setProgress(150);
        // Min and max at the same value count as min not below max, so apply must refuse them.
        bar(activity, R.id.maxSeekBar).setProgress(150);
        activity.findViewById(R.id.apply_button).performClick();
        assertFalse(activity.isFinishing());
        assertFalse(prefs.contains("ECT/MIN"));
        assertEquals(0, bar(activity, R.id.minSeekBar).getProgress());
        assertEquals(255, bar(activity, R.id.maxSeekBar).getProgress());
        assertEquals(activity.getString(R.string.error_set_minimum_gt_maximum), ShadowToast.getTextOfLatestToast());

        // Reset puts the form back to the item's own range and period.
        bar(activity, R.id.w_minSeekBar).setProgress(90);
        bar(activity, R.id.intervalSeekBar).setProgress(9);
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals(0, bar(activity, R.id.w_minSeekBar).getProgress());
        // Reset puts the lower warning bar back to 0 (that is -40) and the interval bar to 2, the
        // item's 2000 ms in seconds.
        assertEquals(2, bar(activity, R.id.intervalSeekBar).getProgress());

        // Cancel drops saved overrides from the preferences and the item.
        prefs.edit().putFloat("ECT/MIN", 10f).putLong("ECT/PERIOD", 3000L).putInt("ECT/FID_WARN1", 0).apply();
        // The item is given the same overrides as the preferences, so cancel can be seen to
        // restore both.
        item.pv.put("MIN", 10f);
        item.pv.put("FID_WARN1", 0);
        item.updatePeriod_ms = 3000L;
        activity.findViewById(R.id.cancel_button).performClick();
        assertFalse(prefs.contains("ECT/MIN"));
        assertFalse(prefs.contains("ECT/PERIOD"));
        assertFalse(prefs.contains("ECT/FID_WARN1"));
        // Cancel brings MIN back to the item's -40, removes FID_WARN1 and sets the period back to
        // 2000 ms.
        assertEquals(-40f, ((Number) item.pv.get("MIN")).floatValue(), 0.001f);
        assertEquals(null, item.pv.get("FID_WARN1"));
        assertEquals(2000L, item.updatePeriod_ms);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourChosenInThePickerIsSavedByModeAndNeutralClearsBoth() {
        ChangePidThemeActivity activity = Robolectric.setupActivity(ChangePidThemeActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_color));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling after the dialog shows lets it be laid out, so the hue bar has a measured height
        // for the touch below.
        ShadowLooper.idleMainLooper();
        // Clicking the mode icon switches the picker's mode, so the colour is saved under
        // BACK_COLOR_SEC_GRID and not under BACK_COLOR_GRID.
        dialog.findViewById(R.id.picker_mode_icon).performClick();
        // A touch in the middle of the hue bar picks hue 180.
        View hueBar = dialog.findViewById(R.id.picker_hue_bar);
        long now = SystemClock.uptimeMillis();
        hueBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2f, hueBar.getMeasuredHeight() / 2f, 0));
        // The preview's background holds the new colour; its hue must be 180 within 1.
        int shown = ((ColorDrawable) dialog.findViewById(R.id.picker_new_color).getBackground()).getColor();
        float[] hsv = new float[3];
        Color.colorToHSV(shown, hsv);
        assertEquals(180f, hsv[0], 1f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button saves exactly the colour the preview showed.
        assertEquals(shown, prefs.getInt("BACK_COLOR_SEC_GRID", 0));
        assertFalse(prefs.contains("BACK_COLOR_GRID"));

        // A colour is stored under the other key first, so that the neutral button can be seen to
        // remove both keys.
        prefs.edit().putInt("BACK_COLOR_GRID", Color.RED).apply();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_color));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.contains("BACK_COLOR_GRID"));
        assertFalse(prefs.contains("BACK_COLOR_SEC_GRID"));
    }
}
