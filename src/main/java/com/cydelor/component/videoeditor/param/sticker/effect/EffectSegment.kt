/*
 * Plain mutable holder pairing start and end integers with an optional resource path.
 */
package com.cydelor.component.videoeditor.param.sticker.effect

class EffectSegment {
    var start: Int = 0
    var end: Int = 0
    var resPath: String? = null
}
