/*
 * Runs the help screen: a feedback button opens an email chooser, three buttons switch the theme
 * mode through listeners that share one day/night LiveData, and, when TorOBD.showAds allows it, a
 * banner container listener and an interstitial load are set up. The banner held in adView follows
 * the activity lifecycle: it is paused in onPause, resumed in onResume and destroyed in onDestroy,
 * each time only when it is non-null. showFragment swaps fragments into fragment_container with
 * back-stack support, and onTrimMemory asks the runtime for a garbage collection at some
 * memory-pressure levels.
 */
package com.ralvavio.main.almelio.activity;

import ads.AdBannerView;
import ads.AdRequestSpec;

import interstitial.FullScreenAd;

import requests.RequestBuilder;

import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;
import com.google.android.material.button.MaterialButton;

import fragments.ContentFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.AdLayoutListener;
import app.listeners.AdLoadCallback;
import app.listeners.BaseThemedActivity;
import app.listeners.ModeSwitchClickListener;

import app.snackbar.ActionClickListener;


import java.util.concurrent.atomic.AtomicBoolean;

public class HelpActivity extends BaseThemedActivity implements ComponentCallbacks2 {
	/**
	 * Constant 0, assigned in the static initializer below rather than at the declaration.
	 */
	public static final int defaultMode;
	public FullScreenAd consentHelper;
	public AdBannerView adView;
    public FrameLayout adContainer;

	/**
	 * Starts false; being an AtomicBoolean, it can be tested and set in one compare-and-set step
	 * by any code that shares it.
	 */
	public final AtomicBoolean adRequested = new AtomicBoolean(false);

	static {
		defaultMode = 0;
	}

    public final void sendFeedbackEmail() {
		try {
			// ACTION_SENDTO with a bare mailto: URI leaves the address to EXTRA_EMAIL; if no app
			// can take the intent, the ActivityNotFoundException is caught and the user sees
			// nothing.
			Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
			feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
			feedbackIntent.setData(Uri.parse("mailto:"));  // Limits intent to email apps
			startActivity(Intent.createChooser(feedbackIntent, getString(R.string.send_feedback_email)));
		} catch (ActivityNotFoundException e) {
            // Handle error
            e.fillInStackTrace();
        }
	}

	public final void showFragment(ContentFragment newFragment) {
		
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Replace whatever is in the fragment_container view with this fragment,
			// and add the transaction to the back stack
			transaction.replace(R.id.fragment_container, newFragment, "");
			// Adding to the back stack lets Back return to the previous fragment instead of
			// leaving the activity; any exception from the transaction is caught and dropped.
			transaction.addToBackStack(null);
			transaction.commit();
		} catch (Exception e) {
            // Handle error
            e.fillInStackTrace();
        }
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		applyInsetsToView(R.id.help_container);
		setActionBarTitle(R.string.content_description_help_button);
		
		adContainer = findViewById(R.id.help_ad_view_container);
		// One LiveData, starting at TRUE, is handed to all three mode buttons so they read and
		// update the same day/night state.
		MutableLiveData<Boolean> isDay = new MutableLiveData<>(Boolean.TRUE);

        // With ads allowed, the layout listener waits for the container to be laid out, and the
        // interstitial load reports back through AdLoadCallback with code 0.
        if (TorOBD.showAds(this)) {
			adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 2));

            AdRequestSpec adRequest = new AdRequestSpec(new RequestBuilder(2));

			FullScreenAd.load(this, getString(R.string.admob_interstitial_id), adRequest, new AdLoadCallback(this, 0));
		}

		MaterialButton feedbackBtn = findViewById(R.id.feedback_btn);
		feedbackBtn.setOnClickListener(v -> {
			sendFeedbackEmail();
		});

		MaterialButton lightBtn = findViewById(R.id.light_button);
		MaterialButton nightBtn = findViewById(R.id.dark_button);
		MaterialButton systemBtn = findViewById(R.id.system_button);

		// The light and night listeners get their own button first and the other two after it; the
		// trailing 0 or 1 selects the mode, while the system button uses a separate listener type
		// with 2.
		lightBtn.setOnClickListener(new ModeSwitchClickListener(this, isDay, lightBtn, nightBtn, systemBtn, 0));
		nightBtn.setOnClickListener(new ModeSwitchClickListener(this, isDay, nightBtn, lightBtn, systemBtn, 1));
		systemBtn.setOnClickListener(new ActionClickListener(this, 2, isDay));
    }

	@Override
	public final void onDestroy() {
		// adView may still be null if no banner was created, so each lifecycle hook checks it
		// before use.
		if (adView != null) {
			adView.destroy();
		}

        super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home){
			// The up arrow goes through the back dispatcher, and finish() then makes sure the
			// activity closes.
			getOnBackPressedDispatcher().onBackPressed();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

    @Override
	public final void onResume() {
        super.onResume();

        if (adView != null) {
			adView.resume();
        }
    }

	@Override
	public final void onTrimMemory(int level) {

		super.onTrimMemory(level);

		// Running-state levels and UI_HIDDEN trigger a GC request; COMPLETE, BACKGROUND and
		// MODERATE are accepted with no action; any other value is only logged.
		switch (level)
		{
			case TRIM_MEMORY_RUNNING_MODERATE:
			case TRIM_MEMORY_RUNNING_LOW:
			case TRIM_MEMORY_RUNNING_CRITICAL:
			case TRIM_MEMORY_UI_HIDDEN:
				Runtime.getRuntime().gc();
				break;
			case TRIM_MEMORY_COMPLETE:
			case TRIM_MEMORY_BACKGROUND:
			case TRIM_MEMORY_MODERATE:
				break;

			default:
				Log.i("TAG", "Unexpected value: " + level);
		}
	}

}
