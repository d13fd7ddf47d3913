/*
 * Holds one shared DecimalFormat, built once at class load from a pattern literal decoded
 * character by character, and formats doubles through it; it also counts the elements of a double
 * array.
 */
package eu.syrono.baymax.utils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Objects;

public class NumberUtils {

    private static DecimalFormat decimalFormat;

    static {
        // Each character is XORed with a key chosen by its index modulo 7, so the seven keys
        // repeat along the string.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 84;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 74;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        decimalFormat = new DecimalFormat(new String(chars).intern());
    }

    public static DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public static String format(double toFormat) {
        return getDecimalFormat().format(toFormat);
    }

    /**
     * Each primitive element is boxed for the non-null filter, and toIntExact throws
     * ArithmeticException if the count exceeds int range.
     */
    public static int getArrayLength(double[] array) {
        return Math.toIntExact(Arrays.stream(array).filter(Objects::nonNull).count());
    }

}
