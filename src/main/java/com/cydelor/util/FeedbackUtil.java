/*
 * Starts the feedback screen from any non-null context; a null context is ignored.
 */
package com.cydelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydelor.justshot.FeedBackActivity;

/**
 * Entry to the feedback screen, which composes the feedback e-mail.
 */
public final class FeedbackUtil {

    private FeedbackUtil() {
    }

    public static void sendFeedback(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FeedBackActivity.class);
        // A non-activity context has no task to launch into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
