/* Stand-in for the camera renderer's video overlay effect parameters. */
package com.cydelor.render.param;

/**
 * Parameters of a video overlay effect (type 142): whether it draws, its opacity and the
 * playback position of the overlay in milliseconds.
 */
public class VideoEffectParam {
    public boolean enable = true;
    public float alpha = 1f;
    public long position;
}
