/*
 * Runs a timed acceleration test on one gauge row and writes the result as a text report. getView
 * styles the gauge and, on its first bind with units, narrows the selected pids to the row's one
 * pid. On every bind it passes the reading, or demoSpeed in a demo row, to one of four step
 * methods chosen by the adapter-name prefix and the units "km/h" or "mph". Each step method moves
 * the shared stage counter: waitForStart arms at a zero reading, waitForStop holds the clock until
 * the speed leaves zero, recordStage or accumulateDistance time the checkpoints, and the last
 * stage calls saveReport. The clock, distance, stage times, log and popup live on the adapter and
 * advance only when a bind happens.
 */
package app.board.gauge;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;
import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.MainActivity;
import com.ralvavio.main.almelio.progress.ArcProgress;
import com.google.android.material.button.MaterialButton;

import app.listeners.BaseThemedActivity;
import app.listeners.ScanCompletedListener;
import app.almelio.core.CsvFileNamer;
import app.almelio.core.FontSizes;
import app.prefs.PrefsNames;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Timer;

/**
 * Gauge adapter whose bind also advances the test, so the test moves one step per redraw of the
 * row.
 */
public final class SpeedTestAdapter extends BaseGaugeAdapter {

    /**
     * Its prefix ("mSpeedAdapter400", "mSpeedAdapter100", "DEMO400" or "DEMO100") picks the test
     * in getView.
     */
    public final String adapterName;
    public final int layoutResId;
    /**
     * Used for strings, popups, toasts and the report folder.
     */
    public final MainActivity activity;
    /**
     * The last popup shown by waitForStart or waitForStop, kept so later steps can dismiss it.
     */
    public PopupWindow popup;
    /**
     * Every test branch in getView requires this to be true.
     */
    public final MutableLiveData<Boolean> gaugeEnabled = new MutableLiveData<>(true);
    /**
     * True until the first bind with non-empty units, which sets it false so the setup there runs
     * only once.
     */
    public final MutableLiveData<Boolean> speedTestEnabled = new MutableLiveData<>(true);
    /**
     * -1 waits to arm, 0 is armed at rest, and 1 onward are the checkpoints; 5 is the report stage
     * for the distance tests and 6 for the speed tests.
     */
    public int stage = -1;
    /**
     * Elapsed seconds from the start at each checkpoint, not split times; speed tests use all five
     * slots, distance tests the first four.
     */
    public final double[] stageTimes = new double[5];
    /**
     * Running test time in ms; once it reaches 60000 the next step jumps to the report stage.
     */
    public long elapsedMs = 0;
    public long deltaMs = 0;
    /**
     * Integrated distance in km for km/h readings and in miles for mph readings, since speed is
     * taken per hour.
     */
    public double distance = 0.0;
    public long lastTimeMs = 0;
    /**
     * Speed of the previous reading, used for the interval that ends at the current one.
     */
    public double lastSpeed = 0.0;
    /**
     * Stops a bind from opening a new popup while one from the same step is still up.
     */
    public boolean popupShowing = false;
    /**
     * Report body, built one checkpoint line at a time; saveReport adds the title and totals.
     */
    public StringBuilder log = new StringBuilder();
    public int demoSpeed = 0;
    /**
     * Vehicle name with every non-alphanumeric character turned into "_"; used in the report file
     * name.
     */
    public String testName = "";



    /**
     * Keeps the activity, layout and adapter name; the list itself goes to the base adapter.
     */
    public SpeedTestAdapter(MainActivity context, int layoutResId,PvListLib arrayList, String adapterName) {
        super(context, layoutResId, arrayList, adapterName);
        this.activity = context;
        this.adapterName = adapterName;
        this.layoutResId = layoutResId;
    }

    /**
     * Asks the list only for the entry keyed "0D.0.0"; the result holds that one entry, or is
     * empty when the list has none.
     */
    @Override
    public final Collection<IndexedProcessVarLibLib> requiredLibraries(final PvListLib list) {
        final Collection<IndexedProcessVarLibLib> ret = new HashSet<>();
        IndexedProcessVarLibLib l;
        l = list.get("0D.0.0");
        if (l != null) {
            ret.add(l);
        }
        return ret;
    }

    /**
     * Binds one row and, as a side effect, feeds its current reading to the running test.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MSpeedViewHolder holder;
        // Inflates and tags a holder only for a new row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            holder = new MSpeedViewHolder();
            holder.mLayout = convertView.findViewById(R.id.speedTestLayout);
            holder.mProgressBar = convertView.findViewById(R.id.mArcProgress);
            convertView.setTag(holder);
        } else {
            holder = (MSpeedViewHolder) convertView.getTag();
        }
        // The gauge style is applied on every bind, so a recycled row gets the same look as a new
        // one.
        holder.mProgressBar.setMin(0.0F);
        holder.mProgressBar.setMax(255.0F);
        holder.mProgressBar.setNeedlecolor(Color.WHITE);
        holder.mProgressBar.setShowArc(true);
        holder.mProgressBar.setStrokeWidth(18.0F);
        holder.mProgressBar.setBackgroundResource(R.drawable.gauge_background);
        holder.mProgressBar.setGaugeStyle(6);
        holder.mProgressBar.setUpText(FontSizes.toPixels(14.0F));
        holder.mProgressBar.setUnfinishedStrokeColor(Color.YELLOW);
        holder.mProgressBar.setFinishedStrokeColor(Color.CYAN);
        holder.mProgressBar.setUseGradientColor(false);
        holder.mProgressBar.setShowNeedle(true);
        holder.mProgressBar.setShowUnit(true);
        holder.mProgressBar.setShowDecimal(false);
        holder.mProgressBar.setTextColor(Color.WHITE);
        holder.mProgressBar.setShowText(true);
        holder.mProgressBar.setStrokeWidth(12.0F);
        holder.mProgressBar.setWarn1(0.0F);
        holder.mProgressBar.setWarn2(230.0F);
        // densityDpi * 15 / 15 is densityDpi, so the gauge side is one inch in pixels, capped by
        // the shorter screen side; at 420 dpi on 1080 x 2340 it is min(420, 1080) = 420 px.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int size = Math.min(displayMetrics.densityDpi * 15 / 15,
                Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
        holder.mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // A null item skips all test work and returns the row as it is.
        final EcuDataPvLib pv = (EcuDataPvLib) getItem(position);
        if (pv != null) {
            try {
                final String units = pv.getUnits();
                // One-time setup: the test name is read, a single pid is selected and the unit
                // suffix is set; the flag is cleared first so later binds skip this block.
                if (Boolean.TRUE.equals(speedTestEnabled.getValue()) && !units.isEmpty()) {
                    Context context = getContext();
                    // Each non-alphanumeric character becomes a space and then each space an
                    // underscore, so "My Car #2" gives "My_Car__2".
                    testName = context.getSharedPreferences(PrefsNames.defaultName(context), Context.MODE_PRIVATE)
                            .getString("speed_test_name", "My_Car")
                            .replaceAll("[^a-zA-Z0-9]", " ")
                            .replace(" ", "_");
                    // A one-element set, so only this row's pid stays selected.
                    final HashSet s = new HashSet<>();
                    final int pid = pv.getAsInt(0);
                    speedTestEnabled.setValue(false);
                    s.add(pid);
                    MainActivity.setSelectedPids(s);
                    holder.mProgressBar.setSuffixText(units);
                }
                // A reading that is not a Number throws ClassCastException, which the catch below
                // takes, so that bind makes no test step.
                final Number value = (Number) pv.get(3);
                // km/h chain: "mSpeedAdapter400" times 100 to 400 m of distance,
                // "mSpeedAdapter100" times 20 to 100 km/h; the DEMO rows run the same steps on
                // demoSpeed.
                if(adapterName.startsWith("mSpeedAdapter400") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("km/h")) {
                    holder.mProgressBar.setProgress(value.floatValue());
                    updateZeroToSixty(value.intValue(), holder.mLayout);
                } else if (adapterName.startsWith("mSpeedAdapter100") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("km/h")) {
                    holder.mProgressBar.setProgress(value.floatValue());
                    updateHundredKmh(value.intValue(), holder.mLayout);
                } else if (adapterName.startsWith("DEMO400") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("km/h")) {
                    // Each bind that takes a demo branch schedules the next reading on a new
                    // timer, in place of the one before. The gauge shows demoSpeed instead of the
                    // reading.
                    startDemoTimer(249);
                    holder.mProgressBar.setProgress(demoSpeed);
                    updateZeroToSixty(demoSpeed, holder.mLayout);
                } else if (adapterName.startsWith("DEMO100") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("km/h")) {
                    startDemoTimer(100);
                    holder.mProgressBar.setProgress(demoSpeed);
                    updateHundredKmh(demoSpeed, holder.mLayout);
                }
                // mph chain, separate from the one above; units equal only one of the two strings,
                // so at most one test step runs per bind.
                if(adapterName.startsWith("mSpeedAdapter400") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("mph")) {
                    holder.mProgressBar.setProgress(value.floatValue());
                    updateQuarterMileStages(value.intValue(), holder.mLayout);
                } else if (adapterName.startsWith("mSpeedAdapter100") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("mph")) {
                    holder.mProgressBar.setProgress(value.floatValue());
                    updateTenthMileStages(value.intValue(), holder.mLayout);
                } else if (adapterName.startsWith("DEMO400") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("mph")) {
                    startDemoTimer(158);
                    holder.mProgressBar.setProgress(demoSpeed);
                    updateQuarterMileStages(demoSpeed, holder.mLayout);
                } else if (adapterName.startsWith("DEMO100") && Boolean.TRUE.equals(gaugeEnabled.getValue()) && units.equals("mph")) {
                    startDemoTimer(90);
                    holder.mProgressBar.setProgress(demoSpeed);
                    updateTenthMileStages(demoSpeed, holder.mLayout);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        return convertView;
    }



    /**
     * Metric distance test: checkpoints at 0.1, 0.2, 0.3 and 0.4 km of integrated distance, each
     * setting one label; stage 5 comes from passing 0.4 km or from the 60 s limit, and writes a
     * report in metres.
     */
    public final void updateZeroToSixty(final double value, final LinearLayout progressBarLayout) {
        try {
            switch (stage) {
                case -1:
                    waitForStart(value, progressBarLayout);
                    break;
                case 0:
                    waitForStop(value, progressBarLayout);
                    break;
                case 1:
                    accumulateDistance(0.1d, value);
                    // True only on the call that crossed the checkpoint, because arming clears
                    // stageTimes and that same call moves stage to 2; the line is logged once, and
                    // a checkpoint missed by the 60 s limit gets no line.
                    if (stageTimes[0] > 0) {
                        // This leading newline ends the title line once saveReport inserts the
                        // title at index 0.
                        log.append("\n");
                        log.append(activity.getString(R.string.string_100_m)).append(" = ").append(stageTimes[0]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView textView = progressBarLayout.findViewById(R.id.label0to60);
                        textView.setText(String.format(Locale.US, "%.2f", stageTimes[0]));
                    }
                    break;
                case 2:
                    accumulateDistance(0.2d, value);
                    if (stageTimes[1] > 0) {
                        log.append(activity.getString(R.string.string_200_m)).append(" = ").append(stageTimes[1]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view = progressBarLayout.findViewById(R.id.label0to60_20);
                        view.setText(String.format(Locale.US, "%.2f", stageTimes[1]));
                    }
                    break;
                case 3:
                    accumulateDistance(0.3d, value);
                    if (stageTimes[2] > 0) {
                        log.append(activity.getString(R.string.string_300_m)).append(" = ").append(stageTimes[2]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view2 = progressBarLayout.findViewById(R.id.label0to60_40);
                        view2.setText(String.format(Locale.US, "%.2f", stageTimes[2]));
                    }
                    break;
                case 4:
                    accumulateDistance(0.4d, value);
                    if (stageTimes[3] > 0) {
                        log.append(activity.getString(R.string.string_400_m)).append(" = ").append(stageTimes[3]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view3 = progressBarLayout.findViewById(R.id.label0to60_60);
                        view3.setText(String.format(Locale.US, "%.2f", stageTimes[3]));
                    }
                    break;
                case 5:
                    // resetTest leaves the log and timings in place, so the report below still has
                    // them.
                    resetTest();
                    saveReport(activity.getString(R.string.zero_sixty_test_report), true);
                    resetTest();
                    break;
                default:
                    resetTest();
                    break;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            // Live readouts are refreshed on every call, whatever the stage, and even if the step
            // above failed.
            TextView kmhText = progressBarLayout.findViewById(R.id.label0to60_Progress);
            kmhText.setText(String.format(Locale.US, "%.0f", value));
            TextView distText = progressBarLayout.findViewById(R.id.label0to60_Distance);
            // Distance is in km here, shown as whole metres: 0.137 km shows "137".
            distText.setText(String.format(Locale.US, "%.0f", distance * 1000));
            TextView elapsedText = progressBarLayout.findViewById(R.id.label0to60_Time);
            elapsedText.setText(String.format(Locale.US, "%.2f", elapsedMs * 0.001d));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Metric speed test: checkpoints when the reading first exceeds 20, 40, 60, 80 and 100 km/h;
     * stage 6 comes from passing 100 km/h or from the 60 s limit.
     */
    public final void updateHundredKmh(final double value, final LinearLayout progressBarLayout) {
        try {
            switch (stage) {
                case -1:
                    waitForStart(value, progressBarLayout);
                    break;
                case 0:
                    waitForStop(value, progressBarLayout);
                    break;
                case 1:
                    // Strictly greater: a reading of exactly 20 does not end the stage, 21 does.
                    recordStage(20.0d, value);
                    if (stageTimes[0] > 0) {
                        log.append("\n");
                        log.append(activity.getString(R.string.string_0_20)).append(" = ").append(stageTimes[0]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView textView = progressBarLayout.findViewById(R.id.label0to60_5);
                        textView.setText(String.format(Locale.US, "%.2f", stageTimes[0]));
                    }
                    break;
                case 2:
                    recordStage(40.0d, value);
                    if (stageTimes[1] > 0) {
                        log.append(activity.getString(R.string.string_20_40)).append(" = ").append(stageTimes[1]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view = progressBarLayout.findViewById(R.id.label0to60_15);
                        view.setText(String.format(Locale.US, "%.2f", stageTimes[1]));
                    }
                    break;
                case 3:
                    recordStage(60.0d, value);
                    if (stageTimes[2] > 0) {
                        log.append(activity.getString(R.string.string_40_60)).append(" = ").append(stageTimes[2]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view2 = progressBarLayout.findViewById(R.id.label0to60_30);
                        view2.setText(String.format(Locale.US, "%.2f", stageTimes[2]));
                    }
                    break;
                case 4:
                    recordStage(80.0d, value);
                    if (stageTimes[3] > 0) {
                        log.append(activity.getString(R.string.string_60_80)).append(" = ").append(stageTimes[3]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view3 = progressBarLayout.findViewById(R.id.label0to60_45);
                        view3.setText(String.format(Locale.US, "%.2f", stageTimes[3]));
                    }
                    break;
                case 5:
                    recordStage(100.0d, value);
                    if (stageTimes[4] > 0) {
                        log.append(activity.getString(R.string.string_80_100)).append(" = ").append(stageTimes[4]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view4 = progressBarLayout.findViewById(R.id.label0to60_80);
                        view4.setText(String.format(Locale.US, "%.2f", stageTimes[4]));
                    }
                    break;
                case 6:
                    // stage is back to -1 and the popup closed before the report is written; the
                    // log and timings are left for it.
                    resetTest();
                    saveReport(activity.getString(R.string.ten_kmh_test_report), true);
                    break;
                default:
                    resetTest();
                    break;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            TextView view4 = progressBarLayout.findViewById(R.id.label0to60_Progress);
            view4.setText(String.format(Locale.US, "%.0f", value));
            TextView distText = progressBarLayout.findViewById(R.id.label0to60_Distance);
            // Shown in metres, as in the distance test: 0.25 km shows "250".
            distText.setText(String.format(Locale.US, "%.0f", distance * 1000));
            TextView elapsedText = progressBarLayout.findViewById(R.id.label0to60_Time);
            elapsedText.setText(String.format(Locale.US, "%.2f", elapsedMs * 0.001d));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Mile distance test: checkpoints at 1/16, 1/8, 3/16 and 1/4 mile; stage 5 writes a report in
     * miles.
     */
    public final void updateQuarterMileStages(final double value, final LinearLayout progressBarLayout) {
        try {
            switch (stage) {
                case -1:
                    waitForStart(value, progressBarLayout);
                    break;
                case 0:
                    waitForStop(value, progressBarLayout);
                    break;
                case 1:
                    accumulateDistance(0.0625d, value);
                    if (stageTimes[0] > 0) {
                        log.append("\n");
                        log.append(activity.getString(R.string.label_0_20)).append(" = ").append(stageTimes[0]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view = progressBarLayout.findViewById(R.id.label0to60);
                        view.setText(String.format(Locale.US, "%.2f", stageTimes[0]));
                    }
                    break;
                case 2:
                    accumulateDistance(0.125d, value);
                    if (stageTimes[1] > 0) {
                        log.append(activity.getString(R.string.string_eighth_mile)).append(" = ").append(stageTimes[1]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view2 = progressBarLayout.findViewById(R.id.label0to60_20);
                        view2.setText(String.format(Locale.US, "%.2f", stageTimes[1]));
                    }
                    break;
                case 3:
                    accumulateDistance(0.1875d, value);
                    if (stageTimes[2] > 0) {
                        log.append(activity.getString(R.string.string_three_sixteenth_mile)).append(" = ").append(stageTimes[2]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view3 = progressBarLayout.findViewById(R.id.label0to60_40);
                        view3.setText(String.format(Locale.US, "%.2f", stageTimes[2]));
                    }
                    break;
                case 4:
                    accumulateDistance(0.25d, value);
                    if (stageTimes[3] > 0) {
                        log.append(activity.getString(R.string.string_quarter_mile)).append(" = ").append(stageTimes[3]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view4 = progressBarLayout.findViewById(R.id.label0to60_60);
                        view4.setText(String.format(Locale.US, "%.2f", stageTimes[3]));
                    }
                    break;
                case 5:
                    resetTest();
                    saveReport(activity.getString(R.string.string_quarter_mile_test_report), false);
                    resetTest();
                    break;
                default:
                    resetTest();
                    break;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Same readouts as the metric tests, but the distance is shown in miles.
        TextView view = progressBarLayout.findViewById(R.id.label0to60_Progress);
        view.setText(String.format(Locale.US, "%.0f", value));
        TextView distText = progressBarLayout.findViewById(R.id.label0to60_Distance);
        // Three decimals in miles: 0.1 shows "0.100".
        distText.setText(String.format(Locale.US, "%.3f", distance));
        TextView elapsedText = progressBarLayout.findViewById(R.id.label0to60_Time);
        elapsedText.setText(String.format(Locale.US, "%.2f", elapsedMs * 0.001d));
    }

    /**
     * Mile speed test: checkpoints when the reading first exceeds 5, 15, 30, 45 and 60 mph; stage
     * 6 writes a report in miles.
     */
    public final void updateTenthMileStages(final double value, final LinearLayout progressBarLayout){
        try {
            switch (stage) {
                case -1:
                    waitForStart(value, progressBarLayout);
                    break;
                case 0:
                    waitForStop(value, progressBarLayout);
                    break;
                case 1:
                    recordStage(5.0d, value);
                    if (stageTimes[0] > 0) {
                        log.append("\n");
                        log.append(activity.getString(R.string.string_tenth_mile_5)).append(" = ").append(stageTimes[0]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view = progressBarLayout.findViewById(R.id.label0to60_5);
                        view.setText(String.format(Locale.US, "%.2f", stageTimes[0]));
                    }
                    break;
                case 2:
                    recordStage(15.0d, value);
                    if (stageTimes[1] > 0) {
                        log.append(activity.getString(R.string.string_tenth_mile_15)).append(" = ").append(stageTimes[1]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view2 = progressBarLayout.findViewById(R.id.label0to60_15);
                        view2.setText(String.format(Locale.US, "%.2f", stageTimes[1]));
                    }
                    break;
                case 3:
                    recordStage(30.0d, value);
                    if (stageTimes[2] > 0) {
                        log.append(activity.getString(R.string.string_tenth_mile_30)).append(" = ").append(stageTimes[2]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view3 = progressBarLayout.findViewById(R.id.label0to60_30);
                        view3.setText(String.format(Locale.US, "%.2f", stageTimes[2]));
                    }
                    break;
                case 4:
                    recordStage(45.0d, value);
                    if (stageTimes[3] > 0) {
                        log.append(activity.getString(R.string.string_tenth_mile_45)).append(" = ").append(stageTimes[3]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view4 = progressBarLayout.findViewById(R.id.label0to60_45);
                        view4.setText(String.format(Locale.US, "%.2f", stageTimes[3]));
                    }
                    break;
                case 5:
                    recordStage(60.0d, value);
                    if (stageTimes[4] > 0) {
                        log.append(activity.getString(R.string.string_tenth_mile_60)).append(" = ").append(stageTimes[4]).append(" ").append(activity.getString(R.string.seconds)).append("\n");
                        TextView view5 = progressBarLayout.findViewById(R.id.label0to60_80);
                        view5.setText(String.format(Locale.US, "%.2f", stageTimes[4]));
                    }
                    break;
                case 6:
                    resetTest();
                    // false makes the report give its distance in miles.
                    saveReport(activity.getString(R.string.string_tenth_mile_test_report), false);
                    break;
                default:
                    resetTest();
                    break;
            }
        } catch (Exception e){
            e.fillInStackTrace();
        }
        TextView view5 = progressBarLayout.findViewById(R.id.label0to60_Progress);
        view5.setText(String.format(Locale.US, "%.0f", value));
        TextView distText = progressBarLayout.findViewById(R.id.label0to60_Distance);
        distText.setText(String.format(Locale.US, "%.3f", distance));
        TextView elapsedText = progressBarLayout.findViewById(R.id.label0to60_Time);
        elapsedText.setText(String.format(Locale.US, "%.2f", elapsedMs * 0.001d));
    }

    /**
     * Advances the test clock and distance; the current stage ends once the speed exceeds the target speed.
     * After 60 seconds the test jumps to its final stage.
     */
    public final void recordStage(final double targetSpeed, final double speed){
        if (elapsedMs < 60_000) {
            // For the first call of stage 1, lastTimeMs is the time of the last zero reading
            // stored by waitForStop, so the clock counts from rest.
            deltaMs = System.currentTimeMillis() - lastTimeMs;
            lastTimeMs = System.currentTimeMillis();
            elapsedMs += deltaMs;
            // The previous reading's speed is held across the interval and divided by 3,600,000 ms
            // per hour: 60 mph held for 500 ms adds 60 * 500 / 3,600,000 = 0.00833 mi. Arming sets
            // lastSpeed to 0, so the first interval adds nothing.
            distance += (lastSpeed * deltaMs / 3_600_000d);
            lastSpeed = speed;
            if (speed > targetSpeed) {
                // stage - 1 maps stage 1 to slot 0; the time stored is the total since the start,
                // for example 3.42 s.
                stageTimes[stage - 1] = elapsedMs * 0.001d;
                stage++;
            }
        } else {
            // Stage 6 is the report stage in both speed handlers, so the test ends with whatever
            // checkpoints it reached.
            stage = 6;
        }
    }

    /**
     * Advances the test clock and distance; the current stage ends once the distance exceeds the given one.
     * After 60 seconds the test jumps to its final stage.
     */
    public final void accumulateDistance(final double distanceTaken, final double speed) {
        if (elapsedMs < 60_000) {
            deltaMs = System.currentTimeMillis() - lastTimeMs;
            lastTimeMs = System.currentTimeMillis();
            elapsedMs += deltaMs;
            distance += (lastSpeed * deltaMs / 3_600_000d);
            lastSpeed = speed;
            // Strictly greater: at 0.1004 km against 0.1 the stage ends with the current elapsed
            // time.
            if (distance > distanceTaken) {
                stageTimes[stage - 1] = elapsedMs * 0.001d;
                stage++;
            }
        } else {
            // Stage 5 is the report stage of both distance handlers.
            stage = 5;
        }
    }

    /**
     * Shows a full-screen popup with the message at once and returns it so the caller can keep it
     * in popup.
     */
    public final PopupWindow showPopup(final LinearLayout progressBarLayout, final String msg, final boolean button) {
        PopupWindow pw;
        final View popupView = View.inflate(activity, R.layout.popup_layout, null);
        // Focusable, so the popup takes touches until it is dismissed.
        pw = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        // With the OK button, closing the popup by any means also resets the test through the
        // dismiss listener.
        if (button) {
            MaterialButton btn = popupView.findViewById(R.id.popup_button);
            btn.setText(R.string.ok);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        pw.dismiss();
                    } catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            });
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetTest();
                    progressBarLayout.setVisibility(View.VISIBLE);
                    // gaugeEnabled is set false and then true, so it ends true and observers see
                    // both changes.
                    gaugeEnabled.setValue(false);
                    gaugeEnabled.setValue(true);
                }
            });
        } else {
            // Without the button flag the button only closes the popup; no dismiss listener is
            // set, so the test keeps going.
            popupView.findViewById(R.id.popup_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        pw.dismiss();
                    } catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            });
        }
        TextView tv = popupView.findViewById(R.id.popup_message);
        tv.setText(msg);
        return pw;
    }

    /**
     * Stage -1: a zero reading arms the test, while a moving reading shows the "taking off" popup
     * once until the speed returns to zero.
     */
    public final void waitForStart(final double value, final LinearLayout progressBarLayout){
        if (value == 0.0) {
            try{
                // Closes the "taking off" popup when the vehicle has come to rest.
                if (popup != null && popup.isShowing()) popup.dismiss();
            } catch (Exception e){
                e.fillInStackTrace();
            }
            popupShowing = false;
            // Arming starts a new run: the clock, distance, stage times and log of the last one go.
            elapsedMs = 0;
            distance = 0.0;
            lastSpeed = 0.0;
            Arrays.fill(stageTimes, 0.0);
            log.setLength(0);
            // -1 becomes 0, so the next reading goes to waitForStop.
            stage++;
        } else {
            // popupShowing keeps later moving readings from stacking new popups.
            if (!popupShowing) {
                popup = showPopup(progressBarLayout, activity.getString(R.string.taking_off), false);
                popupShowing  = true;
            }
        }
    }

    /**
     * Stage 0: holds the start while the speed is zero and starts the timed run on the first
     * non-zero reading.
     */
    public final void waitForStop(final double value, final LinearLayout progressBarLayout){
        if (value == 0.0) {
            // Refreshed on each zero reading, so the first timed interval begins at the last
            // moment at rest.
            lastTimeMs = System.currentTimeMillis();
            // The popup with the OK button is shown on the first zero reading only; later zero
            // readings just move lastTimeMs.
            if (popupShowing) {
                return;
            } else {
                popupShowing = true;
                popup = showPopup(progressBarLayout, activity.getString(R.string.test_complete), true);
            }
        } else {
            popupShowing = false;
            try{
                // Dismissing a popup shown with the OK button also runs its dismiss listener,
                // which resets the test.
                if (popup != null) popup.dismiss();
            } catch (Exception e){
                e.fillInStackTrace();
            }
            // 0 becomes 1, so the next reading is timed against the first checkpoint.
            stage++;
        }
    }

    public final void startDemoTimer(final int speed){
        // The reading this bind schedules replaces the one an earlier bind scheduled.
        if (RefreshTask.latest != null) {
            RefreshTask.latest.timer.cancel();
        }
        // A new timer per call; the cancel above keeps only the newest one running.
        Timer demoTimer = new Timer();
        RefreshTask refreshTask = new RefreshTask(this, speed, demoTimer);
        // The task first runs 4000 ms after this call and then every 5000 ms.
        demoTimer.schedule(refreshTask, 4000L, 5000L);
    }

    /**
     * Returns to stage -1 and closes any showing popup. elapsedMs, distance, stageTimes and log
     * are left as they are, for the report; arming the next run clears them.
     */
    public final void resetTest(){
        try{
            // Closes the "taking off" or OK-button popup, whichever is showing.
            if (popup != null && popup.isShowing()) popup.dismiss();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        popupShowing = false;
        // -1 makes the next zero reading arm a new run.
        stage = -1;
    }

    /**
     * Completes the log with title, distance, elapsed time and vehicle name, writes it to a new
     * text file, and reports the result by toast; km picks metres or miles for the distance.
     */
    public final void saveReport(final String reportTitle, final boolean km) {
        // Underscores back to spaces for the report text: "My_Car__2" becomes "My Car  2".
        final String name = testName.replace("_", " ");
        try{
            if (popup != null && popup.isShowing()) popup.dismiss();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Inserted at index 0; the newline logged at the first checkpoint ends this title line.
        log.insert(0, reportTitle);
        if (km){
            // Whole metres, as on the metric readout: 0.4013 km gives "401".
            log.append(activity.getString(R.string.distance_km)).append(" = ").append(String.format(Locale.US,"%.0f",distance*1000)).append("\n");
        } else {
            log.append(activity.getString(R.string.distance_miles)).append(" = ").append(String.format(Locale.US,"%.3f",distance)).append("\n");
        }
        // Elapsed seconds are appended as a raw double, not rounded like the labels.
        log.append(activity.getString(R.string.elapsed_time)).append(" = ").append(elapsedMs * 0.001d).append("\n");
        log.append(activity.getString(R.string.vehicle_name)).append(" = ").append(name);
        // The file write runs inside a lock on the adapter.
        synchronized (this) {
            final String reportPath = new File(activity.getFilesDir(), "TorOBD/obd").getAbsolutePath();
            // Each report gets its own file: the formatted time of writing, "_", the sanitised
            // test name and ".txt".
            final File file = new File(reportPath + File.separator + CsvFileNamer.fileNameFormat.format(Long.valueOf(System.currentTimeMillis())) + "_" + testName + ".txt");
            // Creates the folder before the writer opens the file in it.
            new File(reportPath).mkdirs();
            // writingReport is false while the file is written and set true afterwards, whether or
            // not the write failed.
            writingReport = false;
            try {
                // try-with-resources closes the writer, which flushes the log to the file before
                // the toast.
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
                    bw.append(log);
                }
                BaseThemedActivity.showToast(activity, activity.getString(R.string.file_saved));
                // Asks the media scanner to index the new file so it shows up in file browsers.
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null,
                        new ScanCompletedListener(1));
                System.gc();
            } catch (Exception e) {
                // On a write failure the exception text is shown as a toast and the report file
                // may be missing or partial.
                BaseThemedActivity.showToast(activity, e.toString());
                e.fillInStackTrace();
            }
            writingReport = true;
        }
    }


}
