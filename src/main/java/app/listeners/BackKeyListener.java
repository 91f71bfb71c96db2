package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the back key, so that the dialog it is attached to cannot be dismissed with it.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener
{
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Returns true for both the down and up events of the back key. All other keys are not
		// consumed.
		final boolean keyCodeEventFlag = (keyCode == KeyEvent.KEYCODE_BACK);

		return keyCodeEventFlag;
	}
}
