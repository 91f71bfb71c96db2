/*
 * Starts the app the way a launcher would, with a car reporting speed 42 and rpm 750. The launcher
 * activity is resolved through the package manager and built with setup, and the main looper is
 * drained. The visible texts are then printed depth first, and the decor view is drawn into a
 * bitmap saved as PNG.
 */
package com.ralvavio.main.almelio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import elm327.Vehicle;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher (README: "Start the app"): does the host's part under Robolectric. It bonds one
 * Bluetooth device "OBDII" with the ELM327 stand-in and a car behind it, launches the activity that
 * the manifest's launcher intent names, prints the texts the screen shows and writes
 * target/start.png. Not run by the plain test command (its name is no test's name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Vehicle car = TestCar.attach();
        car.speed = 42;
        car.rpm = 750;
        // Robolectric starts no manifest content provider: this one tells the app of foreground and background.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launcher entry, so this follows whichever
        // activity is made the launcher.
        Class<?> start = Class.forName(launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if that class is not an Activity; setup() takes it
        // through create, start, resume and visible.
        View root = Robolectric.buildActivity(start.asSubclass(android.app.Activity.class), launch).setup().get()
                .getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode is what makes
        // draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
