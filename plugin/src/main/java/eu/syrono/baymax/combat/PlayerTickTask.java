/*
 * Runs per player on the Bukkit scheduler: it advances the player's tick state and then asks for a
 * prediction, but not while ticks are being skipped or before any statistics exist.
 */
package eu.syrono.baymax.combat;

import eu.syrono.baymax.players.BaymaxPlayer;

import org.bukkit.scheduler.BukkitRunnable;

class PlayerTickTask extends BukkitRunnable {

	final CombatPacketListener listener;

	PlayerTickTask(CombatPacketListener listener, BaymaxPlayer baymaxPlayer) {

		super();
		this.listener = listener;
		this.baymaxPlayer = baymaxPlayer;
	}

	final BaymaxPlayer baymaxPlayer;

	@Override
	public void run() {

		int debug = PlayerRegistry.debugFlag;

		baymaxPlayer.tick();

		if (baymaxPlayer.getSkippedTicks() != 0) {

			return;
		}

		if (debug == 0) {

			if (debug == 0) {

				if (baymaxPlayer.hasNoStats()) {

					return;
				}
			}

			else {

				baymaxPlayer.predict();
				return;
			}
		}

		baymaxPlayer.predict();
	}
}
