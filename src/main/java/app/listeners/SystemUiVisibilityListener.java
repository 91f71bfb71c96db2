/*
 * Whenever the reported flags have bit 4 cleared, sets the fixed value 5894 on the held view
 * again, so those flags are reapplied after the system changes them.
 */
package app.listeners;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public SystemUiVisibilityListener(View view) {
        this.view = view;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int i) {
        if ((i & 4) == 0) {
            this.view.setSystemUiVisibility(5894);
        }
    }
}
