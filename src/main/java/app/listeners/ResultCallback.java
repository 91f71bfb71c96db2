package app.listeners;

import android.widget.Toast;

import com.ralvavio.main.almelio.activity.MainActivity;

import consentform.FormErrorInfo;

/**
 * Shows an error message on the main screen, or refreshes the state held by a {@link BillingCallback}.
 */
public final class ResultCallback
{
	private final int type;
	private final Object container;

	/**
	 *
	 * @param type An integer constant that identifies this listener.
	 * @param stateValue The main activity or a {@link BillingCallback}.
	 */
	public ResultCallback(int type, Object stateValue)
	{
		this.type = type;
		container = stateValue;
	}

	/**
	 * Type 0 shows the message only for a non-null error. Other types ignore the result and
	 * refresh consent.
	 */
	public void deliverResult(FormErrorInfo result)
	{
		final Object stateValue = container;

		switch (type)
		{
			case 0:
			{
				final MainActivity mainActivityContext = (MainActivity) stateValue;

				if (result != null)
				{
					final String back = result.message;
					Toast.makeText(mainActivityContext, back, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
			{
				final BillingCallback callback = (BillingCallback) stateValue;

				callback.refreshConsentState();
			}
		}
	}
}
