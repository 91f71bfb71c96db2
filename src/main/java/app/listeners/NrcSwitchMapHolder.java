/*
 * Lookup tables for enum switches: each maps an enum ordinal to a case number from 1 upward, with
 * 0 meaning no case. Each assignment sits in its own try block, so a NoSuchFieldError for a
 * missing constant leaves that slot at 0 instead of failing class initialization.
 */
package app.listeners;

import app.ecu.EcuState;

import com.adimov.ecu.prot.obd.ObdProLib;

public abstract class NrcSwitchMapHolder {
    /**
     * Fixed two-slot table: index 0 maps to case 1 and index 1 to case 2.
     */
    public static final int[] valueSwitchMap = new int[2];
    public static final int[] $SwitchMap$com$adimov$ecu$prot$obd$ObdProLib$NRC$DISP;
    public static final int[] $SwitchMap$app$ecu$EcuState;

    static {
        try {
            valueSwitchMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            valueSwitchMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$adimov$ecu$prot$obd$ObdProLib$NRC$DISP = new int[ObdProLib.NRC.DISP.values().length];
        try {
            $SwitchMap$com$adimov$ecu$prot$obd$ObdProLib$NRC$DISP[ObdProLib.NRC.DISP.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adimov$ecu$prot$obd$ObdProLib$NRC$DISP[ObdProLib.NRC.DISP.WARN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adimov$ecu$prot$obd$ObdProLib$NRC$DISP[ObdProLib.NRC.DISP.NOTIFY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$adimov$ecu$prot$obd$ObdProLib$NRC$DISP[ObdProLib.NRC.DISP.HIDE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // EcuState slots are set by fixed indices, not ordinal(): ordinal 3 maps to case 1 and
        // ordinal 2 to case 2.
        $SwitchMap$app$ecu$EcuState = new int[EcuState.values().length];
        try {
            $SwitchMap$app$ecu$EcuState[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$ecu$EcuState[2] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
