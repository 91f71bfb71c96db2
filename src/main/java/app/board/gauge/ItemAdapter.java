/*
 * Binds each entry of a process-variable list to a row view showing its code, description, a
 * status icon and status text. Inflated rows are reused through a RowHolder kept in the view's
 * tag. The drop-down list uses the same row. In an item, field 0 is the code, field 1 the
 * description and field 2 an integer status.
 */
package app.board.gauge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.BaseThemedActivity;

import com.ralvavio.main.almelio.R;

import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public final class ItemAdapter extends BaseGaugeAdapter {
  @Override
  public final Collection valuesAsList(
    PvListLib sets) {
    // Copies the values into an array, so the result is a fixed-size list in the order values()
    // yields them.
    return Arrays.asList(sets.values().toArray());
  }

  @Override
  public final View getDropDownView(
    int position, View convertView, ViewGroup parent) {
    // Drop-down rows go through getView, so both lists share one layout and binding.
    return getView(position, convertView, parent);
  }

  @Override
  public final View getView(
    int position, View convertView, ViewGroup parent) {
    RowHolder holder;
    // A row is inflated only when no recycled view is passed; its child views are looked up once
    // and cached in the tag, which the else branch reads back.
    if (convertView == null) {
      convertView =
          LayoutInflater
              .from(this.getContext())
              .inflate(R.layout.listable_item, parent, false);
      holder = new RowHolder();
      holder.icon = (ImageView) convertView.findViewById(R.id.ivImage);
      holder.description = (TextView) convertView.findViewById(R.id.tvDescription);
      holder.code = (TextView) convertView.findViewById(R.id.tvCode);
      holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
      convertView.setTag(holder);
    } else {
      holder = (RowHolder) convertView.getTag();
    }

    IndexedProcessVarLibLib item = (IndexedProcessVarLibLib) this.getItem(position);
    // the icon a status other than 7 keeps: P0000 has its own
    int processIcon = item != null && item.get(0).equals("P0000") ? 2131230848 : 2131230869;
    if (item != null) {
      holder.icon.setImageResource(
        item.get(0).equals("P0000") ? 2131230848 : 2131230869);
      holder.status.setText(2131886268);
    }

    if (item != null) {
      // If field 2 is not an Integer, the cast throws and the row keeps the icon and text set just
      // above.
      try {
        // status code 7 switches the row to its error look
        Integer error = (Integer) item.get(2);
        holder.icon.setImageResource(
            error == 7 ?
                2131230868 :
                processIcon
        );
        holder.status.setText(
            error == 7 ?
                R.string.error :
                R.string.option_run
        );
      } catch (Exception e) {

      }
    }

    holder.icon.setVisibility(View.VISIBLE);
    holder.status.setVisibility(View.VISIBLE);
    TextView codeView = holder.code;
    Objects.requireNonNull(item);
    // String.valueOf turns a null field into the text "null" instead of throwing.
    codeView.setText(String.valueOf(item.get(0)));
    holder.description.setText(String.valueOf(item.get(1)));
    return convertView;
  }

  public ItemAdapter(
    BaseThemedActivity context,
    int resourceId, PvListLib sets,
    String id
  ) {
    super(context, resourceId, sets, id);
  }
}
