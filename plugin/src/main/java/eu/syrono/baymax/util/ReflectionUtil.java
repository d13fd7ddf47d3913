/*
 * Strips the final modifier from a reflected Field by rewriting that Field object's own modifier
 * bits through a second reflective handle, so a caller can afterwards assign to a field declared
 * final. The name of the internal Field member it writes is held in reflectiveFieldName, decoded
 * during class initialization before removeFinal can run.
 */
package eu.syrono.baymax.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtil {


    public static Field removeFinal(Field field) throws IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException, SecurityException {
        // Made accessible first so that a later get or set on a private target passes access
        // checks.
        field.setAccessible(true);

        Field declaredField = Field.class.getDeclaredField(reflectiveFieldName);

        declaredField.setAccessible(true);

        // Clears only the FINAL bit and keeps the rest: private static final (2 | 8 | 16 = 26)
        // becomes 26 & ~16 = 10.
        declaredField.setInt(field, field.getModifiers() & ~Modifier.FINAL);

        return field;
    }

    private static final String reflectiveFieldName = decode("");

    // XOR-decodes an obfuscated string constant with a repeating 7-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 64;
                    break;
                case 5:
                    key = 17;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
