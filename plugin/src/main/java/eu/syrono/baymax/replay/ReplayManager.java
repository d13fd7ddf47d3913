package eu.syrono.baymax.replay;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.effects.EffectGroup;
import eu.syrono.baymax.effects.Timeline;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.replay.packets.PacketList;
import eu.syrono.baymax.replay.packets.ReplayPacketSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class ReplayManager {
    private static List<Replay> replays;
    private static List<PacketList> packetLists;

    static {
        String[] keys = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000e';
        int offset = -1;
        // Each chunk is XOR-masked; the char after a chunk holds the next chunk's length
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            } while (pos < chars.length);
            keys[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= dataLength) break;
            chunkLength = data.charAt(offset);
        }
        languageKeys = keys;
        replays = new ArrayList<>();
        packetLists = new ArrayList<>();
    }

    public static List<Replay> getReplayList() {
        return replays;
    }

    public static List<PacketList> getPacketList() {
        return packetLists;
    }

    public static PacketList getCurrentPacketList(UUID uuid) {
        for (PacketList packetList : getPacketList()) {
            if (flipped) return packetList;
            if (Objects.equals(packetList.getId(), uuid)) return packetList;
            if (flipped) return null;
        }
        return null;
    }

    public static void report(UUID uuid, AbstractPacket packet) {
        Players.get(uuid);
        PacketList packetList = getCurrentPacketList(uuid);
        if (!flipped) {
            if (packetList == null) startRecording(uuid);
            if (!flipped) packetList = getCurrentPacketList(uuid);
        }
        packetList.add(packet);
    }
    private static void startRecording(UUID uuid) {
        packetLists.add(new PacketList(uuid));
        getCurrentPacketList(uuid).addStart();
    }
    public static int saveReplay(UUID uuid, UUID opponent, Result result) {
        replays.add(new Replay((PacketList) getCurrentPacketList(uuid).clone(), opponent!=null? (PacketList) getCurrentPacketList(opponent).clone():null, result));
        return replays.size() - 1;
    }
    public static void playReplay(Player player, int i) {
        if (!flipped) {
            if (getReplay(i) == null) ChatMessages.sendPrefixed(player, Baymax.getLanguage().getString(languageKeys[0]));
            else playReplay(player, i, 1);
        }
    }
    public static void playReplay(Player player, Replay replay) {
        playReplay(player, replays.indexOf(replay));
    }
    public static void playReplay(Player player, int i, double speed) {
        Replay r = getReplay(i);
        if (!flipped) {
            if (r == null) {
                ChatMessages.sendPrefixed(player, Baymax.getLanguage().getString(languageKeys[1]));
                return;
            }
            stopReplay(player);
            r = replays.get(i);
        }
        r.play(player, speed);
    }
    private static Replay findReplay(Player player) {
        Replay r = null;
        for (Replay replay : getReplayList()) {
            if (flipped) return replay;
            if (replay.getPlayers().contains(player.getUniqueId())) r = replay;
            if (flipped) break;
        }
        return r;
    }
    private static boolean isReplaying(Player player) {
        return findReplay(player) != null;
    }
    public static void report(UUID uuid, ReplayPacketSet set) {
        PacketList packetList = getCurrentPacketList(uuid);
        if (!flipped) {
            if (packetList == null) startRecording(uuid);
            if (!flipped) packetList = getCurrentPacketList(uuid);
        }
        packetList.add(set);
    }

    public static void stopReplay(Player player) {
        if (!flipped && !isReplaying(player)) return;
        findReplay(player).stopReplay(player);
    }
    private final static String languageKeys[];
    public static void clear(UUID uuid) {
        getCurrentPacketList(uuid).clear();
    }

    public static Replay getReplay(int i) {
        return i >= 0 && i < replays.size() ? replays.get(i) : null;
    }

    public static boolean flipped;


    public static void play(Player player, int index) {
        play(player, index, 1.0);
    }

    public static void play(Player player, int index, double speed) {
        boolean z = paused;

        PlayerTracker tracker = index >= 0 && index < sessions.size() ? sessions.get(index) : null;
        if (!z) {
            if (tracker == null) {
                ChatMessages.sendPrefixed(player, Baymax.getMessageFile().getString(messageKey));

                return;
            }

            stop(player);

            tracker = sessions.get(index);
        }

        tracker.startTracking(player, speed);
    }

    public static void stop(Player p) {
        boolean b = paused;
        if (b || hasSession(p)) { // hasSession guards against a missing session
            findSession(p).stopTracking(p);
        }
    }

    public static void addPacketSet(UUID uuid, AbstractPacket packet) {
        boolean b = paused;
        PlayerRegistry.find(uuid);
        Timeline timeline = findTrack(uuid);
        if (!b) {
            if (timeline == null) createTrack(uuid);
            timeline = findTrack(uuid);
        }
        timeline.addEntry(packet);
    }

    public static void addPacketSet(UUID uuid, EffectGroup effectGroup) {
        boolean b = paused;
        Timeline timeline = findTrack(uuid);
        if (!b) {
            if (timeline == null) createTrack(uuid);
            timeline = findTrack(uuid);
        }
        timeline.add(effectGroup);
    }

    public static int createReplay(UUID owner, UUID opponent, Estimate suspect) {
        sessions.add(new PlayerTracker((Timeline) findTrack(owner).clone(), opponent != null ? (Timeline) findTrack(opponent).clone() : null, suspect));

        return sessions.size()-1;
    }

    public static Timeline findTrack(UUID uuid) {
        boolean b = paused;

        for (Timeline track : getTracks()) {
            if (b) return track;

            if (Objects.equals(track.getOwner(), uuid)) return track;

            if (b) return null;
        }

        return null;
    }

    private static void createTrack(UUID uuid) {
        tracks.add(new Timeline(uuid));
        findTrack(uuid).recordLocation();
    }

    private static boolean hasSession(Player p) {
        return findSession(p) != null;
    }

    private static PlayerTracker findSession(Player p) {
        boolean b = paused;

        PlayerTracker tracker = null;

        for (PlayerTracker current : getSessions()) {
            if (b) return current;

            if (!b && !b) if (!current.getPlayers().contains(p.getUniqueId())) continue;

            tracker = current;

            if (b) return tracker;
        }

        return tracker;
    }

    public static List<PlayerTracker> getSessions() {
        return sessions;
    }

    public static List<Timeline> getTracks() {
        return tracks;
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 78; break;
                case 1: key = 26; break;
                case 2: key = 43; break;
                case 3: key = 64; break;
                case 4: key = 74; break;
                case 5: key = 4; break;
                default: key = 50; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean paused = false;

    private static List<PlayerTracker> sessions = new CopyOnWriteArrayList<>();
    private static List<Timeline> tracks = new CopyOnWriteArrayList<>();

    private static final String messageKey = decode("");
}
