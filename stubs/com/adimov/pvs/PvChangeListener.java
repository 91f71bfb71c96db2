// Stand-in for the OBD library's (com.adimov) process-variable change listener.
package com.adimov.pvs;

import java.util.EventListener;

/** Told about each change of a process variable's value. */
public interface PvChangeListener extends EventListener {
    void pvChanged(PvChangeEventLib ev);
}
