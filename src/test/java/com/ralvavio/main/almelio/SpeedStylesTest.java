/*
 * Opens the speedometer styles screen from the main menu with a chosen measure system and checks
 * four things: the unit label, the gauge maximum, the preferences written by taps, and the
 * demonstration swing that the main looper's clock drives.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.ralvavio.main.almelio.activity.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The speedometer styles screen: the style choice, the unit and the demonstration. */
@RunWith(RobolectricTestRunner.class)
public class SpeedStylesTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private ThemeActivity open(String measureSystem) {
        // Ml false matches the state after a first run in SettingsScreenTest, where the stored
        // measure system is kept rather than taken from the locale.
        prefs.edit().putBoolean("Ml", false).putString("measure_system", measureSystem).commit();
        return MainMenu.open(R.id.themeButton, ThemeActivity.class);
    }

    private static String text(ThemeActivity styles, int id) {
        return ((TextView) styles.findViewById(id)).getText().toString();
    }

    @Test
    public void tapSavesTheStyleShownInMph() {
        ThemeActivity styles = open("1");
        assertEquals("mph", text(styles, R.id.speed_unit));
        // 158.4 is 255 km/h in miles (255 × 0.6214 ≈ 158.45), the km/h maximum asserted in the
        // other test.
        assertEquals(158.4f, styles.maxSpeed, 0.1f);

        styles.findViewById(R.id.speedView).performClick();
        assertEquals("3", prefs.getString("speed_select", null));
        assertEquals("Speedometer style: 3", ShadowToast.getTextOfLatestToast());
        styles.findViewById(R.id.speed_arc_progress2).performClick();
        assertEquals("7", prefs.getString("speed_select", null));
        styles.findViewById(R.id.checkboxDrag).performClick();
        assertTrue(prefs.getBoolean("DRAG", false));

        // The demonstration swings the gauges to the top of the mph scale, then back to 0.
        ShadowLooper.idleMainLooper();
        // The label shows the whole-number part of maxSpeed: 158.4 gives "158".
        assertEquals("158", text(styles, R.id.speed_text));
        assertEquals(styles.maxSpeed, styles.customGauge.getProgress(), 0f);
        // Advancing the fake clock 2 s runs the tasks that bring the gauge back to 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("0", text(styles, R.id.speed_text));
        assertEquals(0f, styles.customGauge.getProgress(), 0f);
    }

    @Test
    public void unreadableMeasureSystemShowsKmh() {
        // "imperial" is neither of the stored codes "0" and "1" used elsewhere, and the screen
        // falls back to km/h.
        ThemeActivity styles = open("imperial");
        assertEquals("km/h", text(styles, R.id.speed_unit));
        assertEquals(255f, styles.maxSpeed, 0f);
    }
}
