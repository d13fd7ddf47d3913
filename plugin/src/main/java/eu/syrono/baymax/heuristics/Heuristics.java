/*
 * Holds a list of Type entries and a Mode fixed at construction, and finds an entry by id or by
 * name with a linear scan that returns the first match, or null when none matches.
 */
package eu.syrono.baymax.heuristics;

import java.util.List;

public class Heuristics {

    /**
     * Static, so one value is shared across all instances and is separate from the Mode given to
     * the constructor.
     */
    public static int mode;

    private final List<Type> types;
    private final Mode heuristicsMode;

    public Heuristics(List<Type> types, Mode heuristicsMode) {
        this.types = types;
        this.heuristicsMode = heuristicsMode;
    }

    public Mode getMode() {
        return heuristicsMode;
    }

    public Type getTypeById(int id) {
        for (Type type : types) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    public Type getTypeByName(String name) {
        for (Type type : types) {
            // Calls equals on each stored name, so a null argument matches nothing.
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public enum Mode {
        NORMAL,
        CUSTOM
    }
}
