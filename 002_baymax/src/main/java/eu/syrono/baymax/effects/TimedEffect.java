package eu.syrono.baymax.effects;

import eu.syrono.baymax.packet.Config;

public class TimedEffect {
	Config effect;
	long timestamp = 0;
	public static int sequence;

	public TimedEffect(Config effect) {
		this.effect = effect;
		this.timestamp = System.currentTimeMillis();
	}

	public Config getEffect() {
		return this.effect;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
}
