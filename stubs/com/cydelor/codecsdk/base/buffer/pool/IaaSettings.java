/* Stand-in for the maker's codec buffer-pool manager of the codec SDK. */
package com.cydelor.codecsdk.base.buffer.pool;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Releases the buffer pools of finished decoders: a pool that is a collection or map is emptied,
 * a closeable pool is closed.
 */
public final class IaaSettings {
    private static final IaaSettings INSTANCE = new IaaSettings();

    private IaaSettings() {
    }

    public static IaaSettings getInstance() {
        return INSTANCE;
    }

    public void release(Object pool) {
        if (pool instanceof Collection) {
            ((Collection<?>) pool).clear();
        } else if (pool instanceof Map) {
            ((Map<?, ?>) pool).clear();
        } else if (pool instanceof Closeable) {
            try {
                ((Closeable) pool).close();
            } catch (IOException ignored) {
            }
        }
    }
}
