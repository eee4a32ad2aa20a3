/*
 * Runs the streamable against a b1 built over a buffered PrintWriter into memory and returns the
 * bytes written.
 */
package com.bugsnag.android

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintWriter

/**
 * Serializes a streamable object to a byte array
 */
internal object c0 {

    @Throws(IOException::class)
    fun a(streamable: b1.a): ByteArray =
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            b1(PrintWriter(byteArrayOutputStream).buffered()).use { jsonStream ->
                streamable.toStream(jsonStream)
            }
            // The bytes are read only after the inner use block has closed the b1.
            byteArrayOutputStream.toByteArray()
        }
}
