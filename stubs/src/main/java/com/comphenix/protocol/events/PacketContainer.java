// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedBlockData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

/**
 * A packet of one type with its fields kept per field type, each an indexed list.
 */
public class PacketContainer {

    private static final String PLAYER_INFO_DATA_LISTS = "List<PlayerInfoData>";

    private final PacketType type;
    /**
     * Fields live in growable lists keyed by field type, so any index can be written, unlike
     * ProtocolLib, which reflects over the real fields of a wrapped server packet.
     */
    private final Map<Object, List<Object>> fields = new LinkedHashMap<>();

    public PacketContainer(PacketType type) {
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    /** The packet's fields by field type. */
    public Object getHandle() {
        // Returns a copy of the field map, where ProtocolLib returns the wrapped server packet
        // object.
        synchronized (fields) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(fields));
        }
    }

    private <T> StructureModifier<T> modifier(Object key, T defaultValue) {
        synchronized (fields) {
            return new StructureModifier<>(fields.computeIfAbsent(key, k -> new ArrayList<>()), defaultValue);
        }
    }

    /**
     * Uses a list of its own, so it does not see fields written through the typed modifiers,
     * unlike ProtocolLib's, which spans every field of the packet.
     */
    public StructureModifier<Object> getModifier() {
        return modifier(Object.class, null);
    }

    @SuppressWarnings("unchecked")
    public <T> StructureModifier<T> getSpecificModifier(Class<T> fieldType) {
        Class<?> boxed = box(fieldType);
        return modifier(boxed, (T) defaultOf(boxed));
    }

    public StructureModifier<Integer> getIntegers() {
        return getSpecificModifier(Integer.class);
    }

    public StructureModifier<Double> getDoubles() {
        return getSpecificModifier(Double.class);
    }

    public StructureModifier<Float> getFloat() {
        return getSpecificModifier(Float.class);
    }

    public StructureModifier<Byte> getBytes() {
        return getSpecificModifier(Byte.class);
    }

    public StructureModifier<Boolean> getBooleans() {
        return getSpecificModifier(Boolean.class);
    }

    public StructureModifier<Vector> getVectors() {
        return modifier(Vector.class, null);
    }

    public StructureModifier<ItemStack> getItemModifier() {
        return modifier(ItemStack.class, null);
    }

    public StructureModifier<EnumWrappers.ItemSlot> getItemSlots() {
        return modifier(EnumWrappers.ItemSlot.class, null);
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return modifier(WrappedChatComponent.class, null);
    }

    public StructureModifier<EnumWrappers.ChatType> getChatTypes() {
        return modifier(EnumWrappers.ChatType.class, null);
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return modifier(EnumWrappers.EntityUseAction.class, null);
    }

    public StructureModifier<BlockPosition> getBlockPositionModifier() {
        return modifier(BlockPosition.class, null);
    }

    public StructureModifier<WrappedBlockData> getBlockData() {
        return modifier(WrappedBlockData.class, null);
    }

    public StructureModifier<EnumWrappers.PlayerInfoAction> getPlayerInfoAction() {
        return modifier(EnumWrappers.PlayerInfoAction.class, null);
    }

    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return modifier(PLAYER_INFO_DATA_LISTS, null);
    }

    /**
     * Entities by the ids in the integer fields: reading looks the id up among the world's entities (null if
     * none has it), writing stores the entity's id.
     */
    public StructureModifier<Entity> getEntityModifier(World world) {
        if (world == null) {
            throw new IllegalArgumentException("world cannot be null");
        }
        StructureModifier<Integer> ids = getIntegers();
        return new StructureModifier<Entity>(new ArrayList<>(), null) {

            @Override
            public Entity read(int fieldIndex) {
                int id = ids.read(fieldIndex);
                for (Entity entity : world.getEntities()) {
                    if (entity.getEntityId() == id) {
                        return entity;
                    }
                }
                return null;
            }

            @Override
            public StructureModifier<Entity> write(int fieldIndex, Entity value) {
                ids.write(fieldIndex, value.getEntityId());
                return this;
            }

            @Override
            public StructureModifier<Entity> writeDefaults() {
                ids.writeDefaults();
                return this;
            }
        };
    }

    public StructureModifier<Entity> getEntityModifier(PacketEvent event) {
        return getEntityModifier(event.getPlayer().getWorld());
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == char.class) {
            return Character.class;
        }
        throw new IllegalArgumentException("No fields of type " + type);
    }

    private static Object defaultOf(Class<?> boxed) {
        if (boxed == Integer.class) {
            return 0;
        } else if (boxed == Double.class) {
            return 0.0;
        } else if (boxed == Float.class) {
            return 0.0F;
        } else if (boxed == Byte.class) {
            return (byte) 0;
        } else if (boxed == Short.class) {
            return (short) 0;
        } else if (boxed == Long.class) {
            return 0L;
        } else if (boxed == Boolean.class) {
            return false;
        } else if (boxed == Character.class) {
            return '\0';
        }
        return null;
    }
}
