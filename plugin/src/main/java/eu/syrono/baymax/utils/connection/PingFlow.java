/*
 * Deprecated holder of a PingTiming list and a last-time value, with no methods.
 */
package eu.syrono.baymax.utils.connection;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PingFlow {

    List<PingTiming> pings = new ArrayList<>();

    private long lastTime = 0;
}
