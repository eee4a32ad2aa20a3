/*
 * Checks only the ending, ignoring case, so "xpng" also counts.
 */
package com.cydelor.component.videoeditor.util

fun String.isImageFile(): Boolean {
    return this.endsWith("jpeg", true) || this.endsWith("jpg", true) || this.endsWith("png", true)
}
