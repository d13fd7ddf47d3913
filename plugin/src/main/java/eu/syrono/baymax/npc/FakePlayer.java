package eu.syrono.baymax.npc;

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
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**Uses reflections for spawning the fake player. NMS-dependent file*/
public class FakePlayer {
	private final Player viewer;
	private final OfflinePlayer target;
	int entityId;
	String name;
	UUID uuid;
	Object npc;
	Location location;
	boolean visible;
	ArrayList<Object> spawned = new ArrayList<>();
	Class<?> craftServerClass, entityPlayerClass, playerInfoClass, enumClass, destroyClass, spawnClass;
	Object connection;
	Constructor<?> playerInfoConstructor, destroyConstructor, spawnConstructor;
	public static int sequence;
	private static final String[] strings;

	// Decodes the reflection lookup strings
	static {
		String[] decoded = new String[20];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u000b';
		int position = -1;
		outer: while (true) {
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int remaining = charCount;
				char[] buffer = chars;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						if ((remaining = remaining) <= charIndex) {
							String value = new String(buffer).intern();
							int end = remaining;
							switch (currentMode) {
							case 0:
								decoded[index++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[index++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0006';
								position = -1;
								break;
							}
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						pending = 0;
						continue;
					}
					char[] work = buffer;
					int slot = charIndex;
					while (true) {
						char current = work[slot];
						int key;
						switch (charIndex % 7) {
						case 0:
							key = 76;
							break;
						case 1:
							key = 45;
							break;
						case 2:
							key = 122;
							break;
						case 3:
							key = 118;
							break;
						case 4:
							key = 72;
							break;
						case 5:
							key = 77;
							break;
						default:
							key = 123;
							break;
						}
						work[slot] = (char) (current ^ key);
						charIndex++;
						if ((remaining = remaining) != 0) {
							pending = 1;
							break;
						}
						work = buffer;
						slot = remaining;
					}
				}
			}
		}
	}

	public FakePlayer(Player viewer, OfflinePlayer target, Location location, boolean visible) {
		craftServerClass = NMSUtils.getNMSClass(strings[3]);
		entityPlayerClass = NMSUtils.getNMSClass(strings[9]);
		playerInfoClass = NMSUtils.getNMSClass(strings[15]);
		enumClass = NMSUtils.getSubNMSClass(strings[15], strings[4]);
		destroyClass = NMSUtils.getNMSClass(strings[8]);
		spawnClass = NMSUtils.getNMSClass(strings[12]);
		this.viewer = viewer;
		this.target = target;
		this.location = location;
		this.visible = visible;
		try {
			Object server = this.craftServerClass.getMethod(strings[19]).invoke(Bukkit.getServer());
			Object world = NMSUtils.getHandle(location.getWorld());
			Object interactManager = NMSUtils.getNMSClass(strings[10]).getConstructor(NMSUtils.getNMSClass(strings[2]))
					.newInstance(world);
			this.name = target.getName();
			this.uuid = target.getUniqueId();
			this.npc = this.entityPlayerClass
					.getConstructor(this.craftServerClass, world.getClass(), NMSUtils.getMojangClass(strings[14]),
							NMSUtils.getNMSClass(strings[10]))
					.newInstance(server, world, NMSUtils.getConstructor(NMSUtils.getMojangClass(strings[14]), UUID.class, String.class)
							.newInstance(this.uuid, this.name), interactManager);
			NMSUtils.getMethod(this.entityPlayerClass, strings[6], double.class, double.class, double.class, float.class, float.class)
					.invoke(this.npc, location.getX(), location.getY(), location.getZ(),
							Direction.fixDirection(location.getYaw()), Direction.fixDirection(location.getPitch()));
			NMSUtils.getMethod(this.entityPlayerClass, strings[5], NMSUtils.getNMSClass(strings[2])).invoke(this.npc, world);
			this.entityId = (Integer) NMSUtils.getMethodWithoutArgs(this.npc.getClass(), strings[16]).invoke(this.npc);
			NMSUtils.getField(this.entityPlayerClass, strings[13]).set(this.npc,
					ChatColor.RED + ChatColor.BOLD.toString() + strings[17] + this.name);
			Object handle = NMSUtils.getHandle(viewer);
			this.connection = NMSUtils.getField(handle.getClass(), strings[11]).get(handle);
			this.spawned.add(this.npc);
			this.playerInfoConstructor = this.playerInfoClass.getConstructors()[1];
			this.spawnConstructor = this.spawnClass.getConstructor(NMSUtils.getNMSClass(strings[0]));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Method that hide the fcPlayer from the player to seeing
	 */
	public void hide() {
		try {
			this.destroyConstructor = this.destroyClass.getConstructor(int[].class);
			Object destroyPacket = this.destroyConstructor.newInstance(new Object[] { new int[] { this.entityId } });
			WrapperPlayServerPlayerInfo infoPacket = new WrapperPlayServerPlayerInfo();
			ArrayList<PlayerInfoData> entries = new ArrayList<>();
			WrappedGameProfile profile = new WrappedGameProfile(this.target.getUniqueId(), this.target.getName());
			entries.add(new PlayerInfoData(profile, 0, EnumWrappers.NativeGameMode.ADVENTURE, WrappedChatComponent.fromText(profile.getName())));
			infoPacket.getHandle().getPlayerInfoAction().write(0, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);
			infoPacket.setData(entries);
			infoPacket.sendTo(this.viewer);
			this.connection.getClass().getMethod(strings[7], NMSUtils.getNMSClass(strings[18])).invoke(this.connection, destroyPacket);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Method that show the fcPlayer from the player to see
	 */
	public void show() {
		try {
			Object spawnPacket = this.spawnConstructor.newInstance(this.npc);
			Enum action = NMSUtils.getEnumConstantFromClass(this.enumClass, strings[1]);
			Object entries = Array.newInstance(this.playerInfoConstructor.getParameterTypes()[1].getComponentType(), 1);
			Array.set(entries, 0, this.npc);
			Object infoPacket = this.playerInfoConstructor.newInstance(action, entries);
			this.connection.getClass().getMethod(strings[7], NMSUtils.getNMSClass(strings[18])).invoke(this.connection, infoPacket);
			this.connection.getClass().getMethod(strings[7], NMSUtils.getNMSClass(strings[18])).invoke(this.connection, spawnPacket);
			WrapperPlayServerAnimation entityPacket = new WrapperPlayServerAnimation();
			entityPacket.setEntityId(this.getEntityId());
			entityPacket.setAnimation(0);
			entityPacket.sendTo(this.viewer);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public Integer getEntityId() {
		return this.entityId;
	}
}
