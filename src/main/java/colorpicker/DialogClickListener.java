/*
 * Applies the picker's dialog buttons to the activity's shared preferences, chosen by the type set
 * at construction. OK stores getColor under a key picked by colorMode, the neutral action removes
 * both stored colors, and the negative button changes nothing. Storing and clearing need the
 * callback's target to be a ChangePidThemeActivity and do nothing when the callback is null.
 */
package colorpicker;

import callbacks.PickerCallback;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
	public final ColorPickerController controller;
    /**
     * 0 for OK, 1 for cancel, any other value for the neutral clear action.
     */
    public final int type;

	public DialogClickListener (ColorPickerController paramColorPickerController, int type)
	{
		this.type = type;
		this.controller = paramColorPickerController;
	}

	@Override
	public final void onClick (DialogInterface paramDialogInterface, int paramInt)
	{
        switch (this.type) {
            case 0: {
                ColorPickerController controller = this.controller;
                PickerCallback callback = controller.dialog;
                if (callback != null) {
                    int color = controller.getColor();
                    String colorMode = controller.colorMode;
                    boolean isColor = colorMode.equals("color");
                    // The cast fails at runtime unless the callback was built with this activity
                    // as its target.
                    ChangePidThemeActivity activity = (ChangePidThemeActivity) callback.target;

                    if (isColor) {
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putInt("BACK_COLOR_GRID", color).apply();
                        editor.apply();
                    } else if (colorMode.equals("ColIcon")) {
                        SharedPreferences.Editor editor = activity.prefs.edit();
                        editor.putInt("BACK_COLOR_SEC_GRID", color).apply();
                        editor.apply();
                    }
                }
                break;
            }
            case 1: {
                ColorPickerController controller = this.controller;
                PickerCallback callback = controller.dialog;
                break;
            }
            // Both keys go in one editor, so a single apply drops the grid color and the secondary
            // color together.
            default: {
                ColorPickerController controller = this.controller;
                PickerCallback callback = controller.dialog;
                if (callback != null) {
                    ChangePidThemeActivity activity = (ChangePidThemeActivity) callback.target;
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.remove("BACK_COLOR_GRID");
                    editor.remove("BACK_COLOR_SEC_GRID");
                    editor.apply();
                }
                break;
            }
        }
    }
}
