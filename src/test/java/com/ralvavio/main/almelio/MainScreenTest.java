package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;
import elm327.Vehicle;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.board.gauge.ItemAdapter;
import gauge.TidAdapter;
import gauge.VidAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** The text of every row the open list shows. */
    private static String rows(MainActivity main) {
        ListView list = main.findViewById(R.id.data_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.pv_description, R.id.pv_value, R.id.tvCode}) {
                TextView view = row.findViewById(id);
                if (view != null) text.append(view.getText()).append(' ');
            }
        }
        return text.toString();
    }

    @Test
    public void startsWithBothGridsAndLiveDataEntryListsTheCarsValues() {
        Vehicle car = TestCar.attach();
        car.rpm = 750;
        MainActivity main = MainMenu.start();
        TestCar.connect(main);
        assertEquals("Connected", ((TextView) main.findViewById(R.id.status_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.services_grid).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_grid).getVisibility());

        MainMenu.tap(main, R.id.services_grid, R.id.service_data);
        TestCar.waitWhile(() -> !rows(main).contains("750"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_list).getVisibility());
        assertTrue(rows(main), rows(main).contains("750"));

        MainMenu.tap(main, R.id.menu_grid, R.id.errorLogButton);
        assertEquals(LogFilesListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachServiceEntryOpensItsListWhoseTapsActAndDoNotSaveWritesNothing() {
        Vehicle car = TestCar.attach();
        car.codes.add("P0301");
        MainActivity main = MainMenu.start();
        TestCar.connect(main);

        MainMenu.tap(main, R.id.services_grid, R.id.service_codes);
        TestCar.waitWhile(() -> !rows(main).contains("P0301"));
        assertTrue(main.dataAdapter instanceof ItemAdapter);
        assertEquals("mDfcAdapter", main.dataAdapter.name);
        assertEquals(3, CommService.protocol.getService());
        assertTrue(rows(main), rows(main).contains("P0301"));
        ListView list = main.findViewById(R.id.data_list);
        list.performItemClick(null, 0, 0);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/search?q=OBD%20P0301", search.getDataString());

        MainMenu.tap(main, R.id.services_grid, R.id.service_vehicle);
        assertTrue(main.dataAdapter instanceof VidAdapter);
        assertEquals(9, main.mode);
        MainMenu.tap(main, R.id.services_grid, R.id.service_test);
        assertTrue(main.dataAdapter instanceof TidAdapter);
        assertEquals("mTidAdapter", main.dataAdapter.name);

        MainMenu.tap(main, R.id.menu_grid, R.id.doNotSaveButton);
        assertNull(main.dataAdapter);
        assertEquals(View.GONE, main.findViewById(R.id.data_list).getVisibility());
        File[] saved = new File(main.getFilesDir(), "TorOBD/obd").listFiles((dir, name) -> name.endsWith(".obd"));
        assertTrue(saved == null || saved.length == 0);
    }
}
