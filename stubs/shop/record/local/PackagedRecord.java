/* Stand-in for the in-house shop library's PackagedRecord: which resources are known installed. */
package shop.record.local;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, for the life of the process, the resources found installed ("packaged"), keyed by
 * category and name, with the shop type they were marked under.
 */
public final class PackagedRecord {
    private static final Map<String, Integer> PACKAGED = new ConcurrentHashMap<>();

    private PackagedRecord() {
    }

    public static boolean isPackaged(int category, String name) {
        return name != null && PACKAGED.containsKey(key(category, name));
    }

    public static void markPackaged(int shopType, int category, String name) {
        if (name != null) {
            PACKAGED.put(key(category, name), shopType);
        }
    }

    private static String key(int category, String name) {
        return category + "/" + name;
    }
}
