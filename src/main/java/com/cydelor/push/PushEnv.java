package com.cydelor.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Push settings of the app: its context, the activity a tapped notification opens, the
 * notification channel and the user's country.
 */
public final class PushEnv {

    /** Channel all push notifications are posted in. */
    public static final String CHANNEL_ID = "push_default";

    private static volatile Context appContext;
    private static volatile String launchActivity;
    private static volatile String country;

    private PushEnv() {
    }

    /** Remembers the application context and the class name of the activity pushes open. */
    public static void setLaunchActivity(Context context, String activityClassName) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        launchActivity = activityClassName;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getLaunchActivity() {
        return launchActivity;
    }

    /** Intent that opens the launch activity (the app's start screen if none is set); null without a context. */
    public static Intent getLaunchIntent() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        Intent intent;
        if (launchActivity != null) {
            intent = new Intent();
            intent.setClassName(context, launchActivity);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return null;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void setCountry(String countryCode) {
        country = countryCode;
    }

    public static String getCountry() {
        return country;
    }

    /** The app's label, "" without a context. */
    public static String getAppName() {
        Context context = appContext;
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * The system notification service, with the push channel created (Android 8+); null without
     * a context.
     */
    public static NotificationManager getNotificationManager() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getAppName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        return manager;
    }
}
