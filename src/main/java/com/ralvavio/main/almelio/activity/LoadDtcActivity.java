/*
 * Shows every diagnostic trouble code found in a UTF-8 resource bundle as a "code = description"
 * row in a ListView, with the row count written into a message above it. The bundle is read once
 * in onCreate into items, which backs the ArrayAdapter. The toolbar search view gets a
 * SearchQueryListener and list clicks go to a CopyItemClickListener, both built with this
 * activity. When ads are off the banner container is hidden, and the banner in adView, if any,
 * follows pause, resume and destroy.
 */
package com.ralvavio.main.almelio.activity;

import ads.AdBannerView;

import search.SearchQueryListener;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.adimov.common.UTF8BundleLib;
import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;

import app.listeners.AdLayoutListener;
import app.listeners.BaseThemedActivity;
import app.listeners.CopyItemClickListener;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoadDtcActivity extends BaseThemedActivity {

	public ListView listView;
	public ArrayAdapter adapter;
	public AdBannerView adView;
	/**
	 * Raw list of strings, one per bundle key, filled in onCreate before the adapter is built.
	 */
	public ArrayList items = new ArrayList();
    /**
     * Counts the entries added while loading, so afterwards it equals items.size().
     */
    public int i = 0;
    public FrameLayout adContainer;

    public final AtomicBoolean adRequested = new AtomicBoolean(false);

	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_dtc);
		applyInsetsToView(R.id.dtc_load_container);
		setActionBarTitle(R.string.Dtc_load);
		adContainer = findViewById(R.id.dtc_ad_view_container);

		// With ads off the container is set GONE so it takes no space in the layout.
		if (TorOBD.showAds(this)) {
			adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 3));
		} else {
            adContainer.setVisibility(View.GONE);
		}
		listView = findViewById(R.id.listDtcCodes);

		synchronized (this) {
			synchronized (this) {
				// A null bundle leaves items empty and i at 0, so the message ends in 0 and the
				// list is empty; a key K with value V becomes the row "K = V".
				ResourceBundle res = UTF8BundleLib.getBundle("com.adimov.ecu.prot.obd.res.codes");
				if (res != null) {
					for (String dtcCode : res.keySet()) {
						items.add(dtcCode + " = " + res.getString(dtcCode));
						i++;
					}
				}
			}
		}
		TextView itemsText = findViewById(R.id.txt_dtcmessage);
		// The count is appended directly after the string resource text, with no separator added.
		itemsText.setText(getString(R.string.etnDTCMessage) + i);

		adapter = new ArrayAdapter(this, R.layout.category_bar_item_dtc, items);

        listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(true);
		listView.setOnItemClickListener(new CopyItemClickListener(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.toromenu, menu);
		MenuItem menuItem = menu.findItem(R.id.action_search_dtc);
		// The search view is the action view of action_search_dtc in toromenu; the listener
		// receives the view itself as well.
		final SearchView searchText = (SearchView) menuItem.getActionView();

		searchText.setOnQueryTextListener(
			new SearchQueryListener(this, 17, searchText)
		);

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
    }

    @Override
	public final boolean onOptionsItemSelected(@NonNull MenuItem item) {

		final int itemId = item.getItemId();
		if (itemId == android.R.id.home){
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
		// Here the banner is resumed before super.onResume(), the reverse of HelpActivity.
		if (adView != null) {
			adView.resume();
		}
        super.onResume();
    }
}
