/*
 * Base for the app's activities. On creation it applies the saved night-mode choice, seeds the
 * measure-system preference once from the device locale, and styles the system bars: solid below
 * API 34, edge-to-edge from API 34. Subclasses can pair the edge-to-edge path with
 * applyInsetsToView to pad their content clear of the bars. It also offers helpers that check for
 * a usable network, size an anchored adaptive banner, set a support action bar title with Up
 * navigation, and show a short toast.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.preference.PreferenceManager;

import java.util.Locale;

import ads.BannerSize;

public abstract class BaseThemedActivity extends AppCompatActivity {

    public long lastTime;

    public BaseThemedActivity() {
        this.lastTime = 0L;
    }

    /**
     * Shows a short toast; below API 30 it is centered, and from API 30 the system's default
     * position is kept.
     */
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT < 30)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns true only when a ConnectivityManager exists and the active network is usable. On API
     * 23+ its capabilities must include Wi-Fi, cellular or Ethernet transport, so a network with
     * none of these counts as offline. On older releases the legacy NetworkInfo must report
     * connected.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(network);
                if (activeNetwork == null || (!activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && !activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        && !activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
                    return false;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The listener's padding replaces any padding the view had. Insets are returned unconsumed, so
     * children still receive them. An id that finds no view does nothing.
     */
    public final void applyInsetsToView(int viewId) {
        final View view = findViewById(viewId);
        if (view == null) return;
        // Pads the view by the system bars, so that edge-to-edge content stays clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    /**
     * Builds an anchored adaptive banner size in dp. Width comes from the current window bounds on
     * API 30+ or the display width before that; the height cap uses the application context's
     * display height. Example: a 1080x2340 px screen at density 2.75 gives width 392 and height
     * 851. The cap is min(90, round(127.65)) = 90, and the lowest width tier gives
     * round(392/320*50) = 61, so the result is 392x61.
     */
    public final BannerSize computeAdSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth;
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            screenWidth = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            screenWidth = displayMetrics.widthPixels;
        }

        // Truncating division turns pixels into dp, e.g. 1080 / 2.75 = 392.7 becomes 392.
        int adWidthPixels = (int) (screenWidth / displayMetrics.density);
        Context context = this;

        Context applicationContext = getApplicationContext();
        // Stays -1 when resources, metrics or configuration are missing, which selects the preset
        // size below.
        int i2 = -1;

        if (applicationContext != null) {
            context = getApplicationContext();
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics;
        if (resources != null && (metrics = resources.getDisplayMetrics()) != null && resources.getConfiguration() != null) {
            i2 =  Math.round(metrics.heightPixels / metrics.density);
        }

        BannerSize adSize;
        if (i2 == -1) {
            // With no known height, the preset BannerSize.INVALID size is used.
            adSize = BannerSize.INVALID;
        } else {
            // Cap for the banner height: 15% of the screen height in dp, never above 90.
            int min = Math.min(90, Math.round(i2 * 0.15f));
            int adHeight;
            // Width tiers: above 655 scales the 728x90 ratio, 633 to 655 uses 81, 527 to 632
            // scales 468x60, 433 to 526 uses 68, and anything narrower scales 320x50.
            if (adWidthPixels > 655) {
                adHeight =  Math.round((adWidthPixels / 728.0f) * 90);
            } else if (adWidthPixels > 632) {
                adHeight = 81;
            } else if (adWidthPixels > 526) {
                adHeight =  Math.round((adWidthPixels / 468.0f) * 60);
            } else if (adWidthPixels > 432) {
                adHeight = 68;
            } else {
                adHeight =  Math.round((adWidthPixels / 320.0f) * 50);
            }
            // The height is clamped to the cap and then raised to at least 50, so 50 wins when the
            // cap is lower, as on screens under 330 dp tall.
            adSize = new BannerSize(adWidthPixels, Math.max(Math.min(adHeight, min), 50));
        }
        // The flag is set on whichever object is returned, BannerSize.INVALID included.
        adSize.anchoredAdaptive = true;
        return adSize;
    }

    /**
     * n is a string resource id. The Up arrow is enabled along with the title; without a support
     * action bar nothing changes.
     */
    public final void setActionBarTitle(int n) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(n);
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        int i;
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this); // default preferences of the app
        String nightMode = sharedPreferences.getString("night_mode_new", "system"); // read preferred theme mode
        nightMode.getClass();
        // Any stored string other than day, night or system reaches the default branch.
        switch (nightMode) {
            case "day":
                i = 1; // force day mode
                break;
            case "night":
                i = 2; // force night mode
                break;
            case "system":
                i = -1; // follow system theme
                break;
            default:
                i = 3; // fallback/unknown mode
                break;
        }
        AppCompatDelegate.setDefaultNightMode(i); // apply selected theme mode
        // "Ml" defaults to true, so this block runs until it first clears the flag.
        // "measure_system" is saved as "1" for locales starting with "en" or "es_US" and "0"
        // otherwise; for example en_GB gives "1" and fr_FR gives "0".
        if (sharedPreferences.getBoolean("Ml", true)) { // check if measurement system is not initialized
            if (Locale.getDefault().toString().startsWith("en")) { // device locale is English
                i = 1;
            } else if (Locale.getDefault().toString().startsWith("es_US")) { // device locale is Spanish (US)
                i = 1;
            } else {
                i = 0;
            }
            i = i != 0 ? 1 : 0; // normalize locale check into flag
            sharedPreferences.edit().putString("measure_system", i != 0 ? String.valueOf(1) : String.valueOf(0)).putBoolean("Ml", false).apply(); // set default measure system based on locale
        }
        // Below API 34 both bars take the same solid color, and the method returns before any
        // edge-to-edge setup.
        if (Build.VERSION.SDK_INT < 34) { // fallback for older Android versions
            if (Build.VERSION.SDK_INT >= 23) { // Android 6+ resolves the color with the theme
                i = getResources().getColor(2131099682, getTheme()); // resolve color from resources
            } else {
                i = ContextCompat.getColor(this, 2131099682); // fallback color from app resources
            }
            Window window = getWindow();
            window.setStatusBarColor(i);
            window.setNavigationBarColor(i);
            return;
        }
        Window window = getWindow(); // get activity window
        WindowCompat.setDecorFitsSystemWindows(window, false); // enable edge-to-edge display
        // Transparent system bars; their icons are dark unless the night theme is in use.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        boolean isNight = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(!isNight);
        controller.setAppearanceLightNavigationBars(!isNight);
    }
}
