/*
 * Robolectric test for LoadDtcActivity. It opens the screen from the main menu and checks that the
 * list holds every key of the codes bundle and that the message shows the count. A query through
 * the options menu's SearchView narrows the list, and an empty query restores it. Tapping a row
 * copies its text to the clipboard.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;

import com.adimov.common.UTF8BundleLib;
import com.ralvavio.main.almelio.activity.LoadDtcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DtcListTest {

    /** The adapter filters on a background thread and publishes on the main looper. */
    private static int countAfterFilter(ListView list, int expected) {
        // The loop polls up to 200 times, 10 ms apart (about 2 s). The count is returned even when
        // it never reaches the expected value, so the assertion reports the real number.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != expected; i++) {
            SystemClock.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return list.getAdapter().getCount();
    }

    @Test
    public void listsAllCodesFiltersByQueryAndCopiesATappedRow() {
        LoadDtcActivity activity = MainMenu.open(R.id.loadDTCButton, LoadDtcActivity.class);
        ListView list = activity.findViewById(R.id.listDtcCodes);
        int all = list.getAdapter().getCount();
        assertEquals(UTF8BundleLib.getBundle("com.adimov.ecu.prot.obd.res.codes").keySet().size(), all);
        assertEquals("Codes: " + all,
                ((TextView) activity.findViewById(R.id.txt_dtcmessage)).getText().toString());

        // A PopupMenu provides a Menu to hand to onCreateOptionsMenu, which gives the test the
        // search item's action view.
        Menu menu = new PopupMenu(activity, list).getMenu();
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search_dtc).getActionView();
        // Passing false sets the text without submitting, so only the query-change path runs the
        // filter.
        search.setQuery("P030", false);
        assertEquals(3, countAfterFilter(list, 3));
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("P030"));

        // The click passes no view, only position 1; the copied text must equal the filtered row
        // at that position.
        list.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(list.getAdapter().getItem(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        search.setQuery("", false);
        assertEquals(all, countAfterFilter(list, all));
    }
}
