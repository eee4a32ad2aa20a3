/* Stand-in for the Facebook SDK's LoggingBehavior. */
package com.facebook;

/**
 * Kinds of SDK debug output.
 */
public enum LoggingBehavior {
    REQUESTS,
    APP_EVENTS,
    DEVELOPER_ERRORS
}
