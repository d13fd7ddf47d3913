/*
 * Sends a plain-text message to one player's action bar by wrapping it as a chat component in a
 * server chat packet with position byte 2.
 */
package eu.syrono.baymax.utils;

import com.comphenix.protocol.wrappers.WrappedChatComponent;

import eu.syrono.baymax.packetwrapper.WrapperPlayServerChat;

import org.bukkit.entity.Player;

public class TitleUtils {

    public static void sendActionBar(Player player, String message)
    {
        WrappedChatComponent chat = WrappedChatComponent.fromText(message);

        WrapperPlayServerChat actionBar = new WrapperPlayServerChat(chat, (byte) 2);
        actionBar.sendPacket(player);
    }

}
