// Stand-in for the host (CraftBukkit v1_8_R3), see README.md.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

/**
 * An online player. Messages sent to it go to the server's log; NMS packets go to
 * {@code getHandle().playerConnection}.
 */
public class CraftPlayer extends CraftEntity implements Player {

    private static final double EYE_HEIGHT = 1.62;

    private final CraftServer server;
    private final String name;
    private final EntityPlayer handle = new EntityPlayer();
    private final Set<String> permissions = new HashSet<>();
    private final ItemStack[] contents = new ItemStack[36];
    private final PlayerInventory inventory = new PlayerInventory() {
        @Override
        public ItemStack getItemInHand() {
            return CraftPlayer.this.getItemInHand();
        }

        @Override
        public ItemStack getItem(int index) {
            return contents[index];
        }
    };
    private GameMode gameMode = GameMode.SURVIVAL;
    /**
     * health, foodLevel, sprinting, blocking and op never change from these starting values, where
     * Bukkit reads them from the live player.
     */
    private double health = 20;
    private int foodLevel = 20;
    private boolean sprinting;
    private boolean blocking;
    private boolean op;
    private ItemStack itemInHand = new ItemStack(Material.AIR);

    public CraftPlayer(CraftServer server, String name, UUID uniqueId, Location location) {
        super(uniqueId, location);
        this.server = server;
        this.name = name;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public double getEyeHeight() {
        return EYE_HEIGHT;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return itemInHand;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        this.gameMode = mode;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    /** Disconnects the player with the message; the server fires PlayerQuitEvent. */
    @Override
    public void kickPlayer(String message) {
        // No PlayerKickEvent fires, so listeners can neither see nor cancel the kick as they can
        // in Bukkit.
        server.getLogger().info(name + " was kicked: " + message);
        server.removePlayer(this);
    }

    @Override
    public void sendMessage(String message) {
        server.getLogger().info("[to " + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** True if the permission was granted to the player, or the player is an operator. */
    @Override
    public boolean hasPermission(Permission perm) {
        // An operator passes every check here, where in Bukkit an unset permission follows its
        // default, so one defaulting to false or NOT_OP is denied to operators.
        return permissions.contains(perm.getName()) || op;
    }
}
