/*
 * Listens at highest priority for incoming use-entity packets and, for attacks while the
 * click-speed check is enabled, records a click on the player's BaymaxPlayer and decides whether
 * to flag them. A current click count of 25 or more flags at once. A count of 16 or more flags
 * only on the second qualifying attack in a row, with the streak kept per UUID in
 * playerClickCounts. Flagging marks the player with setSpeedClicking and sends a warning made of
 * warningPrefix and the click count; while wasSpeedClicking reports true, attacks are counted but
 * not judged.
 */
package eu.syrono.baymax.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.messaging.ChatMessages;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SpeedClick extends PacketAdapter {

    /**
     * Per-player streak of attacks in a row seen at 16 or more clicks; an entry is dropped when
     * the streak breaks, jumps or triggers a warning.
     */
    Map<UUID, Integer> playerClickCounts = new ConcurrentHashMap<>();

    public SpeedClick() {
        super(Baymax.getInstance(),
                ListenerPriority.HIGHEST,
                PacketType.Play.Client.USE_ENTITY);
    }

    /**
     * Built once in the static block and put in front of the click count in both warning messages.
     */
    private static final String warningPrefix;

    static {
        // XOR-ed with a repeating 7-value key
        char[] chars = "".toCharArray();
        // Each char is XOR-ed with the key picked by its index mod 7, for example index 9 gives 9
        // % 7 = 2 and so key 59.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 11;
                    break;
                case 4:
                    key = 13;
                    break;
                case 5:
                    key = 100;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        warningPrefix = new String(chars).intern();
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {

        WrapperPlayClientUseEntity wrapper = new WrapperPlayClientUseEntity(event.getPacket());
        // Packets with no player, or with no usable BaymaxPlayer, are dropped before anything is
        // counted.
        if (Validator.isNull(event.getPlayer()))
            return;

        BaymaxPlayer player = Players.get(event.getPlayer());

        if (Validator.isNull(player) || !player.canUse())
            return;

        if (wrapper.getAction() == EnumWrappers.EntityUseAction.ATTACK) {

            // Checked before registerClick, so clicks are not counted while the check is disabled.
            boolean isSpeedClicking = Baymax.getChecksConfig().isEnabled(Category.CLICK_SPEED);

            if(!isSpeedClicking)
                return;

            // Must run before getCurrentClicks is read, so the count below includes this attack.
            player.registerClick();

            // The flag variable is reused; once wasSpeedClicking(500) is true, no further warning
            // is sent here.
            isSpeedClicking = player.wasSpeedClicking(500);

            if (isSpeedClicking) {
                return;
            }

            int currentClicks = player.getCurrentClicks();
            // A hard limit that warns at once, without the streak.
            if (currentClicks >= 25) {

                player.setSpeedClicking();

                ChatMessages.warning(player.getPlayer(), new Result(Category.CLICK_SPEED, 100.0), warningPrefix + player.getCurrentClicks());
                return;
            }

            // a large jump in clicks resets the streak
            if (Math.abs(player.getClicksBefore() - player.getCurrentClicks()) > 2) {
                playerClickCounts.remove(player.getUUID());
                return;
            }

            if (player.getCurrentClicks() >= 16) {

                UUID playerUUID = player.getUUID();
                int clickCount;

                // First qualifying attack stores 1 and returns; the second turns it into 2,
                // reaches the warning and removes the entry, so a new streak must start from 1.
                if (playerClickCounts.containsKey(playerUUID)) {

                    clickCount = playerClickCounts.get(playerUUID);

                    clickCount++;
                    playerClickCounts.put(player.getUUID(), clickCount);
                } else {

                    clickCount = 1;

                    playerClickCounts.put(playerUUID, clickCount);
                    return;
                }

                // Reads back the value just stored; only the increment branch gets here.
                clickCount = playerClickCounts.get(player.getUUID());

                if (clickCount < 2) {
                    return;
                } else {
                    playerClickCounts.remove(player.getUUID());
                }

                player.setSpeedClicking();

                ChatMessages.warning(player.getPlayer(), new Result(Category.CLICK_SPEED, 100.0), warningPrefix + player.getCurrentClicks());

            } else {
                // Any attack under 16 clicks breaks the streak.
                playerClickCounts.remove(player.getUUID());
            }
        }


    }
}
