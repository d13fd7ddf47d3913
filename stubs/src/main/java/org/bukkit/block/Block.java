// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {

    Material getType();

    byte getData();

    Location getLocation();

    Block getRelative(BlockFace face);
}
