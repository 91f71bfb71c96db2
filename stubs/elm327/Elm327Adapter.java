// Stand-in for an ELM327 Bluetooth OBD adapter plugged into a car: answers the adapter's commands over a stream pair.
package elm327;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads commands (ending with CR) and answers each like an ELM327 on a CAN car with one engine ECU
 * (7E8): AT commands, service 01 for speed, rpm and coolant temperature, 03/07/0A codes, 04 clear,
 * 08 on-board tests, 09 VIN. Answers end with the prompt '>'.
 */
public class Elm327Adapter implements Runnable {
    public final Vehicle vehicle;
    private InputStream fromApp;
    private OutputStream toApp;
    private boolean echo = true;
    private boolean headers;

    public Elm327Adapter(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /** Answers on a thread of its own. */
    public void start(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        Thread thread = new Thread(this, "ELM327");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        StringBuilder cmd = new StringBuilder();
        while (true) {
            try {
                int c = fromApp.read();
                if (c < 0) {
                    return;
                }
                if (c != '\r') {
                    cmd.append((char) c);
                    continue;
                }
                String command = cmd.toString().trim().toUpperCase().replace(" ", "");
                cmd.setLength(0);
                String answer = answer(command);
                toApp.write(((echo ? command + "\r" : "") + answer + "\r\r>").getBytes(StandardCharsets.US_ASCII));
                toApp.flush();
            } catch (IOException e) {
                // the app's writing thread is gone for now: wait for the next one
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private String answer(String cmd) {
        if (cmd.startsWith("AT")) {
            switch (cmd) {
                case "ATZ":
                    echo = true;
                    headers = false;
                    return "\rELM327 v1.5";
                case "ATE0":
                case "ATE1":
                    echo = cmd.endsWith("1");
                    return "OK";
                case "ATH0":
                case "ATH1":
                    headers = cmd.endsWith("1");
                    return "OK";
                case "ATDP":
                    return "ISO 15765-4 (CAN 11/500)";
                // Any other AT command answers OK, where a real ELM327 answers ? to a command it
                // does not know.
                default:
                    return "OK";
            }
        }
        // An empty line answers ?, where a real ELM327 repeats the last command it was given.
        if (cmd.isEmpty() || !cmd.matches("([0-9A-F]{2})+")) {
            return "?";
        }
        switch (cmd) {
            case "0100":
                // PIDs 05, 0C and 0D supported
                return frames(0x41, 0x00, 0x08, 0x18, 0x00, 0x00);
            case "0105":
                return frames(0x41, 0x05, vehicle.coolant + 40);
            case "010C":
                return frames(0x41, 0x0C, (vehicle.rpm * 4) >> 8, (vehicle.rpm * 4) & 0xFF);
            case "010D":
                return frames(0x41, 0x0D, vehicle.speed);
            case "03":
                return codes(0x43, vehicle.codes);
            case "07":
                return codes(0x47, vehicle.pendingCodes);
            case "0A":
                return codes(0x4A, vehicle.permanentCodes);
            case "04":
                vehicle.codes.clear();
                vehicle.pendingCodes.clear();
                return frames(0x44);
            case "0900":
                // info type 02 (VIN) supported
                return frames(0x49, 0x00, 0x40, 0x00, 0x00, 0x00);
            case "0902":
                byte[] vin = vehicle.vin.getBytes(StandardCharsets.US_ASCII);
                int[] msg = new int[3 + vin.length];
                msg[0] = 0x49;
                msg[1] = 0x02;
                msg[2] = 0x01;
                for (int i = 0; i < vin.length; i++) {
                    msg[3 + i] = vin[i];
                }
                return frames(msg);
            default:
                return cmd.length() == 4 && cmd.startsWith("08") ? test(Integer.parseInt(cmd.substring(2), 16)) : "NO DATA";
        }
    }

    /**
     * Service 08: for 00, 20, 40 ... the bitmap of the supported test ids above it (the last bit says
     * the next bitmap has some; none at all: NO DATA), for a supported test id the test's answer
     * with its five data bytes.
     */
    private String test(int tid) {
        if (tid % 0x20 == 0) {
            long bits = 0;
            for (int id : vehicle.testIds) {
                if (id > tid && id <= tid + 0x20) {
                    bits |= 1L << (tid + 0x20 - id);
                } else if (id > tid + 0x20) {
                    bits |= 1;
                }
            }
            return bits == 0 ? "NO DATA"
                    : frames(0x48, tid, (int) (bits >> 24) & 0xFF, (int) (bits >> 16) & 0xFF, (int) (bits >> 8) & 0xFF, (int) bits & 0xFF);
        }
        return vehicle.testIds.contains(tid) ? frames(0x48, tid, 0, 0, 0, 0, 0) : "NO DATA";
    }

    /** The answer with the count of codes and two bytes per code ("P0301" -> 03 01). */
    private String codes(int service, List<String> codes) {
        int[] msg = new int[2 + 2 * codes.size()];
        msg[0] = service;
        msg[1] = codes.size();
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            msg[2 + 2 * i] = ("PCBU".indexOf(code.charAt(0)) << 6) | Integer.parseInt(code.substring(1, 3), 16);
            msg[3 + 2 * i] = Integer.parseInt(code.substring(3, 5), 16);
        }
        return frames(msg);
    }

    /** The message as CAN frames of ECU 7E8: one single frame, or a first frame and consecutive frames. */
    private String frames(int... msg) {
        if (!headers) {
            // Without headers a long answer stays on one line, where a real ELM327 on CAN gives a
            // byte-count line and then numbered lines.
            return hex(msg, 0, msg.length);
        }
        if (msg.length <= 7) {
            return "7E8 " + String.format("%02X ", msg.length) + hex(msg, 0, msg.length);
        }
        StringBuilder out = new StringBuilder("7E8 " + String.format("%02X %02X ", 0x10 | (msg.length >> 8), msg.length & 0xFF) + hex(msg, 0, 6));
        for (int start = 6, n = 1; start < msg.length; start += 7, n++) {
            out.append("\r7E8 ").append(String.format("%02X ", 0x20 | (n & 0x0F))).append(hex(msg, start, Math.min(msg.length, start + 7)));
        }
        return out.toString();
    }

    private static String hex(int[] msg, int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < to; i++) {
            out.append(String.format("%02X", msg[i] & 0xFF)).append(i + 1 < to ? " " : "");
        }
        return out.toString();
    }
}
