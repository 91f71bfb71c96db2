/*
 * Copies the text of the tapped list row from the activity's adapter to the clipboard as plain
 * text, and shows a toast confirmation only on API level 32 and lower.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.LoadDtcActivity;

public final class CopyItemClickListener implements AdapterView.OnItemClickListener {
    public final LoadDtcActivity activity;

    public CopyItemClickListener(LoadDtcActivity loadDtcActivity) {
        this.activity = loadDtcActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The item at the tapped position is cast to String, so the adapter must hold strings.
        String str = (String) this.activity.adapter.getItem(position);
        ClipboardManager clipboardManager = (ClipboardManager) this.activity.getSystemService("clipboard");
        // The clip label is empty; only the text itself is set.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", str));
        // From Android 13 the system shows its own copy confirmation
        if (Build.VERSION.SDK_INT <= 32) {
            BaseThemedActivity.showToast(this.activity, this.activity.getString(R.string.text_copied_clipboard));
        }
    }
}
