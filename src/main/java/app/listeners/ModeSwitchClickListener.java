/*
 * Click handler for the two mode buttons on the help screen; kind 0 switches to the BT page and
 * any other kind to the WiFi page. Each click sets the shared LiveData to TRUE for BT or FALSE for
 * WiFi, builds a new HelpPageFragment whose "type" argument names the mode and hands it to the
 * activity's showFragment. It then colors btButton as enabled and wifiButton as disabled, and sets
 * the status button's text. Both branches color the same two fields the same way, so each instance
 * must be built with its own button as selectedButton and the other one as otherButton.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.HelpActivity;
import com.google.android.material.button.MaterialButton;

import helppages.HelpPageFragment;

public final class ModeSwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final HelpActivity activity;
    /**
     * Holds TRUE while the BT page is chosen and FALSE for WiFi.
     */
    public final MutableLiveData modeState;
    public final MaterialButton btButton;
    public final MaterialButton wifiButton;
    /**
     * A MaterialButton, used here only through TextView to set its label.
     */
    public final MaterialButton statusText;

    public ModeSwitchClickListener(HelpActivity helpActivity, MutableLiveData state, MaterialButton selectedButton, MaterialButton otherButton, MaterialButton statusButton, int kind) {
        this.kind = kind;
        this.activity = helpActivity;
        this.modeState = state;
        // Filled from the selectedButton parameter, so for the WiFi listener this field holds the
        // WiFi button.
        this.btButton = selectedButton;
        this.wifiButton = otherButton;
        this.statusText = statusButton;
    }

    @Override
    public final void onClick(View view) {
        TextView statusView = this.statusText;
        MaterialButton otherButton = this.wifiButton;
        MaterialButton selectedButton = this.btButton;
        MutableLiveData state = this.modeState;
        HelpActivity helpActivity = this.activity;
        switch (kind) {
            case 0:
                int btDefaultMode = HelpActivity.defaultMode;
                // LiveData setValue must run on the main thread, which holds for a click callback.
                state.setValue(Boolean.TRUE);
                Bundle bundle = new Bundle();
                // The fragment argument "type" is the only thing that differs between the BT and
                // WiFi fragments built here.
                bundle.putString("type", "BT");
                HelpPageFragment btFragment = new HelpPageFragment();
                btFragment.setArguments(bundle);
                helpActivity.showFragment(btFragment);
                selectedButton.setBackgroundColor(ContextCompat.getColor(helpActivity, R.color.controller_enabled_));
                otherButton.setBackgroundColor(ContextCompat.getColor(helpActivity, R.color.controller_disabled_));
                // The BT branch labels the status button with the debug string; the WiFi branch
                // uses the ecu string.
                statusView.setText(R.string.debug);
                return;
            default:
                int wifiDefaultMode = HelpActivity.defaultMode;
                state.setValue(Boolean.FALSE);
                Bundle wifiBundle = new Bundle();
                wifiBundle.putString("type", "WiFi");
                HelpPageFragment wifiFragment = new HelpPageFragment();
                wifiFragment.setArguments(wifiBundle);
                helpActivity.showFragment(wifiFragment);
                selectedButton.setBackgroundColor(ContextCompat.getColor(helpActivity, R.color.controller_enabled_));
                otherButton.setBackgroundColor(ContextCompat.getColor(helpActivity, R.color.controller_disabled_));
                statusView.setText(R.string.ecu);
                return;
        }
    }
}
