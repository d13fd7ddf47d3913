/*
 * Formats doubles through one shared DecimalFormat whose pattern is decoded once during class
 * initialization, and reports how many entries a double array holds.
 */
package eu.syrono.baymax.util;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Objects;

public class NumberFormatter {

	/**
	 * Built once at class load and shared, so any change made through getFormatter affects every
	 * later format call.
	 */
	private static DecimalFormat formatter = new DecimalFormat(decode(""));

	// XOR-decodes an obfuscated string constant with a repeating 7-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// The key cycles with period 7 on the character index, e.g. index 9 uses 9 % 7 = 2, key
		// 61; XOR with the same key restores the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 1;
					break;
				case 4:
					key = 75;
					break;
				case 5:
					key = 90;
					break;
				default:
					key = 2;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    public static DecimalFormat getFormatter() {
        return formatter;
    }

    public static String format(double num) {
        return getFormatter().format(num);
    }
    
    /**
     * Returns the element count as an int; toIntExact throws ArithmeticException if the long count
     * exceeds int range.
     */
    public static int countValues(double[] vals) {
        return Math.toIntExact(Arrays.stream(vals).filter(Objects::nonNull).count());
    }
}
