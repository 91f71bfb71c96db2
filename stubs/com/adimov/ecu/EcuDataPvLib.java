// Stand-in for the OBD library's (com.adimov) process variable of one ECU data value.
package com.adimov.ecu;

import com.adimov.pvs.IndexedProcessVarLibLib;

/** One data value of the car (a PID of service 1 or an info item of service 9) and its table item. */
public class EcuDataPvLib extends IndexedProcessVarLibLib {
    public EcuDataItemLib item;
}
