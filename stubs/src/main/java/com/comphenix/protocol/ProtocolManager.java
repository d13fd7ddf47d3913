// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

/**
 * Declares only two of the many methods of ProtocolLib's ProtocolManager.
 */
public interface ProtocolManager {

    void addPacketListener(PacketListener listener);

    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;
}
