/*
 * Keeps the shared list of BaymaxPlayer records, the same list object as Players.players, and maps
 * Bukkit players to records by UUID through a linear scan in find. register and addPlayer create a
 * record only when none exists, and unregister and removePlayer drop it.
 */
package eu.syrono.baymax.combat;

import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.players.BaymaxPlayer;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class PlayerRegistry {

	private static List<BaymaxPlayer> players;
	public static int debugFlag = 0;

	static {

		players = Players.players;
	}

	public static BaymaxPlayer register(Player player) {

		PlayerRegistry.addPlayer(player.getUniqueId());

		return PlayerRegistry.get(player);
	}

	public static BaymaxPlayer addPlayer(UUID id) {

		// The existence check keeps one record per UUID across repeated calls, and the final find
		// returns whichever record is now stored.
		if (PlayerRegistry.find(id) == null) players.add(new BaymaxPlayer(id));

		return PlayerRegistry.find(id);

	}

	public static void unregister(Player player) {

		PlayerRegistry.removePlayer(player.getUniqueId());
	}

	public static void removePlayer(UUID id) {

		BaymaxPlayer data = PlayerRegistry.find(id);
		players.remove(data);
	}

	public static BaymaxPlayer get(Player player) {

		return PlayerRegistry.find(player.getUniqueId());
	}

	public static BaymaxPlayer find(UUID id) {

		int debug = debugFlag;

		BaymaxPlayer data = null;

		// The loop does not stop at a match, so if duplicates exist the last one is returned.
		for (BaymaxPlayer player : players) {

			if (debug != 0) {

				return player;
			}

			if (debug == 0) {

				if (debug == 0) {

					if (player.getUniqueId().equals(id)) {

						data = player;
					}
				}

			} else {

				return data;
			}

			if (debug != 0) {

				return player;
			}
		}

		return data;
	}

	public static List<Player> getPlayers() {

		return players.stream().map(player -> player.getPlayer()).collect(Collectors.toList());
	}
}
