/*
 * Handles a click in an error-code dialog: codes 100 and 400 start operation 1 on the main
 * activity with the indicator-light title and the same code, and any other code only closes the
 * dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.MainActivity;

public final class ErrorCodeClickListener implements DialogInterface.OnClickListener
{
	private final MainActivity activity;
	private final String code;

	public ErrorCodeClickListener(MainActivity activity, String code)
	{
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SharedPreferences preferences = MainActivity.preferences;
		final MainActivity activity = this.activity;
		activity.getClass();
		final String code = this.code;

		if (code.equals("100"))
		{
			activity.startOperation(1, activity.getString(R.string.turn_off_the_malfunction_indicator_light), "100");
		}
		else if (code.equals("400"))
		{
			activity.startOperation(1, activity.getString(R.string.turn_off_the_malfunction_indicator_light), "400");
		}
		// Dismissal follows on every path, whether or not an operation was started.
		dialog.dismiss();
	}
}
