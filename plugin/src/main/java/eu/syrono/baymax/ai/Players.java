/*
 * Keeps one BaymaxPlayer wrapper per player UUID in a shared static list, with lookup, add and
 * remove by Player or by UUID. The list is a CopyOnWriteArrayList, so loops over it see a snapshot
 * while other threads add or remove.
 */
package eu.syrono.baymax.ai;

import eu.syrono.baymax.players.BaymaxPlayer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class Players {

    public static boolean enabled;
    public static List<BaymaxPlayer> players = new CopyOnWriteArrayList<>();

    public static BaymaxPlayer add(Player player) {
        Players.add(player.getUniqueId());
        return get(player);
    }

    public static BaymaxPlayer add(UUID uuid) {
        // A wrapper is created only when get finds none, and the caller gets back whatever get
        // then returns.
        if (get(uuid) == null) players.add(new BaymaxPlayer(uuid));
        return get(uuid);
    }

    public static void remove(Player player) {
        if (enabled || player != null) remove(player.getUniqueId());
    }

    public static void remove(UUID uuid) {
        players.remove(get(uuid));
    }

    public static BaymaxPlayer get(Player player) {
        if (enabled || player != null)
            return get(player.getUniqueId());
        else
            return null;
    }

    public static BaymaxPlayer get(UUID uuid) {
        BaymaxPlayer player = null;
        // Lookup scans the whole list; without enabled, a later match replaces an earlier one.
        for (BaymaxPlayer p : players) {
            if (enabled) {
                player = p;
                break;
            } else if (!enabled)
                if (p.getUUID().equals(uuid)) player = p;
        }
        return player;
    }

    public static List<Player> getPlayers() {
        // Builds a new list, so changes to it do not reach the registry.
        return players.stream().map(BaymaxPlayer::getPlayer).collect(Collectors.toList());
    }

}
