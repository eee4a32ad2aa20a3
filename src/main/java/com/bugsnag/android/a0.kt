/*
 * Sends every call to android.util.Log under the tag Bugsnag.
 */
package com.bugsnag.android

import android.util.Log

/**
 * Implements the logger interface using android.util.Log
 */
internal object a0 : i1 {
    private const val TAG = "Bugsnag"

    /**
     * a, b and c take a throwable and log at debug, warn and error; d, e and f are the
     * message-only forms, and i logs at info.
     */
    override fun a(msg: String, throwable: Throwable) {
        Log.d(TAG, msg, throwable)
    }

    override fun b(msg: String, throwable: Throwable) {
        Log.w(TAG, msg, throwable)
    }

    override fun c(msg: String, throwable: Throwable) {
        Log.e(TAG, msg, throwable)
    }

    override fun d(msg: String) {
        Log.d(TAG, msg)
    }

    override fun e(msg: String) {
        Log.w(TAG, msg)
    }

    override fun f(msg: String) {
        Log.e(TAG, msg)
    }

    override fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
