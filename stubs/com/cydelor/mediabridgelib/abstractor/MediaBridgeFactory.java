/* Stand-in for the media bridge's detector registry. */
package com.cydelor.mediabridgelib.abstractor;

/**
 * Remembers which detector factory and helper classes the app registered.
 */
public class MediaBridgeFactory {
    private static volatile Class<?> detectFactoryClass;
    private static volatile Class<?> detectHelperClass;

    public static void initDetect(Class<?> factoryClass, Class<?> helperClass) {
        detectFactoryClass = factoryClass;
        detectHelperClass = helperClass;
    }

    public static Class<?> getDetectFactoryClass() {
        return detectFactoryClass;
    }

    public static Class<?> getDetectHelperClass() {
        return detectHelperClass;
    }

    public static boolean isDetectRegistered() {
        return detectFactoryClass != null && detectHelperClass != null;
    }
}
