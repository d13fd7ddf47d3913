package eu.syrono.baymax.players;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.n.timing.Timestamp;
import eu.syrono.baymax.n.timing.TimestampList;
import eu.syrono.baymax.n.tracking.PacketHistory;
import eu.syrono.baymax.n.tracking.TickHistory;
import eu.syrono.baymax.player.StatusTask;
import eu.syrono.baymax.util.StatsCollector;
import eu.syrono.baymax.utils.ActionRegister;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.utils.click.Click;
import eu.syrono.baymax.utils.click.ClickManager;
import eu.syrono.baymax.utils.connection.FlowType;
import eu.syrono.baymax.utils.connection.PacketFlow;
import eu.syrono.baymax.utils.threshold.ThresholdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Per-player state of both parts. Where both parts mean the same thing, the names of one part
 * are aliases of the other's members. State that twin listeners of the two parts change on the same
 * packet (counters, previous values, the current target, the collected data) is kept once per
 * part, so that each listener counts every packet once and never reads the other one's write.
 */
public class BaymaxPlayer {

    // Movement updates kept for getLastLocation(int); the furthest one asked for is 8 updates back
    private static final int LOCATION_HISTORY = 8;
    // Time after a velocity or teleport packet during which the movement is exempt
    private static final long VELOCITY_EXEMPT = 1000L;
    // Length of one server tick in milliseconds
    private static final long TICK_MILLIS = 50L;

    private final UUID uuid;

    // Start of life: set to now on respawn and far in the future on death (AIListener / combat.PlayerListener)
    public long start;
    public long respawnTime;

    // Last attacked entity as seen by the ai (lastTarget) and the combat (target) packet listener
    public Entity lastTarget;
    public Entity target;

    public double motionY;

    // created on first use, like the thresholds
    private ActionRegister dataRetainer;
    private StatsCollector stats = new StatsCollector();
    private final PacketFlow packetFlow = new PacketFlow();
    private final PacketHistory packetHistory = new PacketHistory();
    private final TickHistory tickHistory = new TickHistory();
    private final ClickManager clickManager = new ClickManager();
    private final TimestampList clicks = new TimestampList();
    private final ThresholdManager thresholdManager = new ThresholdManager();

    private Location location;
    private final List<Location> lastLocations = new ArrayList<>();
    private float yaw;
    private float pitch;
    private float yawChange;
    private float pitchChange;
    private double motion;
    private boolean packetOnGround;
    private long lastMovementTime;
    private long headTiming;
    private long connectedSince;
    private long velocityTime;
    private long speedClickTime;
    private long recordUntil;
    private long nextCheckTime;
    private boolean lagging;

    private double lastMotion;
    private double previousValue;
    private int incorrectMovementThreshold;
    private int repeatCount;
    private int lowMotionThreshold;
    private int resetCount;
    private int reachTicks;
    private int reachThreshold;
    private int reachViolations;
    private int headThreshold;
    private int onGroundThreshold;
    private int scaffoldThreshold;
    private int killAuraThreshold;
    private int notLookingCount;
    private int violations;
    private int delayCount;
    private int pendingTicks;
    private boolean hit;
    private boolean sampled;
    private final List<double[]> killAura = new ArrayList<>();
    private final List<double[]> rotationSamples = new ArrayList<>();

    private double jumpStart = Double.NaN;
    private boolean falling;
    private int comboCount;

    public BaymaxPlayer(UUID uuid) {
        this.uuid = uuid;
        long now = System.currentTimeMillis();
        this.connectedSince = now;
        this.lastMovementTime = now;
        Player player = getPlayer();
        if (player != null) {
            location = player.getLocation();
            yaw = location.getYaw();
            pitch = location.getPitch();
        }
    }

    public UUID getUUID() {
        return uuid;
    }

    public UUID getUuid() {
        return getUUID();
    }

    public UUID getUniqueId() {
        return getUUID();
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(uuid);
    }

    public boolean canUse() {
        long now = System.currentTimeMillis();
        return now >= start && now >= respawnTime;
    }

    public boolean isActive() {
        return canUse();
    }

    public boolean isLoaded() {
        return canUse();
    }

    public void velocityChanged() {
        velocityTime = System.currentTimeMillis();
    }

    public boolean isVeloctiyChanged() {
        return System.currentTimeMillis() - velocityTime < VELOCITY_EXEMPT;
    }

    public boolean isExempt() {
        return isVeloctiyChanged();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        setLocation(location, true);
    }

    // moved: false when the same place is stored again, which leaves the movement timing alone
    public void setLocation(Location location, boolean moved) {
        if (this.location != null) {
            lastLocations.add(this.location);
            if (lastLocations.size() > LOCATION_HISTORY) {
                lastLocations.remove(0);
            }
            double x = location.getX() - this.location.getX();
            double z = location.getZ() - this.location.getZ();
            motion = Math.sqrt(x * x + z * z);
            motionY = location.getY() - this.location.getY();
        }
        this.location = location;
        setYaw(location.getYaw());
        setPitch(location.getPitch());
        if (moved) {
            lastMovementTime = System.currentTimeMillis();
        }
    }

    public Location getLastLocation() {
        return getLastLocation(1);
    }

    // The location the given number of movement updates ago, or the oldest one kept
    public Location getLastLocation(int updates) {
        if (lastLocations.isEmpty()) {
            return location;
        }
        int index = Math.max(0, lastLocations.size() - Math.max(1, updates));
        return lastLocations.get(index);
    }

    public Location getLocationAt(int updates) {
        return getLastLocation(updates);
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        yawChange = Math.abs(yaw - this.yaw);
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        pitchChange = Math.abs(pitch - this.pitch);
        this.pitch = pitch;
    }

    // Horizontal distance of the last movement update
    public double getMotion() {
        return motion;
    }

    // Rotation of the last movement update
    public double getHeadMotion() {
        return yawChange + pitchChange;
    }

    public BoundingBox getBoundingBox() {
        return new BoundingBox(getLocation());
    }

    public void setPacketOnGround(boolean onGround) {
        packetOnGround = onGround;
    }

    // On ground when the client says so and the box at the stored location stands on a block
    public boolean isOnGround() {
        return packetOnGround && getBoundingBox().isOnGround(location.getWorld(), motionY);
    }

    public void updateLookTiming() {
        lastMovementTime = System.currentTimeMillis();
    }

    public long getLastMovementTiming() {
        return System.currentTimeMillis() - lastMovementTime;
    }

    public long getheadTiming() {
        return headTiming;
    }

    public void updateHeadTiming() {
        headTiming = System.currentTimeMillis();
    }

    public int getHeadThreshold() {
        return headThreshold;
    }

    public void addHeadThreshold() {
        headThreshold++;
    }

    public void resetHeadThreshold() {
        headThreshold = 0;
    }

    public int getOnGroundThreshold() {
        return onGroundThreshold;
    }

    public void addOnGroundThreshold() {
        onGroundThreshold++;
    }

    public void resetOnGroundThreshold() {
        onGroundThreshold = 0;
    }

    public int getScaffoldThreshold() {
        return scaffoldThreshold;
    }

    public void addScaffoldThreshold() {
        scaffoldThreshold++;
    }

    public void removeScaffoldThreshold() {
        scaffoldThreshold = Math.max(0, scaffoldThreshold - 1);
    }

    public boolean isJumping() {
        return !Double.isNaN(jumpStart);
    }

    public double getJumpStart() {
        return jumpStart;
    }

    public void startJump(double y) {
        jumpStart = y;
        falling = false;
    }

    public boolean isFalling() {
        return falling;
    }

    public void setFalling(boolean falling) {
        this.falling = falling;
    }

    public void clearJumpState() {
        jumpStart = Double.NaN;
        falling = false;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void addCombo() {
        comboCount++;
    }

    public void resetCombo() {
        comboCount = 0;
    }

    public double getLastMotion() {
        return lastMotion;
    }

    public void setLastMotion(double lastMotion) {
        this.lastMotion = lastMotion;
    }

    public double getPreviousValue() {
        return previousValue;
    }

    public void setPreviousValue(double previousValue) {
        this.previousValue = previousValue;
    }

    public void addIncorrectMovementThreshold() {
        incorrectMovementThreshold++;
    }

    public int getIncorrectMovementThreshold() {
        return incorrectMovementThreshold;
    }

    public void resetIncorrectMovementThreshold() {
        incorrectMovementThreshold = 0;
    }

    public void incrementRepeatCount() {
        repeatCount++;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void resetRepeatCount() {
        repeatCount = 0;
    }

    public int getLowMotionThreshold() {
        return lowMotionThreshold;
    }

    public void addLowMotionThreshold() {
        lowMotionThreshold++;
    }

    public int getResetCount() {
        return resetCount;
    }

    public void incrementResetCount() {
        resetCount++;
    }

    public Entity getLastEntityHit() {
        return lastTarget;
    }

    public void setLastEntityHit(Entity entity) {
        lastTarget = entity;
    }

    public Entity getTrackedEntity() {
        return target;
    }

    public void setTrackedEntity(Entity entity) {
        target = entity;
    }

    public Entity getTarget() {
        return getTrackedEntity();
    }

    public List<double[]> getKillAura() {
        return killAura;
    }

    public List<double[]> getRotationSamples() {
        return rotationSamples;
    }

    public void resetKillAura() {
        killAura.clear();
        hit = false;
        killAuraThreshold = 0;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    public void setSampled(boolean sampled) {
        this.sampled = sampled;
    }

    public void setRecordUntil(long recordUntil) {
        this.recordUntil = recordUntil;
    }

    public void setNextCheckTime(long time) {
        nextCheckTime = time;
    }

    public long getActiveUntil() {
        return nextCheckTime;
    }

    public void addKillAuraThreshold() {
        killAuraThreshold++;
    }

    public void markNotLooking() {
        notLookingCount++;
    }

    public ActionRegister getDataRetainer() {
        if (dataRetainer == null) {
            dataRetainer = new ActionRegister();
        }
        return dataRetainer;
    }

    public double getDataRetainerSize() {
        return getDataRetainer().size();
    }

    public StatsCollector getStatistics() {
        return stats;
    }

    public double getAnalysisScore() {
        return stats.averageValueCount();
    }

    // Analyses what the ai listeners collected and starts a new collection
    public void analyse() {
        new CombatAnalysisTask(this, getDataRetainer()).runTaskAsynchronously(Baymax.getInstance());
        dataRetainer = null;
    }

    // Analyses what the combat listeners collected and starts a new collection
    public void predict() {
        new StatusTask(this, stats).runTaskAsynchronously(Baymax.getInstance());
        stats = new StatsCollector();
    }

    public void resetAnalysis() {
        predict();
    }

    // One PlayerTickTask is scheduled per evaluated hit; the last one of a fight finds none pending
    public void evaluate() {
        pendingTicks++;
    }

    public void tick() {
        if (pendingTicks > 0) {
            pendingTicks--;
        }
    }

    public int getSkippedTicks() {
        return pendingTicks;
    }

    // Nothing was collected since the last analysis
    public boolean hasNoStats() {
        return stats.getValues().isEmpty();
    }

    public ThresholdManager getThresholdManager() {
        return thresholdManager;
    }

    public void addViolation() {
        violations++;
    }

    public int getViolations() {
        return violations;
    }

    public void resetViolations() {
        violations = 0;
    }

    public void decayViolations() {
        violations = Math.max(0, violations - 1);
    }

    public void registerClick() {
        clickManager.add(new Click());
    }

    public int getCurrentClicks() {
        return clickManager.getTotalInLastSecond();
    }

    // Clicks in the second before the last one
    public int getClicksBefore() {
        return clickManager.getTotal(1000, 1000);
    }

    public void addClick() {
        clicks.add(new Timestamp());
    }

    public int getClicks() {
        return clicks.countRecent();
    }

    public int getLastClicks() {
        return clicks.countInWindow(1000, 1000);
    }

    public void setSpeedClicking() {
        speedClickTime = System.currentTimeMillis();
    }

    public boolean wasSpeedClicking(int millis) {
        return System.currentTimeMillis() - speedClickTime < millis;
    }

    public boolean isClickWindowOpen(int millis) {
        return wasSpeedClicking(millis);
    }

    // Speed clicking within the one second the clicks are counted over
    public boolean wasSpeedClicking() {
        return wasSpeedClicking(1000);
    }

    // Attack reach of a survival player
    public double getMaxReach() {
        return 3.0D;
    }

    public void addReachThreshold() {
        reachThreshold++;
    }

    public int getReachThreshold() {
        return reachThreshold;
    }

    public void resetReach() {
        reachThreshold = 0;
    }

    public void addReachViolation() {
        reachViolations++;
    }

    public int getReachViolations() {
        return reachViolations;
    }

    public void resetReachViolations() {
        reachViolations = 0;
    }

    // Movement packets that followed the previous one too closely (InfiniteReachListener)
    public void addReachTick() {
        reachTicks++;
    }

    public int getReachTicks() {
        return reachTicks;
    }

    public void resetReachTicks() {
        reachTicks = 0;
    }

    public PacketFlow getPacketFlow() {
        return packetFlow;
    }

    public PacketHistory getPacketHistory() {
        return packetHistory;
    }

    public TickHistory getTickHistory() {
        return tickHistory;
    }

    public long getCurrentTick() {
        return System.currentTimeMillis() / TICK_MILLIS;
    }

    // Called with the time the answered keep-alive was sent
    public void updatePing(long sentTime) {
        tickHistory.record(sentTime / TICK_MILLIS);
    }

    public boolean veryConnectedSinceAtLeast(int millis) {
        return System.currentTimeMillis() - connectedSince >= millis;
    }

    public boolean hasElapsed(int millis) {
        return veryConnectedSinceAtLeast(millis);
    }

    public void resetConnection() {
        connectedSince = System.currentTimeMillis();
        lagging = false;
    }

    // No movement for a long time while keep-alives are still answered (the PlayerCheckTask rule)
    public boolean wasRelativeLagging() {
        FlowType flow = packetFlow.getLastFlow();
        return flow != null
                && flow.getLevel() >= FlowType.ABSOLUTELY_LONG.getLevel()
                && Math.abs(tickHistory.getLastValue() - getCurrentTick()) < 15L
                && !isBlinkSuspicious()
                && !isExempt();
    }

    public void setLagging() {
        setLagging(true);
    }

    public void setLagging(boolean lagging) {
        this.lagging = lagging;
    }

    // The connection itself stalled, so the held back movement is not set back
    public void handleLag() {
        setLagging(false);
    }

    public boolean isBlinkSuspicious() {
        return lagging;
    }

    public int getDelayCount() {
        return delayCount;
    }

    public void incrementDelayCount() {
        delayCount++;
    }

    public void resetDelayCount() {
        delayCount = 0;
    }
}
