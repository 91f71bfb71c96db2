/*
 * Displays one saved log file named by the "URI" extra: text files as a list of lines, PNG
 * captures in an image view, and .obd binary logs through a gauge adapter picked from the
 * file-name suffix and filled by a FileLoaderThread started with this activity's handler. Row
 * clicks act on the current CommService protocol service: copy a vehicle-info value, search a
 * trouble code on the web, or open a numeric live value on BoardActivity. The share menu item
 * becomes visible only for .txt files and sends the file's text as plain text. The banner
 * container is hidden when ads are off.
 */
package com.ralvavio.main.almelio.activity;

import ads.AdBannerView;

import app.events.MessageHandler;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.TorOBD;

import app.listeners.AdLayoutListener;
import app.listeners.BaseThemedActivity;

import app.board.gauge.BaseGaugeAdapter;
import app.board.gauge.ItemAdapter;
import gauge.TidAdapter;
import gauge.VidAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import comm.CommService;
import comm.FileLoaderThread;

import app.almelio.core.CsvFileNamer;

public class LogDetailActivity extends BaseThemedActivity implements AdapterView.OnItemClickListener {

	/**
	 * Part of the .obd path after its last underscore; set only for .obd files.
	 */
	public String fileSuffix;
	/**
	 * Path of the file being shown, taken from the "URI" extra; starts empty.
	 */
	public String uri = "";
	public ListView listView;
	public AdBannerView adView;
	public BaseGaugeAdapter adapter;
    public FrameLayout adContainer;
    public final AtomicBoolean adRequested = new AtomicBoolean(false);

	/**
	 * Built with the main looper and code 4, and passed to the file loader thread started in
	 * onCreate.
	 */
	public final transient MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 4);

	/**
	 * Reads the whole file line by line and adds a newline after each, so lines "a" and "b" become
	 * "a", newline, "b", newline; a missing or unreadable file throws IOException to the caller
	 * before any intent is built.
	 */
	public final void shareFileText(String logFile)throws IOException {
		
		File file = new File(logFile);

        // Get the text file
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));

        // Read text from file
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            text.append(line);
            text.append('\n');
        }
        br.close();
		String fileText = text.toString();
		fis.close();
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, fileText);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.export_summary)));
		} catch (Exception e) {
            // Handle error
            e.fillInStackTrace();
        }
	}

	@Override
	public final void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_detail);
		applyInsetsToView(R.id.log_detail_container);
		setActionBarTitle(R.string.event_log_title);
		// With no intent the activity finishes at once; otherwise the path ending picks the
		// display, and a path with none of the three endings leaves the views as the layout sets
		// them.
		final Intent extras = getIntent();
		ImageView imgView;

		if (extras != null) {
			uri = extras.getExtras().getString("URI");
			imgView = findViewById(R.id.ImgView1);
			listView = findViewById(R.id.ObdLogDetail_list);
			adContainer = findViewById(R.id.detail_ad_view_container);

			if (TorOBD.showAds(this)) {
				adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 4));
			} else {
				adContainer.setVisibility(View.GONE);
			}
			if (uri.endsWith(".txt")) {//log txt file
				ArrayList logItems = new ArrayList();
				Scanner scanner = null;
				try {
					// A missing file leaves scanner null, so the list is shown empty instead of
					// failing.
					scanner = new Scanner(new FileInputStream(uri));
				} catch (FileNotFoundException e) {
                    // Handle error
                    e.fillInStackTrace();
                }
				if (scanner != null){
					while(scanner.hasNextLine())
						logItems.add(scanner.nextLine());
					scanner.close();
				}
				ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, logItems);
				listView.setAdapter(adapter);
				imgView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				return;

			} else if (uri.endsWith(".png")) { //capture image
				listView.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
				File imgFile = new File(uri);
				imgView.setImageURI(Uri.fromFile(imgFile));
				return;
			} else if (uri.endsWith(".obd")) { //bin log file

				fileSuffix = "";
				File uri = new File(this.uri);
				// For a path ending "trip_mPidAdapter.obd" the suffix is "mPidAdapter.obd", which
				// selects BaseGaugeAdapter with ObdProLib.pidPvs below.
				fileSuffix = this.uri.substring(this.uri.lastIndexOf("_") + 1);
				CsvFileNamer fileNamer = new CsvFileNamer(this);
				Uri fileUri = Uri.fromFile(uri);
				// The suffix picks both the adapter class and its data source; the last argument
				// repeats the suffix without ".obd".
				switch (fileSuffix) {
				case "mVidAdapter.obd":
					adapter = new VidAdapter(this, R.layout.log_detail_csv, ObdProLib.vidPvs, "mVidAdapter");
					break;
				case "mTidAdapter.obd":
					adapter = new TidAdapter(this, R.layout.log_detail_csv, ObdProLib.vidPvs, "mTidAdapter");
					break;
				case "mPidAdapter.obd":
					adapter = new BaseGaugeAdapter(this, R.layout.log_detail_csv, ObdProLib.pidPvs, "mPidAdapter");
					break;
				case "mDfcAdapter.obd":
					adapter = new ItemAdapter(this, R.layout.log_detail_csv, ObdProLib.tCodes, "mDfcAdapter");
					break;
				}

				// The adapter is attached before loading starts; the toast tells the user loading
				// is underway while the FileLoaderThread, started with code 2, runs on its own
				// thread.
				listView.setAdapter(adapter);
				synchronized(fileNamer) {

					final Toast t = Toast.makeText(this, R.string.loading_file, Toast.LENGTH_SHORT);
					t.show();
					new FileLoaderThread(fileNamer, fileUri, handler, 2).start();
				}

				imgView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Only .obd lists get click handling, in single-choice mode; text lists and images
				// have none.
				listView.setOnItemClickListener(this);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				return;
			}
		}
		else {
			finish();
		}

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail, menu);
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
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ListAdapter adapter = listView.getAdapter();
        // The service number comes from the shared protocol object, not from the file, so the
        // click action follows the current protocol state.
        switch (CommService.protocol.getService()) {
            // vehicle information: copy the value
            case 9:
                EcuDataPvLib p = (EcuDataPvLib) adapter.getItem(position);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip label is item field 2 and the copied text is field 3, both turned into
                // strings with String.valueOf.
                clipboard.setPrimaryClip(ClipData.newPlainText(String.valueOf(p.get(2)), String.valueOf(p.get(3))));
                // Android 13 and later show their own clipboard confirmation, so the toast appears
                // only on S_V2 and earlier.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    showToast(this, getString(R.string.label_copied));
                }
                break;

            // trouble codes: search the code on the web
            case 3:
            case 7:
            case 10:
                try {
                    final String v = "OBD " +
                        ((EcuCodeItemLib) adapter.getItem(position)).get(0).toString();
                    // The query is "OBD " plus the code's first field, URL-encoded; a code C gives
                    // the search text "OBD C".
                    Uri dtcUrl = Uri.parse("https://www.google.com/search?q=" + Uri.encode(v));
                    Intent intent = new Intent(Intent.ACTION_VIEW, dtcUrl);
                    startActivity(intent);
                    showToast(this, v);
                }
                catch (ActivityNotFoundException e) {
                    //Intent web search
                    e.fillInStackTrace();
                    // When no app handles ACTION_VIEW, the same query is sent as a web-search
                    // intent instead.
                    Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                    final String v = ((EcuCodeItemLib) adapter.getItem(position)).get(0).toString();
                    intent.putExtra(SearchManager.QUERY, "OBD " + v);
                    startActivity(intent);
                    showToast(this, "OBD " + v);
                }
                break;

            // live data: open the value on the board
            case 1:
                EcuDataPvLib ecuDataItem = (EcuDataPvLib) adapter.getItem(position);
                if (ecuDataItem == null) {
                    showToast(this, getString(R.string.not_numerical_value));
                    break;
                }

                // Only numeric values open the board; other values do nothing. The adapter is
                // passed through a static field on BoardActivity, and POSITIONS holds just the
                // tapped index.
                if (ecuDataItem.get(3) instanceof Number) {
                    BoardActivity.listAdapter = adapter;
                    Intent boardIntent = new Intent(this, BoardActivity.class);
                    int[] position1 = new int[] {position};
                    boardIntent.putExtra("POSITIONS", position1);
                    startActivity(boardIntent);
                }
                break;

            default:
                break;
        }
    }

	@Override
	public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == R.id.action_share){
			try {
				// shareFileText throws on a missing or unreadable file, and the exception text is
				// shown in a toast.
				shareFileText(uri);
				return true;
			} catch (Exception e) {
		        // Handle error
                e.fillInStackTrace();
                showToast(this, e.toString());
            }
			// The share item counts as handled even when reading the file failed, which the toast
			// tells.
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
		if (adView != null) {
			adView.pause();
		}
        super.onPause();
    }
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuShare = menu.findItem(R.id.action_share);
		// The share item keeps the visibility the menu resource gives it unless the file is .txt,
		// which makes it visible.
		if (menuShare != null && uri != null && uri.endsWith(".txt"))
		{
			menuShare.setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

    @Override
	public final void onResume() {
		if (adView != null) {
			adView.resume();
		}
        super.onResume();
    }
}
