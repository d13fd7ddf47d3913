// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A packet type of the play protocol. Each type is one instance, so types compare with ==.
 */
public class PacketType {

    private final Sender sender;
    private final String name;

    private PacketType(Sender sender, String name) {
        this.sender = sender;
        this.name = name;
    }

    public boolean isServer() {
        return sender == Sender.SERVER;
    }

    @Override
    public String toString() {
        return name + "[PLAY, " + sender + "]";
    }

    public enum Sender {
        CLIENT,
        SERVER
    }

    public static class Play {

        public static class Client {

            public static final PacketType KEEP_ALIVE = new PacketType(Sender.CLIENT, "KEEP_ALIVE");
            public static final PacketType USE_ENTITY = new PacketType(Sender.CLIENT, "USE_ENTITY");
            public static final PacketType FLYING = new PacketType(Sender.CLIENT, "FLYING");
            public static final PacketType POSITION = new PacketType(Sender.CLIENT, "POSITION");
            public static final PacketType LOOK = new PacketType(Sender.CLIENT, "LOOK");
            public static final PacketType POSITION_LOOK = new PacketType(Sender.CLIENT, "POSITION_LOOK");
            public static final PacketType HELD_ITEM_SLOT = new PacketType(Sender.CLIENT, "HELD_ITEM_SLOT");
            public static final PacketType ARM_ANIMATION = new PacketType(Sender.CLIENT, "ARM_ANIMATION");
            public static final PacketType ABILITIES = new PacketType(Sender.CLIENT, "ABILITIES");

            private static final Client INSTANCE = new Client();

            /**
             * This set holds only these nine client types in this stub. In ProtocolLib,
             * Client.getInstance().values() gives every client play packet type that the class
             * declares.
             */
            private final Set<PacketType> values = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
                    KEEP_ALIVE, USE_ENTITY, FLYING, POSITION, LOOK, POSITION_LOOK, HELD_ITEM_SLOT, ARM_ANIMATION, ABILITIES)));

            private Client() {
            }

            public static Client getInstance() {
                return INSTANCE;
            }

            public Set<PacketType> values() {
                return values;
            }
        }

        public static class Server {

            public static final PacketType KEEP_ALIVE = new PacketType(Sender.SERVER, "KEEP_ALIVE");
            public static final PacketType CHAT = new PacketType(Sender.SERVER, "CHAT");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType(Sender.SERVER, "ENTITY_EQUIPMENT");
            public static final PacketType POSITION = new PacketType(Sender.SERVER, "POSITION");
            public static final PacketType ANIMATION = new PacketType(Sender.SERVER, "ANIMATION");
            public static final PacketType ENTITY_VELOCITY = new PacketType(Sender.SERVER, "ENTITY_VELOCITY");
            public static final PacketType ENTITY = new PacketType(Sender.SERVER, "ENTITY");
            public static final PacketType REL_ENTITY_MOVE = new PacketType(Sender.SERVER, "REL_ENTITY_MOVE");
            public static final PacketType ENTITY_LOOK = new PacketType(Sender.SERVER, "ENTITY_LOOK");
            public static final PacketType REL_ENTITY_MOVE_LOOK = new PacketType(Sender.SERVER, "REL_ENTITY_MOVE_LOOK");
            public static final PacketType ENTITY_TELEPORT = new PacketType(Sender.SERVER, "ENTITY_TELEPORT");
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType(Sender.SERVER, "ENTITY_HEAD_ROTATION");
            public static final PacketType ENTITY_STATUS = new PacketType(Sender.SERVER, "ENTITY_STATUS");
            public static final PacketType BLOCK_CHANGE = new PacketType(Sender.SERVER, "BLOCK_CHANGE");
            public static final PacketType PLAYER_INFO = new PacketType(Sender.SERVER, "PLAYER_INFO");

            private Server() {
            }
        }
    }
}
