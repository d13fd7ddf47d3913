/*
 * Detects blocks placed against the block at the player's feet while the player is within 0.1 of
 * the ground. Each such placement raises a per-player scaffold count, and any other checked
 * placement lowers it. When the check is patched, the placement is cancelled and the player is
 * teleported one block above the matched block. The count is compared with a configured limit read
 * under a property name built in the static block.
 */
package eu.syrono.baymax.checks;

import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.players.PlayerUtils;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.warning.WarningManager;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class Scaffold implements Listener {

    private static final String thresholdProperty;

    //Decodes the encrypted property name
    static {
        // Each character is XORed with a key picked by its index modulo 7, so seven fixed keys
        // repeat over the string.
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int key;
            switch (j % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 94;
                    break;
                case 5:
                    key = 75;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
            j++;
        } while (j < chars.length);
        thresholdProperty = new String(chars).intern();
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if(!Category.SCAFFOLD.isEnabled()) return;
        Player player = event.getPlayer();
        if(Validator.isNull(player)) return;
        BaymaxPlayer p = Players.get(player);
        if(Validator.isNull(p)) return;
        double groundDistance = p.getBoundingBox().getGroundDistance(player.getWorld());
        // Only placements made within 0.1 of the ground and with a known block against are
        // checked; any other placement leaves the count unchanged.
        if(event.getBlockAgainst() != null && groundDistance < 0.1) {
            //Block below the player's feet
            Location feetLocation = player.getLocation().clone();
            // Moves a copy of the location down by the ground distance, e.g. y 65.05 with a
            // distance of 0.05 gives 65.0, and the block at that point is then compared.
            feetLocation.add(0, -groundDistance, 0);
            Block feetBlock = feetLocation.getBlock();
            boolean blocksMatch = event.getBlockAgainst().equals(feetBlock);
            if(blocksMatch) {
                if(Category.SCAFFOLD.isPatched()) {
                    // The teleport target is one block above the matched block's corner location.
                    PlayerUtils.teleport(player, feetBlock.getLocation().add(0, 1, 0));
                    event.setCancelled(true);
                }
                p.addScaffoldThreshold();
                // Reaching the configured limit sends a warning and returns without a violation;
                // below it, any positive count is passed to the warning manager along with the
                // count.
                if(p.getScaffoldThreshold() >= Category.SCAFFOLD.getPropertyInteger(thresholdProperty))  {
                    ChatMessages.warning(player, new Result(Category.SCAFFOLD, 100.0));
                    return;
                }
                if(p.getScaffoldThreshold() < 1) return;
                WarningManager.processViolation(player, new Result(Category.SCAFFOLD, 100.0), p.getScaffoldThreshold());
            } else {
                // A placement against any other block lowers the count.
                p.removeScaffoldThreshold();
            }
        }
    }
}
