/*
 * Records the wall-clock millisecond at which it was constructed.
 */
package eu.syrono.baymax.utils.click;

public class Click {

    private long time;

    public Click() {
        time = System.currentTimeMillis();
    }
    
    public long getTime() {
        return time;
    }
}
