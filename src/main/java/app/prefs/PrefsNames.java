/*
 * Builds preferences file names from the app's package name.
 */
package app.prefs;

import android.content.Context;

public final class PrefsNames {

    /** The default preferences file, the one the settings screen writes. */
    public static String defaultName(Context context) {
        // For a package p, this gives p_preferences.
        return context.getPackageName() + "_preferences";
    }
}
