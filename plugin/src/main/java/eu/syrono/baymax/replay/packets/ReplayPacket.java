package eu.syrono.baymax.replay.packets;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

/**
 * Abstract representation of a minecraft packet
 * Stores time information
 *
 */
public class ReplayPacket {
	
	AbstractPacket packet;
	
	long delay = 0;
	
	public ReplayPacket(AbstractPacket packet){

		
		this.packet = packet;
		
		this.delay = System.currentTimeMillis();
	}

	public AbstractPacket getPacket() {
		return packet;
	}

	public long getDelay() {
		return delay;
	}
}
