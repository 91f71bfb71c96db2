/*
 * Application class that prepares app-wide state at start. It makes sure the log folder exists and
 * creates the app-open ad manager, which the static helpers later reach through the application
 * context. Ad display depends on one boolean in the default shared preferences, which
 * setAdsRemoved writes and showAds and isReady read.
 */
package com.ralvavio.main.almelio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.almelio.core.AppOpenAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The application: creates the log folder and the app-open ad manager, and answers whether ads are
 * shown (they are, unless the ad-removing purchase is owned).
 */
public class TorOBD extends Application {
    /** Preference that records the owned ad-removing purchase. */
    public static final String ADS_REMOVED = "ads_removed";

    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Creates the folder before any screen writes into it; the returned File is not needed
        // here.
        getLogDir(this);
        appOpenAdManager = new AppOpenAdManager(this);
    }

    /** Ads show unless the ad-removing purchase is owned. */
    public static boolean showAds(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no recorded purchase the default false applies, so ads are shown.
        return !preferences.getBoolean(ADS_REMOVED, false);
    }

    /** Records whether the ad-removing purchase is owned. */
    public static void setAdsRemoved(Context context, boolean owned) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ADS_REMOVED, owned).apply();
    }

    /** The ad services may run: the app-open ad manager exists and ads are shown. */
    public static boolean isReady(Context context) {
        TorOBD application = (TorOBD) context.getApplicationContext();
        // Gives false both while the manager is still null and after the purchase is recorded.
        return application.appOpenAdManager != null && showAds(context);
    }

    /** Drops the held app-open ad, so none shows over the purchase flow; the next one is loaded anew. */
    public static void reset(Context context) {
        TorOBD application = (TorOBD) context.getApplicationContext();
        if (application.appOpenAdManager != null) {
            // The manager itself is kept; only its held ad is cleared.
            application.appOpenAdManager.appOpenAd = null;
        }
    }

    /** files/TorOBD/obd, where exports, snapshots, saved lists and test reports are written; created if missing. */
    private static File getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "TorOBD/obd");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The log files (.csv, .png, .obd, .txt) in the log folder, by name. */
    public static List<File> getLogFiles(Context context) {
        ArrayList<File> logFiles = new ArrayList<>();
        File[] files = getLogDir(context).listFiles();
        // listFiles returns null when the folder cannot be listed, and that gives an empty list.
        if (files == null) {
            return logFiles;
        }
        // Sorting Files compares their paths, and with one shared parent that is name order: a.csv
        // comes before b.txt.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            // The suffix test is case-sensitive, so REPORT.CSV is left out, and folders are
            // skipped.
            if (file.isFile() && (name.endsWith(".csv") || name.endsWith(".png") || name.endsWith(".obd") || name.endsWith(".txt"))) {
                logFiles.add(file);
            }
        }
        return logFiles;
    }
}
