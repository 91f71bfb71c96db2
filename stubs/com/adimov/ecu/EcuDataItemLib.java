// Stand-in for the OBD library's (com.adimov) data item: one row of the PID table with its conversion.
package com.adimov.ecu;

/**
 * Converts the raw answer bytes of one PID to its physical value: phys = raw * factor + offset.
 * bytes 0 marks a text item (vehicle information).
 */
public class EcuDataItemLib {
    /** Show km/h as mph and degrees Celsius as Fahrenheit. */
    public static boolean imperial;

    public final int service;
    public final int pid;
    public final int bytes;
    public double factor;
    public double offset;
    public final EcuDataPvLib pv = new EcuDataPvLib();
    public long updatePeriod_ms;
    /** When the poller last read this item (epoch ms). */
    public long lastUpdate;

    /** One table row: service;pid;bytes;factor;offset;min;max;period_ms;fmt;units;mnemonic;description */
    public EcuDataItemLib(String row) {
        String[] f = row.split(";", -1);
        service = Integer.parseInt(f[0]);
        pid = Integer.parseInt(f[1], 16);
        bytes = Integer.parseInt(f[2]);
        String units = f[9];
        pv.item = this;
        pv.put(0, pid);
        pv.put(1, f[10]);
        pv.put(2, f[11]);
        pv.put(4, units);
        pv.put("MNEMONIC", f[10]);
        if (bytes == 0) {
            return;
        }
        factor = Double.parseDouble(f[3]);
        offset = Double.parseDouble(f[4]);
        double min = Double.parseDouble(f[5]);
        double max = Double.parseDouble(f[6]);
        if (imperial && units.equals("km/h")) {
            factor *= 0.621371;
            offset *= 0.621371;
            min *= 0.621371;
            max *= 0.621371;
            pv.put(4, "mph");
        } else if (imperial && units.equals("°C")) {
            factor *= 1.8;
            offset = offset * 1.8 + 32;
            min = min * 1.8 + 32;
            max = max * 1.8 + 32;
            pv.put(4, "°F");
        }
        updatePeriod_ms = Long.parseLong(f[7]);
        pv.put("FMT", f[8]);
        pv.put("MIN", (float) min);
        pv.put("MAX", (float) max);
        pv.put("MIN_OLD", (float) min);
        pv.put("MAX_OLD", (float) max);
        pv.put("PERIOD_OLD", updatePeriod_ms);
    }

    public long rawMin() {
        return 0;
    }

    public long rawMax() {
        return (1L << (8 * bytes)) - 1;
    }

    public Number physMin() {
        return physVal(rawMin());
    }

    public Number physMax() {
        return physVal(rawMax());
    }

    public Number physVal(long raw) {
        return (float) (raw * factor + offset);
    }

    public long rawVal(Number phys) {
        return Math.round((phys.doubleValue() - offset) / factor);
    }

    /** Puts back the given display limits. */
    public void updateLimitsOld(Number min, Number max) {
        pv.put("MIN", min);
        pv.put("MAX", max);
    }
}
