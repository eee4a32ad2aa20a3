/* Stand-in for the Facebook SDK's ShareDialog: shares through the system share sheet. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shows link content by starting an ACTION_SEND chooser whose text is the link, followed by the
 * hashtag when there is one.
 */
public class ShareDialog {
    private static final String TAG = "ShareDialog";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        this.activity = activity;
    }

    /** Link content can always be shared. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType != null && ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content) {
        if (content == null || content.getContentUrl() == null) {
            Log.w(TAG, "nothing to share");
            return;
        }
        StringBuilder text = new StringBuilder(content.getContentUrl().toString());
        if (content.getShareHashtag() != null && content.getShareHashtag().getHashtag() != null) {
            text.append(' ').append(content.getShareHashtag().getHashtag());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app can share", e);
        }
    }
}
