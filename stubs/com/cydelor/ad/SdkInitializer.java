/* Stand-in for the ad SDK's network initializer. */
package com.cydelor.ad;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the app key of each ad network channel (1 Facebook, 3 Google, 21 AppLovin, ...) and which
 * channels are initialized: init marks every channel with a key whose switch is on; the switch
 * can close a channel again.
 */
public class SdkInitializer {
    private final Map<Integer, String> keys = new HashMap<>();
    private final Set<Integer> initialized = new HashSet<>();

    public SdkInitializer() {
    }

    public synchronized void setSDKKey(int adType, String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            keys.remove(adType);
        } else {
            keys.put(adType, appKey);
        }
    }

    public synchronized String getSDKKey(int adType) {
        return keys.get(adType);
    }

    public synchronized void init(Context context) {
        for (Integer type : keys.keySet()) {
            if (SwitchManager.isChannelOn(type)) {
                initialized.add(type);
            }
        }
    }

    public synchronized void closeAdBySwitch(Context context) {
        initialized.removeIf(type -> !SwitchManager.isChannelOn(type));
    }

    public synchronized boolean hasInitialized(int adType) {
        return initialized.contains(adType);
    }
}
