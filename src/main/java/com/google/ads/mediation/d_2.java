package com.google.ads.mediation;

import E1.s_2;

import app.listeners.AdLoadCallback;

import com.ralvavio.main.almelio.activity.HelpActivity;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

/**
 * Content callback of a full-screen ad stored by AdLoadCallback: kind 1 Help, 2 the log list, 3 the
 * main screen. Once the ad is dismissed or fails to show, the screen drops it, so it is shown once.
 */
public final class d_2 extends s_2 {
    public final AdLoadCallback loadCallback;
    public final int kind;

    public d_2(AdLoadCallback loadCallback, int kind) {
        this.loadCallback = loadCallback;
        this.kind = kind;
    }

    @Override
    public final void a() {
        dropAd();
    }

    @Override
    public final void c() {
        dropAd();
    }

    private void dropAd() {
        switch (kind) {
            case 1:
                ((HelpActivity) loadCallback.activity).consentHelper = null;
                return;
            case 2:
                ((LogFilesListActivity) loadCallback.activity).interstitialAd = null;
                return;
            default:
                ((MainActivity) loadCallback.activity).interstitialAd = null;
        }
    }
}
