package app.listeners;

import ads.AdListener;
import ads.AdLoadError;

import com.ralvavio.main.almelio.activity.LogFilesListActivity;

/**
 * The callback of a request for an ad.
 */
public final class LogFilesCallback extends AdListener
{
	private final LogFilesListActivity activity;
	private final int position;

	/**
	 *
	 * @param activityContext The activity context.
	 * @param position Offset that, plus 8, is passed to the activity's native ad loader.
	 */
	public LogFilesCallback(LogFilesListActivity activityContext, int position)
	{
		activity = activityContext;
		this.position = position;
	}

	@Override
	public void onAdFailedToLoad(AdLoadError error)
	{
		// Both outcomes load the ad at the position plus 8, so a position of 0 leads to 8, whether
		// the ad loaded or failed.
		final int position = this.position + 8;

		activity.loadNativeAd(position);
	}

	@Override
	public void onAdLoaded()
	{
		final int position = this.position + 8;

		activity.loadNativeAd(position);
	}
}
