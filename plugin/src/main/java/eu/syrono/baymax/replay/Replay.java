/*
 * Holds one recorded fight, made of the suspect's and opponent's packet lists plus the analysis
 * Result, together with the UUIDs of everyone watching it. play registers a viewer and starts an
 * asynchronous ReplayPlaybackTask, while stopReplay only removes the viewer's UUID, after which
 * isPlaying reports false.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.replay.packets.PacketList;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class Replay {
    PacketList suspectPackets;
    PacketList opponentPackets;
    Result result;
    boolean started = false;
    /**
     * A copy-on-write list, so iterating it from another thread does not fail while viewers are
     * added or removed.
     */
    List<UUID> players = new CopyOnWriteArrayList<>();
    public Replay(PacketList suspectPackets, PacketList opponentPackets, Result result) {
        this.suspectPackets = suspectPackets;
        this.opponentPackets = opponentPackets;
        this.result = result;
        if (AbstractPacket.inverted) ReplayManager.flipped = !ReplayManager.flipped;
    }
    public void play(Player player, double speed) {
        // The UUID is added before the task is started, so isPlaying is already true when playback
        // begins.
        players.add(player.getUniqueId());
        new ReplayPlaybackTask(this, player, speed).runTaskAsynchronously(Baymax.getInstance());
    }
    public boolean isPlaying(Player player) {
        return players.contains(player.getUniqueId());
    }
    public List<UUID> getPlayers() {
        return players;
    }
    public void stopReplay(Player player) {
        players.remove(player.getUniqueId());
    }
}
