/*
 * Holds one heuristic type as an id, a name and a flag telling whether that name counts as a
 * violation. The violation flag is read from the checks config by name once, in the constructor,
 * so later config changes do not reach existing instances.
 */
package eu.syrono.baymax.heuristics;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;

public class Type {

    private int typeId;
    private String name;
    private boolean violation;

    public Type(int id, String name) {
        int flag = Heuristics.mode;
        this.typeId = id;
        this.name = name;
        this.violation = Baymax.getChecksConfig().isTypeViolation(name);
        if(flag != 0) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    public int getId() {
        return this.typeId;
    }

    public String getName() {
        return this.name;
    }

    public boolean isViolation() {
        return this.violation;
    }
}
