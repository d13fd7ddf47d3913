/*
 * Collects per-player movement samples into two shared lists and, in batches, groups them by
 * player UUID to analyse and report. setup must run first, since get returns null until it does;
 * each reportPlayer call adds one sample to both lists. reportResults runs the fly-hack analysis
 * and uploads an image report, and flush runs the violation checks and sends a payload through the
 * API client; both skip a player with no findings or when their config switch is off.
 */
package eu.syrono.baymax.utils.movementgraphic;

import com.comphenix.protocol.PacketType;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.algorithms.Algorithms;
import eu.syrono.baymax.algorithms.MergedAnalyseResult;
import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.detection.PlayerInfo;
import eu.syrono.baymax.detection.ResultList;
import eu.syrono.baymax.detection.ViolationChecker;
import eu.syrono.baymax.net.http.ApiClient;
import eu.syrono.baymax.net.http.ImageReport;
import eu.syrono.baymax.tracking.packets.TrackedPacket;
import eu.syrono.baymax.tracking.tasks.TrackerCleaner;
import eu.syrono.baymax.utils.image.MovementImageReport;
import eu.syrono.baymax.utils.image.Uploader;
import eu.syrono.baymax.utils.movementgraphic.task.MovementsUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class Movements {

    private static Movements movements;

    /**
     * groupByPlayer holds each list's own lock while iterating it, which synchronizedList requires
     * for iteration to be consistent with concurrent adds.
     */
    private final List<WardenState> movementStates = Collections.synchronizedList(new ArrayList<>());
    private final List<PlayerInfo> packets = Collections.synchronizedList(new ArrayList<>());

    public static void setup() {
        movements = new Movements();
        new MovementsUpdater(movements);
        new TrackerCleaner(movements);
    }

    public static Movements get() {
        return movements;
    }

    public void reportPlayer(UUID uuid, double x, double y, double z, double block, boolean checkable, PacketType type) {
        movementStates.add(new MovementState(uuid, x, y, z, block, checkable, type, false));
        packets.add(new TrackedPacket(uuid, x, y, z, block, checkable, type, false));
    }

    public void reportResults() {
        for (List<WardenState> states : groupByPlayer(movementStates, WardenState::getUUID).values()) {
            MergedAnalyseResult result = Algorithms.analyseFlyHack(states);
            if (result.getResults().isEmpty() || !Baymax.getBaymaxConfiguration().useIMGUR()) {
                continue;
            }
            Uploader.upload(new MovementImageReport(states, result));
        }
    }

    public void flush() {
        for (List<PlayerInfo> snapshots : groupByPlayer(packets, PlayerInfo::getUuid).values()) {
            ResultList result = ViolationChecker.runChecks(snapshots);
            if (result.getResults().isEmpty() || !Baymax.getPluginConfig().hasName()) {
                continue;
            }
            ApiClient.sendPayload(new ImageReport(snapshots, result));
        }
    }

    public List<WardenState> getMovementStates() {
        return movementStates;
    }

    public List<PlayerInfo> getPackets() {
        return packets;
    }

    private static <T> Map<UUID, List<T>> groupByPlayer(List<T> entries, Function<T, UUID> owner) {
        // A LinkedHashMap keeps players in the order of their first sample, and each list keeps
        // sample order, e.g. entries A1, B1, A2 give A: [A1, A2], then B: [B1].
        Map<UUID, List<T>> players = new LinkedHashMap<>();
        synchronized (entries) {
            for (T entry : entries) {
                players.computeIfAbsent(owner.apply(entry), uuid -> new ArrayList<>()).add(entry);
            }
        }
        return players;
    }
}
