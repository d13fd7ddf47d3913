/*
 * Measures how far a player's line of sight passes from the middle of a target entity and stores
 * that distance as one sample in the player's data retainer. A run casts a ray from the eyes and
 * asks it for the point nearest the middle of the target's box. It records the distance under this
 * task's index. Once the retainer holds at least the KILLAURA category's configured count, it
 * starts the player's analysis; otherwise it logs the retainer size and head motion. Every key and
 * debug text comes from the table s, which the static initializer fills once.
 */
package eu.syrono.baymax.ai;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.RayTrace;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

class AimCheckTask extends BukkitRunnable {
    final Player player;
    final Entity target;
    final BaymaxPlayer baymaxPlayer;
    final long index;
    final AIPacketListener listener;

    AimCheckTask(AIPacketListener listener, Player player, Entity target, BaymaxPlayer baymaxPlayer, long index) {
        this.listener = listener;
        this.player = player;
        this.target = target;
        this.baymaxPlayer = baymaxPlayer;
        this.index = index;
    }

    @Override
    public void run() {
        // The origin is the feet position raised by the eye height, and the direction comes from
        // the eye location, so the ray starts where the player looks from.
        RayTrace rayTrace = new RayTrace(player.getLocation().clone().add(0, player.getEyeHeight(), 0).toVector(), player.getEyeLocation().getDirection());
        boolean enabled = Players.enabled;
        Vector nearestPoint = rayTrace.getClosestPointToMid(new BoundingBox(target), 10, 0.005);
        // The midpoint takes the nearest point's Y, so only horizontal offset counts: nearest (1,
        // 65, 0) and midpoint (0, 64, 0) become (0, 65, 0), a distance of 1.
        double distance = nearestPoint.distance(new BoundingBox(target).midPoint().setY(nearestPoint.getY()));
        // The index passed to the constructor goes with the value, so each scheduled task adds its
        // own numbered sample.
        baymaxPlayer.getDataRetainer().add(s[2], distance, index);
        String message = s[7] + index + "";
        Baymax.debug(message);
        // When Players.enabled is set, the run ends after recording and logging, with no threshold
        // check and no analysis.
        if (enabled) return;
        // The comparison is >=, so analysis starts on the run that brings the size up to the
        // threshold, not one later.
        if (baymaxPlayer.getDataRetainerSize() >= Category.KILLAURA.getPropertyInteger(s[1])) {
            message = s[3] + baymaxPlayer.getPlayer().getName() + s[6] + baymaxPlayer.getDataRetainerSize() + s[4];
            Baymax.debug(message);
            baymaxPlayer.analyse();
            return;
        }
        message = s[5] + baymaxPlayer.getPlayer().getName() + s[6] + baymaxPlayer.getDataRetainerSize() + s[0] + baymaxPlayer.getHeadMotion();
        Baymax.debug(message);
    }

    /**
     * Holds the eight texts used as the retainer key, the property name and the debug message
     * pieces.
     */
    private static final String[] s;

    static {
        // XOR-encoded entries, each prefixed by its length; the first entry's length of each part is given here
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int entryLength = 17;
        int pos = -1;
        boolean secondPart = false;
        // Each character is XORed with a key picked by its position mod 7 (remainder 6 keeps 98).
        // After an entry, the next character gives the next entry's length. When the first packed
        // string runs out, a second one is read starting with length 6, and the loop ends after
        // that.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int r = 98;
                switch (i % 7) {
                    case 0:
                        r = 23;
                        break;
                    case 1:
                        r = 91;
                        break;
                    case 2:
                        r = 5;
                        break;
                    case 3:
                        r = 110;
                        break;
                    case 4:
                        r = 83;
                        break;
                    case 5:
                        r = 26;
                        break;
                }
                chars[i] = (char) (chars[i] ^ r);
            }
            decoded[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < length) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            packed = "";
            length = packed.length();
            entryLength = 6;
            pos = -1;
        }
        s = decoded;
    }
}
