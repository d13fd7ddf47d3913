/*
 * Reads values by reflection on classes resolved through NMSUtils, using seven names decoded once
 * into nmsNames at class load. getCraftPing invokes a method on the player and reads an int field
 * from the result. getCurrentTPS invokes a method on the server and returns the first element of a
 * double array field. getCraftPing uses names 0, 1, 4 and 6, and getCurrentTPS uses 3, 5 and 2.
 * Failures print a stack trace and return -1 or 0.
 */
package eu.syrono.baymax.utils.connection;

import eu.syrono.baymax.utils.NMSUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PingUtils {

    private static final String[] nmsNames;

    static {
        // names has room for seven names, so the two literals can yield no more than seven chunks.
        String[] names = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 18;
        int index = -1;
        boolean secondPart = false;
        // Each chunk is prefixed by its length; the names are stored in two packed parts
        while (true) {
            // index starts at -1, so this increment reaches 0 for the first chunk, which has no
            // length prefix and uses the starting chunkLength; on later passes it steps past the
            // length character read after the previous chunk.
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 22;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            names[count++] = new String(chars).intern();

            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            // The second part restarts the scan on a new literal with its own first-chunk length,
            // and the loop ends when that part runs out.
            packed = "";
            packedLength = packed.length();
            chunkLength = 9;
            index = -1;
        }

        nmsNames = names;
    }

    public static int getCraftPing(Player player) {
        Class<?> craftClass = NMSUtils.getCraftNMSClass(nmsNames[0]);
        Class<?> nmsClass = NMSUtils.getNMSClass(nmsNames[1]);

        try {
            Method accessor = NMSUtils.getMethodWithoutArgs(craftClass, nmsNames[6]);
            Object nmsObject = accessor.invoke(player);
            Field valueField = NMSUtils.getField(nmsClass, nmsNames[4]);
            return (int) valueField.get(nmsObject);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static double getCurrentTPS() {
        try {
            Class<?> craftClass = NMSUtils.getCraftNMSClass(nmsNames[3]);
            Method accessor = craftClass.getMethod(nmsNames[5]);

            Object nmsObject = accessor.invoke(Bukkit.getServer());
            // The field is looked up on the runtime class of the returned object. Only the three
            // reflective exceptions are caught, so a runtime error such as a failed cast reaches
            // the caller.
            Field valueField = NMSUtils.getField(nmsObject.getClass(), nmsNames[2]);
            double[] tps = (double[]) valueField.get(nmsObject);

            return tps[0];
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return 0;
    }
}
