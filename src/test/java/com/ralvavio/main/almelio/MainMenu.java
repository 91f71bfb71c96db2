package com.ralvavio.main.almelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ralvavio.main.almelio.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts the app at its launcher screen and opens a screen from a grid there, as the user does. */
final class MainMenu {

    static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the entry with this id in the grid, as its cell would be tapped. */
    static void tap(MainActivity main, int gridId, int entryId) {
        GridView grid = main.findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell.getId() == entryId) {
                cell.performClick();
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /** Starts the screen of that class that the main screen asked for. */
    static <T extends Activity> T started(MainActivity main, Class<T> screen) {
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return Robolectric.buildActivity(screen, started).setup().get();
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Opens a screen from the main screen's menu grid. */
    static <T extends Activity> T open(int entryId, Class<T> screen) {
        MainActivity main = start();
        tap(main, R.id.menu_grid, entryId);
        return started(main, screen);
    }
}
