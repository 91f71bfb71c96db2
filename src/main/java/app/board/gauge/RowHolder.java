/*
 * Caches a row's four child views so a recycled row skips repeated lookups.
 */
package app.board.gauge;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowHolder {
  public TextView code;
  public ImageView icon;
  public TextView description;
  public TextView status;
}
