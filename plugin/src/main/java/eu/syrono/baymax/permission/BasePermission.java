/*
 * Builds a Bukkit permission whose node name is produced at class load by a character-wise XOR
 * over a stored string. The constructor only hands that decoded, interned name to the Permission
 * superclass.
 */
package eu.syrono.baymax.permission;

import org.bukkit.permissions.Permission;

public class BasePermission extends Permission {

    /**
     * Decoded once during class initialisation, so every instance shares the same name string.
     */
    private static final String name = decode("");

    public BasePermission() {
        super(name);
    }

    // XOR with a repeating seven-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        // The key is picked by i % 7. For example, index 8 gives 8 % 7 = 1 and key 6, while index
        // 7 wraps back to key 70.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 113;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 44;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled copy of the decoded text.
        return new String(chars).intern();
    }
}
