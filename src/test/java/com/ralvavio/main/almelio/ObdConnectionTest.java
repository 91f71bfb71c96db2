package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Connecting from the main screen to a picked adapter that never answers. */
@RunWith(RobolectricTestRunner.class)
public class ObdConnectionTest {
    @After
    public void tearDown() {
        CommService.disconnect();
        ElmProLib.TIMEOUT_MS = 5000;
    }

    @Test
    public void aDeviceThatNeverAnswersEndsInTheFailedState() {
        TestCar.bond();
        ElmProLib.TIMEOUT_MS = 300;
        MainActivity main = MainMenu.start();

        TestCar.connect(main);
        assertEquals(1, main.connectionState);
        assertEquals("Connection failed", ((TextView) main.findViewById(R.id.status_text)).getText().toString());

        // Reconnect shows the protocol it tries while it connects
        MainMenu.tap(main, R.id.menu_grid, R.id.reconnectButton);
        assertEquals("Protocol: AUTO", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
