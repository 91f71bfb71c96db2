/*
 * Runs once after the dialog view is first laid out: it places both picker cursors, which need
 * measured sizes, then unregisters itself.
 */
package colorpicker;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final ColorPickerController controller;
	public final View view;

	public LayoutListener (ColorPickerController paramColorPickerController, View paramView)
	{
		this.controller = paramColorPickerController;
		this.view = paramView;
	}

	@Override
	public final void onGlobalLayout()
	{
		ColorPickerController controller = this.controller;
		controller.updateHueCursor();
		controller.updateSquareCursor();
		// Without this, every layout pass would reposition the cursors again, and the updates
		// themselves request a new layout through setLayoutParams.
		this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
