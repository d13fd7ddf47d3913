/*
 * Builds a server-side player entity through reflection and shows or hides it for one real player
 * by sending packets straight to that player's connection. The constructor resolves the server
 * classes, creates the entity at the given location, reads its entity id, and caches the real
 * player's connection and the packet constructors. spawn and despawn then reuse that state. Class,
 * method and field names come from a static string table that is filled once when the class loads.
 * If any reflective step in the constructor throws, the exception is printed and the fields set
 * after that step stay unset.
 */
package eu.syrono.baymax.replay.entities;

import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import eu.syrono.baymax.packetwrapper.WrapperPlayServerAnimation;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerPlayerInfo;
import eu.syrono.baymax.utils.NMSUtils;
import eu.syrono.baymax.utils.movement.Direction;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class BaymaxFakePlayer {

    // The player who we are going to spawning the fake player
    private final Player player;
    /**
     * Supplies the UUID and name used both for the entity's profile and for the removal entry in
     * despawn.
     */
    private final OfflinePlayer offlinePlayer;

    /**
     * Id the server assigned to the created entity; the destroy packet and the animation packet
     * both target it.
     */
    int entityId;

    String name;
    UUID uuid;
    Object fakeEntity;
    Location location;
    boolean visible;
    ArrayList<Object> entities = new ArrayList<>();

    // Required classes
    Class<?> minecraftServerClass;
    Class<?> entityPlayerClass;
    Class<?> playerInfoPacketClass;
    Class<?> playerInfoActionEnumClass;
    Class<?> entityDestroyPacketClass;
    Class<?> namedEntitySpawnPacketClass;

    /**
     * Connection of the real player, taken from its handle; raw packets go only through it, so
     * only that player receives them.
     */
    Object playerConnection;

    Constructor<?> playerInfoConstructor;
    Constructor<?> entityDestroyConstructor;
    Constructor<?> namedEntitySpawnConstructor;

    public static int fakePlayerCount;

    public BaymaxFakePlayer(Player player, OfflinePlayer offlinePlayer, Location location, boolean visible) {
        this.minecraftServerClass = NMSUtils.getNMSClass($(13));
        this.entityPlayerClass = NMSUtils.getNMSClass($(5));
        this.playerInfoPacketClass = NMSUtils.getNMSClass($(11));
        this.playerInfoActionEnumClass = NMSUtils.getSubNMSClass($(11), $(19));
        this.entityDestroyPacketClass = NMSUtils.getNMSClass($(14));
        this.namedEntitySpawnPacketClass = NMSUtils.getNMSClass($(12));
        this.player = player;
        this.offlinePlayer = offlinePlayer;
        this.location = location;
        this.visible = visible;
        try {
            // Gets the running server object by invoking a method looked up from the table on the
            // Bukkit server instance.
            Object minecraftServerObject = minecraftServerClass.getMethod($(17)).invoke(Bukkit.getServer());
            Object craftWorldObject = NMSUtils.getHandle(location.getWorld());
            Constructor<?> constructor = NMSUtils.getNMSClass($(16)).getConstructor(NMSUtils.getNMSClass($(6)));
            // Creates the helper object that the entity constructor takes as its fourth argument,
            // built from the world handle.
            Object playerInteractManagerObject = constructor.newInstance(craftWorldObject);
            this.name = offlinePlayer.getName();
            this.uuid = offlinePlayer.getUniqueId();
            // Four arguments: server object, world handle, a profile built from the offline
            // player's UUID and name, and the helper object created above.
            this.fakeEntity = entityPlayerClass.getConstructor(
                            minecraftServerClass,
                            craftWorldObject.getClass(),
                            NMSUtils.getMojangClass($(1)),
                            NMSUtils.getNMSClass($(16)))
                    .newInstance(
                            minecraftServerObject,
                            craftWorldObject,
                            NMSUtils.getConstructor(NMSUtils.getMojangClass($(1)), UUID.class, String.class).newInstance(uuid, name),
                            playerInteractManagerObject
                    );
            // Places the entity at the given coordinates; yaw and pitch go through
            // Direction.fixDirection first.
            NMSUtils.getMethod(entityPlayerClass, $(7),
                    double.class, double.class, double.class, float.class, float.class).invoke(fakeEntity,
                            location.getX(), location.getY(), location.getZ(), Direction.fixDirection(location.getYaw()), Direction.fixDirection(location.getPitch()));
            NMSUtils.getMethod(entityPlayerClass, $(4), NMSUtils.getNMSClass($(6))).invoke(fakeEntity, craftWorldObject);
            // Read after creation so later packets can address this entity by id.
            this.entityId = (Integer)NMSUtils.getMethodWithoutArgs(fakeEntity.getClass(), $(0)).invoke(fakeEntity);
            // Sets a text field on the entity to red bold formatting, then a table string, then
            // the player name.
            NMSUtils.getField(entityPlayerClass, $(15)).set(fakeEntity, ChatColor.RED+ChatColor.BOLD.toString()+$(2)+name);
            Object playerHandle = NMSUtils.getHandle(player);
            // The player connection of the real player
            this.playerConnection = NMSUtils.getField(playerHandle.getClass(), $(10)).get(playerHandle);
            entities.add(fakeEntity);

            // Picked by index; spawn calls it with an action constant and a one-element entity
            // array, so the constructor at this position must take exactly those two arguments.
            this.playerInfoConstructor = playerInfoPacketClass.getConstructors()[1];
            this.namedEntitySpawnConstructor = namedEntitySpawnPacketClass.getConstructor(NMSUtils.getNMSClass($(8)));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the fake player for the real player: first a player-info REMOVE_PLAYER entry through
     * the wrapper, then a raw destroy packet for entityId.
     */
    public void despawn() {
        try {
            this.entityDestroyConstructor = entityDestroyPacketClass.getConstructor(int[].class);
            // The int array is wrapped in an Object array so newInstance passes it as the single
            // constructor argument instead of spreading it as varargs.
            Object entityDestroyPacketObject = entityDestroyConstructor.newInstance(new Object[] {new int[] {this.entityId}});
            WrapperPlayServerPlayerInfo remove = new WrapperPlayServerPlayerInfo();
            List<PlayerInfoData> playerInfoDataList = new ArrayList<>();
            WrappedGameProfile wrappedGameProfile = new WrappedGameProfile(offlinePlayer.getUniqueId(), offlinePlayer.getName());
            // Latency 0, adventure mode and the name as display text fill the entry; its profile
            // reuses the offline player's UUID and name, matching the profile the constructor gave
            // the entity.
            PlayerInfoData newPlayerInfoData = new PlayerInfoData(wrappedGameProfile, 0, EnumWrappers.NativeGameMode.ADVENTURE, WrappedChatComponent.fromText(wrappedGameProfile.getName()));
            playerInfoDataList.add(newPlayerInfoData);

            // The action is written into slot 0 of the packet's action field before the data list
            // is attached.
            remove.getHandle().getPlayerInfoAction().write(0, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);
            remove.setData(playerInfoDataList);

            remove.sendPacket(player);

            playerConnection.getClass().getMethod($(9), NMSUtils.getNMSClass($(18))).invoke(playerConnection, entityDestroyPacketObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the player-info packet before the spawn packet so the profile is announced before the
     * entity that uses it, then an animation with id 0 for the same entity.
     */
    public void spawn() {
        try {
            Object namedEntitySpawnPacketObject = namedEntitySpawnConstructor.newInstance(fakeEntity);
            Enum<?> enumObject = NMSUtils.getEnumConstantFromClass(playerInfoActionEnumClass, $(3));
            // The array's component type is read from the chosen constructor's second parameter,
            // so the one-element array matches the entity array type that constructor declares.
            Object arrayObject = Array.newInstance(playerInfoConstructor.getParameterTypes()[1].getComponentType(), 1);
            Array.set(arrayObject, 0, fakeEntity);
            Object playerInfoPacketObject = playerInfoConstructor.newInstance(enumObject, arrayObject);

            playerConnection.getClass().getMethod($(9),NMSUtils.getNMSClass($(18))).invoke(playerConnection, playerInfoPacketObject);
            playerConnection.getClass().getMethod($(9),NMSUtils.getNMSClass($(18))).invoke(playerConnection, namedEntitySpawnPacketObject);
            WrapperPlayServerAnimation animation = new WrapperPlayServerAnimation();
            animation.setEntityID(getEntityId());
            animation.setAnimation(0);
            animation.sendPacket(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Integer getEntityId() {
        return this.entityId;
    }

    /**
     * Valid indexes are 0 to 19, matching the size of the table built in the static block.
     */
    private static String $(int index) {
        return decodedStrings[index];
    }

    private static final String[] decodedStrings;

    // Decodes the length-prefixed, XOR-encoded string table
    private static String[] decodeStrings() {
        //DECODER_START
        String[] strings = new String[20];
        int i = 0;
        String str = "";
        int length = "".length();
        // Each entry is read as a run of segmentLength chars; after a run, the char at the new
        // position gives the length of the next run.
        char segmentLength = 5;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            String segment = str.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int k = 0;
            do {
                int key;
                // Each char is XORed with one of seven fixed keys chosen by its index modulo 7, so
                // the key sequence repeats every seven chars.
                switch (k % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[k] ^= key;
                k++;
            } while (k < chars.length);
            // Interned so that equal decoded names share a single instance.
            strings[i++] = new String(chars).intern();
            position += segmentLength;
            // If the current source still has chars, the next run length is read from it;
            // otherwise the loop moves to the second source or finishes.
            if (position < length) {
                segmentLength = str.charAt(position);
            } else if (!secondPart) {
                // Switches once to the second source, with its own first run length of 6; when
                // that source is used up as well, the filled table is returned.
                str = "";
                length = "".length();
                segmentLength = 6;
                position = -1;
                secondPart = true;
            } else {
                return strings;
            }
        }
        //DECODER_END
    }

    static {
        // Runs when the class loads, before any constructor can call $.
        decodedStrings = decodeStrings();
    }
}
