package eu.syrono.baymax.replay.packets;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Stores a set of packets
 *
 */
public class ReplayPacketSet extends ReplayPacket{
	
	List<AbstractPacket> packets = new ArrayList<AbstractPacket>();

    private final int maxSize = 200;
	/**
	 * Constructor
	 * 
	 * @param pa List of packets
	 */
	public ReplayPacketSet(AbstractPacket... pa){

		super(null);
		Arrays.asList(pa).stream().forEach(packets::add);
	}
	
	/**
	 * Adds another packet to the set, dropping the oldest one when the set is full
	 * 
	 * @param pack Packet to be added
	 */
	public void add(AbstractPacket pack){
		if(packets.size() >= maxSize){
			packets.remove(0);
		}
		packets.add(pack);
	}

	/**
	 * @return All stored packets
	 */
	public List<AbstractPacket> getAll(){
		return packets;
	}

	@Override
	public long getDelay() {
		return this.delay;
	}

	/**
	 * Sends all stored packets
	 * 
	 * @param p Player to whom packets should be sent
	 */
	public void sendAll(Player p) {
		getAll().forEach(pack -> pack.sendPacket(p));

	}
}
