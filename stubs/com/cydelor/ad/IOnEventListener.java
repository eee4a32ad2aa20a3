/* Stand-in for the ad SDK's event reporting hook. */
package com.cydelor.ad;

import android.content.Context;

import java.util.Map;

/**
 * Receives the ad SDK's analytics events.
 */
public interface IOnEventListener {
    void onEvent(Context context, String key, Map<String, String> params);
}
