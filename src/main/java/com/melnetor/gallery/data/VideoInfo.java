package com.melnetor.gallery.data;

/**
 * One video of the device's media store; {@link #duration} is its length in milliseconds.
 */
public class VideoInfo extends PhotoInfo {

    private static final long serialVersionUID = 1L;

    public VideoInfo() {
    }

    public VideoInfo(String path) {
        super(path);
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_VIDEO;
    }
}
