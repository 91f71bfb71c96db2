// Stand-in for a car behind the ELM327 adapter: the state the adapter stand-in answers from.
package elm327;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the car reports; whoever starts the adapter sets it, and may change it while it runs. */
public class Vehicle {
    /** km/h */
    public volatile int speed;
    /** 1/min */
    public volatile int rpm;
    /** °C */
    public volatile int coolant;
    /** Stored (03), pending (07) and permanent (0A) trouble codes, e.g. "P0301". */
    public final List<String> codes = new CopyOnWriteArrayList<>();
    public final List<String> pendingCodes = new CopyOnWriteArrayList<>();
    public final List<String> permanentCodes = new CopyOnWriteArrayList<>();
    public volatile String vin = "";
    /** The on-board test ids (service 08) the car supports, e.g. 1 and 3. */
    public final List<Integer> testIds = new CopyOnWriteArrayList<>();
}
