/*
 * Caches one bar row's icon, gauge and text views, so a reused row is filled without searching its
 * layout again.
 */
package app.board.gauge;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavio.main.almelio.progress.CustomGauge;

/**
 * Holder for the bar rows of GaugeAdapter, kept in the row's tag.
 */
public final class GaugeCellHolder {
    public ImageView icon;
    public CustomGauge gauge;
    public TextView title, valueText, maxText, minText, avgText, unitText;
}
