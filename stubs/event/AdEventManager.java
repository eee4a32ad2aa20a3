/* Stand-in for the in-house ad-event SDK's AdEventManager. */
package event;

/**
 * Entry point of the ad-event reporter; nothing is reported in this build, init only marks it
 * ready.
 */
public final class AdEventManager {
    private static volatile boolean initialized;

    private AdEventManager() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
