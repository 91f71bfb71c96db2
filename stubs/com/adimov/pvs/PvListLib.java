// Stand-in for the OBD library's (com.adimov) list of process variables.
package com.adimov.pvs;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process variables by key, sorted and safe to read while the poller fills it. Its listeners hear
 * every value change of a member, every member put in and every clear (with the list as source).
 */
public class PvListLib extends ConcurrentSkipListMap<String, IndexedProcessVarLibLib> implements PvChangeListener {
    private final CopyOnWriteArrayList<PvChangeListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public IndexedProcessVarLibLib put(String key, IndexedProcessVarLibLib pv) {
        IndexedProcessVarLibLib old = super.put(key, pv);
        if (old != pv) {
            if (old != null) {
                old.removePvChangeListener(this);
            }
            pv.addPvChangeListener(this);
            pvChanged(new PvChangeEventLib(pv, System.currentTimeMillis(), pv.get(IndexedProcessVarLibLib.FID_VALUE)));
        }
        return old;
    }

    @Override
    public void clear() {
        for (IndexedProcessVarLibLib pv : values()) {
            pv.removePvChangeListener(this);
        }
        super.clear();
        pvChanged(new PvChangeEventLib(this, System.currentTimeMillis(), null));
    }

    @Override
    public void pvChanged(PvChangeEventLib ev) {
        for (PvChangeListener listener : listeners) {
            listener.pvChanged(ev);
        }
    }

    public void addPvChangeListener(PvChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removePvChangeListener(PvChangeListener listener) {
        listeners.remove(listener);
    }
}
