/* Stand-in for the Facebook SDK's ShareLinkContent: a link to share. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link, with an optional hashtag.
 */
public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl, builder.shareHashtag);
    }

    public static final class Builder {
        private Uri contentUrl;
        private ShareHashtag shareHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
