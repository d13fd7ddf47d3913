// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.wrappers;

public final class EnumWrappers {

    private EnumWrappers() {
    }

    public enum EntityUseAction {
        INTERACT,
        ATTACK,
        INTERACT_AT
    }

    public enum PlayerInfoAction {
        ADD_PLAYER,
        UPDATE_GAME_MODE,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME,
        REMOVE_PLAYER
    }

    public enum NativeGameMode {
        NOT_SET,
        SURVIVAL,
        CREATIVE,
        ADVENTURE,
        SPECTATOR
    }

    public enum ItemSlot {
        MAINHAND,
        OFFHAND,
        FEET,
        LEGS,
        CHEST,
        HEAD
    }

    public enum ChatType {
        CHAT(0),
        SYSTEM(1),
        GAME_INFO(2);

        private final byte id;

        ChatType(int id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    /**
     * The server's class for chat types; 1.8 has none (its chat packet keeps the position as a byte), so null.
     */
    public static Class<?> getChatTypeClass() {
        return null;
    }
}
