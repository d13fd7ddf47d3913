/*
 * Creates a fake player entity on the server through reflection and shows it to one player by
 * packets. The constructor resolves the needed server classes from stringTable, then builds and
 * places the entity, and caches that player's connection and the packet constructors. spawn,
 * setLocation and despawn then reuse those cached objects. The entity sits at the given location
 * shifted by per-bot offsets, and getHook keeps the entity it was placed around. An exception
 * during construction is printed and leaves the fields after the failing step unset, so spawn and
 * despawn then fail inside their own catch blocks.
 */
package eu.syrono.baymax.bots;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerAnimation;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerPlayerInfo;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.movement.Direction;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class BaymaxBot {

    /**
     * Filled once by the static block below. Each entry's index is its position in the decoded
     * sequence, so every constructor lookup by index depends on that order.
     */
    private static final String[] stringTable;

    // Decodes the string constants used for the reflective lookups below.
    static {
        // A capacity of 20 bounds the chunks across both sources; the constructor reads indices up
        // to 19.
        String[] tableKeys = new String[20];
        int count = 0;
        String source = "";
        int length = source.length();
        // The first chunk's length comes from this seed. After that, each length is the character
        // that follows the previous chunk.
        int chunkSize = 12;
        int index = -1;
        boolean lastPart = false;

        while (true) {
            ++index;
            char[] chars = source.substring(index, index + chunkSize).toCharArray();

            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                int xorModifier;
                // The XOR key repeats every seven characters and is chosen by the character's
                // position within its chunk, not within the source.
                switch (charIndex % 7) {
                    case 0:
                        xorModifier = 51;
                        break;
                    case 1:
                        xorModifier = 84;
                        break;
                    case 2:
                        xorModifier = 33;
                        break;
                    case 3:
                        xorModifier = 76;
                        break;
                    case 4:
                        xorModifier = 16;
                        break;
                    case 5:
                        xorModifier = 105;
                        break;
                    default:
                        xorModifier = 52;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ xorModifier);
            }

            tableKeys[count++] = new String(chars).intern();
            // Moves past the chunk so index points at its length character; the ++index at the top
            // of the loop then steps over that character.
            index += chunkSize;
            if (index < length) {
                chunkSize = source.charAt(index);
                continue;
            }

            // Two sources are decoded in turn. When the first runs out, the second is loaded with
            // a seed length of 21, and lastPart makes its end stop the loop.
            if (lastPart) {
                break;
            }

            source = "";
            length = source.length();
            chunkSize = 21;
            index = -1;
            lastPart = true;
        }

        stringTable = tableKeys;
    }

    /**
     * Shared by all bots and read by BotManager. setLocation toggles AbstractPacket.inverted only
     * while this is nonzero, and BotManager.registerReverseNewBot is the only writer shown.
     */
    public static int counter = 0;
    /**
     * The player who receives this bot's packets and whose connection is cached.
     */
    Player player;
    /**
     * The entity the bot was placed around; BotManager matches bots to it by entity id.
     */
    Entity hook;
    /**
     * Carried in every packet. It is read back from the server entity after creation, so the
     * packets and the entity agree.
     */
    int entityId;
    String playerName;
    UUID playerUuid;
    /**
     * The reflective server-side entity; spawn builds its spawn packet from it.
     */
    Object entity;
    Location location;
    boolean invulnerable;
    /**
     * Added to the location's coordinates. The constructor applies only X and Z, while setLocation
     * applies all three.
     */
    double offsetX;
    double offsetY;
    double offsetZ;
    /**
     * Holds each entity built by a constructor. A ReverseBaymaxBot ends with two entries: the one
     * from the super constructor and its own.
     */
    ArrayList<Object> entities = new ArrayList<>();
    Class<?> serverClass;
    Class<?> npcClass;
    Class<?> infoPacketClass;
    Class<?> infoActionClass;
    Class<?> destroyPacketClass;
    Class<?> spawnPacketClass;
    /**
     * Read from a field of the receiving player's handle. Every reflective packet is sent through
     * a method on it, looked up by stringTable[11].
     */
    Object connection;
    Constructor<?> infoPacketConstructor;
    Constructor<?> destroyPacketConstructor;
    Constructor<?> spawnPacketConstructor;

    /**
     * Passes the receiving player's own name and UUID into the identity object given to the entity
     * constructor. location must have a world, because its handle is taken. Construction stops at
     * the first failing reflective step, so later fields such as connection may stay null.
     */
    public BaymaxBot(Player player, Entity hook, Location location, double offsetX, double offsetY, double offsetZ, boolean invulnerable) {
        this.serverClass = NMSUtils.getNMSClass(stringTable[7]);
        this.npcClass = NMSUtils.getNMSClass(stringTable[16]);
        this.infoPacketClass = NMSUtils.getNMSClass(stringTable[17]);
        this.infoActionClass = NMSUtils.getSubNMSClass(stringTable[17], stringTable[19]);
        this.destroyPacketClass = NMSUtils.getNMSClass(stringTable[13]);
        this.spawnPacketClass = NMSUtils.getNMSClass(stringTable[15]);
        this.player = player;
        this.hook = hook;
        this.location = location;
        this.invulnerable = invulnerable;
        this.offsetX = offsetX;
        this.offsetZ = offsetZ;
        this.offsetY = offsetY;

        try {
            Object nmsServer = this.serverClass.getMethod(stringTable[1]).invoke(Bukkit.getServer());
            Object nmsWorld = NMSUtils.getHandle(location.getWorld());
            Object playerInteractManager = NMSUtils.getNMSClass(stringTable[18]).getConstructor(NMSUtils.getNMSClass(stringTable[4])).newInstance(nmsWorld);
            this.playerName = player.getName();
            this.playerUuid = player.getUniqueId();
            // The identity object is built from the player's UUID and name, so the bot carries the
            // receiving player's identity.
            this.entity = this.npcClass.getConstructor(this.serverClass, nmsWorld.getClass(), NMSUtils.getMojangClass(stringTable[12]), NMSUtils.getNMSClass(stringTable[18])).newInstance(nmsServer, nmsWorld, NMSUtils.getConstructor(NMSUtils.getMojangClass(stringTable[12]), UUID.class, String.class).newInstance(player.getUniqueId(), player.getName()), playerInteractManager);
            // Places the entity at the offset X and Z but at the unshifted Y, with yaw and pitch
            // passed through Direction.fixDirection.
            NMSUtils.getMethod(this.npcClass, stringTable[5], double.class, double.class, double.class, float.class, float.class).invoke(this.entity, location.getX() + offsetX, location.getY(), location.getZ() + offsetZ, Direction.fixDirection(location.getYaw()), Direction.fixDirection(location.getPitch()));
            NMSUtils.getMethod(this.npcClass, stringTable[8], NMSUtils.getNMSClass(stringTable[4])).invoke(this.entity, nmsWorld);
            NMSUtils.getMethod(this.npcClass, stringTable[0]).invoke(this.entity, invulnerable);
            NMSUtils.getMethod(this.npcClass, stringTable[14], Float.TYPE).invoke(this.entity, 1);
            // Reads the id the server assigned to the new entity.
            this.entityId = (Integer)NMSUtils.getMethodWithoutArgs(this.entity.getClass(), stringTable[10]).invoke(this.entity);
            NMSUtils.getMethod(this.entity.getClass(), "", Integer.TYPE).invoke(this.entity, this.entityId + 23134);
            // Reads the id again after the preceding call, so entityId matches the entity's
            // current value.
            this.entityId = (Integer)NMSUtils.getMethodWithoutArgs(this.entity.getClass(), stringTable[10]).invoke(this.entity);
            Object entityPlayer = NMSUtils.getHandle(player);
            this.connection = NMSUtils.getField(entityPlayer.getClass(), stringTable[6]).get(entityPlayer);
            this.entities.add(this.entity);
            // spawn takes this constructor's second parameter to be an array type and uses its
            // component type.
            this.infoPacketConstructor = this.infoPacketClass.getConstructors()[1];
            this.spawnPacketConstructor = this.spawnPacketClass.getConstructor(NMSUtils.getNMSClass(stringTable[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a destroy packet for entityId through the cached connection. The bot stays in
     * BotManager's list until the caller removes it.
     */
    public void despawn() {
        try {
            // The destroy constructor is resolved on every call and takes an int array, so the
            // single id is wrapped in a one-element array.
            this.destroyPacketConstructor = this.destroyPacketClass.getConstructor(int[].class);
            Object destroyPacket = this.destroyPacketConstructor.newInstance(new int[]{this.entityId});
            WrapperPlayServerPlayerInfo playerInfo = new WrapperPlayServerPlayerInfo();
            ArrayList<Object> list = new ArrayList<>();
            this.connection.getClass().getMethod(stringTable[11], NMSUtils.getNMSClass(stringTable[9])).invoke(this.connection, destroyPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the spawn packet built from the cached entity, then an animation packet with value 0
     * for the same entity id to the receiving player. It needs a constructor that completed,
     * because it uses spawnPacketConstructor and connection.
     */
    public void spawn() {
        try {
            Object spawnPacket = this.spawnPacketConstructor.newInstance(this.entity);
            Enum action = NMSUtils.getEnumConstantFromClass(this.infoActionClass, stringTable[3]);
            Object array = Array.newInstance(this.infoPacketConstructor.getParameterTypes()[1].getComponentType(), 1);
            Array.set(array, 0, this.entity);
            Object infoPacket = this.infoPacketConstructor.newInstance(action, array);
            this.connection.getClass().getMethod(stringTable[11], NMSUtils.getNMSClass(stringTable[9])).invoke(this.connection, spawnPacket);
            WrapperPlayServerAnimation animation = new WrapperPlayServerAnimation();
            animation.setEntityID(this.getEntityId());
            animation.setAnimation(0);
            animation.sendPacket(this.player);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the bot for the receiving player only, by a teleport packet. The stored location is
     * replaced, and the packet carries the location plus all three offsets, so location x 10 with
     * offsetX 0.2 is sent as 10.2. Yaw and pitch are not set on the packet.
     */
    public void setLocation(Location location) {
        this.location = location;
        WrapperPlayServerEntityTeleport teleport = new WrapperPlayServerEntityTeleport();
        // counter is sampled before sending. Only a nonzero value flips the shared
        // AbstractPacket.inverted flag afterwards, once per call.
        int count = counter;
        teleport.setEntityID(this.getEntityId());
        teleport.setX(location.getX() + this.offsetX);
        teleport.setY(location.getY() + this.offsetY);
        teleport.setZ(location.getZ() + this.offsetZ);
        teleport.setOnGround(true);
        teleport.sendPacket(this.player);
        if (count != 0) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }

    }

    /**
     * The other overload reads only the coordinates, so the world can be null here.
     */
    public void setLocation(double x, double y, double z) {
        this.setLocation(new Location(null, x, y, z));
    }

    /**
     * Returns a boxed value; callers that compare it with an int unbox it.
     */
    public Integer getEntityId() {
        return this.entityId;
    }

    public Entity getHook() {
        return this.hook;
    }

    public Player getTarget() {
        return this.player;
    }

    /**
     * The same bot, but the entity is rebuilt with the hook player's name and UUID, while packets
     * still go to the given player.
     */
    public static class ReverseBaymaxBot extends BaymaxBot {

        /**
         * Its own table, decoded the same way with a different seven-key cycle; indices up to 10
         * are read.
         */
        private static final String[] reverseStringTable;

        // Decodes the string constants used for the reflective lookups below.
        static {
            String[] tableKeys = new String[11];
            int count = 0;
            String source = "";
            int length = source.length();
            int chunkSize = 11;
            int index = -1;
            boolean lastPart = false;

            while (true) {
                ++index;
                char[] chars = source.substring(index, index + chunkSize).toCharArray();

                for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                    int xorModifier;
                    switch (charIndex % 7) {
                        case 0:
                            xorModifier = 116;
                            break;
                        case 1:
                            xorModifier = 34;
                            break;
                        case 2:
                            xorModifier = 105;
                            break;
                        case 3:
                            xorModifier = 48;
                            break;
                        case 4:
                            xorModifier = 72;
                            break;
                        case 5:
                            xorModifier = 63;
                            break;
                        default:
                            xorModifier = 19;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ xorModifier);
                }

                tableKeys[count++] = new String(chars).intern();
                index += chunkSize;
                if (index < length) {
                    chunkSize = source.charAt(index);
                    continue;
                }

                if (lastPart) {
                    break;
                }

                source = "";
                length = source.length();
                chunkSize = 5;
                index = -1;
                lastPart = true;
            }

            reverseStringTable = tableKeys;
        }

        /**
         * The super constructor first builds a complete entity with the receiving player's
         * identity. This body then builds a second entity and overwrites entity, entityId,
         * connection and the packet constructors, so spawn uses the second. It skips the extra
         * call the base constructor makes between its two id reads.
         */
        public ReverseBaymaxBot(Player player, Player target, Location location, double offsetX, double offsetY, double offsetZ, boolean invulnerable) {
            super(player, target, location, offsetX, offsetY, offsetZ, invulnerable);

            try {
                Object nmsServer = this.serverClass.getMethod(reverseStringTable[8]).invoke(Bukkit.getServer());
                Object nmsWorld = NMSUtils.getHandle(location.getWorld());
                Object playerInteractManager = NMSUtils.getNMSClass(reverseStringTable[3]).getConstructor(NMSUtils.getNMSClass(reverseStringTable[9])).newInstance(nmsWorld);
                this.playerName = target.getName();
                this.playerUuid = target.getUniqueId();
                // The identity comes from target, so the bot carries the hook player's name and
                // UUID.
                this.entity = this.npcClass.getConstructor(this.serverClass, nmsWorld.getClass(), NMSUtils.getMojangClass(reverseStringTable[4]), NMSUtils.getNMSClass(reverseStringTable[3])).newInstance(nmsServer, nmsWorld, NMSUtils.getConstructor(NMSUtils.getMojangClass(reverseStringTable[4]), UUID.class, String.class).newInstance(this.playerUuid, this.playerName), playerInteractManager);
                NMSUtils.getMethod(this.npcClass, reverseStringTable[0], Double.TYPE, Double.TYPE, Double.TYPE, Float.TYPE, Float.TYPE).invoke(this.entity, location.getX() + offsetX, location.getY(), location.getZ() + offsetZ, Direction.fixDirection(location.getYaw()), Direction.fixDirection(location.getPitch()));
                NMSUtils.getMethod(this.npcClass, reverseStringTable[2], NMSUtils.getNMSClass(reverseStringTable[9])).invoke(this.entity, nmsWorld);
                NMSUtils.getMethod(this.npcClass, reverseStringTable[1]).invoke(this.entity, invulnerable);
                NMSUtils.getMethod(this.npcClass, reverseStringTable[7], Float.TYPE).invoke(this.entity, 1);
                this.entityId = (Integer)NMSUtils.getMethodWithoutArgs(this.entity.getClass(), reverseStringTable[5]).invoke(this.entity);
                Object entityPlayer = NMSUtils.getHandle(player);
                this.connection = NMSUtils.getField(entityPlayer.getClass(), reverseStringTable[6]).get(entityPlayer);
                // Added after the super constructor's entity, giving two entries.
                this.entities.add(this.entity);
                this.infoPacketConstructor = this.infoPacketClass.getConstructors()[1];
                this.spawnPacketConstructor = this.spawnPacketClass.getConstructor(NMSUtils.getNMSClass(reverseStringTable[10]));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
