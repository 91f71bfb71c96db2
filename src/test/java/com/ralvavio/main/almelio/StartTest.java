/*
 * Checks that the manifest's launcher intent names MainActivity, and that the screen built from it
 * shows the services grid and fills both grids' adapters.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ralvavio.main.almelio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherIntentStartsTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible before the grids are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        GridView services = main.findViewById(R.id.services_grid);
        GridView menu = main.findViewById(R.id.menu_grid);
        assertEquals(View.VISIBLE, services.getVisibility());
        // Only non-empty adapters are required, not particular entries.
        assertTrue(services.getAdapter().getCount() > 0);
        assertTrue(menu.getAdapter().getCount() > 0);
    }
}
