/*
 * Robolectric tests for HelpActivity. Opened from the main menu it shows the Bluetooth page. The
 * dark and light buttons swap between the WiFi and Bluetooth pages and relabel the system button.
 * The feedback button starts a mail chooser, and on the WiFi page the system button opens a video
 * in the YouTube app.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralvavio.main.almelio.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    private static String page(HelpActivity activity) {
        // Idling first lets the page fragment's transaction finish, so its text is read from the
        // current page.
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.fragment_container).findViewById(R.id.help_page_text)).getText().toString();
    }

    @Test
    public void helpFromTheMainMenuOpensOnAPageAndButtonsSwapThePages() {
        HelpActivity activity = MainMenu.open(R.id.helpButton, HelpActivity.class);
        assertEquals(activity.getString(R.string.help_page_bt), page(activity));

        activity.findViewById(R.id.dark_button).performClick();
        assertEquals(activity.getString(R.string.help_page_wifi), page(activity));
        // The system button's label depends on the page, so it is checked alongside the text.
        assertEquals(activity.getString(R.string.ecu), ((TextView) activity.findViewById(R.id.system_button)).getText().toString());

        activity.findViewById(R.id.light_button).performClick();
        assertEquals(activity.getString(R.string.help_page_bt), page(activity));
        assertEquals(activity.getString(R.string.debug), ((TextView) activity.findViewById(R.id.system_button)).getText().toString());
    }

    @Test
    public void feedbackAndVideoButtonsSendTheirIntents() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);

        activity.findViewById(R.id.feedback_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto: data carries no recipient; the address travels in EXTRA_EMAIL instead.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(activity.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // On the WiFi page the video button opens the WiFi video in the YouTube app.
        activity.findViewById(R.id.dark_button).performClick();
        // The same system button acts as the video button here, because the WiFi page was shown
        // first.
        activity.findViewById(R.id.system_button).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("com.google.android.youtube", video.getPackage());
        assertEquals("https://youtu.be/NQpatopCfVg", video.getDataString());
    }
}
