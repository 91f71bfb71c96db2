package app.listeners;

import S.O_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.Jt;
import com.google.android.gms.internal.ads.ko;

import h.L_2;

import java.util.Locale;
import java.util.WeakHashMap;

import o.k1_2;

/**
 * Base activity that applies the saved night mode and system bar styling in onCreate. It also
 * provides toast, network, inset, ad-size and title helpers.
 */
public abstract class BaseThemedActivity extends h.k_2 {

    public long lastTime;

    public BaseThemedActivity() {
        D0.e_2 e_2Var = (D0.e_2) A_3.y;
        e_2Var.b("androidx:appcompat", new h.i(this));
        q(new h.j_2(this));
        this.lastTime = 0L;
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // From API 30 the platform ignores setGravity on text toasts, so centring is applied only
        // below that level.
        if (Build.VERSION.SDK_INT < 30)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True only when the active network has a Wi-Fi, cellular or Ethernet transport. It does not
     * check that the internet is actually reachable.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // getActiveNetwork needs API 23, so older devices use the NetworkInfo path.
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

    public final void applyInsetsToView(int viewId) {
        final View view = findViewById(viewId);
        // No view with this id in the layout means there is nothing to inset.
        if (view == null) return;
        B3.a_2 wrapper = new B3.a_2(28);
        WeakHashMap weakHashMap = O_2.a;
        S.G_2.m(view, wrapper);
    }

    /**
     * Adaptive banner size. Width is in dp; height is clamped between 50 and the smaller of 90 and
     * 15% of screen height. Example: 411 dp wide and 891 dp tall gives round(411/320*50) = 64, so
     * 411x64.
     */
    public final E1.g_2 computeAdSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth;
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            // API 30+ reads the current window bounds, which follow multi-window size. Older
            // versions use the display width.
            screenWidth = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            screenWidth = displayMetrics.widthPixels;
        }

        // Pixels to dp, truncated: 1080 px at density 2.625 gives 411 dp.
        int adWidthPixels = (int) (screenWidth / displayMetrics.density);
        E1.g_2 g2 = E1.g_2.i;
        Jt jt = O1.e_2.b;
        Context context = this;

        Context applicationContext = getApplicationContext();
        int i2 = -1;

        if (applicationContext != null) {
            // Screen height is read from the application context when there is one, otherwise from
            // this activity.
            context = getApplicationContext();
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics;
        if (resources != null && (metrics = resources.getDisplayMetrics()) != null && resources.getConfiguration() != null) {
            // Height in dp. It stays -1 if resources, metrics or configuration are unavailable.
            i2 =  Math.round(metrics.heightPixels / metrics.density);
        }

        E1.g_2 adSize;
        if (i2 == -1) {
            // With no known height, the preset E1.g_2.k size is used.
            adSize = E1.g_2.k;
        } else {
            int min = Math.min(90, Math.round(i2 * 0.15f));
            int adHeight;
            // Tiers: above 655 dp scales 728x90 (700 dp gives 87); 633–655 gives 81; 527–632
            // scales 468x60; 433–526 gives 68; anything smaller scales 320x50.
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
            adSize = new E1.g_2(adWidthPixels, Math.max(Math.min(adHeight, min), 50));
        }
        adSize.d = true;
        return adSize;
    }

    /**
     * Does nothing when there is no action bar.
     */
    public final void setActionBarTitle(int n) {
        L_2 actionBar = w();
        if (actionBar != null) {
            k1_2 toolbarWrapper = (k1_2) actionBar.e;
            int i = toolbarWrapper.b;
            actionBar.h = true;
            // Forces display-option bit 4 on and keeps every other bit.
            toolbarWrapper.a((i & (-5)) | 4);
            String string = actionBar.a.getString(n);
            k1_2 wrapper = (k1_2) actionBar.e;
            wrapper.g = true;
            wrapper.h = string;
            // The title reaches the toolbar only when display-option bit 8 is set. Otherwise it is
            // only stored in the wrapper.
            if ((wrapper.b & 8) != 0) {
                Toolbar toolbar = wrapper.a;
                toolbar.setTitle(string);
                if (wrapper.g) {
                    O_2.s(toolbar.getRootView(), string);
                }
            }
        }
    }

    @Override // h.k_2, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        int i;
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences(q0.u_2.a(this), 0); // default preferences of the app
        String nightMode = sharedPreferences.getString("night_mode_new", "system"); // read preferred theme mode
        nightMode.getClass();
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
        h.p_2.k(i); // apply selected theme mode
        if (sharedPreferences.getBoolean("Ml", true)) { // check if measurement system is not initialized
            // Matching is by prefix, so en_GB and es_US count as 1 while es_ES counts as 0.
            if (Locale.getDefault().toString().startsWith("en")) { // device locale is English
                i = 1;
            } else if (Locale.getDefault().toString().startsWith("es_US")) { // device locale is Spanish (US)
                i = 1;
            } else {
                i = 0;
            }
            i = i != 0 ? 1 : 0; // normalize locale check into flag
            // Clearing Ml in the same edit means the locale default is written only on the first
            // run.
            sharedPreferences.edit().putString("measure_system", i != 0 ? String.valueOf(1) : String.valueOf(0)).putBoolean("Ml", false).apply(); // set default measure system based on locale
        }
        if (Build.VERSION.SDK_INT < 34) { // fallback for older Android versions
            if (Build.VERSION.SDK_INT >= 23) { // Android 6+ resolves the color with the theme
                i = ko.d(getResources(), getTheme()); // resolve color from resources
            } else {
                i = G.g_2.b(this, 2131099682); // fallback color from app resources
            }
            Window window = getWindow();
            window.setStatusBarColor(i);
            window.setNavigationBarColor(i);
            // Returning here means versions below 34 never reach the edge-to-edge setup below.
            return;
        }
        m3.b_2.k(getWindow(), false); // enable edge-to-edge display
        p4.l_2 isAStyle = c.E_2.x;
        c.F_2 aStyle = new c.F_2(0, 0, isAStyle); // create system bar style
        c.F_2 scrimStyle = new c.F_2(c.m_2.a, c.m_2.b, isAStyle); // bar style with default scrim colors
        View view = getWindow().getDecorView();
        q4.g_2.d(view, "window.decorView"); // get root view
        Resources resources = view.getResources(); // read theme resources
        q4.g_2.d(resources, "view.resources"); // validate resources
        boolean isAStyleTrue = ((Boolean) isAStyle.i(resources)).booleanValue();
        Resources resources2 = view.getResources(); // read theme resources
        q4.g_2.d(resources2, "view.resources"); // validate resources
        boolean isAFTrue = ((Boolean) isAStyle.i(resources2)).booleanValue();
        c.s_2 obj2 = c.m_2.c; // cached implementation, if any
        if (obj2 == null) { // pick an implementation for this SDK
            int i2 = Build.VERSION.SDK_INT;
            if (i2 >= 29) {
                obj2 = new c.r_2(); // newer Android implementation
            } else if (i2 >= 26) {
                obj2 = new c.p_2(); // mid-range implementation
            } else if (i2 >= 23) {
                obj2 = new c.o_2(); // modern legacy implementation
            } else {
                obj2 = new c.n_2(); // fallback implementation
                c.m_2.c = obj2; // cache helper
            }}
        Window window = getWindow(); // get activity window
        q4.g_2.d(window, "window"); // validate window
        obj2.a(aStyle, scrimStyle, window, view, isAStyleTrue, isAFTrue); // apply system bar theme
    }
}
