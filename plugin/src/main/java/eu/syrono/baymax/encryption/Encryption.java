/*
 * Holds one public static flag that other code can read or set.
 */
package eu.syrono.baymax.encryption;

public class Encryption {
	
	public static boolean enabled;
	
}
