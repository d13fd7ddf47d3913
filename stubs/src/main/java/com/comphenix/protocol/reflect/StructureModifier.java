// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.reflect;

import java.util.List;

/**
 * Reads and writes the fields of one type of a packet by index. Writing past the end adds fields (filled with
 * the type's default); reading a field that is not there gives the default: 0, false or null.
 */
public class StructureModifier<T> {

    private final List<Object> values;
    private final T defaultValue;

    public StructureModifier(List<Object> values, T defaultValue) {
        this.values = values;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T read(int fieldIndex) {
        if (fieldIndex < 0) {
            throw new FieldAccessException("Field index cannot be negative: " + fieldIndex);
        }
        synchronized (values) {
            if (fieldIndex < values.size() && values.get(fieldIndex) != null) {
                return (T) values.get(fieldIndex);
            }
            return defaultValue;
        }
    }

    public StructureModifier<T> write(int fieldIndex, T value) {
        if (fieldIndex < 0) {
            throw new FieldAccessException("Field index cannot be negative: " + fieldIndex);
        }
        synchronized (values) {
            while (values.size() <= fieldIndex) {
                values.add(defaultValue);
            }
            values.set(fieldIndex, value);
        }
        return this;
    }

    /** Like {@link #write(int, Object)}: every index can hold a field here. */
    public StructureModifier<T> writeSafely(int fieldIndex, T value) {
        return write(fieldIndex, value);
    }

    /** Sets every field that holds nothing to the type's default. */
    public StructureModifier<T> writeDefaults() {
        synchronized (values) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) == null) {
                    values.set(i, defaultValue);
                }
            }
        }
        return this;
    }
}
