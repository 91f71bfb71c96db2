/*
 * Caches the arc view and label of one arc-only gauge cell.
 */
package app.board.gauge;

import android.widget.TextView;

import com.ralvavio.main.almelio.progress.ArcProgress;

public final class ArcGaugeCellHolder {
    public ArcProgress arcView;
    public TextView label;
}
