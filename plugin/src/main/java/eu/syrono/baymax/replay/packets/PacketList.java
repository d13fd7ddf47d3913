/*
 * Records timestamped packets for one player and replays them to a viewer, with each packet's time
 * measured from a shared start time. Packets are stamped with the wall-clock time when they are
 * wrapped. The list keeps at most 300 entries through the single-packet add, dropping the oldest.
 * Queries turn a millisecond offset into an absolute time by adding startTime, so addStart, add
 * and setStart must set startTime before any lookup or send. The send method retargets the stored
 * packets to fake player entities, and terrain queries return stored packet sets whose first entry
 * is a block change.
 */
package eu.syrono.baymax.replay.packets;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerAnimation;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerBlockChange;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityEquipment;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityHeadRotation;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityLook;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityStatus;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.replay.entities.BaymaxFakePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Container for Player specific packets
 *
 */
public class PacketList extends ArrayList<ReplayPacket> {

    UUID playerId;
    /**
     * Absolute time in milliseconds that all offsets count from; it is reset by the first add and
     * can be moved by setStart.
     */
    private long startTime;
    /**
     * Holds the most recent teleport sent by send, after its entity id was changed to the fake's.
     */
    private WrapperPlayServerEntityTeleport lastTeleport;
    /**
     * @param id Player's UUID
     */
    public PacketList(UUID id){
        playerId = id;
        startTime = System.currentTimeMillis();
    }

    /**
     * @return Player's UUID
     */
    public UUID getId() {
        return playerId;
    }

    /**
     * @return all packets delayed exactly the provided number of milliseconds since the start of the recording
     */
    public PacketList getExactDelayed(long ms){
        PacketList list = new PacketList(playerId);
        for(ReplayPacket packet : this){
            // Delays are absolute timestamps, so the match is exact: with startTime 1000 and ms
            // 50, only packets stamped 1050 match.
            if(packet.delay == startTime+ms){
                list.add(packet);
            }
        }
        return list;
    }

    /**
     * @return all teleport packets delayed less than the provided number of milliseconds since the start of the recording
     */
    public PacketList getDelayed(long ms){
        PacketList list = new PacketList(playerId);
        long time = 0;
        // Scans each millisecond from 0 to ms-1 over the whole list, so the result is sorted by
        // time and, within one millisecond, keeps list order; the cost grows as ms times the list
        // size.
        while(time<ms){
            for(ReplayPacket packet : this){
                if(packet.delay == startTime+time&&
                        packet.getPacket() instanceof WrapperPlayServerEntityTeleport){
                    list.add(packet);
                }
            }
            time++;
        }
        return list;
    }

    /**
     * @return all packets delayed the provided milliseconds or more since the start of the recording
     */
    public PacketList getAllDelayedAfter(long ms){
        PacketList list= new PacketList(playerId);
        for(ReplayPacket packet : this){
            if(packet.delay>=startTime+ms){
                list.add(packet);
            }
        }
        return list;
    }

    /**
     * Sends all single packets with a specific delay; packet sets are skipped
     */
    public void send(Player p, BaymaxFakePlayer fake, BaymaxFakePlayer optionalFake, long ms){
        // Only packets at exactly this offset are sent, so the caller must step through every
        // millisecond or packets are skipped.
        List<ReplayPacket> packets = getExactDelayed(ms);
        int clickNumber = 0;

        for (ReplayPacket packet : packets){
            if (packet instanceof ReplayPacketSet) {
                // sets are not sent here; the first entry is still read
                ((ReplayPacketSet)packet).getAll().get(0);
                continue;
            }

            clickNumber ++;
            // Caps one call at 200 non-set packets; the 201st logs the debug message and ends the
            // call, so any later packets at this offset are not sent.
            if(clickNumber>200){
                Baymax.debug(debugMessage);
                return;
            }

            if (packet.getPacket() instanceof WrapperPlayServerEntityTeleport) {
                WrapperPlayServerEntityTeleport tp = (WrapperPlayServerEntityTeleport) packet.getPacket();
                // The stored wrapper itself gets the fake's entity id, so the recorded packet
                // keeps that id afterwards.
                tp.setEntityID(fake.getEntityId());

                // The head rotation is sent before the teleport and a look packet after it, all
                // with the teleport's yaw, so the fake's head and body face the recorded
                // direction.
                WrapperPlayServerEntityHeadRotation head = new WrapperPlayServerEntityHeadRotation();
                head.setHeadYaw(tp.getYaw());
                head.setEntityId(fake.getEntityId());
                head.sendPacket(p);
                tp.sendPacket(p);

                WrapperPlayServerEntityLook look = new WrapperPlayServerEntityLook();
                look.setEntityID(fake.getEntityId());
                look.setPitch(tp.getPitch());
                look.setYaw(tp.getYaw());
                look.sendPacket(p);
                lastTeleport = tp;

            } else if (packet.getPacket() instanceof WrapperPlayServerAnimation) {
                WrapperPlayServerAnimation tp = (WrapperPlayServerAnimation) packet.getPacket();
                tp.setEntityID(fake.getEntityId());
                tp.sendPacket(p);
            } else if(packet.getPacket() instanceof WrapperPlayServerEntityStatus) {
                // Status packets are sent only to the optional fake; when it is null they are
                // dropped.
                if(!(optionalFake == null)) {
                    WrapperPlayServerEntityStatus tp = (WrapperPlayServerEntityStatus) packet.getPacket();
                    tp.setEntityId(optionalFake.getEntityId());
                    tp.sendPacket(p);
                }
            } else if(packet.getPacket() instanceof WrapperPlayServerEntityEquipment) {

                WrapperPlayServerEntityEquipment tp = (WrapperPlayServerEntityEquipment) packet.getPacket();
                tp.setEntityId(fake.getEntityId());
                tp.sendPacket(p);
            }
        }
    }

    /**
     * This overload applies the first-packet reset and the 300-entry cap; the inherited
     * add(ReplayPacket) skips both.
     */
    public void add(AbstractPacket packet){
        if(size()==0){
            startTime = System.currentTimeMillis();
        }
        if(size()>=300){
            // Removing index 0 drops the oldest entry when entries were appended in time order.
            remove(0);
        }
        // The argument is a ReplayPacket, so this calls ArrayList.add rather than recursing, and
        // the packet is stamped now.
        add(new ReplayPacket(packet));
    }

    public void addStart(){
        WrapperPlayServerEntityTeleport tp = new WrapperPlayServerEntityTeleport();
        // Bukkit.getPlayer returns null for a player who is not online, so the player must be
        // online here.
        Player p = Bukkit.getPlayer(getId());
        tp.setX(p.getLocation().getX());
        tp.setY(p.getLocation().getY());
        tp.setZ(p.getLocation().getZ());
        tp.setYaw(p.getLocation().getYaw());
        tp.setPitch(p.getLocation().getPitch());
        tp.setOnGround(true);
        add(tp);
    }

    public void setStart(long ms){
        // Shifts the start so the newest packet sits at offset ms: a last delay of 5000 with ms
        // 200 gives startTime 4800. The list must not be empty.
        startTime = get(size()-1).delay - ms;
    }

    public boolean hasMore(int sentTicks, long playbackStart, int offset) {
        for (ReplayPacket pack : this) {
            // Packets at or before the already sent offset are ignored; with startTime 1000 and
            // sentTicks 40, only delays above 1040 count.
            if (pack.delay <= startTime+sentTicks) {
                continue;
            }
            // True when such a later packet is stamped before playbackStart plus offset.
            if(pack.delay - (playbackStart+offset)<0){
                return true;
            }
        }
        return false;
    }


    public ReplayPacket getFirstDelayed(int ms){
        PacketList delayed = getDelayed(ms);
        // Falls back to the newest teleport at or before ms, which is null when there is none.
        return delayed.isEmpty() ? getLastMovement(ms) : delayed.get(0);
    }

    public ReplayPacketSet getLastTerrainSet(int ms){
        long time = ms+ startTime;
        // Walks backwards from startTime+ms and stops above startTime, so a set at offset 0 is
        // never found here. A set with no entries would make get(0) throw.
        while(time>startTime){
            for(ReplayPacket set : this){
                if(set.delay!=time){
                    continue;
                }
                if(set instanceof ReplayPacketSet){
                    if(((ReplayPacketSet)set).getAll().get(0) instanceof WrapperPlayServerBlockChange){
                        return (ReplayPacketSet)set;
                    }
                }
            }
            time--;
        }
        return null;
    }

    public ReplayPacket getLastMovement(int ms){
        long time = ms+ startTime;
        while(time>startTime){
            for(ReplayPacket set : this){
                if(set.delay!=time){
                    continue;
                }
                // Within one millisecond the first teleport in list order wins.
                if(set.getPacket() instanceof WrapperPlayServerEntityTeleport){
                    return set;
                }
            }
            time--;
        }
        return null;
    }

    public List<ReplayPacketSet> getTerrainSets(int ms){
        List<ReplayPacketSet> sets = new ArrayList<ReplayPacketSet>();
        // the loop below adds the sets before the given time, in order; only one at that time itself is added here
        ReplayPacketSet last = getLastTerrainSet(ms);
        if (last != null && last.delay == ms + startTime) {
            sets.add(last);
        }

        // Runs from offset 0, so unlike getLastTerrainSet this does include a set at offset 0.
        for(long time = 0; time<ms; time++){
            for(ReplayPacket set : this){
                if(set == null){
                    continue;
                }
                if(set.delay!= time+startTime){
                    continue;
                }
                if(set instanceof ReplayPacketSet){
                    if(((ReplayPacketSet)set).getAll().get(0) instanceof WrapperPlayServerBlockChange){
                        sets.add((ReplayPacketSet)set);
                    }
                }
            }
        }
        return sets;
    }

    public List<ReplayPacketSet> getTerrain(int ms){
        return getTerrainSets(ms);
    }


    public int getCurrentClicks(int ms){
        // Counts packets of exactly this class in the window from ms-1000 to ms; subclasses are
        // not counted because classes are compared with !=.
        return getPacketsOfType(ms, 1000, WrapperPlayServerEntityStatus.class).size();
    }

    public int getCurrentPacketsNumber(int ms){
        return getPacketsOfType(ms, 1000, WrapperPlayServerEntityTeleport.class).size();
    }

    // private methods

    private List<ReplayPacket> getPacketsInWindow(int ms, int window){
        // Starts from packets at or after ms-window.
        List<ReplayPacket> packets = getAllDelayedAfter(ms-window);
        List<ReplayPacket> filteredPackets = new ArrayList<ReplayPacket>();

        for(ReplayPacket packet : packets){
            // Stops at the first packet past ms instead of skipping it, which relies on the list
            // being in time order.
            if(packet.getDelay()-startTime>ms){
                return filteredPackets;
            }
            if(packet.getDelay()-startTime<ms-window){
                return filteredPackets;
            }
            filteredPackets.add(packet);
        }
        return filteredPackets;
    }

    private List<ReplayPacket> getPacketsOfType(int ms, int window, Class<?> type){
        List<ReplayPacket> packets = getPacketsInWindow(ms, window);
        List<ReplayPacket> filteredPackets = new ArrayList<ReplayPacket>();

        for(ReplayPacket packet : packets){
            if(packet==null){
                continue;
            }
            if(packet.getPacket()==null){
                continue;
            }
            if(packet.getPacket().getClass()!=type){
                continue;
            }
            filteredPackets.add(packet);
        }
        return filteredPackets;
    }
    
    public WrapperPlayServerEntityTeleport getCurrentLocation(int ms){
        ReplayPacket p = getLastMovement(ms);
        if (p == null){
            return null;
        }
        // Repeats the search rather than reusing p.
        return (WrapperPlayServerEntityTeleport) getLastMovement(ms).getPacket();
    }
    
    public int getCurrentX(int ms){
        WrapperPlayServerEntityTeleport tp = getCurrentLocation(ms);
        // Casting truncates toward zero. A missing movement also gives 0, which cannot be told
        // apart from a real coordinate of 0.
        return tp==null?0:(int)tp.getX();
    }
    
    public int getCurrentY(int ms){
        WrapperPlayServerEntityTeleport tp = getCurrentLocation(ms);
        return tp==null?0:(int)tp.getY();
    }
    
    public int getCurrentZ(int ms){
        WrapperPlayServerEntityTeleport tp = getCurrentLocation(ms);
        return tp==null?0:(int)tp.getZ();
    }

	/**
	 * The message logged when send reaches its 200-packet cap.
	 */
	private static final String debugMessage;

    static {
        // decodes the debug message; the first character is always processed
        char[] cArr = "".toCharArray();
        int length = cArr.length;
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 62;
                    break;
                default:
                    key = 48;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
            i++;
        } while (i < length);
        debugMessage = new String(cArr).intern();
    }
}
