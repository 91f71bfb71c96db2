/*
 * Groups an IconRoundCornerProgressBar with its unitTextView, warnTextView and upTextView for
 * reuse in one cell.
 */
package app.board.gauge;

import android.widget.TextView;

import com.ralvavio.main.almelio.progress.IconRoundCornerProgressBar;

public final class IconGaugeHolder {
    public IconRoundCornerProgressBar progressBar;
    public TextView unitTextView, warnTextView, upTextView;
}
