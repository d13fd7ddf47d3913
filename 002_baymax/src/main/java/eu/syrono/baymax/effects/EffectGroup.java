package eu.syrono.baymax.effects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;

import eu.syrono.baymax.packet.Config;

public class EffectGroup extends TimedEffect {
	List<Config> effects = new ArrayList<Config>();

	public EffectGroup(Config... entries) {
		super((Config) null);
		Arrays.asList(entries).stream().forEach((effect) -> {
			this.effects.add(effect);
		});
	}

	public void add(Config effect) {
		this.effects.add(effect);
	}

	public List<Config> getEffects() {
		return this.effects;
	}

	@Override
	public long getTimestamp() {
		return this.timestamp;
	}

	public void applyTo(Player player) {
		this.getEffects().forEach((effect) -> {
			effect.sendTo(player);
		});
	}
}
