package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.almelio.activity.MainActivity;

import comm.CommService;
import elm327.Vehicle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Connecting from the main screen to the picked adapter. */
@RunWith(RobolectricTestRunner.class)
public class ObdConnectionTest {
    @After
    public void tearDown() {
        CommService.disconnect();
        ElmProLib.TIMEOUT_MS = 5000;
    }

    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.status_text)).getText().toString();
    }

    @Test
    public void pickingTheAdapterConnectsAndShowsTheDecodedRpm() {
        Vehicle car = TestCar.attach();
        car.rpm = 750;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestCar.connect(main);
        assertEquals("Connected", status(main));

        main.openTab(1, "Live data", "");
        TestCar.waitWhile(() -> ObdProLib.pidPvs.get("0C.0.0") == null || ObdProLib.pidPvs.get("0C.0.0").get(3) == null);
        assertEquals(750f, ObdProLib.pidPvs.get("0C.0.0").get(3));
        assertEquals("RPM", ObdProLib.pidPvs.get("0C.0.0").get("MNEMONIC"));
    }

    @Test
    public void aDeviceThatNeverAnswersEndsInTheFailedState() {
        TestCar.bond();
        ElmProLib.TIMEOUT_MS = 300;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestCar.connect(main);
        assertEquals(1, main.connectionState);
        assertEquals("Connection failed", status(main));
    }
}
