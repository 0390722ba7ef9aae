/*
 * Closes the given stream if there is one and swallows any exception, so cleanup code can call it
 * without its own try block.
 */
package app.core.base.tracking;

import java.io.Closeable;

class StreamCloser {

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
