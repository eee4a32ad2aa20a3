package com.cydelor.common.utils;

/**
 * App-wide debug switch, set once at start-up (off in release) and read by components that log
 * or show extra output in debug builds.
 */
public final class DebugConfig {

    private static volatile boolean debug;

    private DebugConfig() {
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }
}
