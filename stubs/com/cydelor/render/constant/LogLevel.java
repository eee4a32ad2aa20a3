/* Stand-in for the render engine's log levels. */
package com.cydelor.render.constant;

/**
 * Log verbosity of the render engine; level uses android.util.Log priorities, 0 meaning all.
 */
public enum LogLevel {
    ALL(0),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    NONE(Integer.MAX_VALUE);

    public final int level;

    LogLevel(int level) {
        this.level = level;
    }
}
