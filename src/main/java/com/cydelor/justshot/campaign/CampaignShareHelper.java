package com.cydelor.justshot.campaign;

import android.text.TextUtils;

import fx.camera.effects.R;

/**
 * Share text of a campaign page: the text put before the campaign link when it is shared.
 */
public class CampaignShareHelper {

    /**
     * Null when no campaign is set.
     */
    public static ShareInfo getShareInfo(String campaign) {
        if (TextUtils.isEmpty(campaign)) {
            return null;
        }
        return new ShareInfo(R.string.setting_share_app_text);
    }

    public static class ShareInfo {
        private final int textResId;

        public ShareInfo(int textResId) {
            this.textResId = textResId;
        }

        public int getTextResId() {
            return textResId;
        }
    }
}
