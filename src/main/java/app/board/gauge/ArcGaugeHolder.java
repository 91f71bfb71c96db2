/*
 * Caches the arc view and label of one labelled arc gauge cell.
 */
package app.board.gauge;

import android.widget.TextView;

import com.ralvavio.main.almelio.progress.ArcProgress;

public final class ArcGaugeHolder {
    public ArcProgress arcView;
    public TextView label;
}
