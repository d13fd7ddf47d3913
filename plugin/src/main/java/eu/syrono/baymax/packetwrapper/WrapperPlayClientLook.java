/*
 * Reads the yaw and pitch of a client look packet, on top of the flying-packet wrapper it extends.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayClientLook extends WrapperPlayClientFlying {
 public static final PacketType TYPE = PacketType.Play.Client.LOOK;

 public WrapperPlayClientLook(PacketContainer packet) {
  super(packet, TYPE);
 }

 public float getYaw() {
  // Yaw is the packet's first float field and pitch is the second.
  return handle.getFloat().read(0);
 }

 public float getPitch() {
  return handle.getFloat().read(1);
 }
}
