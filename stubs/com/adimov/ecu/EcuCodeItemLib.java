// Stand-in for the OBD library's (com.adimov) trouble-code entry.
package com.adimov.ecu;

import com.adimov.pvs.IndexedProcessVarLibLib;

/** One trouble code: 0 code ("P0301"), 1 its text, 2 status (7 stored or permanent fault, 1 pending). */
public class EcuCodeItemLib extends IndexedProcessVarLibLib {
    public EcuCodeItemLib(String code, String text, int status) {
        put(0, code);
        put(1, text);
        put(2, status);
    }
}
