/*
 * Routes a click to one of several actions, chosen by the kind code given at construction, with
 * target and payload cast to the types that kind expects. The actions are: a wrapped listener that
 * then dismisses a snackbar; restoring a board screen and dismissing its snackbar; opening a
 * language-matched help video; dispatching main-menu grid options; and selecting a gauge position.
 * A mismatch between kind and the stored objects fails with a ClassCastException at click time,
 * not at construction.
 */
package app.snackbar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;

import androidx.lifecycle.LiveData;

import app.board.gauge.GaugeViewHolder;
import app.board.gauge.GridOption;
import app.listeners.ActivityFlagHolder;
import app.listeners.BaseThemedActivity;
import app.listeners.OptionsAdapter;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.BoardActivity;
import com.ralvavio.main.almelio.activity.HelpActivity;
import com.ralvavio.main.almelio.activity.LoadDtcActivity;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;
import com.ralvavio.main.almelio.activity.SettingsActivity;
import com.ralvavio.main.almelio.activity.ThemeActivity;

import java.util.Locale;

import list.ItemHolder;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Kind 4 and every value not listed select a gauge position.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * The caller must pair kind with the target and payload types that the matching case in
     * onClick casts to.
     */
    public ActionClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for kind 1, where payload is the board activity and target is the snackbar to
     * dismiss.
     */
    public ActionClickListener(BoardActivity payload, AccessibleSnackbar target) {
        this.kind = 1;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.kind) {
            // Here the target is a snackbar and the payload is another listener. The inner
            // listener runs first, then the bar is dismissed with event 1.
            case 0:
                AccessibleSnackbar snackbar = (AccessibleSnackbar) target;
                ((ActionClickListener) payload).onClick(view);
                snackbar.dispatchDismiss(1);
                return;
            // Shows a toast and clears the in-progress flag. It then refreshes the adapter so the
            // list redraws, and dismisses the bar with event 3.
            case 1:
                ListAdapter listAdapter = BoardActivity.listAdapter;
                BoardActivity boardActivity = (BoardActivity) payload;
                BaseThemedActivity.showToast(boardActivity, boardActivity.getString(2131886256));
                boardActivity.inProgress.set(false);
                boardActivity.adapter.notifyDataSetChanged();
                ((AccessibleSnackbar) target).dispatchDismiss(3);
                return;
            case 2:
                int mode = HelpActivity.defaultMode;
                HelpActivity helpActivity = (HelpActivity) target;
                // A null or false LiveData value both count as not set, so either takes the second
                // set of links.
                boolean flagSet = Boolean.TRUE.equals(((LiveData) payload).getValue());
                String language = Locale.getDefault().getLanguage();
                String youtubeLink;
                // pick the help video matching the device language
                if (flagSet) {
                    // The first set covers bg, es, pt and ru; the second lacks bg. So bg with the
                    // flag unset falls to that set's default link, as does every other unlisted
                    // language.
                    switch (language) {
                        case "bg":
                            youtubeLink = "https://youtu.be/F2Tz02lwTB0";
                            break;
                        case "es":
                            youtubeLink = "https://youtu.be/C7S8l4cdruE";
                            break;
                        case "pt":
                            youtubeLink = "https://youtu.be/SDMbnc_ue6I";
                            break;
                        case "ru":
                            youtubeLink = "https://youtu.be/d89xTXgPYLY";
                            break;
                        default:
                            youtubeLink = "https://youtu.be/8QO80hnCUCQ";
                            break;
                    }
                } else {
                    switch (language) {
                        case "es":
                            youtubeLink = "https://youtu.be/zy2mJi3nL-E";
                            break;
                        case "pt":
                            youtubeLink = "https://youtu.be/rPYPlVovNqs";
                            break;
                        case "ru":
                            youtubeLink = "https://youtu.be/Gy7xr9m6Mcw";
                            break;
                        default:
                            youtubeLink = "https://youtu.be/NQpatopCfVg";
                            break;
                    }
                }
                Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
                // Setting the package makes the first attempt open only that app.
                videoIntent.setPackage("com.google.android.youtube");
                // try the YouTube app, then any viewer, then fall back to sharing the link
                try {
                    helpActivity.startActivity(videoIntent);
                    return;
                } catch (ActivityNotFoundException notFound) {
                    // The second attempt drops the package so any handler of the link may open it.
                    // If none exists, a plain-text share chooser carries the link instead.
                    try {
                        helpActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink)));
                    } catch (ActivityNotFoundException browserNotFound) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, helpActivity.getString(2131886143));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, youtubeLink);
                        helpActivity.startActivity(Intent.createChooser(shareIntent, helpActivity.getString(2131886587)));
                    }
                    notFound.fillInStackTrace();
                    return;
                }
            // The target is an options adapter whose data holds the main activity and an enabled
            // flag, and the payload is the clicked grid option. The flag picks between two id
            // sets; only the mode toggle appears in both.
            case 3:
                OptionsAdapter optionsAdapter = (OptionsAdapter) target;
                int itemId = ((GridOption) payload).id;
                ActivityFlagHolder holder = (ActivityFlagHolder) optionsAdapter.data;
                SharedPreferences mPreferences = MainActivity.preferences;
                MainActivity mainActivity = holder.activity;
                // Ids matched in neither branch fall through to a return and do nothing.
                if (holder.enabled) {
                    if (itemId == 2131296868) {
                        mainActivity.openTab(9, mainActivity.getString(2131886498), "");
                        return;
                    }
                    if (itemId == 2131296863) {
                        mainActivity.openTab(1, holder.activity.getString(2131886483), "");
                        return;
                    }
                    if (itemId == 2131296867) {
                        mainActivity.openTab(8, mainActivity.getString(2131886584), "");
                        return;
                    }
                    if (itemId == 2131296862) {
                        mainActivity.openTab(3, mainActivity.getString(2131886481), "");
                        return;
                    }
                    if (itemId == 2131296865) {
                        mainActivity.openTab(7, mainActivity.getString(2131886491), "");
                        return;
                    }
                    if (itemId == 2131296866) {
                        mainActivity.openTab(10, mainActivity.getString(2131886494), "");
                        return;
                    }
                    // Resets state first, then opens tab 3, the same tab the option above opens
                    // without a reset.
                    if (itemId == 2131296861) {
                        mainActivity.resetState();
                        mainActivity.openTab(3, mainActivity.getString(2131886481), "");
                        return;
                    }

                    if (itemId == 2131296487) {
                        // Toggles only between 3 and 1: mode 3 becomes 1, and any other mode, such
                        // as 1 or 2, becomes 3.
                        mainActivity.setMode(mainActivity.mode == 3 ? 1 : 3);
                        return;
                    }
                    if (itemId == 2131296736) {
                        mainActivity.openExtras();
                        return;
                    }
                    if (itemId == 2131296893) {
                        // The two run options differ only in the string passed, 100 or 400.
                        mainActivity.startRun("100");
                        return;
                    }
                    if (itemId == 2131296894) {
                        mainActivity.startRun("400");
                        return;
                    }
                } else {
                    // Do-not-save passes true and save passes false to the same finishing call.
                    if (itemId == R.id.doNotSaveButton) {
                        mainActivity.finishSaving(true);
                    } else if (itemId == R.id.saveButton) {
                        mainActivity.finishSaving(false);
                    } else if (itemId == R.id.settingsButton) {
                        mainActivity.openActivity(SettingsActivity.class);
                    } else if (itemId == R.id.errorLogButton) {
                        mainActivity.openActivity(LogFilesListActivity.class);
                    } else if (itemId == R.id.themeButton) {
                        mainActivity.openActivity(ThemeActivity.class);
                    } else if (itemId == R.id.loadDTCButton) {
                        mainActivity.openActivity(LoadDtcActivity.class);
                    } else if (itemId == R.id.reconnectButton) {
                        mainActivity.reconnect(true, 0L);
                    } else if (itemId == R.id.helpButton) {
                        mainActivity.openActivity(HelpActivity.class);
                    } else if (itemId == R.id.settingsWizardButton) {
                        mainActivity.startSettingsWizard();
                    } else if (itemId == 2131296487) {
                        mainActivity.setMode(mainActivity.mode == 3 ? 1 : 3);
                        return;
                    } else if (itemId == R.id.speedButton) {
                        mainActivity.openSpeed();
                        return;
                    }
                    return;
                }
                return;
            // The position is read when clicked, not when the listener was built, and the gauge
            // holder's owner selects that index.
            case 4:
                GaugeViewHolder viewHolder = (GaugeViewHolder) target;
                int position = ((ItemHolder) payload).position();
                viewHolder.owner.select(position);
                return;
            // Identical to case 4, so an unknown kind also selects a gauge position rather than
            // failing.
            default:
                viewHolder = (GaugeViewHolder) target;
                position = ((ItemHolder) payload).position();
                viewHolder.owner.select(position);
                return;
        }
    }

}
