/*
 * Stores one recorded tick value and the milliseconds since the previous record; only the value is
 * exposed, through getValue and the bracketed toString form.
 */
package eu.syrono.baymax.n.tracking;

class TickEntry {

    long elapsed;

    long value;

    final TickHistory owner;

    public TickEntry(TickHistory history, long time, long value) {
        this.owner = history;

        this.elapsed = time;

        this.value = value;
    }

    public long getValue() {

        return this.value;
    }

    @Override
    public String toString() {

        return "[" + this.value + ']';
    }
}
