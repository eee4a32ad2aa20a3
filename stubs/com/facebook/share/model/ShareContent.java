/* Stand-in for the Facebook SDK's ShareContent: the base of shareable content. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Content to share: a link and an optional hashtag.
 */
public abstract class ShareContent {
    private final Uri contentUrl;
    private final ShareHashtag shareHashtag;

    protected ShareContent(Uri contentUrl, ShareHashtag shareHashtag) {
        this.contentUrl = contentUrl;
        this.shareHashtag = shareHashtag;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
