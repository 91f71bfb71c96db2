/*
 * Keeps the controller's colorMode in step with the radio group, so the OK button knows which
 * preference key to write.
 */
package colorpicker;

import android.widget.RadioGroup;

public final class ModeCheckListener implements RadioGroup.OnCheckedChangeListener
{
	public final ColorPickerController controller;

	public ModeCheckListener (ColorPickerController paramColorPickerController)
	{
		this.controller = paramColorPickerController;
	}

	@Override
	public final void onCheckedChanged (RadioGroup paramRadioGroup, int paramInt)
	{
		ColorPickerController controller = this.controller;
		controller.getClass();
		// Reads the group's current selection instead of using the passed id.
		paramInt = paramRadioGroup.getCheckedRadioButtonId();
		if (paramInt == 2131296440)
		{
			controller.colorMode = "color";
			return;
		}
		if (paramInt == 2131296441)
		{
			controller.colorMode = "ColIcon";
			return;
		}
		// Any other id, including -1 when the selection is cleared, falls back to "color".
		controller.colorMode = "color";
	}
}
