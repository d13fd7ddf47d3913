package eu.syrono.baymax.combat;

import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.util.LineSampler;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.util.Vector;

public class PlayerListener implements Listener {

	public static boolean enabled = true;
	private final double rootHalf = (Math.sqrt(2)) / 2;
	public static double threshold = 10;
	private static final String distanceKey = ListenerKeyDecoder.decode("");

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {

		Player player = event.getPlayer();
		int debug = PlayerRegistry.debugFlag;

		BaymaxPlayer data = PlayerRegistry.get(player);
		Entity target = data.getTarget();

		if (debug == 0) {

			if (target == null) {

				return;
			}

			if (target.isDead()) {

				return;
			}

			if (data.getActiveUntil() <= System.currentTimeMillis()) {

				return;
			}

		} else if (!target.isDead()) {

			return;
		}

		Location location = event.getTo().clone();

		LineSampler sampler = new LineSampler(
				location.add(0, player.getEyeHeight(), 0).toVector(), event.getTo().getDirection());

		Vector nearestPoint = sampler.nearestPoint(new BoundingBox(target), 10, 0.005);
		BoundingBox targetBox = new BoundingBox(target);
		double dist = nearestPoint.distance(targetBox.toVector().setY(nearestPoint.getY()));
		data.getStatistics().add(distanceKey,
		dist);
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {

		BaymaxPlayer data = PlayerRegistry.get(event.getPlayer());
		data.respawnTime = System.currentTimeMillis();
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {

		BaymaxPlayer data = PlayerRegistry.get(event.getEntity());
		data.respawnTime = System.currentTimeMillis() * 2;
	}
}

final class ListenerKeyDecoder {

	private static final char k00 = 'z';
	private static final char k01 = '>';
	private static final char k02 = '1';
	private static final char k03 = '\u0007';
	private static final char k04 = '!';
	private static final char k05 = '4';
	private static final char k06 = '\u0003';

	public static String decode(String source) {

		int key = 0;

		char[] chars = source.toCharArray();
		int length = source.length();

		for (int i = 0; i < length; i++) {

			switch (key % 7) {
				case 0:
					chars[i] ^= k00;

					break;
				case 1:
					chars[i] ^= k01;

					break;
				case 2:
					chars[i] ^= k02;

					break;
				case 3:
					chars[i] ^= k03;

					break;
				case 4:
					chars[i] ^= k04;

					break;
				case 5:
					chars[i] ^= k05;

					break;
				default:
					chars[i] ^= k06;

					break;
			}

			key++;
		}

		return new String(chars).intern();
	}
}
