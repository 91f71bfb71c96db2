package app.view;

import S.D_2;

/**
 * Declares no members of its own; everything it has is inherited.
 */
public final class ViewSupportA extends D_2 {
}
