/*
 * Empty AccessibilityDelegateCompat subclass, keeping every default accessibility behavior.
 */
package app.view;

import androidx.core.view.AccessibilityDelegateCompat;

public final class ViewSupportB extends AccessibilityDelegateCompat {
}
