/*
 * Small null and integer-format checks.
 */
package eu.syrono.baymax.utils;

public class Validator {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isInt(String value) {
        try {
            // Accepts what parseInt accepts, such as "-12"; null, "1.5" or an out-of-range value
            // gives false.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
