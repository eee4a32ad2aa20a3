/*
 * Wraps a byte array in a private constructor, reachable only through the companion create
 * factory.
 */
package com.cydelor.fx.view.track.model

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ByteParcel private constructor(bs: ByteArray) {

    init {
        ByteBuffer.wrap(bs).order(ByteOrder.LITTLE_ENDIAN)
    }

    companion object {
        fun create(data: ByteArray): ByteParcel {
            return ByteParcel(data)
        }
    }
}
