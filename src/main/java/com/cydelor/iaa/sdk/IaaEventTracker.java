/*
 * Static pass-through from activity lifecycle callbacks and event-tracking calls to the shared
 * BaseEventTracker singleton; it adds no state, checks or logic of its own.
 */
package com.cydelor.iaa.sdk;

import android.app.Activity;
import android.content.Context;

import com.cydelor.baseevent.BaseEventTracker;

import java.util.Map;

public class IaaEventTracker {

    public static void onActivityCreated(Activity activity) {
        BaseEventTracker.INSTANCE.onActivityCreated(activity);
    }

    public static void trackEvent(Context context, String eventName) {
        BaseEventTracker.INSTANCE.trackEvent(context, eventName);
    }

    /**
     * Name and property map reach BaseEventTracker unchanged, so how a null or empty name or map
     * is handled is decided entirely there.
     */
    public static void trackEventWithParams(
            Context context, String eventName, Map<String, String> properties) {
        BaseEventTracker.INSTANCE.trackEventWithParams(context, eventName, properties);
    }

    public static void onActivityPaused(Activity activity) {
        BaseEventTracker.INSTANCE.onActivityPaused(activity);
    }

    public static void onActivityDestroyed(Activity activity) {
        BaseEventTracker.INSTANCE.onActivityDestroyed(activity);
    }
}
