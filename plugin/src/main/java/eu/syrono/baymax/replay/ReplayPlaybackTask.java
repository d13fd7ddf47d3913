/*
 * Plays a recorded replay back to one viewing player in a loop that sleeps its own thread between
 * steps. It announces progress, schedules the terrain packet sets, moves the viewer to the
 * suspect's first recorded position, and spawns a fake suspect plus, when recorded, a fake
 * opponent. Each loop pass sends both recordings' packets for the current playback tick and shows
 * stats every hundredth pass. The loop stops when the replay is no longer playing for this viewer
 * or the suspect recording runs out, and a RestoreViewTask is then scheduled to undo the viewer's
 * changes.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.replay.entities.BaymaxFakePlayer;
import eu.syrono.baymax.replay.packets.ReplayPacketSet;
import eu.syrono.baymax.messaging.ChatMessages;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class ReplayPlaybackTask extends BukkitRunnable
{
    final Player player;
    /**
     * Milliseconds slept between playback steps, multiplied by speed and cast to long before
     * sleeping.
     */
    final double interval;
    final Replay replay;
    /**
     * Filled once by the static initializer; entries 0 and 3 are used as keys into
     * Baymax.getLanguage(), the rest are sent as chat text directly.
     */
    private static final String[] MESSAGES;

    // Messages are stored encoded and decoded once when the class loads.
    static {
        final String[] decoded = new String[7];
        // The second call appends after the first, starting at the count the first returned, and
        // together they must produce no more than seven segments.
        final int count = decodeSegments("", 16, decoded, 0);
        decodeSegments("", 20, decoded, count);
        MESSAGES = decoded;
    }

    // Each segment after the first is prefixed by a char holding its length.
    private static int decodeSegments(final String source, int segmentLength, final String[] target, int count) {
        final int length = source.length();
        // Starting at -1 lets the increment at the top of each pass land on 0 for the first
        // segment and step past the length char for every later one; e.g. with a first length of
        // 16, chars 0 to 15 are taken, char 16 gives the next length n, and the next segment is 17
        // to 16+n.
        int offset = -1;
        do {
            offset++;
            target[count++] = decode(source.substring(offset, offset + segmentLength));
            offset += segmentLength;
            if (offset < length) {
                segmentLength = source.charAt(offset);
            }
        } while (offset < length);
        return count;
    }

    /**
     * XORs each char with a key that cycles every seven positions, so position 7 reuses position
     * 0's key; the do-while touches index 0 first, so the segment must not be empty.
     */
    private static String decode(final String segment) {
        final char[] chars = segment.toCharArray();
        int index = 0;
        do {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 22;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 62;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        // Interned, so equal decoded messages share one instance.
        return new String(chars).intern();
    }
    
    ReplayPlaybackTask(final Replay replay, final Player player, final double interval) {
        super();
        this.replay = replay;
        this.player = player;
        this.interval = interval;
    }
    
    @Override
    public void run() {
        ChatMessages.sendPrefixed(this.player, String.valueOf(ChatColor.YELLOW) + MESSAGES[6]);
        // Snapshot of the viewer's position and game mode, passed to RestoreViewTask once playback
        // ends.
        final Location playerInitialLocation = this.player.getLocation().clone();
        final GameMode initialGameMode = this.player.getGameMode();
        final long playbackStart = System.currentTimeMillis();
        final double speed = 1.0;
        // The same 10000 goes to setStart, getFirstDelayed, getTerrain and hasMore for the suspect
        // recording.
        this.replay.suspectPackets.setStart(10000L);
        // The cast requires the first delayed packet to be an entity teleport; its position and
        // rotation become the starting location.
        final WrapperPlayServerEntityTeleport teleportFirst = (WrapperPlayServerEntityTeleport)this.replay.suspectPackets.getFirstDelayed(10000).getPacket();
        final Location starterLocation = new Location(this.player.getWorld(), teleportFirst.getX(), teleportFirst.getY(), teleportFirst.getZ(), teleportFirst.getYaw(), teleportFirst.getPitch());
        final List<ReplayPacketSet> terrain = this.replay.suspectPackets.getTerrain(10000);
        ChatMessages.sendPrefixed(this.player, String.valueOf(ChatColor.YELLOW) + MESSAGES[4] + terrain.size() + MESSAGES[1]);
        int delay = 0;
        for (final ReplayPacketSet set : terrain) {
            if (set != null) {
                // delay is pre-incremented, so the first non-null set runs after 10 ticks, the
                // second after 20, and so on; null sets use no slot.
                new ReplaySendTask(this, set).runTaskLater(Baymax.getInstance(), 10 * ++delay);
            }
        }
        // runTask defers the teleport to the next server tick.
        new SpectatorTeleportTask(this, starterLocation).runTask(Baymax.getInstance());
        ChatMessages.sendPrefixed(this.player, String.valueOf(ChatColor.YELLOW) + MESSAGES[5]);
        final BaymaxFakePlayer fakeSus = new BaymaxFakePlayer(this.player, Bukkit.getOfflinePlayer(this.replay.suspectPackets.getId()), starterLocation, false);
        fakeSus.spawn();
        ChatMessages.sendPrefixed(this.player, String.valueOf(ChatColor.GREEN) + MESSAGES[2]);
        BaymaxFakePlayer fakeOpponent = null;
        if (this.replay.opponentPackets != null) {
            this.replay.opponentPackets.setStart(10000L);
            final WrapperPlayServerEntityTeleport teleport = (WrapperPlayServerEntityTeleport)this.replay.opponentPackets.getFirstDelayed(10000).getPacket();
            final Location opponentLocation = new Location(this.player.getWorld(), teleport.getX(), teleport.getY(), teleport.getZ(), teleport.getYaw(), teleport.getPitch());
            fakeOpponent = new BaymaxFakePlayer(this.player, Bukkit.getOfflinePlayer(this.replay.opponentPackets.getId()), opponentLocation, false);
            fakeOpponent.spawn();
        }
        // nowtime counts loop passes for the stats timer, while playbackTicks, starting at 1, is
        // the tick index handed to the packet sets.
        int nowtime = 0;
        int playbackTicks = 1;
        boolean running = true;
        while (running) {
            try {
                if (!this.replay.isPlaying(this.player)) {
                    ChatMessages.sendPrefixed(this.player, Baymax.getLanguage().getString(MESSAGES[0]));
                    running = false;
                    // With running false, continue ends the loop, which still reaches the restore
                    // scheduling below.
                    continue;
                }
                ++nowtime;
                if (nowtime % 100 == 0) {
                    ChatMessages.sendStats(this.player, this.replay.suspectPackets.getCurrentClicks(playbackTicks), this.replay.suspectPackets.getCurrentPacketsNumber(playbackTicks), this.replay.suspectPackets.getCurrentX(playbackTicks), this.replay.suspectPackets.getCurrentY(playbackTicks), this.replay.suspectPackets.getCurrentZ(playbackTicks));
                }
                // The suspect recording is sent against fakeSus for both the actor and the
                // reference player.
                this.replay.suspectPackets.send(this.player, fakeSus, fakeSus, playbackTicks);
                if (this.replay.opponentPackets != null) {
                    // The opponent's packets move fakeOpponent, with fakeSus passed as the
                    // reference player.
                    this.replay.opponentPackets.send(this.player, fakeOpponent, fakeSus, playbackTicks);
                }
                Thread.sleep((long)(this.interval * speed));
                ++playbackTicks;
                // Checked with the already incremented tick, so the tick just sent is not asked
                // about again.
                if (!this.replay.suspectPackets.hasMore(playbackTicks, playbackStart, 10000)) {
                    running = false;
                    // The viewer is removed from replay.players only on this natural end.
                    this.replay.players.remove(this.player.getUniqueId());
                    ChatMessages.sendPrefixed(this.player, Baymax.getLanguage().getString(MESSAGES[3]));
                }
            }
            catch (InterruptedException ex) {
                // Only the trace is printed and the loop continues; an interrupted sleep skips the
                // tick increment and the end check for that pass.
                ex.printStackTrace();
            }
        }
        // Sixty ticks is about three seconds at the server's normal 20 ticks per second.
        new RestoreViewTask(this, fakeSus, fakeOpponent, playerInitialLocation, initialGameMode).runTaskLater(Baymax.getInstance(), 60L);
    }
}
