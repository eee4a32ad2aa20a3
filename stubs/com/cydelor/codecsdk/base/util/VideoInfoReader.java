/* Stand-in for the maker's native video-info reader of the codec SDK; delegates to MediaInfoUtils (Android media classes). */
package com.cydelor.codecsdk.base.util;

import android.content.Context;
import android.net.Uri;

import com.cydelor.codecsdk.base.bean.VideoInfo;

/**
 * Fills a {@link VideoInfo} from a video file.
 */
public final class VideoInfoReader {

    private VideoInfoReader() {
    }

    public static void read(Context context, Uri uri, VideoInfo info) {
        MediaInfoUtils.parseVideoInfo(context, uri, info);
    }
}
