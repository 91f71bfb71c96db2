/*
 * Lets the user edit the display settings of one ECU data item. onCreate binds the layout's
 * buttons, seek bars, checkbox and labels and registers their listeners, and onResume fills them
 * from the item held in the static currentPv field. That field must be set before the screen is
 * shown, and onResume closes the screen when it or its pv map is null. Apply, cancel, the checkbox
 * and the seek bars are handled by listener objects that receive this activity and an integer code
 * and work through its public fields. The options menu opens a color picker whose result goes to
 * an ActivityCallback built with this activity.
 */
package com.ralvavio.main.almelio.activity;

import ads.AdBannerView;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adimov.ecu.EcuDataItemLib;
import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import actions.ViewActions;

import callbacks.ActivityCallback;

import app.listeners.AdLayoutListener;
import app.listeners.BaseThemedActivity;
import app.listeners.CheckedChangeListener;
import app.listeners.PidThemeClickListener;
import app.listeners.SeekBarListener;

import colorpicker.ColorPickerController;

import tracking.ActivityTracker;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.preference.PreferenceManager;

public class ChangePidThemeActivity extends BaseThemedActivity {
    /**
     * Update period of the item in milliseconds, copied from it in onResume; the interval seek bar
     * shows it in whole seconds.
     */
    public long updatePeriodMs = 0L;
    public int decimals = 0;
    /**
     * Item being edited, set by the screen that opens this one; being static, it outlives this
     * activity and is read again on every resume.
     */
    public static EcuDataItemLib currentPv;
    public SharedPreferences prefs;
    public SeekBar intervalSeekBar, minSeekBar, maxSeekBar, warnMinSeekBar, warnMaxSeekBar;
    public MaterialCheckBox enabledCheckBox;
    /**
     * Scale limits in physical units, taken from the item's MIN and MAX entries or, when those are
     * absent, from its physical range.
     */
    public Number minValue, maxValue;
    /**
     * Warning thresholds in physical units from FID_WARN1 and FID_WARN2, with the same fallback to
     * the physical range.
     */
    public Number warnMinValue, warnMaxValue;
    public TextView titleText, subtitleText, minLabelView, maxLabelView, unitText;
    public FrameLayout adContainer;
    public AdBannerView adView;
    public final AtomicBoolean adRequested = new AtomicBoolean(false);

    /**
     * Each listener gets this activity and an integer code, so one class serves several controls;
     * apply uses code 0 and cancel code 1.
     */
    public final PidThemeClickListener onApplyClick = new PidThemeClickListener(this, 0);
    public final PidThemeClickListener onCancelClick = new PidThemeClickListener(this, 1);
    public final CheckedChangeListener onEnabledChanged = new CheckedChangeListener(0, this);
    public final SeekBarListener onMinSeekChanged = new SeekBarListener(0, this);
    public final SeekBarListener onIntervalSeekChanged = new SeekBarListener(1, this);
    public final SeekBarListener onWarnMinSeekChanged = new SeekBarListener(2, this);
    public final SeekBarListener onWarnMaxSeekChanged = new SeekBarListener(3, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_pid_theme);
        applyInsetsToView(R.id.scrollView);
        ActivityTracker.attach(this);

        setActionBarTitle(R.string.pid_theme);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        adContainer = findViewById(R.id.frame_ct_pid_theme);

        // With ads on, a global layout listener is registered on the ad container; otherwise the
        // container is set to GONE and takes no space.
        if (TorOBD.showAds(this)) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AdLayoutListener(this, 1));
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // The speed_select preference, read as a string with "6" when unset; here it only decides
        // which dividers are shown.
        String interface_ = prefs.getString("speed_select", "6");

        MaterialButton applyButton = findViewById(R.id.apply_button);
        MaterialButton resetButton = findViewById(R.id.reset_button);
        MaterialButton cancelButton = findViewById(R.id.cancel_button);

        applyButton.setOnClickListener(onApplyClick);
        resetButton.setOnClickListener(new ViewActions(5, this));
        cancelButton.setOnClickListener(onCancelClick);

        titleText = findViewById(R.id.title_text);
        subtitleText = findViewById(R.id.subtitle_text);
        minSeekBar = findViewById(R.id.minSeekBar);
        maxSeekBar = findViewById(R.id.maxSeekBar);
        warnMinSeekBar = findViewById(R.id.w_minSeekBar);
        warnMaxSeekBar = findViewById(R.id.w_maxSeekBar);
        enabledCheckBox = findViewById(R.id.enabled_checkbox);

        minSeekBar.setOnSeekBarChangeListener(onMinSeekChanged);
        maxSeekBar.setOnSeekBarChangeListener(onMinSeekChanged);

        unitText = findViewById(R.id.unit_text);

        intervalSeekBar = findViewById(R.id.intervalSeekBar);
        intervalSeekBar.setOnSeekBarChangeListener(onIntervalSeekChanged);
        warnMinSeekBar.setOnSeekBarChangeListener(onWarnMinSeekChanged);
        warnMaxSeekBar.setOnSeekBarChangeListener(onWarnMaxSeekChanged);

        minLabelView = findViewById(R.id.minLabel);
        maxLabelView = findViewById(R.id.maxLabel);
        enabledCheckBox.setOnCheckedChangeListener(onEnabledChanged);

        // divider_2 shows for the values 6 and 7, and divider_3 for 6, 7 and 8; any other value
        // hides both, and with no preference stored both show.
        findViewById(R.id.divider_2).setVisibility(
                interface_.equals("6") || interface_.equals("7") ? View.VISIBLE : View.GONE);
        findViewById(R.id.divider_3).setVisibility(
                interface_.equals("6") || interface_.equals("7") || interface_.equals("8") ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_pid_theme, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // adView is never assigned here, so every lifecycle call on it is guarded against
        // null.
        if (adView != null) adView.destroy();
        ActivityTracker.detach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        }
        if (id == R.id.action_color) {
            // A finishing activity gets no dialog, yet the menu item still counts as handled.
            if (isFinishing()) return true;
            // Any exception from building or showing the picker is caught, and the item is still
            // reported as handled.
            try {
                ColorPickerController colorPicker = new ColorPickerController(this, new ActivityCallback(19, this));
                colorPicker.builder.show();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null)  adView.resume();

        // This runs on every resume, so the controls are refilled from currentPv each time; a
        // missing item or pv map closes the screen with a toast.
        if (ChangePidThemeActivity.currentPv == null || ChangePidThemeActivity.currentPv.pv == null) {
            BaseThemedActivity.showToast(this, this.getString(R.string.the_data_is_invalid));
            finish();
            return;
        }

        EcuDataItemLib item = ChangePidThemeActivity.currentPv;

        ((TextView) findViewById(R.id.measure_value)).setText((String) item.pv.get(2));
        ((TextView) findViewById(R.id.units_value)).setText((String) item.pv.get(4));

        // The seek bars work in raw units. Their range runs from the item's raw min to its raw
        // max, and physical values go through rawVal before they become progress.
        long itemMin = item.rawMin();
        long itemMax = item.rawMax();

        // SeekBar.setMin exists only from API 26, so on older devices the bars start at 0 whatever
        // rawMin is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            minSeekBar.setMin((int) itemMin);
            maxSeekBar.setMin((int) itemMin);
        }

        minSeekBar.setMax((int) itemMax);
        maxSeekBar.setMax((int) itemMax);

        minValue = (Number) item.pv.get("MIN");
        // When MIN is missing, the physical minimum is used, so the bar sits at the raw value of
        // that minimum.
        if (minValue == null) minValue = item.physMin();
        minSeekBar.setProgress((int) item.rawVal(minValue));

        maxValue = (Number) item.pv.get("MAX");
        if (maxValue == null) maxValue = item.physMax();
        maxSeekBar.setProgress((int) item.rawVal(maxValue));

        updatePeriodMs = item.updatePeriod_ms;
        // Integer division truncates, so an update period of 2500 ms puts the interval bar at 2.
        intervalSeekBar.setProgress((int) (updatePeriodMs / 1000));

        TextView scaleRangeText = findViewById(R.id.scale_range);
        TextView checkRangeText = findViewById(R.id.replication_range);

        String units = (String) item.pv.get(4);
        scaleRangeText.setText(units);
        checkRangeText.setText(units);

        TextView lowerLimitText = findViewById(R.id.lower_limit);
        TextView upperLimitText = findViewById(R.id.upper_limit);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            warnMinSeekBar.setMin((int) itemMin);
            warnMaxSeekBar.setMin((int) itemMin);
        }

        warnMinSeekBar.setMax((int) itemMax);
        warnMaxSeekBar.setMax((int) itemMax);

        // Warning thresholds fall back to the same physical limits as the scale when FID_WARN1 or
        // FID_WARN2 is absent.
        warnMinValue = (Number) item.pv.get("FID_WARN1");
        if (warnMinValue == null) warnMinValue = item.physMin();

        warnMaxValue = (Number) item.pv.get("FID_WARN2");
        if (warnMaxValue == null) warnMaxValue = item.physMax();

        warnMinSeekBar.setProgress((int) item.rawVal(warnMinValue));
        warnMaxSeekBar.setProgress((int) item.rawVal(warnMaxValue));

        // FMT must fit the stored Number type, for example %.1f for a Double. String.format throws
        // on a null format or on a mismatched conversion, such as %.1f with an Integer.
        String format = (String) item.pv.get("FMT");
        lowerLimitText.setText(String.format(format, minValue));
        upperLimitText.setText(String.format(format, maxValue));

        // FID_DECIMAL drives the checkbox: it is checked only when the value equals 1, and
        // unchecked when the value is absent or anything else.
        Number decimalNum = (Number) item.pv.get("FID_DECIMAL");

        int decimal;
        if (decimalNum == null) {
            decimals = 0;
            decimal = 0;
        } else {
            decimal = decimalNum.intValue();
        }

        enabledCheckBox.setChecked(decimal == 1);
    }
}
