package eu.syrono.baymax.replay;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.Estimate;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.data.Config;
import eu.syrono.baymax.effects.EffectGroup;
import eu.syrono.baymax.effects.Timeline;
import eu.syrono.baymax.messaging.ChatMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;

public class ReplayManager {

    public static void play(Player player, int index) {
        play(player, index, 1.0);
    }

    public static void play(Player player, int index, double speed) {
        boolean z = paused;

        PlayerTracker tracker = sessions.get(index);
        if (!z) {
            if (tracker == null) {
                ChatMessages.sendPrefixed(player, Baymax.getConfigManager().getString(messageKey));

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

    public static void addEntry(UUID uuid, Config config) {
        boolean b = paused;
        PlayerRegistry.find(uuid);
        Timeline timeline = findTrack(uuid);
        if (!b) {
            if (timeline == null) createTrack(uuid);
            timeline = findTrack(uuid);
        }
        timeline.addEntry(config);
    }

    public static void addEntry(UUID uuid, EffectGroup effectGroup) {
        boolean b = paused;
        Timeline timeline = findTrack(uuid);
        if (!b) {
            if (timeline == null) createTrack(uuid);
            timeline = findTrack(uuid);
        }
        timeline.add(effectGroup);
    }

    public static int startSession(UUID owner, UUID opponent, Estimate suspect) {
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

    private static List<PlayerTracker> sessions = new ArrayList<>();
    private static List<Timeline> tracks = new ArrayList<>();

    private static final String messageKey = decode("");
}
