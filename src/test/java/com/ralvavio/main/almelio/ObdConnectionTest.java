/*
 * Covers the two ways connecting from the main screen can go wrong. With a bonded device that
 * never answers and a 300 ms timeout, connecting ends in state 1 with a failed status, and
 * Reconnect then shows the protocol being tried. With the Bluetooth permissions denied, the device
 * list screen asks for them once on start. A later resume does not ask again, but a
 * pull-to-refresh through BtPermissionListener does, each request counted by a toast.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.ralvavio.main.almelio.activity.BtDeviceListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import app.listeners.BtPermissionListener;

import comm.CommService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Connecting from the main screen: to a picked adapter that never answers, and without the rights to list any. */
@RunWith(RobolectricTestRunner.class)
public class ObdConnectionTest {
    @After
    public void tearDown() {
        CommService.disconnect();
        // TIMEOUT_MS is static, so the short value set by a test must be put back or it would
        // shorten timeouts in every later test.
        ElmProLib.TIMEOUT_MS = 5000;
    }

    @Test
    public void aDeviceThatNeverAnswersEndsInTheFailedState() {
        TestCar.bond();
        // A short timeout makes the unanswered connection fail within the test run instead of
        // after the usual wait.
        ElmProLib.TIMEOUT_MS = 300;
        MainActivity main = MainMenu.start();

        TestCar.connect(main);
        // 1 is the state the main screen holds after this failed connection. The status text must
        // read "Connection failed".
        assertEquals(1, main.connectionState);
        assertEquals("Connection failed", ((TextView) main.findViewById(R.id.status_text)).getText().toString());

        // Reconnect shows the protocol it tries while it connects
        MainMenu.tap(main, R.id.menu_grid, R.id.reconnectButton);
        assertEquals("Protocol: AUTO", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutBluetoothPermissionsTheDeviceListAsksOnceUntilAPull() {
        TestCar.bond();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE");
        MainActivity main = MainMenu.start();
        // The toast count is taken after start, so only toasts shown by the device list below are
        // counted.
        int toasts = ShadowToast.shownToastCount();
        // With the permissions denied, the main screen starts the device list for a result. That
        // same intent is used to build it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<BtDeviceListActivity> screen = Robolectric.buildActivity(BtDeviceListActivity.class, request).setup();
        BtDeviceListActivity list = screen.get();
        assertNotNull(shadowOf(list).getLastRequestedPermission());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // back from the denied request, the list loads again but does not ask again
        screen.pause().resume();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // a pull asks again
        new BtPermissionListener(list).onRefresh();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }
}
