/*
 * Base list adapter that turns a PvListLib into rows. setItems replaces the adapter's contents
 * with the collection that requiredLibraries picks from the list, and getView fills each row's
 * description, value and unit views from its item. Subclasses narrow the rows by overriding
 * valuesAsList or requiredLibraries. Both run from the constructor through setItems, so an
 * override must not depend on the subclass's own fields, which are not yet set at that point.
 */
package app.board.gauge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.listeners.BaseThemedActivity;

import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;
import com.ralvavio.main.almelio.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List adapter over the process variables of one OBD list. Each row shows the description
 * (index 2), the value (index 3, a number in its item's format "FMT") and the units (index 4). The
 * name ("mPidAdapter", "mDfcAdapter", "mVidAdapter", "mTidAdapter") ends the name of the file the
 * list is saved to.
 */
public class BaseGaugeAdapter extends ArrayAdapter {

    /** True while a live list is shown; chart series only grow while it is set. */
    public static volatile boolean active = false;

    public final String name;
    public final int resource;
    public PvListLib items;
    /** False while a subclass writes its report. */
    public volatile boolean writingReport = true;

    public BaseGaugeAdapter(BaseThemedActivity context, int resource, PvListLib items, String name) {
        super(context, resource);
        this.resource = resource;
        this.name = name;
        setItems(items);
    }

    /** The list's values in the order of their keys. */
    public Collection valuesAsList(PvListLib list) {
        return list.values();
    }

    /** The values this adapter shows. */
    public Collection<IndexedProcessVarLibLib> requiredLibraries(PvListLib list) {
        return valuesAsList(list);
    }

    /** Shows the values of list; a null list shows nothing. */
    public void setItems(PvListLib list) {
        this.items = list;
        // Turns off the automatic notify so that clear and addAll do not each redraw the list; the
        // single notifyDataSetChanged below redraws it once and, in ArrayAdapter, turns the
        // automatic notify back on.
        setNotifyOnChange(false);
        clear();
        if (list != null) {
            // The collection is copied into a new list before it is added.
            addAll(new ArrayList(requiredLibraries(list)));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated views; only a new row is inflated from resource.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        IndexedProcessVarLibLib item = (IndexedProcessVarLibLib) getItem(position);
        TextView description = convertView.findViewById(R.id.pv_description);
        TextView value = convertView.findViewById(R.id.pv_value);
        TextView units = convertView.findViewById(R.id.pv_units);
        description.setText(String.valueOf(item.get(2)));
        Object v = item.get(3);
        Object format = item.get("FMT");
        // Only a Float value with a format goes through ValueFormatter; an Integer, or a Float
        // without FMT, is shown with String.valueOf, and a null value shows an empty label.
        value.setText(v == null ? "" : v instanceof Float && format != null
                ? (String) new ValueFormatter((String) format).apply(v) : String.valueOf(v));
        Object u = item.get(4);
        // A null unit shows an empty label.
        units.setText(u == null ? "" : String.valueOf(u));
        return convertView;
    }
}
