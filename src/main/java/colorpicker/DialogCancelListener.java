/*
 * Handles the dialog being cancelled, for example by the back key or a tap outside; it only reads
 * the controller's callback and stores nothing, so the saved colors stay as they were.
 */
package colorpicker;

import callbacks.PickerCallback;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	public final ColorPickerController controller;

	public DialogCancelListener (ColorPickerController paramColorPickerController)
	{
		this.controller = paramColorPickerController;
	}

	@Override
	public final void onCancel (DialogInterface paramDialogInterface)
	{
		ColorPickerController controller = this.controller;
		PickerCallback callback = controller.dialog;
	}
}
