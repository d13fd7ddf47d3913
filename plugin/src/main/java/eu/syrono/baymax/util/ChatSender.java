package eu.syrono.baymax.util;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ChatSender {

	private static final String[] chatParts = decodeParts("");

	// splits the packed constant into length-prefixed parts and XOR-decodes each
	private static String[] decodeParts(String packed) {
		String[] parts = new String[2];
		int count = 0;
		int length = packed.length();
		char partLength = '\u0002';
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
					case 0:
						key = 19;
						break;
					case 1:
						key = 96;
						break;
					case 2:
						key = 30;
						break;
					case 3:
						key = 5;
						break;
					case 4:
						key = 8;
						break;
					case 5:
						key = 57;
						break;
					default:
						key = 57;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			parts[count++] = new String(chars).intern();
			if ((index += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(index);
		}
		return parts;
	}

	public static void sendChat(Player player, String message) {
		IChatBaseComponent chat = IChatBaseComponent.ChatSerializer
				.a(chatParts[1] + message + chatParts[0]);
		PacketPlayOutChat packetchat = new PacketPlayOutChat(chat, (byte) 2);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetchat);
	}
}
