/*
 * Plays a recorded session back to a watching player: it reads the suspect's starting teleport,
 * replays the initial effect groups through spaced PacketSendTasks, and moves the viewer there
 * with a SpectatorTeleportTask. It then shows fake players for the suspect and, when present, the
 * opponent. A loop steps an index through the recordings, applying effects and sleeping delay
 * milliseconds per step, until tracking stops or hasEntryWithin reports nothing further. Finally
 * it schedules a RestoreTask to hide the fakes and return the viewer, and message texts come from
 * a static table filled once at class load.
 */
package eu.syrono.baymax.replay;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.effects.EffectGroup;
import eu.syrono.baymax.npc.FakePlayer;
import eu.syrono.baymax.messaging.ChatMessages;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class ReplayTask extends BukkitRunnable {
    ReplayTask(PlayerTracker tracker, Player player, double delay) {
        this.tracker = tracker;
        this.player = player;
        this.delay = delay;
    }

    @Override
    public void run() {
        // Read once, so a change to ReplayManager.paused after this point does not affect this
        // run.
        boolean z = ReplayManager.paused;

        ChatMessages.sendPrefixed(player, ChatColor.YELLOW + messages[1]);
        long trackingStarted = System.currentTimeMillis();
        Location initial = player.getLocation().clone();
        GameMode initialGameMode = player.getGameMode();
        tracker.primary.setOffset(10_000L);
        // The entry at 10_000 must hold a teleport packet or the cast fails; its coordinates and
        // angles become the suspect's spawn point.
        WrapperPlayServerEntityTeleport primitivePosition = (WrapperPlayServerEntityTeleport) tracker.primary.getEntryAt(10_000).getEffect();
        Location primitiveSpawn = new Location(player.getWorld(), primitivePosition.getX(), primitivePosition.getY(), primitivePosition.getZ(), primitivePosition.getYaw(), primitivePosition.getPitch());

        ChatMessages.sendPrefixed(player, ChatColor.YELLOW + messages[5]);
        List<EffectGroup> initialActions = tracker.primary.getActions(10_000);
        // One-element array so the lambda can increment a counter, since a captured local int must
        // be effectively final.
        int times[] = new int[]{0};

        initialActions.forEach(effectGroup -> { // Player send task
            times[0]++;
            // The counter is incremented before use, so with three groups they run at 10, 20 and
            // 30 ticks.
            new PacketSendTask(this, effectGroup, player).runTaskLater(Baymax.getInstance(), 10 * times[0]);
        });

        new SpectatorTeleportTask(this, primitiveSpawn).runTask(Baymax.getInstance());

        ChatMessages.sendPrefixed(player, ChatColor.YELLOW + messages[2]);
        try {
            // With four groups the last one runs at 40 ticks, two seconds at the normal 20 ticks
            // per second, while this waits 3000 ms.
            Thread.sleep(1_000 + initialActions.size()*500); // give the scheduled packet tasks time to run
        } catch (InterruptedException e) { }

        FakePlayer fakeSuspect = new FakePlayer(player, org.bukkit.Bukkit.getOfflinePlayer(tracker.primary.getOwner()), primitiveSpawn, false);
        fakeSuspect.show();
        ChatMessages.sendPrefixed(player, ChatColor.GREEN + messages[3]);

        FakePlayer fakeOpponent = null;
        // This block also runs when z is true, and in that case setOffset is skipped for the
        // secondary recording.
        if (z || tracker.secondary != null) {
            if (!z) tracker.secondary.setOffset(10_000L);
            WrapperPlayServerEntityTeleport secondaryPosition = (WrapperPlayServerEntityTeleport) tracker.secondary.getEntryAt(10_000).getEffect();
            Location secondaryPrimitiveSpawn = new Location(player.getWorld(), secondaryPosition.getX(), secondaryPosition.getY(), secondaryPosition.getZ(), secondaryPosition.getYaw(), secondaryPosition.getPitch());
            fakeOpponent = new FakePlayer(player, org.bukkit.Bukkit.getOfflinePlayer(tracker.secondary.getOwner()), secondaryPrimitiveSpawn, false);
            fakeOpponent.show();
        }

        boolean action;
        boolean running = true;
        int ticks = 0;
        ReplayTask task;
        // Playback step shared by both recordings, starting at 1 and advanced once per pass of the
        // outer loop.
        int idx = 1;

        while (running) {
            if (z) return;
            if (!tracker.isTracking(player)) {
                ChatMessages.sendPrefixed(player, Baymax.getMessageFile().getString(messages[4]));
                break;
            }

            try {
                ticks++;
                // ticks counts loop passes rather than server ticks, so stats go out on every
                // hundredth step.
                action = ticks % 100 == 0;

                int state = 0;
                task = this;
                // Runs states 0, 1 and 2 in order once per pass (stats, suspect effects, then
                // opponent effects, sleep and end check); break states leaves after state 2.
                states:
                while (true) {
                    if (z) return;
                    switch (state) {
                        case 0:
                            if (action) {
                                ChatMessages.sendStats(task.player, tracker.primary.countClicks(idx), tracker.primary.countPackets(idx), tracker.primary.getXAt(idx), tracker.primary.getYAt(idx), tracker.primary.getZAt(idx));
                            }
                            state = 1;
                            break;
                        case 1:
                            // The fake suspect fills both player slots here, while the secondary
                            // call below gets the opponent and then the suspect.
                            tracker.primary.applyEffects(player, fakeSuspect, fakeSuspect, idx);
                            state = 2;
                            break;
                        case 2:
                            task = this;
                            if (z) return;
                            if (task.tracker.secondary != null) {
                                task.tracker.secondary.applyEffects(player, fakeOpponent, fakeSuspect, idx);
                            }

                            // delay is the pause per step in milliseconds; the cast drops any
                            // fraction, so 2.7 sleeps 2 ms.
                            Thread.sleep((long) (delay * 1));

                            idx++;

                            // If no entry lies within 10_000 of trackingStarted at the new index,
                            // the viewer is dropped from the tracker and the outer loop ends after
                            // this pass.
                            if (!tracker.primary.hasEntryWithin(idx, trackingStarted, 10_000)) {
                                tracker.players.remove(player.getUniqueId());
                                running = false;
                                ChatMessages.sendPrefixed(player, Baymax.getMessageFile().getString(messages[0]));
                            }
                            break states;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (z) break;
        }

        // Reached after either exit from the loop; runs 60 ticks later, three seconds at 20 ticks
        // per second.
        new RestoreTask(this, fakeSuspect, fakeOpponent, initial, initialGameMode).runTaskLater(Baymax.getInstance(), 60);
    }

    // reads length-prefixed chunks: the first length is given, each later one is the char before its chunk
    private static int unpack(String packed, int length, int index) {
        // Returns the next free slot in messages so calls can be chained, for example a 3-char
        // first chunk followed by a char of value 2 and two more chars fills two slots and returns
        // index + 2.
        int pos = 0;
        while (true) {
            messages[index++] = decode(packed.substring(pos, pos + length));
            pos += length;
            // Stops once pos reaches the end, so the input must end exactly after a chunk.
            if (pos >= packed.length()) return index;
            length = packed.charAt(pos);
            pos++;
        }
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period seven, so character 7 uses the same key as character 0,
            // and XORing twice with the same key gives back the input.
            switch (i % 7) {
                case 0: key = 33; break;
                case 1: key = 37; break;
                case 2: key = 18; break;
                case 3: key = 75; break;
                case 4: key = 118; break;
                case 5: key = 83; break;
                default: key = 21; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Six slots, filled by the static block and read by run() at indexes 0 to 5.
     */
    private static final String[] messages = new String[6];

    static {
        int count = unpack("", 15, 0);
        // Continues at the slot where the first call stopped.
        unpack("", 16, count);
    }

    /**
     * Supplies the primary recording, the optional secondary one and the players map that run()
     * removes the viewer from.
     */
    final PlayerTracker tracker;
    final Player player;
    final double delay;
}
