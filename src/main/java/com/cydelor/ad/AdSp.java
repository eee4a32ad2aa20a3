/*
 * Stores, per ad type, the time of the last successful ad load in the private preferences file
 * "ad_sp_snap".
 */
package com.cydelor.ad;

import android.content.Context;
import android.content.SharedPreferences;

//广告SP
public class AdSp {

    private final String AD_LOAD_SUCCESS_TIME = "ad_load_success_time_";

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    public static AdSp getInstance() {
        return AdSpHolder.instance;
    }

    private static class AdSpHolder {
        private static AdSp instance = new AdSp();
    }

    private AdSp() {
    }

    /**
     * Opens the preferences and one shared editor on first use; every public method calls this
     * first, so each needs a context.
     */
    private void initSp(Context context) {
        if (preferences == null){
            preferences = context.getApplicationContext().getSharedPreferences("ad_sp_snap", Context.MODE_PRIVATE);
        }
        if (editor == null){
            editor = preferences.edit();
        }
    }

    public long getAdLoadSuccessTime(Context context, int type) {
        initSp(context);
        // Type 2 reads key "ad_load_success_time_2"; 0 means no time has been saved.
        return preferences.getLong(AD_LOAD_SUCCESS_TIME + type, 0);
    }

    public void saveAdLoadSuccessTime(Context context, int type) {
        initSp(context);
        editor.putLong(AD_LOAD_SUCCESS_TIME + type, System.currentTimeMillis()).apply();
    }

}
