/*
 * Reacts to billing client events and to activity results for the main screen. A successful
 * billing setup resets TorOBD and queues a mode-5 MainActivityTask on the UI thread, which asks
 * for product details. onProductDetails then launches the purchase flow for the first product, and
 * onPurchasesUpdated acknowledges each unacknowledged purchase through a new instance in mode 2.
 * The mode field is read only by onActivityResult, which treats 4 and 6 alike, reads a permission
 * map in 5, and otherwise sets resultFlag. ResultCallback calls refreshConsentState to set up ads
 * from the consent state.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import app.almelio.core.BluetoothPermissions;

import billing.AcknowledgeParams;
import billing.BillingClientWrapper;
import billing.BillingResultInfo;
import billing.FlowParams;
import billing.FlowParamsBuilder;
import billing.ProductInfo;
import billing.ProductParams;
import billing.ProductParamsBuilder;
import billing.PurchaseUpdateListener;
import billing.UpdateParamsBuilder;

import com.android.billingclient.api.Purchase;
import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;
import com.ralvavio.main.almelio.activity.MainActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import adslog.AdsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class BillingCallback implements PurchaseUpdateListener, ActivityResultCallback
{
	/**
	 * Fixed at construction; decides which branch onActivityResult takes.
	 */
	private final int mode;
	private final MainActivity activityContext;

	public BillingCallback(MainActivity activityContext, int mode)
	{
		this.mode = mode;
		this.activityContext = activityContext;
	}

	/**
	 * The two checks are independent: ads may be initialized and the view shown in the same call.
	 */
	public void refreshConsentState()
	{
		final MainActivity mainActivityContext = activityContext;
		final boolean subscriptionFlag = mainActivityContext.consentHolder.consentInfo.canRequestAds();
		// Set up ads once the consent allows requesting them
		if (subscriptionFlag)
		{
			mainActivityContext.initializeAds();
		}
		final boolean responseCodeFlag = mainActivityContext.consentHolder.consentInfo.getConsentStatus() == 3;
		// Consent status 3 makes the view visible
		if (responseCodeFlag)
		{
			MainActivity.setViewVisibility(R.id.errorType, true);
		}
	}

	public void onBillingSetupFinished(BillingResultInfo billingResult)
	{
		SharedPreferences preferences = MainActivity.preferences;
		final MainActivity mainActivityContext = activityContext;
		mainActivityContext.getClass();
		final int responseCode = billingResult.responseCode;

		// Only response code 0 counts as success; any other code shows the error dialog task,
		// unless the activity is finishing.
		if (responseCode == 0)
		{
			TorOBD.reset(mainActivityContext);

			Runnable runnable = new MainActivityTask(mainActivityContext, 5);
			// Posted with runOnUiThread so the product query runs on the UI thread whatever thread
			// delivers this callback.
			mainActivityContext.runOnUiThread(runnable);
		}
		else if (!mainActivityContext.isFinishing())
		{
			ShowDialogTask runnable = new ShowDialogTask(mainActivityContext, false);
			mainActivityContext.runOnUiThread(runnable);
		}
	}

	public void onProductDetails(ArrayList list)
	{
		final MainActivity mainActivityContext = activityContext;
		mainActivityContext.getClass();
		final String token;

		// Only the first entry is used; an empty list shows the same error dialog as a failed
		// setup.
		if (!list.isEmpty())
		{
			ProductInfo productDetails = (ProductInfo) list.get(0);
			try
			{
				List productDetailsParamsList;
				productDetailsParamsList = new ArrayList<>();
				ProductParamsBuilder productDetailsParams = new ProductParamsBuilder();
				productDetailsParams.productDetails = productDetails;

				// The offer token is set only when a one-time offer exists and carries a non-null
				// token; otherwise it stays unset.
				if (productDetails.getOneTimeOffer() != null)
				{
					String productId = productDetails.getOneTimeOffer().offerToken;

					if (productId != null)
					{
						token = productId;
						productDetailsParams.offerToken = token;
					}
				}
				ProductInfo productDetails2 = (ProductInfo) productDetailsParams.productDetails;

				// A product with subscription offers but no token fails the second check, for
				// example one with no one-time offer; the exception is logged at the catch below
				// and no purchase flow starts.
				if (productDetails2 == null)
				{
					throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
				}
				else if ((productDetails2.subscriptionOffers != null) && ((String) productDetailsParams.offerToken) == null)
				{
					throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
				}
				else
				{
					productDetailsParamsList.add(new ProductParams(productDetailsParams));
				}
				FlowParamsBuilder flowParamsBuilder = new FlowParamsBuilder();
				flowParamsBuilder.first = new ArrayList<>(productDetailsParamsList);
				UpdateParamsBuilder updateParams = new UpdateParamsBuilder();
				updateParams.replaceOldPurchase = true;
				// The update params go in as the second part of the flow params, next to the
				// copied list of product params.
				flowParamsBuilder.second = updateParams;
				final FlowParams flowParams = flowParamsBuilder.build();
				mainActivityContext.billingClient.launchBillingFlow(mainActivityContext, flowParams);
			}
			catch (Exception e)
			{
				AdsLog.caught(e);
			}
		}
		else if (!mainActivityContext.isFinishing())
		{
			ShowDialogTask runnable = new ShowDialogTask(mainActivityContext, false);
			mainActivityContext.runOnUiThread(runnable);
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResultInfo billingResult, List list)
	{
		SharedPreferences preferences = MainActivity.preferences;
		final MainActivity mainActivityContext = activityContext;
		mainActivityContext.getClass();
		final int responseCode = billingResult.responseCode;

		// Purchases are handled only for code 0 with a non-null list; code 7 calls
		// onItemAlreadyOwned and every other code is ignored.
		if ((responseCode == 0) && (list != null))
		{
			for (Purchase purchase : (List<Purchase>) list)
			{
				// Each purchase has its own try, so a failure on one is logged and the loop moves
				// on to the next.
				try
				{
					// A purchase whose JSON lacks the acknowledged key counts as acknowledged and
					// is skipped, because the default passed is true.
					if (!purchase.c.optBoolean("acknowledged", true))
					{
						BillingClientWrapper billingClient = mainActivityContext.billingClient;
						String purchaseToken;
						JSONObject jsonObject = purchase.c;
						// The token is read from the token key, falling back to purchaseToken.
						purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));

						if (purchaseToken == null)
						{
							throw new IllegalArgumentException("Purchase token must be set");
						}
						AcknowledgeParams ackPurchaseParams = new AcknowledgeParams();
						ackPurchaseParams.value = purchaseToken;
						// The acknowledgement result comes back to a new instance in mode 2.
						BillingCallback callback = new BillingCallback(mainActivityContext, 2);
						billingClient.acknowledgePurchase(ackPurchaseParams, callback);
					}
				}
				catch (Exception e)
				{
					AdsLog.caught(e);
				}
			}
		}
		else if (responseCode == 7)
		{
			mainActivityContext.onItemAlreadyOwned();
		}
	}

	@Override
	public void onActivityResult(Object activityResult)
	{
		final MainActivity mainActivityContext = activityContext;

		switch (mode)
		{
			// Modes 4 and 6 behave the same: RESULT_OK gives applyResult(2), any other result code
			// gives applyResult(1).
			case 4:
			{
				final ActivityResult activityResultContext = (ActivityResult) activityResult;
				SharedPreferences preferences = MainActivity.preferences;
				final boolean resultOkFlag = (activityResultContext.getResultCode() == Activity.RESULT_OK);
				if (resultOkFlag)
				{
					mainActivityContext.applyResult(2);
				}
				else
				{
					mainActivityContext.applyResult(1);
				}
				break;
			}
			case 5:
			{
				// Keys are permission names, as passed to shouldShowRequestPermissionRationale
				// below.
				final Map map = (Map) activityResult;
				SharedPreferences preferences = MainActivity.preferences;

				for (String key : (Set<String>) map.keySet())
				{
					// Only an explicit Boolean.FALSE counts as denied; TRUE or a null value skips
					// the key.
					final boolean permissionBlocked = !Boolean.FALSE.equals(map.get(key));

					if (permissionBlocked)
					{
						continue;
					}
					final boolean shouldShowRequestPermissionRationaleFlag = ActivityCompat.shouldShowRequestPermissionRationale(mainActivityContext, key);

					if (shouldShowRequestPermissionRationaleFlag)
					{
						mainActivityContext.showPermissionRationale();
					}
					// Otherwise explain the permission in a dialog
					else
					{
						final PermissionDialogListener dialogInterface = new PermissionDialogListener(mainActivityContext, 0);

						// No dialog is built for a finishing activity; the method still returns
						// below.
						if (!mainActivityContext.isFinishing())
						{
							try
							{
								MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivityContext, 2131951618);
								// Build the alert dialog
								builder.setTitle(R.string.tracking_message_title);
								builder.setMessage(R.string.tracking_message_body);
								builder.setPositiveButton(R.string.Button_Accept, dialogInterface);
								builder.setNegativeButton(R.string.cancel, dialogInterface);
								Dialog alertDialog = builder.create();
								alertDialog.show();
							}
							catch (Exception e)
							{
								AdsLog.caught(e);
							}
						}
					}
					// Only the first denied permission is handled
					return;
				}
				// Reached only when no value was FALSE; the grant callback runs only if the map
				// has as many entries as scanPermissions, so with three scan permissions and two
				// granted entries nothing is called.
				final int permissions = map.size();
				final int length = BluetoothPermissions.scanPermissions.length;

				if (permissions == length)
				{
					mainActivityContext.onPermissionsGranted();
				}
				break;
			}
			case 6:
			{
				final ActivityResult activityResultContext = (ActivityResult) activityResult;
				SharedPreferences preferences = MainActivity.preferences;
				final boolean resultOkFlag = (activityResultContext.getResultCode() == Activity.RESULT_OK);
				if (resultOkFlag)
				{
					mainActivityContext.applyResult(2);
				}
				else
				{
					mainActivityContext.applyResult(1);
				}
				break;
			}
			default:
			{
				final ActivityResult activityResultContext = (ActivityResult) activityResult;
				// Any other mode sets resultFlag to 1 whatever the result code.
				mainActivityContext.resultFlag = 1;
			}
		}
	}
}
