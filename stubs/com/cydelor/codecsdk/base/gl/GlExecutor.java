/* Stand-in for the maker's GL-thread executor type of the codec SDK. */
package com.cydelor.codecsdk.base.gl;

/**
 * Runs work on the thread that owns a GL context.
 */
public interface GlExecutor {

    void post(Runnable task);
}
