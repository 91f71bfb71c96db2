/*
 * Builds the settings screen: it inflates activity_settings, applies insets and the title, puts
 * SettingsFragment into R.id.settings, and then either hands the ad container to an
 * AdLayoutListener or hides it. The lifecycle methods pass pause, resume and destroy on to adView
 * once it has been set, and the home button closes the screen.
 */
package com.ralvavio.main.almelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceFragmentCompat;

import ads.AdBannerView;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;

import app.listeners.AdLayoutListener;
import app.listeners.BaseThemedActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The preference screen (xml/root_preferences) for the settings the other screens read from the
 * default preferences, with the banner container that AdLayoutListener case 6 fills.
 */
public class SettingsActivity extends BaseThemedActivity {
    public final AtomicBoolean adRequested = new AtomicBoolean(false);
    public AdBannerView adView;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        applyInsetsToView(R.id.settings_container);
        setActionBarTitle(R.string.settings_title);
        // Only on a first start: after recreation the fragment manager restores SettingsFragment
        // itself, and replacing it again would throw away the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
        }
        adContainer = findViewById(R.id.settings_ad_view_container);
        if (TorOBD.showAds(this)) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 6));
        } else {
            // With ads off, GONE also frees the container's space in the layout.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // adView stays null until something assigns it, so each lifecycle call checks it first.
        // Pausing comes before super.onPause, destroying before super.onDestroy, and resuming
        // after super.onResume.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }
}
