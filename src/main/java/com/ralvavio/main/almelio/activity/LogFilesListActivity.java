/*
 * Lists saved log files ending in .csv, .png, .obd or .txt from TorOBD.getLogFiles in a
 * RecyclerView, each as a name and absolute-path pair, and lets the user open, delete or share one
 * through an options dialog or pick another file with the system document picker. When ads are on,
 * AdBannerView rows are mixed into the same items list, the first is loaded at once, and an
 * interstitial is loaded that openLogDetail may show instead of opening a file. Because items
 * holds both file entries and ad views, code that walks it checks each element's type, and the
 * lifecycle hooks pause, resume and destroy every ad view in it.
 */
package com.ralvavio.main.almelio.activity;

import ads.AdBannerView;
import ads.AdRequestSpec;
import ads.BannerSize;

import interstitial.FullScreenAd;

import requests.RequestBuilder;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;

import callbacks.ResultCallback;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import app.listeners.AdLoadCallback;
import app.listeners.ActionDialogListener;
import app.listeners.BaseThemedActivity;
import app.listeners.LogFilesCallback;
import app.listeners.OptionsAdapter;

import gauge.FileListAdapter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;

import app.almelio.core.KeyValuePair;

import menu.MenuOption;

public class LogFilesListActivity extends BaseThemedActivity {

	public static final int defaultOption;
	public RecyclerView recyclerView;
	public ArrayList items;
	public String lastPath = "";
	public FileListAdapter adapter;
	public FullScreenAd interstitialAd;

	public final ActivityResultLauncher<Intent> filePickerLauncher;

	static {
		defaultOption = 0;
	}

	/**
	 * registerForActivityResult must run before the activity is started, so the launcher is
	 * registered in the constructor; picker results go to ResultCallback with code 6.
	 */
	public LogFilesListActivity() {
        super();
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        filePickerLauncher = registerForActivityResult(contract, new ResultCallback(6, this));
    }

	/**
	 * For content URIs the name is the DISPLAY_NAME column of the first cursor row; a null name
	 * falls back to the last path segment, so "/a/b/log.txt" gives "log.txt"; a URI with no scheme
	 * throws inside the try and "" is returned.
	 */
	public final String getFileName(final Uri uri) {
		String result = "";
		try {
			if (uri.getScheme().equals("content")) {
                try (
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null)
                ) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                        result = cursor.getString(index);
                    }
                }
            }
			if (result == null) {
                result = uri.getPath();
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }

			}
		} catch (RuntimeException e) {
			// Handle error
			e.fillInStackTrace();
		}

		return result;
	}

	/**
	 * 180 * 1000L is 180000 ms; when the interstitial is due it is shown, the timestamp is reset
	 * and the method returns, so that tap does not open the file, while the next tap within three
	 * minutes does.
	 */
	public final void openLogDetail(String filePath) {

		/*
		 * Interstitial ad
		 * at most once every 3 min
		 */
		if (interstitialAd != null && ((System.currentTimeMillis() - lastTime) >= 180 * 1000L))
		{
			interstitialAd.show(this);
			lastTime = System.currentTimeMillis();

			return;
		}

		try {
			Intent intent = new Intent(LogFilesListActivity.this, LogDetailActivity.class);
			intent.putExtra("URI", filePath);
			startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			// Handle error
			e.fillInStackTrace();
		}
	}

	/**
	 * Only in-range positions that hold an AdBannerView are loaded; file entries and positions
	 * past the end are ignored, and the listener gets the position it was loaded for.
	 */
	public final void loadNativeAd(final int position) {
		if (position < items.size())
		{
			Object obj = items.get(position);
			if (obj instanceof AdBannerView adView)
			{
				adView.setAdListener(new LogFilesCallback(this, position));
				AdRequestSpec adRequest = new AdRequestSpec(new RequestBuilder(2));
				adView.loadAd(adRequest);
			}
		}
	}

    public final void showFileOptions(int position) {
        // Ad rows are skipped, so the dialog opens only for file entries, and it lists open,
        // delete and share in that order.
        Object obj = items.get(position);
        if (obj instanceof KeyValuePair data)
        {
            //file options dialog
            String openLabel = getString(R.string.do_open);
            String deleteLabel = getString(R.string.do_delete);
            String shareLabel = getString(R.string.export_summary);
            MenuOption[] options = new MenuOption[] {
                new MenuOption(openLabel, Integer.valueOf(android.R.drawable.ic_menu_view)),
                new MenuOption(deleteLabel, Integer.valueOf(android.R.drawable.ic_menu_delete)),
                new MenuOption(shareLabel, Integer.valueOf(android.R.drawable.ic_menu_share))
            };
			OptionsAdapter optionsAdapter = new OptionsAdapter(
				this,
				this,
				options,
				options
			);

			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom);
			builder.setTitle(R.string.options);
			builder.setIcon(2131689474);
			ActionDialogListener listener = new ActionDialogListener(
				this,
				data,
				position,
				0
			);
			builder.setAdapter(optionsAdapter, listener);
			builder.show();
		}
    }

	public final void shareFile(String filePath)
	{
		try
		{
			// The content URI comes from FileProvider with this app's authority; the read-grant
			// flag together with the ClipData lets the receiving app open it through the chooser.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			final String[] mimetype = new String[] {"*/*"};
			sendIntent.setType("*/*");
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			File fileIn = new File(filePath);
			Uri u = FileProvider.getUriForFile(this, "com.ralvavio.main.almelio.fileprovider", fileIn);
			ClipData clip = new ClipData(getResources().getText(R.string.export_log_title),
										 mimetype,
										 new ClipData.Item(u));
			sendIntent.setClipData(clip);
			sendIntent.putExtra(Intent.EXTRA_STREAM, u);
			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.export_log_title)));
		}
		catch (ActivityNotFoundException e) {
			// Handle error
			e.fillInStackTrace();
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_files_list);
		applyInsetsToView(R.id.log_file_list_container);
		setActionBarTitle(R.string.restore_event_log);
		recyclerView = findViewById(R.id.rec);

		items = new ArrayList();
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		synchronized (this) {
			synchronized (this) {
				// Files with other endings are left out; each entry keeps the file name and the
				// absolute path later used to open or share it.
				ArrayList<File> achievedLogFiles = (ArrayList<File>) TorOBD.getLogFiles(this);

				for (File file : achievedLogFiles) {
					if (file.getPath().endsWith(".csv") || file.getPath().endsWith(".png") ||
						file.getPath().endsWith(".obd") || file.getPath().endsWith(".txt")) {

						items.add(new KeyValuePair(file.getName(), file.getAbsolutePath()));
					}
				}
			}
		}

		if (TorOBD.showAds(this)) {
			int i = 0;
			try {
				// one ad before every 7 files
				while (i <= items.size()) {
					AdBannerView adView = new AdBannerView(this);
					BannerSize adSize = new BannerSize(320, 0);
					adSize.maxHeight = 50;
					adSize.inlineAdaptive = true;
					adView.setAdSize(adSize);

					String adUnitId = getString(R.string.native_ad_better);
					adView.setAdUnitId(adUnitId);
					items.add(i, adView);
					i = i + 8;
				}
			} catch (Exception e) {
				// Handle error
				e.fillInStackTrace();
			}

			try {
				// Only the first ad is requested here.
				loadNativeAd(0);
			} catch (Exception e) {
				// Handle error
				e.fillInStackTrace();
			}
			// The adapter's third argument is 0 when ads are mixed in and 1 when they are not.
			adapter = new FileListAdapter(items, this, 0);
			
			AdRequestSpec interRequest = new AdRequestSpec(new RequestBuilder(2));

			FullScreenAd.load(this, getString(R.string.admob_interstitial_id), interRequest, new AdLoadCallback(this, 1));

		} 
		else {
			adapter = new FileListAdapter(items, this, 1);
		}

		recyclerView.setAdapter(adapter);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.logfiles, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onDestroy() {
		// Each ad view in items is destroyed before the activity itself.
		items.forEach(v->{
			if (v instanceof AdBannerView adview) {
				adview.destroy();
			}
		});
		super.onDestroy();
	}
	@Override
	public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == R.id.action_browse_logs){
			try {
				Intent intent =
					new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				// The chosen document comes back through the launcher registered in the
				// constructor.
				filePickerLauncher.launch(intent);
			} catch (ActivityNotFoundException e) {
                // Handle error
                e.fillInStackTrace();
            }
			return true;
		}
		if (itemId == android.R.id.home){
			getOnBackPressedDispatcher().onBackPressed();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		items.forEach(v->{
			if (v instanceof AdBannerView adview) {
				adview.pause();
			}
		});
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		items.forEach(v->{
			if (v instanceof AdBannerView adview) {
				adview.resume();
			}
		});
	}

}
