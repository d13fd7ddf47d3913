/*
 * Bukkit permission whose node name comes from a stored string XOR-decoded at class load. The
 * constructor passes that interned name straight to the Permission superclass.
 */
package eu.syrono.baymax.permission;

import org.bukkit.permissions.Permission;

public class ToggleablePermission extends Permission {

    /**
     * Decoded once during class initialisation and reused by every constructed instance.
     */
    private static final String name = decode("");

    public ToggleablePermission() {
        super(name);
    }

    // XOR with a repeating seven-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Positions 4 and 5 both use key 58. For example, index 11 gives 11 % 7 = 4, so key
            // 58, and index 6 gives key 36.
            switch (i % 7) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 57;
                    break;
                case 4:
                    key = 58;
                    break;
                case 5:
                    key = 58;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled copy of the decoded name.
        return new String(chars).intern();
    }
}
