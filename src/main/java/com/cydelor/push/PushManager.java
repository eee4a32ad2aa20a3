package com.cydelor.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.Map;

import fx.camera.effects.R;

/**
 * Turns push messages into notifications and hands tapped notifications to the app's
 * {@link PushHandler}.
 * <p>
 * A message is a map of strings: {@value #KEY_TITLE}, {@value #KEY_DESC}, {@value #KEY_ICON}
 * (icon URL), {@value #KEY_BANNER} (banner URL), {@value #KEY_BANNER_RATIO} (banner width/height),
 * {@value #KEY_TAG} (set for pushes of the app's own server), {@value #KEY_ID} (notification id).
 * Every entry also goes into the intent the notification opens, so the handler can read it.
 */
public final class PushManager {

    public static final String KEY_TITLE = "title";
    public static final String KEY_DESC = "desc";
    public static final String KEY_ICON = "icon";
    public static final String KEY_BANNER = "banner";
    public static final String KEY_BANNER_RATIO = "banner_ratio";
    public static final String KEY_TAG = "processor";
    public static final String KEY_ID = "notify_id";

    private static final PushManager INSTANCE = new PushManager();

    private volatile PushHandler handler;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(PushHandler handler) {
        this.handler = handler;
    }

    public PushHandler getHandler() {
        return handler;
    }

    /** Passes the intent of a tapped notification to the handler; false when none is set. */
    public boolean handleIntent(Context context, Intent intent) {
        PushHandler current = handler;
        if (current == null || intent == null) {
            return false;
        }
        current.handleIntent(context, intent);
        return true;
    }

    /**
     * Shows a notification for the message: a banner notification when it has a banner URL, an
     * icon notification when it has an icon URL (both are posted once their image has loaded),
     * else a plain one posted at once. Returns false when the app context is not set yet or the
     * message has neither title nor text.
     */
    public boolean onMessageReceived(Map<String, String> message) {
        Context context = PushEnv.getContext();
        if (context == null || message == null) {
            return false;
        }
        String title = message.get(KEY_TITLE);
        String desc = message.get(KEY_DESC);
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            return false;
        }
        String tag = message.get(KEY_TAG);
        int notifyId = parseInt(message.get(KEY_ID), (int) (System.currentTimeMillis() & 0x0FFFFFFF));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushEnv.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_small_o)
                .setContentTitle(title)
                .setContentText(desc)
                .setAutoCancel(true)
                .setContentIntent(contentIntent(context, notifyId, message));

        PushNotifier notifier = new PushNotifier(context, context.getPackageName());
        String banner = message.get(KEY_BANNER);
        if (!TextUtils.isEmpty(banner)) {
            int ratio = parseInt(message.get(KEY_BANNER_RATIO), 4);
            return notifier.createBannerNotification(notifyId, builder, banner, desc, ratio, tag) != null;
        }
        String icon = message.get(KEY_ICON);
        if (!TextUtils.isEmpty(icon)) {
            notifier.createIconNotification(notifyId, builder, icon, desc, tag);
            return true;
        }
        Notification notification = builder.build();
        PushNotifier.showNotification(notifyId, notification, tag);
        return true;
    }

    private static PendingIntent contentIntent(Context context, int requestCode, Map<String, String> message) {
        Intent intent = PushEnv.getLaunchIntent();
        if (intent == null) {
            intent = new Intent();
        }
        for (Map.Entry<String, String> entry : message.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    private static int parseInt(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
