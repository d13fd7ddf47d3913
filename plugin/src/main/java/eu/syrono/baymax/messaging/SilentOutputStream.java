/*
 * Discards every byte written to it, because FilterOutputStream sends its array writes through
 * write(int), while flush and close still pass to the wrapped stream.
 */
package eu.syrono.baymax.messaging;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class SilentOutputStream extends FilterOutputStream {

    SilentOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        // swallows output
    }
}
