/*
 * Runnable that looks up one text view in MainActivity by a fixed id and applies the stored
 * visibility and string resource to it. If the view is absent, nothing happens.
 */
package app.listeners;

import android.content.SharedPreferences;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvavio.main.almelio.activity.MainActivity;

import crash.CrashReporter;

public final class UpdateViewTextTask implements Runnable {
    public final MainActivity activity;
    public final int visibility;
    /**
     * A string resource id passed to setText, not literal text.
     */
    public final int text;

    public UpdateViewTextTask(MainActivity activity, int i, int i2) {
        this.activity = activity;
        this.visibility = i;
        this.text = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.visibility;
        int i2 = this.text;
        SharedPreferences sharedPreferences = MainActivity.preferences;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        try {
            AppCompatTextView appCompatTextView = (AppCompatTextView) mainActivity.findViewById(2131296728);
            if (appCompatTextView != null) {
                appCompatTextView.setVisibility(i);
                appCompatTextView.setText(i2);
            }
        } catch (RuntimeException e) {
            e.fillInStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
}
