/* Stand-in for the ad SDK's per-channel switch store. */
package com.cydelor.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Which ad network channels are switched off. The state lives in preferences; there is no switch
 * service, so a request re-reads the stored state and reports at once.
 */
public class SwitchManager {
    private static final String PREFS = "ad_switch";
    private static final String KEY_CLOSED = "closed_channels";
    private static final Set<Integer> closedChannels = new HashSet<>();

    /**
     * Told when a switch request has finished.
     */
    public interface onResultListener {
        void onRequestResult();
    }

    public static synchronized void loadFromCache(Context context) {
        closedChannels.clear();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String value : prefs.getStringSet(KEY_CLOSED, new HashSet<>())) {
            try {
                closedChannels.add(Integer.parseInt(value));
            } catch (NumberFormatException ignored) {
                // skips a malformed entry
            }
        }
    }

    public static void requestAdSwitch(Context context, onResultListener listener) {
        loadFromCache(context);
        if (listener != null) {
            listener.onRequestResult();
        }
    }

    /**
     * Switches a channel off or on and stores the state.
     */
    public static synchronized void setChannelOn(Context context, int channel, boolean on) {
        if (on) {
            closedChannels.remove(channel);
        } else {
            closedChannels.add(channel);
        }
        Set<String> values = new HashSet<>();
        for (Integer closed : closedChannels) {
            values.add(String.valueOf(closed));
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_CLOSED, values).apply();
    }

    public static synchronized boolean isChannelOn(int channel) {
        return !closedChannels.contains(channel);
    }
}
