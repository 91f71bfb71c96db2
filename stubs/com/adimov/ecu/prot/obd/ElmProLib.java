// Stand-in for the OBD library's (com.adimov) ELM327 protocol: the adapter's AT start-up and its text transport.
package com.adimov.ecu.prot.obd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to an ELM327 adapter over a pair of streams: each command ends with CR, each answer ends
 * with the prompt '>'. An adapter that gives no prompt within TIMEOUT_MS fails the request.
 */
public class ElmProLib extends ObdProLib {
    public static int TIMEOUT_MS = 5000;

    /** The adapter's OBD protocols, numbered as ATSP takes them. */
    public enum PROT {
        AUTO, SAE_J1850_PWM, SAE_J1850_VPW, ISO_9141_2, ISO_14230_4_KWP_5BAUD, ISO_14230_4_KWP_FAST,
        ISO_15765_4_CAN_11_500, ISO_15765_4_CAN_29_500, ISO_15765_4_CAN_11_250, ISO_15765_4_CAN_29_250
    }

    private InputStream in;
    private OutputStream out;

    public static PROT getPreferredProtocol(int number) {
        return PROT.values()[number];
    }

    public void setStreams(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Resets the adapter (no echo, no line feeds, headers on), selects the protocol and asks the car
     * once; false if the adapter does not answer.
     */
    public boolean initialize(PROT protocol) {
        reset();
        try {
            for (String cmd : new String[]{"ATZ", "ATE0", "ATL0", "ATH1", "ATSP" + Integer.toHexString(protocol.ordinal()).toUpperCase()}) {
                request(cmd);
            }
            // the first request finds the car's protocol and the ECUs that answer
            messages(request("0100"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected List<String> request(String cmd) throws IOException {
        out.write((cmd + "\r").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        StringBuilder answer = new StringBuilder();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            if (in.available() > 0) {
                int c = in.read();
                if (c == '>') {
                    break;
                }
                answer.append((char) c);
            } else if (System.currentTimeMillis() > end) {
                throw new IOException("no answer to " + cmd);
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        List<String> lines = new ArrayList<>();
        for (String line : answer.toString().split("[\r\n]+")) {
            if (!line.trim().isEmpty() && !line.trim().equals(cmd)) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}
