/*
 * Shows several speed gauge styles side by side, and tapping a tagged gauge saves its tag under
 * "speed_select" in the shared preferences, with a toast to confirm it. onCreate reads the
 * "measure_system" preference to pick km/h or mph and rescales maxSpeed. It then applies that unit
 * and range to every gauge, sizes the arc gauges from the screen density and posts updateTask to
 * the main-thread handler. The ad container is either given a layout listener or hidden, depending
 * on TorOBD.showAds. Any adView that has been set follows the activity's pause, resume and
 * destroy.
 */
package com.ralvavio.main.almelio.activity;

import app.tasks.ActivityTask;


import ads.AdBannerView;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.AdLayoutListener;
import app.listeners.BaseThemedActivity;
import app.almelio.core.FontSizes;
import app.widgets.CheckedChangeHandler;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;
import com.ralvavio.main.almelio.progress.ArcProgress;
import com.ralvavio.main.almelio.progress.CustomGauge;
import com.github.anastr.speedviewlib.AwesomeSpeedometer;
import com.github.anastr.speedviewlib.DeluxeSpeedView;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.prefs.PrefsNames;

public class ThemeActivity extends BaseThemedActivity implements View.OnClickListener {

  /**
   * Top of every gauge's range, in km/h by default; onCreate replaces it before any gauge is
   * configured.
   */
  public float maxSpeed = 255.0f;

  public AdBannerView adView;

  public SharedPreferences preferences;
  public boolean pendingFlag = false;
  public final AtomicBoolean adRequested = new AtomicBoolean(false);
  /**
   * Bound to the main looper, so updateTask runs on the UI thread, where the views can be touched.
   */
  public final transient Handler uiHandler = new Handler(Looper.getMainLooper());

  public AwesomeSpeedometer awesomeSpeedometer;
  public PointerSpeedometer pointerSpeedometer;
  public TubeSpeedometer tubeSpeedometer;
  public DeluxeSpeedView deluxeSpeedometer;
  public SpeedView speedView;
  public TextView centerLabel;
  public ArcProgress leftArcProgress;
  public ArcProgress rightArcProgress;
  public FrameLayout adContainer;
  public CustomGauge customGauge;
  public final ActivityTask updateTask = new ActivityTask(16, this);

  /**
   * Resets the left arc to a 0..maxSpeed range at zero progress, so it must run after maxSpeed has
   * its final value. Warn2 is also set to maxSpeed, so the warning bounds span the full range.
   */
  public final void configureLeftGauge(String unit) {
    if (leftArcProgress != null) {
      leftArcProgress.setMin(0.0f);
      leftArcProgress.setMax(maxSpeed);
      leftArcProgress.setProgress(0.0f);
      leftArcProgress.setNeedlecolor(Color.WHITE);
      leftArcProgress.setShowArc(true);
      leftArcProgress.setStrokeWidth(18.0f);
      leftArcProgress.setBackgroundResource(R.drawable.speed_levels);
      leftArcProgress.setGaugeStyle(6);
      leftArcProgress.setUpText(FontSizes.toPixels(22.0f));
      leftArcProgress.setUnfinishedStrokeColor(Color.YELLOW);
      leftArcProgress.setFinishedStrokeColor(Color.CYAN);
      leftArcProgress.setUseGradientColor(false);
      leftArcProgress.setShowNeedle(true);
      leftArcProgress.setShowUnit(true);
      leftArcProgress.setShowDecimal(true);
      leftArcProgress.setTextColor(Color.WHITE);
      leftArcProgress.setShowText(true);
      leftArcProgress.setStrokeWidth(18.0f);
      leftArcProgress.setWarn1(0.0f);
      leftArcProgress.setWarn2(maxSpeed);
      leftArcProgress.setSuffixText(unit);
    }
  }

  /**
   * Same setup as the left arc, but with its own background, style 5 and smaller 14-unit up text.
   * StrokeWidth is set twice and the later call wins, so this arc ends at 12 rather than 18.
   */
  public final void configureRightGauge(String unit) {
    if (rightArcProgress != null) {
      rightArcProgress.setMin(0.0f);
      rightArcProgress.setMax(maxSpeed);
      rightArcProgress.setProgress(0.0f);
      rightArcProgress.setNeedlecolor(Color.WHITE);
      rightArcProgress.setShowArc(true);
      rightArcProgress.setStrokeWidth(18.0f);
      rightArcProgress.setBackgroundResource(R.drawable.speed_levels_1);
      rightArcProgress.setGaugeStyle(5);
      rightArcProgress.setUpText(FontSizes.toPixels(14.0f));
      rightArcProgress.setUnfinishedStrokeColor(Color.YELLOW);
      rightArcProgress.setFinishedStrokeColor(Color.CYAN);
      rightArcProgress.setUseGradientColor(false);
      rightArcProgress.setShowNeedle(true);
      rightArcProgress.setShowUnit(true);
      rightArcProgress.setShowDecimal(true);
      rightArcProgress.setTextColor(Color.WHITE);
      rightArcProgress.setShowText(true);
      rightArcProgress.setStrokeWidth(12.0f);
      rightArcProgress.setWarn1(0.0f);
      rightArcProgress.setWarn2(maxSpeed);
      rightArcProgress.setSuffixText(unit);
    }
  }

  @Override
  public void onClick(View v) {
    // Only tagged views change the setting; a click on an untagged view, such as the card
    // container, does nothing.
    if (v.getTag() != null) {
      String tag;
      tag = v.getTag().toString();
      Locale locale = Locale.ROOT;
      BaseThemedActivity.showToast(this, getString(R.string.result_gauge_speed) + tag);
      // apply() writes asynchronously; the tag text itself is the stored value, so each gauge's
      // tag decides what "speed_select" holds.
      preferences.edit().putString("speed_select", tag).apply();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_theme);
    applyInsetsToView(R.id.cl_main);
    setActionBarTitle(R.string.label_afr_title);

    // Preferences must be loaded before the click listeners below are attached, because onClick
    // writes through this field.
    preferences = getSharedPreferences(PrefsNames.defaultName(this), 0);

    int measuresystem = 0;

    try {

      // The unit choice is stored as a string; a missing key yields "0", and any parse failure
      // leaves measuresystem at 0, so it falls back to km/h.
      Integer valueOf = Integer.parseInt(preferences.getString("measure_system", String.valueOf(0)));
      measuresystem = valueOf;

    } catch (Exception e) {
      e.fillInStackTrace();
    }
    adContainer = findViewById(R.id.gauge_frame);
    deluxeSpeedometer = findViewById(R.id.speed_deluxeSpeedView);
    speedView = findViewById(R.id.speedView);
    awesomeSpeedometer = findViewById(R.id.speedwAwesomeSpeedometer);
    tubeSpeedometer = findViewById(R.id.speedArc_TubeSpeedometer);
    pointerSpeedometer = findViewById(R.id.speed_pointerSpeedometer);
    leftArcProgress = findViewById(R.id.speed_arc_progress);
    rightArcProgress = findViewById(R.id.speed_arc_progress2);
    customGauge = findViewById(R.id.airGauge);
    View scroll = (RelativeLayout) findViewById(R.id.card_container);

    pointerSpeedometer.setOnClickListener(this);
    deluxeSpeedometer.setOnClickListener(this);
    speedView.setOnClickListener(this);
    awesomeSpeedometer.setOnClickListener(this);
    tubeSpeedometer.setOnClickListener(this);
    leftArcProgress.setOnClickListener(this);
    rightArcProgress.setOnClickListener(this);
    scroll.setOnClickListener(this);

    centerLabel = findViewById(R.id.speed_text);
    TextView maxLabel = findViewById(R.id.speed_max);
    TextView minLabel = findViewById(R.id.speed_min);
    TextView avgLabel = findViewById(R.id.speed_avg);
    TextView unitLabel = findViewById(R.id.speed_unit);

    MaterialCheckBox dragCheckbox = findViewById(R.id.checkboxDrag);
    dragCheckbox.setChecked(preferences.getBoolean(
        "DRAG", false));
    dragCheckbox.setOnCheckedChangeListener(
        new CheckedChangeHandler(this, 1));

    // When ads are enabled, layout of the container is left to the listener; otherwise the
    // container is removed from layout entirely.
    if (TorOBD.showAds(this)) {
      adContainer.getViewTreeObserver()
          .addOnGlobalLayoutListener(new AdLayoutListener(this, 7));
    } else {
      adContainer.setVisibility(View.GONE);
    }

    // Only the value 1 selects mph; every other value is treated as km/h.
    if (measuresystem == 1) {
      // Units are MPH
      maxSpeed = (float) (maxSpeed * 0.621371);
      deluxeSpeedometer.setUnit("mph");
      speedView.setUnit("mph");
      awesomeSpeedometer.setUnit("mph");
      tubeSpeedometer.setUnit("mph");
      pointerSpeedometer.setUnit("mph");
      configureLeftGauge("mph");
      configureRightGauge("mph");
      unitLabel.setText(R.string.units_mph);
    } else {
      // Units are KMPH
      maxSpeed = 255.0f;
      deluxeSpeedometer.setUnit("km/h");
      speedView.setUnit("km/h");
      awesomeSpeedometer.setUnit("km/h");
      tubeSpeedometer.setUnit("km/h");
      pointerSpeedometer.setUnit("km/h");
      configureLeftGauge("km/h");
      configureRightGauge("km/h");
      unitLabel.setText(R.string.units_kmh);
    }

    // Set all gauges to same range
    deluxeSpeedometer.setMaxSpeed(maxSpeed);
    speedView.setMaxSpeed(maxSpeed);
    awesomeSpeedometer.setMaxSpeed(maxSpeed);
    tubeSpeedometer.setMaxSpeed(maxSpeed);
    pointerSpeedometer.setMaxSpeed(maxSpeed);

    // Initialize airGauge
    customGauge.setEndValue(maxSpeed);
    customGauge.setStartValue(0.0f);
    customGauge.setProgress(0.0f);

    // Fixed sample values for the min/max/avg labels
    maxLabel.setText("max\n255");
    minLabel.setText("min\n0");
    avgLabel.setText("avg\n127");

    // --- Responsive sizing based on screen DPI ---
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Sizes scale with densityDpi using integer math: at 480 dpi the left gauge is 480×15/10 = 720
    // px, the right gauge 480×15/15 = 480 px and the air gauge 480×15/5 = 1440 px.
    int refDensity = 15;

    // Compute DPI-based sizes
    int leftGaugeDpi = displayMetrics.densityDpi * refDensity / 10;
    int rightGaugeDpi = displayMetrics.densityDpi * refDensity / 15;
    int airGaugeDpi = displayMetrics.densityDpi * refDensity / 5;

    // Clamp sizes to available screen dimensions
    int maxDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    int leftGaugeSize = Math.min(leftGaugeDpi, maxDimension);
    int rightGaugeSize = Math.min(rightGaugeDpi, maxDimension);
    int airGaugeSize = Math.min(airGaugeDpi, maxDimension);

    // Apply calculated sizes to gauge views
    leftArcProgress.setLayoutParams(new LinearLayout.LayoutParams(leftGaugeSize, leftGaugeSize));
    rightArcProgress.setLayoutParams(new LinearLayout.LayoutParams(rightGaugeSize, rightGaugeSize));
    // The card container and the air gauge share one footprint: as wide as the left gauge and as
    // tall as the air-gauge size.
    scroll.setLayoutParams(new LinearLayout.LayoutParams(leftGaugeSize, airGaugeSize));
    customGauge.setLayoutParams(new RelativeLayout.LayoutParams(leftGaugeSize, airGaugeSize));
    // --- End responsive sizing ---

    // Start the update task
    uiHandler.post(updateTask);
  }

  @Override
  public final void onDestroy() {
    // adView is null until something assigns it, and each lifecycle call here is skipped in that
    // case.
    if (adView != null) {
      adView.destroy();
    }
    // Drops any pending post of updateTask, so it cannot run against views of a destroyed
    // activity.
    uiHandler.removeCallbacks(updateTask);
    Runtime.getRuntime().gc();
    super.onDestroy();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem itemSelected) {
    if (itemSelected.getItemId() == android.R.id.home) {
      // Dispatches back handling and then ends the activity, consuming the Up button event.
      getOnBackPressedDispatcher().onBackPressed();
      finish();
      return true;
    }
    return super.onOptionsItemSelected(itemSelected);
  }

  @Override
  public final void onPause() {
    if (adView != null) {
      adView.pause();
    }
    // The ad is paused before the superclass pause, while the activity is still in the resumed
    // state.
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The ad resumes only after super.onResume, once the activity is in the foreground again.
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  public final void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Only the running-pressure levels and UI_HIDDEN request a garbage collection. BACKGROUND,
    // MODERATE and COMPLETE are acknowledged without action, and any other level is only logged.
    switch (level) {
      case TRIM_MEMORY_RUNNING_MODERATE:
      case TRIM_MEMORY_RUNNING_LOW:
      case TRIM_MEMORY_RUNNING_CRITICAL:
      case TRIM_MEMORY_UI_HIDDEN:
        Runtime.getRuntime().gc();
        break;
      case TRIM_MEMORY_BACKGROUND:
      case TRIM_MEMORY_MODERATE:
      case TRIM_MEMORY_COMPLETE:
        break;
      default:
        Log.i("TAG", "Unexpected value: " + level);
        break;
    }
  }
}
