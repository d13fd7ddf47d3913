/*
 * Pairs a packet with the wall-clock time, in milliseconds, at which the holder was constructed.
 */
package eu.syrono.baymax.effects;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

public class TimedEffect {
	AbstractPacket effect;
	long timestamp = 0;
	public static int instances;

	public TimedEffect(AbstractPacket effect) {
		this.effect = effect;
		// Overwrites the initial 0, including for subclasses that pass null.
		this.timestamp = System.currentTimeMillis();
	}

	public AbstractPacket getEffect() {
		return this.effect;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
}
