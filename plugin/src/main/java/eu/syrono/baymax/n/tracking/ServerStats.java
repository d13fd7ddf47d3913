/*
 * Reads a player's ping and the server's recent TPS by reflecting on server internals, using the
 * class, method and field names held in lookupNames. getPing gets the player's handle object and
 * reads an integer field from it, returning -1 on any exception inside its try. getTps calls a
 * server getter and returns the first element of a double array field, returning 0 only on the
 * three reflective exceptions it catches. The static initializer fills lookupNames once at class
 * load, running each segment of an encoded string through a position-keyed XOR.
 */
package eu.syrono.baymax.n.tracking;

import eu.syrono.baymax.utils.NMSUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ServerStats {
    /**
     * Holds seven entries that getPing and getTps index directly, in the order the static
     * initializer decodes them.
     */
    private static final String[] lookupNames;

    public static int getPing(Player player) {

        // These class lookups sit outside the try, so any exception they throw reaches the caller
        // instead of producing -1.
        Class<?> craftPlayerClass = NMSUtils.getCraftNMSClass(lookupNames[4]);

        Class<?> entityPlayerClass = NMSUtils.getNMSClass(lookupNames[3]);

        try {

            Method getHandleMethod = NMSUtils.getMethodWithoutArgs(craftPlayerClass, lookupNames[1]);

            Object nmsPlayer = getHandleMethod.invoke(player);

            Field pingField = NMSUtils.getField(entityPlayerClass, lookupNames[6]);

            // The unboxing cast requires an Integer value; a null value or another type throws,
            // the generic catch handles it, and the method returns -1.
            return (Integer) pingField.get(nmsPlayer);

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (InvocationTargetException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return -1;
    }

    public static double getTps() {

        // Only the three checked reflective exceptions are caught, so runtime failures such as a
        // bad cast or a missing array element propagate to the caller.
        try {

            Class<?> serverClass = NMSUtils.getCraftNMSClass(lookupNames[2]);

            Method getServerMethod = serverClass.getMethod(lookupNames[0]);

            Object minecraftServer = getServerMethod.invoke(Bukkit.getServer());

            Field tpsField = NMSUtils.getField(minecraftServer.getClass(), lookupNames[5]);

            double[] tpsArray = (double[]) tpsField.get(minecraftServer);

            return tpsArray[0];

        } catch (NoSuchMethodException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (InvocationTargetException e) {

            e.printStackTrace();
        }

        return 0D;
    }

    // decodes the names used for the reflective lookups above
    static {
        // The seven slots are filled in decode order through lookupNameIndex.
        String[] lookupNames1 = new String[7];

        int lookupNameIndex = 0;

        String encrypted = "";

        int length = encrypted.length();

        int i = -1;

        // The first segment is nine characters long, and each later segment's length is the
        // character stored right after the previous segment.
        char segmentLength = '\t';

        decrypt:
        while (true) {

            i++;

            // Each pass takes segmentLength characters starting at i.
            String substring = encrypted.substring(i, i + segmentLength);

            int mode = -1;

            while (true) {

                int n = mode;

                char[] chars = substring.toCharArray();

                int checkSum = chars.length;

                int index = 0;

                do {

                    char c = chars[index];

                    char k;

                    // The key character repeats every seven positions, so each character is XORed
                    // with the key chosen by its index mod 7.
                    switch (index % 7) {

                        case 0:

                            k = 'G';

                            break;

                        case 1:

                            k = '0';

                            break;

                        case 2:

                            k = 'b';

                            break;

                        case 3:

                            k = '*';

                            break;

                        case 4:

                            k = 'A';

                            break;

                        case 5:

                            k = ']';

                            break;

                        default:

                            k = 'm';

                            break;
                    }

                    // XOR is its own inverse, so the same key sequence both encodes and decodes.
                    chars[index] = (char) (c ^ k);

                    index++;
                } while (index < checkSum);

                // Interning makes equal names share one String instance.
                String decrypted = new String(chars).intern();

                // mode starts at -1, so the first segment goes to the default branch, which
                // continues the outer loop; case 0 is taken only after the inner loop sets mode to
                // 0.
                switch (n) {

                    case 0:

                        lookupNames1[lookupNameIndex++] = decrypted;

                        // Skips past the segment; the character there, if any, gives the next
                        // segment's length.
                        i += segmentLength;

                        if (i < length) {

                            segmentLength = encrypted.charAt(i);

                            break;
                        }

                        break decrypt;

                    default:

                        lookupNames1[lookupNameIndex++] = decrypted;

                        i += segmentLength;

                        if (i < length) {

                            segmentLength = encrypted.charAt(i);

                            continue decrypt;
                        }

                        encrypted = "";

                        length = "".length();

                        segmentLength = '\t';

                        i = -1;

                        break;
                }

                i++;

                substring = encrypted.substring(i, i + segmentLength);

                mode = 0;
            }
        }

        // The field is assigned only after the whole decode has finished.
        lookupNames = lookupNames1;
    }
}
