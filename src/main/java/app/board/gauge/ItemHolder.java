/*
 * Public holder for a row's label view and item-details widget.
 */
package app.board.gauge;

import android.widget.TextView;

import app.widgets.ItemDetails;

public final class ItemHolder {
  public TextView label;
  public ItemDetails details;
}
