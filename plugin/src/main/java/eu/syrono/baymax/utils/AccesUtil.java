/*
 * Makes a reflected field writable even when it is declared final. It turns off access checks on
 * the field, then clears the final bit by writing to a private field of java.lang.reflect.Field
 * whose name is built once when the class loads. The same Field object is returned so callers can
 * chain a set call.
 */
package eu.syrono.baymax.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AccesUtil {

    /**
     * Name of the field inside java.lang.reflect.Field that holds a field's modifier bits.
     */
    private static final String MODIFIERS_FIELD_NAME;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // Each character is XORed with a key that repeats every seven positions
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = '7';
                    break;
                case 1:
                    key = ',';
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 'H';
                    break;
                case 4:
                    key = ']';
                    break;
                case 5:
                    key = 'I';
                    break;
                default:
                    key = '#';
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        MODIFIERS_FIELD_NAME = new String(chars).intern();
    }

    public static Field makeAccessible(Field f) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {

        f.setAccessible(true);

        // NoSuchFieldException is declared and propagates if Field has no field by this name.
        Field modifiersField = Field.class.getDeclaredField(MODIFIERS_FIELD_NAME);
        modifiersField.setAccessible(true);
        // Only the FINAL bit is cleared and the other bits stay; for example, private static final
        // (0x1A) becomes private static (0x0A).
        modifiersField.setInt(f, f.getModifiers() & ~Modifier.FINAL);
        return f;
    }
}
