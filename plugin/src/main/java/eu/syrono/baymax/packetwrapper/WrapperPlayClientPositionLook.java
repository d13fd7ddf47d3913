/*
 * Wrapper for the client POSITION_LOOK packet. It inherits the on-ground flag from the FLYING
 * wrapper and adds coordinates, read as doubles 0 to 2, and view angles, read as floats 0 for yaw
 * and 1 for pitch.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayClientPositionLook extends WrapperPlayClientFlying {
 public static final PacketType TYPE = PacketType.Play.Client.POSITION_LOOK;

 public WrapperPlayClientPositionLook() {
  // Goes through the protected parent constructor so the type check expects POSITION_LOOK.
  super(new PacketContainer(TYPE), TYPE);
  handle.getModifier().writeDefaults();
 }

 public WrapperPlayClientPositionLook(PacketContainer packet) {
  super(packet, TYPE);
 }

 public double getX() {
  return handle.getDoubles().read(0);
 }

 public double getY() {
  return handle.getDoubles().read(1);
 }

 public double getZ() {
  return handle.getDoubles().read(2);
 }

 public float getYaw() {
  return handle.getFloat().read(0);
 }

 public float getPitch() {
  return handle.getFloat().read(1);
 }
}
