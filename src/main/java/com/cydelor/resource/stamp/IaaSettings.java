/*
 * Answers whether a stamp event name belongs to a stamp shipped in the app's "stamps" asset
 * folder. The folder is listed on first use and the names are cached in a volatile field for later
 * calls.
 */
package com.cydelor.resource.stamp;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.app.AppContextHolder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Built-in stamps: those shipped in the app's "stamps" asset folder.
 */
public final class IaaSettings {

    /**
     * Stays null until a listing is stored. A failed listing (IOException) is stored as an empty
     * list and never retried.
     */
    private static volatile List<String> builtinStamps;

    private IaaSettings() {
    }

    /** True when the stamp with this event name ships with the app. */
    public static boolean isIaaStamp(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        // Lookup is a linear contains on the asset names, so it needs an exact, case-sensitive
        // match.
        return getBuiltinStamps().contains(eventName);
    }

    private static List<String> getBuiltinStamps() {
        List<String> names = builtinStamps;
        if (names == null) {
            Context context = AppContextHolder.getAppContext();
            // With no app context the empty result is returned but not cached, so a later call
            // lists the assets again.
            if (context == null) {
                return Collections.emptyList();
            }
            try {
                String[] list = context.getAssets().list("stamps");
                names = list == null ? Collections.<String>emptyList() : Arrays.asList(list);
            } catch (IOException e) {
                names = Collections.emptyList();
            }
            builtinStamps = names;
        }
        return names;
    }
}
