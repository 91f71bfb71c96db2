// Stand-in for the OBD library's (com.adimov) process variable: indexed fields plus named attributes.
package com.adimov.pvs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A process variable. Indexed fields: 0 key (PID or code), 1 mnemonic or text, 2 description,
 * 3 value, 4 units. Named attributes: "MIN", "MAX", "FMT", "MNEMONIC", "SERIES", "FID_*", ...
 * Setting field 3 tells the change listeners.
 */
public class IndexedProcessVarLibLib {
    public static final int FID_VALUE = 3;

    private final Map<Object, Object> fields = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<PvChangeListener> listeners = new CopyOnWriteArrayList<>();

    public Object get(int index) {
        return fields.get(index);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public int getAsInt(int index) {
        Object value = fields.get(index);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    public String getUnits() {
        Object units = fields.get(4);
        return units == null ? "" : units.toString();
    }

    /** A null value removes the entry. Returns the earlier value. */
    public Object put(Object key, Object value) {
        Object old = value == null ? fields.remove(key) : fields.put(key, value);
        if (Integer.valueOf(FID_VALUE).equals(key)) {
            firePvChanged(new PvChangeEventLib(this, System.currentTimeMillis(), value));
        }
        return old;
    }

    public Object remove(String key) {
        return fields.remove(key);
    }

    public void addPvChangeListener(PvChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removePvChangeListener(PvChangeListener listener) {
        listeners.remove(listener);
    }

    protected void firePvChanged(PvChangeEventLib ev) {
        for (PvChangeListener listener : listeners) {
            listener.pvChanged(ev);
        }
    }
}
