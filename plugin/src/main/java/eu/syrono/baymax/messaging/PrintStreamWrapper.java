/*
 * Produces a PrintStream whose bytes go to a SilentOutputStream wrapped around the stream
 * underneath an existing PrintStream. wrap reaches that underlying stream by reading a
 * FilterOutputStream field through reflection, using a name produced by decode.
 */
package eu.syrono.baymax.messaging;

import java.io.FilterOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

public class PrintStreamWrapper extends PrintStream {

    /**
     * The stream passed to wrap, held unchanged. Writes to this wrapper do not pass through it.
     */
    public final PrintStream original;

    private static final String streamFieldName = decode("");

    PrintStreamWrapper(OutputStream out, PrintStream original) {
        super(out);
        this.original = original;
    }

    // the string is stored XOR-encoded with a repeating seven-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index % 7));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int slot) {
        switch (slot) {
            case 0:
                return 63;
            case 1:
                return 22;
            case 2:
                return 58;
            case 3:
                return 52;
            case 4:
                return 55;
            case 5:
                return 127;
            default:
                return 57;
        }
    }

    /**
     * Returns null when the field lookup or read fails, so callers must check the result.
     */
    public static PrintStreamWrapper wrap(PrintStream stream) {
        try {
            Field streamField = FilterOutputStream.class.getDeclaredField(streamFieldName);
            streamField.setAccessible(true);
            OutputStream origOut = (OutputStream) streamField.get(stream);
            // Output written to the new wrapper is discarded, but flush and close still reach the
            // original stream's target.
            return new PrintStreamWrapper(new SilentOutputStream(origOut), stream);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            return null;
        }
    }

}
