// Stand-in for the OBD library's (com.adimov) process-variable change event.
package com.adimov.pvs;

import java.util.EventObject;

/** One change of a process variable: the variable (source), its new value and the time (epoch ms). */
public class PvChangeEventLib extends EventObject {
    private final long time;
    private final Object value;

    public PvChangeEventLib(Object source, long time, Object value) {
        super(source);
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public Object getValue() {
        return value;
    }
}
