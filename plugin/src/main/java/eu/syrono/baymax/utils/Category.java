/*
 * Lists the check categories and maps them to and from ids, names and per-category settings in the
 * checks config. getById follows declaration order, so id 0 is LEGIT, and both lookups fall back
 * to UNKNOWN for an out-of-range id, a null name or no match.
 */
package eu.syrono.baymax.utils;

import eu.syrono.baymax.Baymax;

public enum Category {

    LEGIT,
    KILLAURA,
    KILLAURA_BOTS,
    UNFAIR_ADVANTAGE,
    REACH,
    INFINITE_REACH,
    CLICK_SPEED,
    CRITICALS,
    SCAFFOLD,
    NOFALL,
    SPRINT,
    FLY_BLINK,
    FAST_EAT,
    REGEN,
    FAST_BOW,
    BAD_PACKETS,
    UNKNOWN;

    public static boolean flag;

    public static Category getById(int id) {
        Category[] categories = values();
        if (id < 0 || id >= categories.length) {
            return UNKNOWN;
        }
        return categories[id];
    }

    public static Category getByName(String name) {
        if (name == null) {
            return UNKNOWN;
        }
        for (Category category : values()) {
            // Case is ignored, so "reach" and "REACH" both give REACH.
            if (category.getName().equalsIgnoreCase(name)) {
                return category;
            }
        }
        return UNKNOWN;
    }

    public String getName() {
        return name();
    }

    public String getCanonicalName() {
        StringBuilder builder = new StringBuilder();
        for (String word : name().split("_")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // Each underscore-separated word keeps its first letter and lowercases the rest, e.g.
            // FLY_BLINK becomes "Fly Blink".
            builder.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }

    public int getPropertyInteger(String property) {
        // The constant name and property are joined with no separator, so the caller supplies any
        // needed.
        return Baymax.getChecksConfig().getInt(getName() + property);
    }

    public boolean isEnabled() {
        return Baymax.getChecksConfig().isEnabled(this);
    }

    public boolean isPatched() {
        return Baymax.getChecksConfig().isPatched(this);
    }
}
