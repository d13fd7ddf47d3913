// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit;

/**
 * Lists five of Bukkit's many materials.
 */
public enum Material {
    AIR(false, false),
    STONE(true, false),
    WATER_LILY(false, false),
    APPLE(false, true),
    BOW(false, false);

    private final boolean solid;
    private final boolean edible;

    Material(boolean solid, boolean edible) {
        this.solid = solid;
        this.edible = edible;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isEdible() {
        return edible;
    }
}
