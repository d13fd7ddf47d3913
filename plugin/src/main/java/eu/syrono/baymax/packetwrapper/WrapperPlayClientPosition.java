/*
 * Reads the coordinates of a client position packet, on top of the flying-packet wrapper it
 * extends.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayClientPosition extends WrapperPlayClientFlying {
 public static final PacketType TYPE = PacketType.Play.Client.POSITION;

 public WrapperPlayClientPosition(PacketContainer packet) {
  super(packet, TYPE);
 }

 public double getX() {
  // X, Y and Z are the first three double fields, in that order.
  return handle.getDoubles().read(0);
 }

 public double getY() {
  return handle.getDoubles().read(1);
 }

 public double getZ() {
  return handle.getDoubles().read(2);
 }
}
