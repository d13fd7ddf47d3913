/*
 * Groups packets under one creation timestamp and sends them to a player in insertion order. The
 * parent receives null, so getEffect returns null and only getEffects holds the packets.
 */
package eu.syrono.baymax.effects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

public class EffectGroup extends TimedEffect {
	List<AbstractPacket> effects = new ArrayList<AbstractPacket>();

	public EffectGroup(AbstractPacket... entries) {
		super(null);
		Arrays.asList(entries).stream().forEach((effect) -> {
			this.effects.add(effect);
		});
	}

	public void add(AbstractPacket effect) {
		this.effects.add(effect);
	}

	public List<AbstractPacket> getEffects() {
		return this.effects;
	}

	@Override
	public long getTimestamp() {
		return this.timestamp;
	}

	public void applyTo(Player player) {
		// Also sends any packets appended later through add.
		this.getEffects().forEach((effect) -> {
			effect.sendTo(player);
		});
	}
}
