/*
 * Audio-side subtype of MediaProcessor that adds no members of its own.
 */
package com.cydelor.codecsdk.base.media;

public abstract class AudioProcessor extends MediaProcessor {
}
