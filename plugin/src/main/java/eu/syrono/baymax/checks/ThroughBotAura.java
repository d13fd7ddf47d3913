/*
 * Keeps the positions of the plugin's bots in step with outgoing entity packets and flags players
 * whose attacks hit bots or tracked targets. Each outgoing entity, relative move, move-look or
 * teleport packet updates every BaymaxBot whose hook entity id matches the packet's entity id.
 * Incoming use-entity packets are checked against BotManager. A hit on a ReverseBaymaxBot, or on a
 * target already registered as a hit detector for that player, cancels the packet, raises two
 * named thresholds and reports a KILLAURA_BOTS violation. A hit on any other bot is pointed at the
 * bot's hook entity instead. Any other target is registered as a hit detector, so a second hit on
 * the same id is flagged unless the detector is removed in between.
 */
package eu.syrono.baymax.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.ai.trainer.TrainingData;
import eu.syrono.baymax.bots.BaymaxBot;
import eu.syrono.baymax.bots.BotManager;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntity;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerRelEntityMove;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerRelEntityMoveLook;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.threshold.Threshold;
import eu.syrono.baymax.utils.threshold.ThresholdManager;
import eu.syrono.baymax.warning.WarningManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ThroughBotAura extends PacketAdapter {

    private List<UUID> targetIds = new ArrayList<>();

    /**
     * Index 0 names the threshold raised by 3 and index 1 the one raised by 10.
     */
    private static final String[] thresholdNames;
    /**
     * Static, so it is shared by all instances. Each construction adds one while
     * AbstractPacket.inverted is set. When it is non-zero, each sending handler returns after
     * checking only the first bot in the list.
     */
    public static int bypassFlag;

    static {
        // packed as length-prefixed segments (the first length is fixed), each XOR-ed with a repeating 7-value key
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment, 27 chars; later lengths are read from the packed string
        // itself.
        char segmentLength = '\u001b';
        // Starts at -1 because the loop steps forward before each read, which also skips each
        // length char. For example the first segment is read from 0 to 27, position becomes 27,
        // the char at 27 gives the next length L, and the next read covers 28 to 28 + L.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // The array has two slots, so the packed data is read as exactly two segments,
            // matching the two indexes used below.
            decoded[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        thresholdNames = decoded;
    }

    public ThroughBotAura() {
        super(Baymax.getInstance(),
                ListenerPriority.LOWEST,
                PacketType.Play.Client.USE_ENTITY,
                PacketType.Play.Server.ENTITY,
                PacketType.Play.Server.REL_ENTITY_MOVE,
                PacketType.Play.Server.REL_ENTITY_MOVE_LOOK,
                PacketType.Play.Server.ENTITY_TELEPORT);

        if(AbstractPacket.inverted){
            bypassFlag++;
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {


        if (event.getPacketType() == PacketType.Play.Server.REL_ENTITY_MOVE) {
            WrapperPlayServerRelEntityMove wrapper = new WrapperPlayServerRelEntityMove(event.getPacket());
            // This branch loops over a copy of the bot list, while the other branches loop over
            // the list itself.
            for (BaymaxBot bot : (ArrayList<BaymaxBot>) BotManager.getBots().clone()) {
                if (bot.getHook().getEntityId() == wrapper.getEntityID())
                    bot.setLocation(bot.getHook().getLocation());
                if (bypassFlag != 0)
                    return;
            }
            return;
        }

        if (event.getPacketType() == PacketType.Play.Server.REL_ENTITY_MOVE_LOOK) {
            WrapperPlayServerRelEntityMoveLook wrapper = new WrapperPlayServerRelEntityMoveLook(event.getPacket());
            for (BaymaxBot bot : BotManager.getBots()) {
                if (bot.getHook().getEntityId() == wrapper.getEntityID())
                    bot.setLocation(bot.getHook().getLocation());

                if (bypassFlag != 0)
                    return;
            }
            return;
        }

        if (event.getPacketType() == PacketType.Play.Server.ENTITY_TELEPORT) {
            WrapperPlayServerEntityTeleport wrapper = new WrapperPlayServerEntityTeleport(event.getPacket());
            for (BaymaxBot bot : BotManager.getBots()) {
                // Teleports take their coordinates from the packet, while the other packet types
                // copy the hook entity's current location.
                if (bot.getHook().getEntityId() == wrapper.getEntityID())
                    bot.setLocation(wrapper.getX(), wrapper.getY(), wrapper.getZ());

                if (bypassFlag != 0)
                    return;
            }
            return;
        }

        if (event.getPacketType() == PacketType.Play.Server.ENTITY) {
            WrapperPlayServerEntity wrapper = new WrapperPlayServerEntity(event.getPacket());
            for (BaymaxBot bot : BotManager.getBots()) {
                if (bot.getHook().getEntityId() == wrapper.getEntityID())
                    bot.setLocation(bot.getHook().getLocation());

                if (bypassFlag != 0)
                    return;

            }
            return;
        }
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {


        WrapperPlayClientUseEntity wrapper = new WrapperPlayClientUseEntity(event.getPacket());

        // The bot lookup uses the raw target id before the player is checked.
        BaymaxBot botById = BotManager.getBotById(wrapper.getTargetID());

        if (Validator.isNull(event.getPlayer()))
            return;

        Players.get(event.getPlayer());

        // No hits are judged or registered while training data is being gathered.
        if (TrainingData.training)
            return;

        if (botById != null) {
            if (botById instanceof BaymaxBot.ReverseBaymaxBot) {
                // Cancelled so the hit on the reverse bot never reaches the server.
                event.setCancelled(true);

                ThresholdManager thresholdManager = Players.get(event.getPlayer()).getThresholdManager();
                Threshold majorThreshold = thresholdManager.getByName(thresholdNames[1]);

                Threshold minorThreshold = Players.get(event.getPlayer()).getThresholdManager().getByName(thresholdNames[0]);

                // Both thresholds always rise together. From counts of 0 and 0 they become 10 and
                // 3, and 10 is reported.
                majorThreshold.add(10);
                minorThreshold.add(3);

                // The violation is reported with the larger of the two counts.
                WarningManager.processViolation(event.getPlayer(), new Result(Category.KILLAURA_BOTS, -1.00), (majorThreshold.getCount() > minorThreshold.getCount()) ? majorThreshold.getCount() : minorThreshold.getCount());

                return;
            }

            // The packet is rewritten to hit the bot's hook entity, and the detector is then
            // removed under that new id.
            wrapper.setTargetID(botById.getHook().getEntityId());
            BotManager.removeHitDetector(event.getPlayer(), wrapper.getTargetID());
            return;
        }

        // Same handling as a reverse-bot hit: the player attacked an id that an earlier hit had
        // registered for them.
        if (BotManager.hasHitDetector(event.getPlayer(), wrapper.getTargetID())) {
            event.setCancelled(true);

            ThresholdManager thresholdManager = Players.get(event.getPlayer()).getThresholdManager();
            Threshold majorThreshold = thresholdManager.getByName(thresholdNames[1]);

            Threshold minorThreshold = Players.get(event.getPlayer()).getThresholdManager().getByName(thresholdNames[0]);

            majorThreshold.add(10);
            minorThreshold.add(3);

            WarningManager.processViolation(event.getPlayer(), new Result(Category.KILLAURA_BOTS, -1.00), (majorThreshold.getCount() > minorThreshold.getCount()) ? majorThreshold.getCount() : minorThreshold.getCount());

            return;
        }

        // The first hit on any other target only records it for this player, so a repeat hit on
        // that id takes the branch above.
        BotManager.registerHitDetector(event.getPlayer(), wrapper.getTargetID());
    }

}
