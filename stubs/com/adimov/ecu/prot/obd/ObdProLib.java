// Stand-in for the OBD library's (com.adimov) OBD-II protocol: services, requests and decoding of answers.
package com.adimov.ecu.prot.obd;

import com.adimov.common.UTF8BundleLib;
import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.EcuDataItemLib;
import com.adimov.pvs.PvListLib;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * OBD-II services over a transport that sends one request and returns the answer lines (CAN frames
 * with their 11-bit header, e.g. "7E8 04 41 0C 0B B8"). Answers are decoded into the static lists.
 */
public abstract class ObdProLib {
    public static final PvListLib pidPvs = new PvListLib();
    public static final PvListLib vidPvs = new PvListLib();
    public static final PvListLib tCodes = new PvListLib();

    /** PIDs polled alone while not empty. */
    private static final Set<Integer> fixedPids = new ConcurrentSkipListSet<>();

    /** Negative response codes (answer 7F). */
    public static final class NRC {
        /** How a negative response is shown. */
        public enum DISP { ERROR, WARN, NOTIFY, HIDE }
    }

    private volatile int service = 1;
    private volatile boolean serviceDone;
    private volatile int ecuAddress;
    private volatile int freezeFrameId;
    private final Set<Integer> ecuAddresses = new ConcurrentSkipListSet<>();
    private final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
    /** Service 1 items of the PIDs the car supports, found on the first poll after the start-up. */
    volatile List<EcuDataItemLib> items;

    /** Sends one request (hex text) and returns the answer lines. */
    protected abstract List<String> request(String hex) throws IOException;

    public static void setFixedPid(Set<Integer> pids) {
        fixedPids.clear();
        fixedPids.addAll(pids);
    }

    public static void resetFixedPid() {
        fixedPids.clear();
    }

    /** Fills an empty pidPvs with every live-data PID of the table, without values (the demonstration without a car). */
    public static void loadPidTable(boolean imperial) {
        EcuDataItemLib.imperial = imperial;
        try {
            for (String row : table()) {
                EcuDataItemLib item = new EcuDataItemLib(row);
                String key = String.format("%02X.0.0", item.pid);
                if (item.service == 1 && !pidPvs.containsKey(key)) {
                    pidPvs.put(key, item.pv);
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public int getService() {
        return service;
    }

    /** Selects the service to read: 1 live data, 2 freeze frame, 3/7/10 codes, 8 tests, 9 vehicle info. */
    public void setService(int service) {
        this.service = service;
        this.serviceDone = false;
        // live data shows the polled items again where a saved list was read into pidPvs meanwhile
        List<EcuDataItemLib> polled = items;
        if (service == 1 && polled != null
                && polled.stream().anyMatch(item -> pidPvs.get(String.format("%02X.0.0", item.pid)) != item.pv)) {
            fillPidPvs(polled);
        }
    }

    public void setEcuAddress(int address) {
        ecuAddress = address;
    }

    /** Forgets what the last connected car answered. */
    void reset() {
        items = null;
        ecuAddresses.clear();
        queue.clear();
        serviceDone = false;
    }

    public Set<Integer> getEcuAddresses() {
        return Collections.unmodifiableSet(ecuAddresses);
    }

    public void setFreezeFrame_Id(int id) {
        freezeFrameId = id;
        serviceDone = false;
    }

    /** Clears the trouble codes (service 04) and reads the stored codes again. */
    public void clearCodes() {
        queue.add("04");
        setService(3);
    }

    /**
     * Queues one request: the service, the id as one byte, then the data. For service 8 the id is the
     * position of a test in vidPvs, whose pv holds the test id at index 0.
     */
    public void writeTelegram(char[] buffer, int type, Object id) {
        if (type == 8) {
            id = new ArrayList<>(vidPvs.values()).get(((Number) id).intValue()).get(0);
        }
        StringBuilder hex = new StringBuilder(String.format("%02X%02X", type, ((Number) id).intValue()));
        for (char c : buffer) {
            hex.append(String.format("%02X", (int) c));
        }
        queue.add(hex.toString());
    }

    /** Does one step of work: a queued request, one round of live data, or reading the selected service once. */
    public void poll() throws IOException, InterruptedException {
        String hex = queue.poll();
        if (hex != null) {
            messages(request(hex));
            return;
        }
        int svc = service;
        if (svc == 1 || svc == 2) {
            pollData(svc);
        } else if (!serviceDone) {
            serviceDone = true;
            readService(svc);
        } else {
            Thread.sleep(50);
        }
    }

    private void pollData(int svc) throws IOException, InterruptedException {
        if (items == null) {
            items = supportedItems(1);
            fillPidPvs(items);
        }
        boolean asked = false;
        for (EcuDataItemLib item : items) {
            long now = System.currentTimeMillis();
            if ((!fixedPids.isEmpty() && !fixedPids.contains(item.pid)) || now - item.lastUpdate < item.updatePeriod_ms) {
                continue;
            }
            item.lastUpdate = now;
            asked = true;
            String req = svc == 1 ? String.format("01%02X", item.pid) : String.format("02%02X%02X", item.pid, freezeFrameId);
            for (byte[] msg : messages(request(req)).values()) {
                // 41 pid A B .. or 42 pid frame A B ..
                int start = svc == 1 ? 2 : 3;
                if (msg.length >= start + item.bytes && (msg[0] & 0xFF) == 0x40 + svc && (msg[1] & 0xFF) == item.pid) {
                    item.pv.put(3, item.physVal(raw(msg, start, item.bytes)));
                }
            }
        }
        if (!asked) {
            Thread.sleep(20);
        }
    }

    private static void fillPidPvs(List<EcuDataItemLib> polled) {
        pidPvs.clear();
        for (EcuDataItemLib item : polled) {
            pidPvs.put(String.format("%02X.0.0", item.pid), item.pv);
        }
    }

    private void readService(int svc) throws IOException {
        switch (svc) {
            case 3:
            case 7:
            case 10:
                tCodes.clear();
                for (byte[] msg : messages(request(String.format("%02X", svc))).values()) {
                    // 4x count hi lo hi lo ...
                    for (int i = 2; i + 1 < msg.length; i += 2) {
                        String code = code(msg[i] & 0xFF, msg[i + 1] & 0xFF);
                        if (!code.equals("P0000")) {
                            tCodes.put(code, new EcuCodeItemLib(code, codeText(code), svc == 7 ? 1 : 7));
                        }
                    }
                }
                break;
            case 8:
                vidPvs.clear();
                for (EcuDataItemLib item : supportedItems(8)) {
                    vidPvs.put(String.format("%02X.0.0", item.pid), item.pv);
                }
                break;
            case 9:
                vidPvs.clear();
                for (EcuDataItemLib item : supportedItems(9)) {
                    for (byte[] msg : messages(request(String.format("09%02X", item.pid))).values()) {
                        // 49 infotype count text...
                        if (msg.length > 3 && (msg[0] & 0xFF) == 0x49 && (msg[1] & 0xFF) == item.pid) {
                            StringBuilder text = new StringBuilder();
                            for (int i = 3; i < msg.length; i++) {
                                if (msg[i] != 0) {
                                    text.append((char) (msg[i] & 0xFF));
                                }
                            }
                            item.pv.put(3, text.toString().trim());
                            vidPvs.put(String.format("%02X.0.0", item.pid), item.pv);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the car which PIDs of the service it supports (PID 00, 20, 40 ... bitmaps) and returns the
     * table items of those. Service 8 has no table: each supported test id becomes an item of its own.
     */
    private List<EcuDataItemLib> supportedItems(int svc) throws IOException {
        Set<Integer> supported = new HashSet<>();
        int base = 0;
        boolean more = true;
        while (more) {
            more = false;
            for (byte[] msg : messages(request(String.format("%02X%02X", svc, base))).values()) {
                if (msg.length >= 6 && (msg[0] & 0xFF) == 0x40 + svc && (msg[1] & 0xFF) == base) {
                    long bits = raw(msg, 2, 4);
                    for (int i = 0; i < 32; i++) {
                        if ((bits & (1L << (31 - i))) != 0) {
                            supported.add(base + i + 1);
                        }
                    }
                    more = (bits & 1) != 0;
                }
            }
            base += 0x20;
        }
        List<EcuDataItemLib> result = new ArrayList<>();
        for (String row : table()) {
            EcuDataItemLib item = new EcuDataItemLib(row);
            if (item.service == svc && supported.contains(item.pid)) {
                result.add(item);
            }
        }
        if (svc == 8) {
            for (int tid : new java.util.TreeSet<>(supported)) {
                if (tid % 0x20 != 0) {
                    result.add(new EcuDataItemLib("8;" + Integer.toHexString(tid) + ";0;;;;;;;;TID" + tid + ";Test " + tid));
                }
            }
        }
        return result;
    }

    /**
     * Puts the answer lines together into one message per answering ECU (ISO 15765-2 single, first and
     * consecutive frames). Lines that are no CAN frame (NO DATA, SEARCHING..., OK) and negative
     * responses are left out.
     */
    protected Map<Integer, byte[]> messages(List<String> lines) {
        Map<Integer, ByteArrayOutputStream> data = new TreeMap<>();
        Map<Integer, Integer> lengths = new TreeMap<>();
        for (String line : lines) {
            String[] t = line.trim().split("\\s+");
            if (t.length < 3 || !t[0].matches("[0-9A-Fa-f]{3}")) {
                continue;
            }
            int ecu = Integer.parseInt(t[0], 16);
            ecuAddresses.add(ecu);
            if (ecuAddress != 0 && ecu != ecuAddress) {
                continue;
            }
            int pci = Integer.parseInt(t[1], 16);
            int first = 2;
            if (pci >> 4 == 0) {
                lengths.put(ecu, pci & 0x0F);
                data.put(ecu, new ByteArrayOutputStream());
            } else if (pci >> 4 == 1) {
                lengths.put(ecu, ((pci & 0x0F) << 8) | Integer.parseInt(t[2], 16));
                data.put(ecu, new ByteArrayOutputStream());
                first = 3;
            } else if (!data.containsKey(ecu)) {
                continue;
            }
            for (int i = first; i < t.length; i++) {
                data.get(ecu).write(Integer.parseInt(t[i], 16));
            }
        }
        Map<Integer, byte[]> result = new TreeMap<>();
        for (Map.Entry<Integer, ByteArrayOutputStream> e : data.entrySet()) {
            byte[] all = e.getValue().toByteArray();
            byte[] msg = java.util.Arrays.copyOf(all, Math.min(all.length, lengths.get(e.getKey())));
            if (msg.length > 0 && (msg[0] & 0xFF) != 0x7F) {
                result.put(e.getKey(), msg);
            }
        }
        return result;
    }

    /** The unsigned big-endian number of count bytes from start. */
    static long raw(byte[] msg, int start, int count) {
        long value = 0;
        for (int i = start; i < start + count; i++) {
            value = (value << 8) | (msg[i] & 0xFF);
        }
        return value;
    }

    /** Two code bytes as a code: the top two bits give P, C, B or U, e.g. 03 01 -> P0301, 41 00 -> C0100. */
    static String code(int hi, int lo) {
        return "PCBU".charAt(hi >> 6) + String.format("%01X%01X%02X", (hi >> 4) & 0x03, hi & 0x0F, lo);
    }

    private static String codeText(String code) {
        try {
            ResourceBundle texts = UTF8BundleLib.getBundle("com.adimov.ecu.prot.obd.res.codes");
            return texts.containsKey(code) ? texts.getString(code) : "";
        } catch (MissingResourceException e) {
            return "";
        }
    }

    /** The rows of the PID table (comment lines left out). */
    private static List<String> table() throws IOException {
        List<String> rows = new ArrayList<>();
        try (InputStream in = ObdProLib.class.getClassLoader().getResourceAsStream("com/adimov/ecu/prot/obd/res/pids.csv")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    rows.add(line);
                }
            }
        }
        return rows;
    }
}
