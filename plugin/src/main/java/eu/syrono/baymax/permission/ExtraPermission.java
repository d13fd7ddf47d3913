/*
 * Bukkit permission whose name is XOR-decoded at class load with its own seven-value key. It also
 * carries a static flag shared across the whole class.
 */
package eu.syrono.baymax.permission;

import org.bukkit.permissions.Permission;

public class ExtraPermission extends Permission {

	private static final String name = decode("");
	public ExtraPermission() {
		super(name);
	}

	/**
	 * Static, so it is shared by all instances rather than kept per permission. It is false until
	 * something assigns it.
	 */
	public static boolean enabled;

	// XOR with a repeating seven-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index 9 uses 9 % 7 = 2, giving key 104.
			switch (i % 7) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 77;
					break;
				case 4:
					key = 19;
					break;
				case 5:
					key = 81;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
