/*
 * Picks the online players from PlayerRegistry who hold a given permission or are operators. The
 * three permission objects are each exposed under a lower-case and an upper-case name.
 */
package eu.syrono.baymax.messaging;

import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.permission.BasePermission;
import eu.syrono.baymax.permission.ExtraPermission;
import eu.syrono.baymax.permission.ToggleablePermission;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class PermissionRecipients {

    public static final Permission
            notifyPermission = new ExtraPermission(),
            adminPermission = new ToggleablePermission(),
            staffPermission = new BasePermission();

    /**
     * These aliases point to the same three objects as above.
     */
    public static final Permission
            NOTIFY_PERMISSION = notifyPermission,
            ADMIN_PERMISSION = adminPermission,
            STAFF_PERMISSION = staffPermission;

    /**
     * Returns a new mutable list. When ChatMessages.flag is set, the loop breaks on the first
     * player before adding anyone, so the list is empty.
     */
    public static List<Player> getPlayersWithPermission(Permission permission) {
        List<Player> recipients = new ArrayList<>();
        boolean flagSet = ChatMessages.flag;
        for (Player player : PlayerRegistry.getPlayers()) {
            boolean hasPermission = player.hasPermission(permission);
            if (flagSet) {
                break;
            }
            if (hasPermission || player.isOp()) {
                recipients.add(player);
            }
        }
        return recipients;
    }

}
