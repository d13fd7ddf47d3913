/*
 * Wrapper for the client's FLYING packet, which carries only an on-ground flag, read and written
 * as the packet's first boolean field. The public static mode field is read by the other wrappers,
 * AbstractPacket included, to pick their branches.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayClientFlying extends AbstractPacket {
 public static final PacketType TYPE = PacketType.Play.Client.FLYING;
 /**
  * A static int that defaults to 0; most branches in the wrappers and in AbstractPacket's null
  * check run only while it is 0.
  */
 public static int mode;

 public WrapperPlayClientFlying() {
  super(new PacketContainer(TYPE), TYPE);
  // writeDefaults fills every field of the new container, so a freshly built packet holds no null
  // fields before the setters run.
  handle.getModifier().writeDefaults();
 }

 public WrapperPlayClientFlying(PacketContainer packet) {
  super(packet, TYPE);
 }

 /**
  * Lets subclasses pass their own packet type, so AbstractPacket checks the container against the
  * subclass type instead of FLYING.
  */
 protected WrapperPlayClientFlying(PacketContainer packet, PacketType type) {
  super(packet, type);
 }

 public boolean getOnGround() {
  return handle.getSpecificModifier(Boolean.TYPE).read(0);
 }

 public void setOnGround(boolean onGround) {
  handle.getSpecificModifier(Boolean.TYPE).write(0, onGround);
 }
}
