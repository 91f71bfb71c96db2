/*
 * Runs one main-screen job chosen by the mode given at construction, and several modes hand off to
 * others. Mode 4 posts a mode-0 task to the activity's handler, which sends message 7 to that
 * handler. Mode 1 starts the ads manager's initialization and then queues mode 3 on the UI thread,
 * which requests ads and loads an app open ad. Mode 5 queries product details, mode 6 opens a
 * settings screen, and any other mode requests an in-app review.
 */
package app.listeners;

import ads.AdRequestSpec;

import adsinit.AdapterCreator;
import adsinit.AdsInitManager;
import adsinit.Flag;
import adsinit.FlagRegistry;
import adsinit.Flags;
import adsinit.InitCallback;
import adsinit.InitRunnable;
import adsinit.ThreadFlags;

import adslog.AdsExecutors;
import adslog.AdsLog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;

import app.almelio.core.AppOpenAdManager;

import appopen.AppOpenAdLoader;

import callbacks.ReviewRequestListener;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;
import com.ralvavio.main.almelio.activity.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import crash.CrashReporter;

import java.util.concurrent.atomic.AtomicBoolean;

import requests.RequestBuilder;

public final class MainActivityTask implements Runnable
{
	private final int mode;
	private final MainActivity activity;

	public MainActivityTask(MainActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		final MainActivity activity = this.activity;

		switch (mode)
		{
			case 0:
			{
				// obtainMessage ties the message to the handler, so sendToTarget delivers what 7
				// back to it.
				final Message message = activity.handler.obtainMessage(7);
				message.sendToTarget();
				break;
			}
			case 1:
			{
				SharedPreferences preferences = MainActivity.preferences;
				final AdsInitListener listener = new AdsInitListener();
				final AdsInitManager manager = AdsInitManager.getInstance();
				final Object lock = manager.lock;

				initialization:
				{
					// The initializing check and set share one lock, so only the first caller goes
					// on to start initialization; a caller during initialization only adds its
					// listener, and one after it only calls getStatus.
					synchronized (lock)
					{
						if (manager.initializing)
						{
							manager.listeners.add(listener);
							// Breaking out of the labelled block skips initialization but still
							// reaches the mode-3 task queued below.
							break initialization;
						}
						if (manager.initialized)
						{
							manager.getStatus();
							break initialization;
						}
						manager.initializing = true;
						manager.listeners.add(listener);
					}
					synchronized (manager.settingsLock)
					{
						try
						{
							// Declares the checked exception handled below
							if (false)
							{
								throw (RemoteException) null;
							}
							manager.ensureService(activity);
							manager.service.setInitCallback(new InitCallback(0, manager));
							manager.service.setAdapterCreator(new AdapterCreator());
						}
						catch (RemoteException e)
						{
							AdsLog.error("MobileAdsSettingManager initialization failed", e);
						}
						// Default flags are registered before the thread flags and
						// INITIALIZE_ON_EXECUTOR are read below.
						Flags.registerDefaults(activity);

						threadChoice:
						{
							// The background executor is used only if BACKGROUND_THREAD and
							// INITIALIZE_ON_EXECUTOR are both true; with BACKGROUND_THREAD true
							// but the flag false, the secondary check runs next, and the calling
							// thread is used when no executor applies.
							if ((Boolean) ThreadFlags.BACKGROUND_THREAD.get())
							{
								Flag flag = Flags.INITIALIZE_ON_EXECUTOR;

								if ((Boolean) FlagRegistry.instance.flags.get(flag))
								{
									AdsLog.info("Initializing on bg thread");
									AdsExecutors.background.execute(new InitRunnable(manager, activity, 0));
									break threadChoice;
								}
							}
							if ((Boolean) ThreadFlags.SECONDARY_THREAD.get())
							{
								Flag flag = Flags.INITIALIZE_ON_EXECUTOR;

								if ((Boolean) FlagRegistry.instance.flags.get(flag))
								{
									AdsExecutors.secondary.execute(new InitRunnable(manager, activity, 1));
								}
								else
								{
									AdsLog.info("Initializing on calling thread");
									manager.initialize(activity);
								}
							}
							else
							{
								AdsLog.info("Initializing on calling thread");
								manager.initialize(activity);
							}
						}
					}
				}
				// Queued on every path through mode 1, including when initialization was already
				// running or finished.
				activity.runOnUiThread(new MainActivityTask(activity, 3));
				break;
			}
			case 2:
			{
				SharedPreferences preferences = MainActivity.preferences;
				activity.refresh(true);
				break;
			}
			case 3:
			{
				final AtomicBoolean canRequestAdFlag = activity.canRequestAds;
				final boolean canRequestAdResponse = canRequestAdFlag.get();

				// Ads are requested only when canRequestAds is set, but the app open ad below is
				// loaded either way.
				if (canRequestAdResponse)
				{
					activity.requestAds();
				}
				RequestBuilder configuration = new RequestBuilder(2);
				AdRequestSpec adRequest = new AdRequestSpec(configuration);
				// Load an app open ad
				AppOpenAdLoader.load(activity, activity.getString(R.string.Ad_unit_app_open_id), adRequest, new AdLoadCallback(activity, 2));
				final TorOBD application = (TorOBD) activity.getApplication();
				application.getClass();

				try
				{
					final boolean isAppForeground = (application.appOpenAdManager != null);

					// The application's manager loads an ad only when it exists,
					// TorOBD.isReady(application) holds and its consent allows requests.
					if (isAppForeground && TorOBD.isReady(application))
					{
						AppOpenAdManager adCollection = application.appOpenAdManager;
						final boolean isLoadAdAllowedFlag = adCollection.dataStore.consentInfo.canRequestAds();

						if (isLoadAdAllowedFlag)
						{
							adCollection.loadAd();
						}
					}
				}
				catch (RuntimeException e)
				{
					// A runtime failure here is recorded with the crash reporter and not rethrown,
					// so the task ends normally.
					e.fillInStackTrace();
					CrashReporter reporter = CrashReporter.getInstance();
					reporter.recordException(e);
				}
				break;
			}
			case 4:
			{
				final MainActivityTask task = new MainActivityTask(activity, 0);
				// Posting defers the mode-0 task to the handler's thread instead of sending the
				// message from here.
				activity.handler.post(task);
				break;
			}
			case 5:
			{
				SharedPreferences preferences = MainActivity.preferences;
				activity.getClass();
				try
				{
					activity.queryProductDetails();
				}
				catch (Exception e)
				{
					// On failure TorOBD is reset only when it reports ready, the exception is
					// recorded, and onPurchaseFailed tells the activity.
					if (TorOBD.isReady(activity))
					{
						TorOBD.reset(activity);
					}
					e.fillInStackTrace();
					CrashReporter.getInstance().recordException(e);
					activity.onPurchaseFailed();
				}
				break;
			}
			case 6:
			{
				SharedPreferences preferences = MainActivity.preferences;
				final String WIRELESS_SETTINGS = Settings.ACTION_WIRELESS_SETTINGS;
				final Context context = activity;

				try
				{
					// If no activity handles the wireless settings action, the general settings
					// screen is opened instead.
					final Intent intent = new Intent(WIRELESS_SETTINGS);
					context.startActivity(intent);
				}
				catch (ActivityNotFoundException ignored)
				{
					final String SETTINGS = Settings.ACTION_SETTINGS;
					final Intent intent = new Intent(SETTINGS);
					context.startActivity(intent);
				}
				break;
			}
			default:
			{
				SharedPreferences preferences = MainActivity.preferences;
				final Context applicationContext = activity.getApplicationContext();
				// The application context is preferred; the activity is used only when it is null.
				final Context context = (applicationContext == null) ? activity : applicationContext;
				final ReviewManager manager = ReviewManagerFactory.create(context);
				// Without the store's review service, the task fails with a ReviewException, so the
				// listener still runs.
				final Task<ReviewInfo> task = manager.requestReviewFlow();
				// The listener gets the review manager to launch the review flow with.
				task.addOnCompleteListener(new ReviewRequestListener(activity, 3, manager));
			}
		}
	}
}
