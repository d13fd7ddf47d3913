/*
 * Keeps a static list of hit-detector bots and drives their life cycle. registerHitDetector finds
 * an entity by id in the player's world and surrounds it with bots that only that player receives.
 * removeHitDetector and hasHitDetector find those bots again by the receiving player's UUID and
 * the hook's entity id. Each register method adds its bot to the list before spawning it.
 */
package eu.syrono.baymax.bots;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class BotManager {

    /**
     * Shared by all callers; entries are removed only in removeHitDetector.
     */
    private static List<BaymaxBot> bots = new ArrayList<>();

    /**
     * Returns a copy, so callers can iterate it while the list itself changes.
     */
    public static ArrayList<BaymaxBot> getBots() {
        return new ArrayList<>(bots);
    }

    /**
     * Bots are always invulnerable. spawn runs right after registration so the player sees the bot
     * at once.
     */
    public static BaymaxBot registerNewBot(Player player, Entity target, Location location, double offsetX, double offsetY, double offsetZ) {
        BaymaxBot bot = new BaymaxBot(player, target, location, offsetX, offsetY, offsetZ, true);
        bots.add(bot);
        bot.spawn();
        return bot;
    }

    /**
     * Same as registerNewBot, but with a ReverseBaymaxBot. Afterwards counter goes up by one only
     * when AbstractPacket.inverted is set.
     */
    public static BaymaxBot registerReverseNewBot(Player player, Player target, Location location, double offsetX, double offsetY, double offsetZ) {
        BaymaxBot bot = new BaymaxBot.ReverseBaymaxBot(player, target, location, offsetX, offsetY, offsetZ, true);
        int count = BaymaxBot.counter;
        bots.add(bot);
        bot.spawn();
        if (AbstractPacket.inverted) {
            ++count;
            BaymaxBot.counter = count;
        }

        return bot;
    }

    /**
     * While counter is zero, returns the first bot whose entity id equals id, or null when none
     * matches.
     */
    public static BaymaxBot getBotById(int id) {
        int count = BaymaxBot.counter;
        Iterator<BaymaxBot> iterator = bots.iterator();

        while (iterator.hasNext()) {
            BaymaxBot bot = iterator.next();
            if (count != 0) {
                return bot;
            }

            if (bot.getEntityId() == id) {
                return bot;
            }
        }

        return null;
    }

    /**
     * With counter zero, finds the entity whose id equals id in the player's world and returns
     * quietly if there is none. Five bots are then placed 0.2 blocks from the target along X, Z
     * and Y; if the target is a Player, five reverse bots follow at 0.1.
     */
    public static void registerHitDetector(Player player, int id) {
        int count = BaymaxBot.counter;
        Optional<Entity> optionalTarget = player.getWorld().getEntities().stream().filter((entity) -> {
            int currentCount = BaymaxBot.counter;
            int entityId = entity.getEntityId();
            if (currentCount == 0) {
                entityId = entityId == id ? 1 : 0;
            }

            return (entityId & 1) != 0;
        }).findFirst();
        Object found = optionalTarget;
        if (count == 0) {
            if (!optionalTarget.isPresent()) {
                return;
            }

            found = optionalTarget.get();
        }

        Entity target = (Entity) found;
        registerNewBot(player, target, target.getLocation(), 0.2D, 0.0D, 0.0D);
        registerNewBot(player, target, target.getLocation(), -0.2D, 0.0D, 0.0D);
        registerNewBot(player, target, target.getLocation(), 0.0D, 0.0D, 0.2D);
        registerNewBot(player, target, target.getLocation(), 0.0D, 0.2D, 0.0D);
        registerNewBot(player, target, target.getLocation(), 0.0D, 0.0D, -0.2D);
        // Reverse bots take their identity from a Player target, so other entities get only the
        // first five bots.
        if (count == 0 && !(target instanceof Player)) {
            return;
        }

        Player targetPlayer = (Player)target;
        registerReverseNewBot(player, targetPlayer, target.getLocation(), 0.1D, 0.0D, 0.0D);
        registerReverseNewBot(player, targetPlayer, target.getLocation(), -0.1D, 0.0D, 0.0D);
        registerReverseNewBot(player, targetPlayer, target.getLocation(), 0.0D, 0.0D, 0.1D);
        registerReverseNewBot(player, targetPlayer, target.getLocation(), 0.0D, 0.1D, 0.0D);
        registerReverseNewBot(player, targetPlayer, target.getLocation(), 0.0D, 0.0D, -0.1D);
    }

    /**
     * With counter zero, despawns and removes every bot whose receiving player has the same UUID
     * as player and whose hook has entity id id. Removal waits until the loop ends, and the loop
     * iterates a copy.
     */
    public static void removeHitDetector(Player player, int id) {
        List<BaymaxBot> temp = new ArrayList<>();
        int count = BaymaxBot.counter;

        for(BaymaxBot bot : getBots()) {
            if (count != 0) {
                return;
            }

            Object target = bot.getTarget();
            if (count == 0 || count == 0) {
                if (!((Player)target).getUniqueId().equals(player.getUniqueId())) {
                    continue;
                }

                target = bot.getHook();
            }

            int entityId = ((Entity)target).getEntityId();
            if (count != 0 && count != 0) {
                bot.despawn();
            } else if (entityId == id) {
                temp.add(bot);
                bot.despawn();
            }

            if (count != 0) {
                break;
            }
        }

        bots.removeAll(temp);
    }

    /**
     * With counter zero, returns true when any bot received by this player hooks the entity with
     * this id.
     */
    public static boolean hasHitDetector(Player player, int id) {
        int count = BaymaxBot.counter;
        List<BaymaxBot> temp = new ArrayList<>();

        for (BaymaxBot bot : getBots()) {
            if (count != 0) {
                return false;
            }

            Player target = bot.getTarget();
            if (!target.getUniqueId().equals(player.getUniqueId())) {
                continue;
            }

            Entity hook = bot.getHook();
            if (hook.getEntityId() == id) {
                temp.add(bot);
            }
        }

        return temp.size() != 0;
    }

}
