package com.ralvavio.main.almelio.activity;

import E1.f_2;
import E1.g_2;
import E1.h_2;

import X3.c_2;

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

import e.d_2;

import f.b_2;

import app.listeners.AdLoadCallback;
import app.listeners.ActionDialogListener;
import app.listeners.BaseThemedActivity;
import app.listeners.LogFilesCallback;
import app.listeners.OptionsAdapter;

import gauge.FileListAdapter;

import h.e_2;

import java.io.File;
import java.util.ArrayList;

import app.almelio.core.KeyValuePair;

/**
 * File list where items mixes KeyValuePair entries (name, absolute path) with ad view entries.
 * Every consumer checks the element type first.
 */
public class LogFilesListActivity extends BaseThemedActivity {

	public static final int defaultOption;
	public RecyclerView recyclerView;
	public ArrayList items;
	public String lastPath = "";
	public FileListAdapter adapter;
	public P1.a_2 interstitialAd;

	public final d_2 filePickerLauncher;

	static {
		defaultOption = 0;
	}

	public LogFilesListActivity() {
        super();
        b_2 contract = new b_2(1);
        // The picker launcher is created in the constructor, before onCreate, and kept final for
        // the activity's lifetime.
        filePickerLauncher = u(new ResultCallback(6, this), contract);
    }

	/**
	 * Returns the display name for content URIs. Returns "" when the query finds no row or a
	 * RuntimeException occurs, for example a null scheme.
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
			// Only reached when the provider row holds a null name. Falls back to the last path
			// segment, e.g. "/a/b/log.txt" gives "log.txt".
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

	public final void openLogDetail(String filePath) {

		/*
		 * Interstitial ad
		 * at most once every 3 min
		 */
		if (interstitialAd != null && ((System.currentTimeMillis() - lastTime) >= 180 * 1000L))
		{
			// The tap that shows the ad does not open the log; the user must tap again. 180 *
			// 1000L is 180000 ms.
			interstitialAd.c(this);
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

	public final void loadNativeAd(final int position) {
		// Positions past the end are ignored, and only ad entries get a request.
		if (position < items.size())
		{
			Object obj = items.get(position);
			if (obj instanceof h_2 adView)
			{
				adView.setAdListener(new LogFilesCallback(this, position));
				f_2 adRequest = new f_2(new c_2(2));
				adView.b(adRequest);
			}
		}
	}

    public final void showFileOptions(int position) {
        Object obj = items.get(position);
        // Ad rows get no options dialog, only file entries.
        if (obj instanceof KeyValuePair data)
        {
            //file options dialog
            String openLabel = getString(R.string.do_open);
            String deleteLabel = getString(R.string.do_delete);
            String shareLabel = getString(R.string.export_summary);
            // Options are listed in this order: open, delete, share.
            C3.a_2[] options = new C3.a_2[] {
                new C3.a_2(openLabel, Integer.valueOf(android.R.drawable.ic_menu_view)),
                new C3.a_2(deleteLabel, Integer.valueOf(android.R.drawable.ic_menu_delete)),
                new C3.a_2(shareLabel, Integer.valueOf(android.R.drawable.ic_menu_share))
            };
			OptionsAdapter optionsAdapter = new OptionsAdapter(
				this,
				this,
				options,
				options
			);

			L2.b_2 builder = new L2.b_2(this, R.style.AlertDialogCustom);
			builder.v(R.string.options);
			e_2 params = (e_2) builder.x;
			params.c = 2131689474;
			ActionDialogListener listener = new ActionDialogListener(
				this,
				data,
				position,
				0
			);
			params.s = optionsAdapter;
			params.t = listener;
			builder.j();
		}
    }

	public final void shareFile(String filePath)
	{
		try
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			final String[] mimetype = new String[] {"*/*"};
			sendIntent.setType("*/*");
			// Read permission is granted for the URI set both as clip data and as EXTRA_STREAM, so
			// the receiving app can open the file.
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			File fileIn = new File(filePath);
			Uri u = FileProvider.d(this, fileIn);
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

		LinearLayoutManager layoutManager = new LinearLayoutManager(1);
		recyclerView.setLayoutManager(layoutManager);

		synchronized (this) {
			synchronized (this) {
				ArrayList<File> achievedLogFiles = (ArrayList<File>) TorOBD.getLogFiles(this);

				for (File file : achievedLogFiles) {
					// Only these four extensions are listed, and matching is case-sensitive.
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
					h_2 adView = new h_2(this);
					g_2 adSize = new g_2(320, 0);
					adSize.f = 50;
					adSize.e = true;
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
				// Only the first ad gets a request here.
				loadNativeAd(0);
			} catch (Exception e) {
				// Handle error
				e.fillInStackTrace();
			}
			adapter = new FileListAdapter(items, this, 0);
			
			f_2 interRequest = new f_2(new c_2(2));

			P1.a_2.a(this, getString(R.string.admob_interstitial_id), interRequest, new AdLoadCallback(this, 1));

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
		// Every ad entry in the list gets the same lifecycle calls that the single adView gets on
		// the other screens.
		items.forEach(v->{
			if (v instanceof h_2 adview) {
				adview.a();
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
				filePickerLauncher.t(intent);
			} catch (ActivityNotFoundException e) {
                // Handle error
                e.fillInStackTrace();
            }
			return true;
		}
		if (itemId == android.R.id.home){
			r().b();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		items.forEach(v->{
			if (v instanceof h_2 adview) {
				adview.c();
			}
		});
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		items.forEach(v->{
			if (v instanceof h_2 adview) {
				adview.d();
			}
		});
	}

}
