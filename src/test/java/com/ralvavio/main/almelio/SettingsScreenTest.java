/*
 * Checks what the settings screen leaves behind: a night mode picked there must reach AppCompat's
 * process-wide default and the configuration of the next screen created, and the measure system
 * must be taken from the locale on the first start only, with a stored choice kept afterwards.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.ralvavio.main.almelio.activity.HelpActivity;
import com.ralvavio.main.almelio.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void nightModeChosenInSettingsDarkensTheNextScreen() {
        SettingsActivity settings = MainMenu.open(R.id.settingsButton, SettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        ListPreference nightMode = fragment.findPreference("night_mode_new");
        // The screen shows the value the code falls back to.
        assertEquals("system", nightMode.getValue());
        // setValue stores the value but, unlike a tap in the list dialog, does not call the
        // preference's change listener.
        nightMode.setValue("night");

        HelpActivity next = Robolectric.setupActivity(HelpActivity.class);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The mask keeps only the night bits of uiMode, so this checks that the new screen itself
        // was created dark.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void measureSystemIsTakenFromTheLocaleOnlyOnTheFirstRun() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The test locale is en_US, so the first screen stores imperial units.
        Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("1", prefs.getString("measure_system", null));
        // The default true makes a missing key fail, so Ml must have been written as false.
        assertFalse(prefs.getBoolean("Ml", true));

        // apply() updates the in-memory values at once, so the next start reads "0".
        prefs.edit().putString("measure_system", "0").apply();
        Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("0", prefs.getString("measure_system", null));
    }
}
