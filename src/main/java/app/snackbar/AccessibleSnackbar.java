/*
 * Builds and shows a bottom bar message whose time on screen adapts to accessibility settings.
 * make walks up from a given view to a host container, inflates a content layout chosen from two
 * theme attributes, wraps it and sets the message text. enqueue then picks a duration and shows
 * the bar. hasAction must be set before enqueue, since it changes which duration is chosen.
 */
package app.snackbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class AccessibleSnackbar extends BaseTransientBottomBar<AccessibleSnackbar> {

    /**
     * The attributes are looked up as a pair in make and read back by position 0 and 1, so their
     * order here matters.
     */
    public static final int[] THEME_ATTRS;
    /**
     * Read only by enqueue. When true, it adds 4 to the flags on newer releases. On older releases
     * with touch exploration on, it selects -2 instead of 0.
     */
    public boolean hasAction;
    public final AccessibilityManager accessibilityManager;

    public AccessibleSnackbar(Context context, ViewGroup parent, SnackbarContentLayout snackbarContentLayout, SnackbarContentLayout contentViewCallback) {
        super(context, parent, snackbarContentLayout, contentViewCallback);
        // The manager comes from the parent's context, not the one passed in, and enqueue calls it
        // without a null check.
        this.accessibilityManager = (AccessibilityManager) parent.getContext().getSystemService("accessibility");
    }

    static {
        int[] attrs = new int[]{R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};
        THEME_ATTRS = attrs;
    }

    public static AccessibleSnackbar make(View view, int textRes) {
        Resources res = view.getResources();
        CharSequence text = res.getText(textRes);

        // A CoordinatorLayout ends the walk at once, and so does the content frame. Any other
        // FrameLayout is kept as a fallback while the walk goes on, so a higher match replaces it.
        // Example: a text view inside a FrameLayout inside the content frame yields the content
        // frame.
        ViewGroup parent = null;
        do {
            if (view instanceof CoordinatorLayout) {
                parent = (ViewGroup) view;
                break;
            } else if (view instanceof FrameLayout) {
                if (view.getId() != android.R.id.content) {
                    parent = (ViewGroup) view;
                } else {
                    parent = (ViewGroup) view;
                    break;
                }
            }

            ViewParent parentView = view.getParent();
            
            View owner;
            if (parentView instanceof View) {
                owner = (View) parentView;
            } else {
                owner = null;
            } // walk upwards until a CoordinatorLayout or the content frame is found

            view = owner;

        } while (view != null);

        // This is null only when neither the view nor any ancestor is a CoordinatorLayout or
        // FrameLayout.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            TypedArray themeAttrs = parent.getContext().obtainStyledAttributes(THEME_ATTRS);

            int snackbarStyle = themeAttrs.getResourceId(0, -1);
            int snackbarButtonStyle = themeAttrs.getResourceId(1, -1);
            // The array is recycled right after both reads, so no further reads may follow.
            themeAttrs.recycle();
            // A value of -1 means the theme does not define that attribute. The newer layout is
            // used only when both are defined; otherwise the design layout is inflated.
            SnackbarContentLayout content;
            // the theme attributes decide which layout is inflated
            if (snackbarStyle != -1 && snackbarButtonStyle != -1) {
                content = (SnackbarContentLayout) inflater.inflate(R.layout.mtrl_layout_snackbar_include, parent, false);
            } else {
                content = (SnackbarContentLayout) inflater.inflate(R.layout.design_layout_snackbar_include, parent, false);
            }

            // The same inflated layout is passed as both content and callback. The text is then
            // set on the first child of the bar's view.
            AccessibleSnackbar snackbar = new AccessibleSnackbar(parent.getContext(), parent, content, content);
            ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(text);

            return snackbar;
        }
    }

    /**
     * Computes the duration and shows the bar; call it only after hasAction has its final value.
     */
    public final void enqueue() {
        int showFlags;

        // From API 29 the duration comes from the accessibility manager. The flags passed gain 4
        // only when the snackbar has an action.
        if (Build.VERSION.SDK_INT >= 29) {
            // The returned time in milliseconds is used directly as the duration. Zero is passed
            // as the original timeout, so the user's accessibility timeout preference decides the
            // result.
            showFlags = this.accessibilityManager.getRecommendedTimeoutMillis(0, (this.hasAction ? 4 : 0) | 3);
        } else if (this.hasAction && this.accessibilityManager.isTouchExplorationEnabled()) {
            showFlags = -2;
        } else {
            showFlags = 0;
        }

        setDuration(showFlags);
        show();
    }

    @Override
    public void dispatchDismiss(int event) {
        super.dispatchDismiss(event);
    }
}
