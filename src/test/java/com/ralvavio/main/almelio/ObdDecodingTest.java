/*
 * Checks the protocol layer's decoding without Android, by wiring ElmProLib to a simulated ELM327
 * adapter over two pipes. Commands written by the protocol are read by the adapter, which answers
 * from the Vehicle's fields into the pipe the protocol reads. Tests set car values and initialize
 * with AUTO, then poll and read results from the static maps in ObdProLib. Those maps and the
 * imperial flag are shared static state, so they are cleared or reset where a test changes them.
 */
package com.ralvavio.main.almelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adimov.ecu.EcuDataItemLib;
import com.adimov.ecu.prot.obd.ElmProLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.pvs.IndexedProcessVarLibLib;

import elm327.Elm327Adapter;
import elm327.Vehicle;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The protocol's decoding of what the car answers through the adapter. */
public class ObdDecodingTest {
    private final Vehicle car = new Vehicle();
    private final ElmProLib protocol = new ElmProLib();

    @Before
    public void plugIn() throws IOException {
        // Commands flow from the protocol into commands, then through the adapter's input. Answers
        // flow from the adapter's output into answers, which the protocol reads.
        PipedOutputStream commands = new PipedOutputStream();
        PipedInputStream answers = new PipedInputStream();
        new Elm327Adapter(car).start(new PipedInputStream(commands), new PipedOutputStream(answers));
        protocol.setStreams(answers, commands);
    }

    @After
    public void unplug() {
        EcuDataItemLib.imperial = false;
    }

    private IndexedProcessVarLibLib live(String key) throws Exception {
        // Polls at most 200 times until the key has a value in slot 3. If none arrives, it returns
        // whatever the map holds, which may be null.
        for (int i = 0; i < 200 && (ObdProLib.pidPvs.get(key) == null || ObdProLib.pidPvs.get(key).get(3) == null); i++) {
            protocol.poll();
        }
        return ObdProLib.pidPvs.get(key);
    }

    @Test
    public void liveDataScalesRawBytes() throws Exception {
        car.rpm = 750;
        car.coolant = -12;
        car.speed = 100;
        assertTrue(protocol.initialize(ElmProLib.PROT.AUTO));
        assertEquals(750f, live("0C.0.0").get(3));   // 0B B8 / 4
        assertEquals(-12f, live("05.0.0").get(3));   // A - 40
        assertEquals(100f, live("0D.0.0").get(3));
        assertEquals("km/h", live("0D.0.0").getUnits());
        // The map must be emptied, or the next live() would return the metric entries at once
        // without polling again.
        ObdProLib.pidPvs.clear();

        EcuDataItemLib.imperial = true;
        assertTrue(protocol.initialize(ElmProLib.PROT.AUTO));
        // In imperial units 100 km/h becomes 100 × 0.62137 = 62.137 mph, and -12 °C becomes -12 ×
        // 1.8 + 32 = 10.4 °F.
        assertEquals(62.137f, ((Number) live("0D.0.0").get(3)).floatValue(), 0.01f);
        assertEquals("mph", live("0D.0.0").getUnits());
        assertEquals(10.4f, ((Number) live("05.0.0").get(3)).floatValue(), 0.01f);
    }

    @Test
    public void codesComeWithTheirTextsAndClear() throws Exception {
        car.codes.add("P0301");
        car.codes.add("P0420");
        car.codes.add("C0035");   // three codes need more than one CAN frame
        car.pendingCodes.add("U0100");
        assertTrue(protocol.initialize(ElmProLib.PROT.AUTO));

        protocol.setService(3);
        protocol.poll();
        // The keys come out sorted even though P0301 was added first. Each stored code carries its
        // text in slot 1 and 7 in slot 2.
        assertEquals("[C0035, P0301, P0420]", ObdProLib.tCodes.keySet().toString());
        assertEquals("Cylinder 1 misfire detected", ObdProLib.tCodes.get("P0301").get(1));
        assertEquals(7, ObdProLib.tCodes.get("P0301").get(2));

        protocol.setService(7);
        protocol.poll();
        // Polling service 7 replaces the map's contents: only the pending code is left, and its
        // slot 2 holds 1.
        assertEquals("[U0100]", ObdProLib.tCodes.keySet().toString());
        assertEquals(1, ObdProLib.tCodes.get("U0100").get(2));

        protocol.clearCodes();
        // Two polls follow the clear: the map must be empty, and the car must have dropped its
        // stored codes.
        protocol.poll();
        protocol.poll();
        assertTrue(ObdProLib.tCodes.isEmpty());
        assertTrue(car.codes.isEmpty());
    }

    @Test
    public void vinIsJoinedFromItsFrames() throws Exception {
        car.vin = "1D4GP00R55B123456";
        assertTrue(protocol.initialize(ElmProLib.PROT.AUTO));
        protocol.setService(9);
        protocol.poll();
        assertEquals("1D4GP00R55B123456", ObdProLib.vidPvs.get("02.0.0").get(3));
        // Besides the VIN, the ECU that answered at 0x7E8 must be recorded among the protocol's
        // ECU addresses.
        assertTrue(protocol.getEcuAddresses().contains(0x7E8));
    }
}
