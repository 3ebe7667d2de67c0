/*
 * Holds three collections of closeables plus a volatile released flag, and a helper that closes
 * one closeable.
 */
package app.closeable;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ClosableRegistry {

    public final RegistryState closeables = new RegistryState();

    public final LinkedHashMap taggedCloseables = new LinkedHashMap();

    public final LinkedHashSet closeableSet = new LinkedHashSet();
    public volatile boolean released;

    /**
     * A null argument is skipped. Any Exception thrown while closing is rethrown wrapped in a
     * RuntimeException, so failures are not swallowed.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                L1.a_2.v(closeable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
