/* Stand-in for the in-house memory cache library's SizeBoundCache: an LRU cache bounded by size. */
package cache.memory;

import android.util.LruCache;

/**
 * Keeps entries while the sum of their {@link #sizeOf} stays within the bound given at
 * construction, evicting the least recently used first.
 */
public class SizeBoundCache<K, V> extends LruCache<K, V> {
    public SizeBoundCache(int maxSize) {
        super(maxSize);
    }
}
