/*
 * Handles a click in one of three dialogs, chosen by the which value fixed at construction: the
 * action menu for a log file, the confirmation for deleting that file, and a main-screen dialog
 * keyed by a title and position. The menu's delete choice builds the confirmation with a new
 * listener in mode 1, so a file is removed only after the user presses OK. Mode 1 edits the
 * activity's items list and adapter directly, so position must still index the chosen entry when
 * it runs.
 */
package app.listeners;

import adslog.AdsLog;

import android.content.DialogInterface;

import app.almelio.core.KeyValuePair;

import comm.CommService;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import java.io.File;

/**
 * Click listener for the dialogs of the log file list and of the main screen.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener
{
	private final BaseThemedActivity baseThemedActivityContext;
	private final Object container;
	private final int position;
	/**
	 * Selects the action; it is separate from the which argument of onClick, which is the index of
	 * the pressed button or list item.
	 */
	private final int which;

	/**
	 *
	 * @param activityContext The activity that shows the dialog.
	 * @param container A {@link KeyValuePair} or a title string.
	 * @param position This is the item position.
	 * @param which Selects the action of this listener.
	 */
	public ActionDialogListener(BaseThemedActivity activityContext, Object container, int position, int which)
	{
		this.which = which;
		this.baseThemedActivityContext = activityContext;
		this.container = container;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, final int which)
	{
		final BaseThemedActivity baseThemedActivityContext = this.baseThemedActivityContext;
		final Object container = this.container;
		final int position = this.position;

		switch (this.which)
		{
			case 0:
			{
				final LogFilesListActivity logFilesListActivityContext = (LogFilesListActivity) baseThemedActivityContext;
				final KeyValuePair logFile = (KeyValuePair) container;

				if (which == 0)
				{
					if (!logFile.second.endsWith(".csv"))
					{
						// Files ending in .csv are shared instead of opened; for any other file
						// the path is first stored in lastPath and then opened.
						logFilesListActivityContext.openLogDetail(logFilesListActivityContext.lastPath = logFile.second);
					}
					else
					{
						logFilesListActivityContext.shareFile(logFile.second);
					}
					dialogInterface.dismiss();
				}
				else if (which == 1)
				{
					// Ask for confirmation before deleting the file
					try
					{
						final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(logFilesListActivityContext, 2131951618);
						builder.setTitle(2131886246);
						builder.setIcon(2131689474);
						builder.setCancelable(false);
						// OK gets a mode-1 listener with the same pair and position; Cancel has no
						// listener, so it only closes the dialog.
						builder.setPositiveButton(android.R.string.ok, new ActionDialogListener(logFilesListActivityContext, logFile, position, 1));
						builder.setNegativeButton(android.R.string.cancel, null);
						builder.show();
					}
					catch (Exception e)
					{
						e.fillInStackTrace();
					}
					dialogInterface.dismiss();
				}
				else if (which == 2)
				{
					logFilesListActivityContext.shareFile(logFile.second);
					dialogInterface.dismiss();
				}
				break;
			}
			case 1:
			{
				final LogFilesListActivity logFilesListActivityContext = (LogFilesListActivity) baseThemedActivityContext;
				final File file = new File(((KeyValuePair) container).second);

				if (file.exists())
				{
					// If delete fails, the list and adapter stay as they were and no toast
					// appears, but the dialog is still dismissed.
					if (file.delete())
					{
						logFilesListActivityContext.items.remove(position);
						// The entry leaves items before the adapter is told, so the adapter's
						// count already matches; for position 2 this removes entry 2 and notifies
						// one row starting at 2.
						logFilesListActivityContext.adapter.notifyItemRangeRemoved(position, 1);
						BaseThemedActivity.showToast(logFilesListActivityContext, logFilesListActivityContext.getString(2131886236));
					}
				}
				else
				{
					// A file that no longer exists is still dropped from the list, with a
					// different message.
					logFilesListActivityContext.items.remove(position);
					logFilesListActivityContext.adapter.notifyItemRangeRemoved(position, 1);
					BaseThemedActivity.showToast(logFilesListActivityContext, logFilesListActivityContext.getString(2131886470));
				}
				dialogInterface.dismiss();
				break;
			}
			default:
			{
				final String title = (String) container;
				final MainActivity mainActivityContext = (MainActivity) baseThemedActivityContext;

				try
				{
					final char[] telegram = new char[0];
					// Writes an empty telegram with code 8 and the boxed position before the
					// dialog is built; if this throws, no dialog appears and the exception is
					// logged.
					CommService.protocol.writeTelegram(telegram, 8, Integer.valueOf(position));
					final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivityContext, 2131951618);
					builder.setIcon(2131230938);
					builder.setTitle(title);
					builder.setCancelable(false);
					builder.setMessage(2131886497);
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setNegativeButton(android.R.string.cancel, null);
					builder.show();
				}
				catch (Exception e)
				{
					AdsLog.caught(e);
				}
			}
		}
	}
}
