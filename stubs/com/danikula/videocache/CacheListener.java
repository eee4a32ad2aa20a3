/* Stand-in for AndroidVideoCache's CacheListener. */
package com.danikula.videocache;

import java.io.File;

/**
 * Told on the main thread how much of a url is cached: the file holding the bytes so far (the
 * final cache file once complete), the original url and the percentage done.
 */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
