// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(Permission perm);
}
