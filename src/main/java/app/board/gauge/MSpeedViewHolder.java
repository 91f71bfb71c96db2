/*
 * Keeps a speed test row's layout and arc progress view for reuse.
 */
package app.board.gauge;

import android.widget.LinearLayout;

import com.ralvavio.main.almelio.progress.ArcProgress;

/** Views of one speed test row. */
public final class MSpeedViewHolder {
    public LinearLayout mLayout;
    public ArcProgress mProgressBar;
}
