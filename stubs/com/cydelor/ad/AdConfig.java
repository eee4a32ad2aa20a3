/* Stand-in for the ad SDK's ad configuration. */
package com.cydelor.ad;

import android.content.Context;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad list of one configuration (from the server, the cache or the bundled asset), looked up
 * by ad type.
 */
public class AdConfig {
    private static final String KEY_NETWORK_LINK = "key_ad_network_link";

    private final List<AdItem> items = new ArrayList<>();

    public AdConfig(List<AdItem> items) {
        if (items != null) {
            for (AdItem item : items) {
                if (item != null) {
                    this.items.add(item);
                }
            }
        }
    }

    public List<AdItem> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * The item of the ad type, or null.
     */
    public AdItem getADItem(int adType) {
        for (AdItem item : items) {
            if (item.type == adType) {
                return item;
            }
        }
        return null;
    }

    /**
     * The network placements of the ad type, or null.
     */
    public AdItem.AdInfo[] getAdInfo(int adType) {
        AdItem item = getADItem(adType);
        return item == null ? null : item.adInfos;
    }

    /**
     * An ad type is off when it has no item or its item is disabled.
     */
    public boolean isAdOff(int adType) {
        AdItem item = getADItem(adType);
        return item == null || !item.enable;
    }

    /**
     * Whether the config may be refreshed from the network; stored in preferences, on by
     * default.
     */
    public boolean getNetworkLinkTag(Context context) {
        return CommonUtil.getPreferenceValue(context, KEY_NETWORK_LINK, 1L) != 0L;
    }

    public void setNetworkLinkTag(Context context, boolean on) {
        CommonUtil.setPreferenceValue(context, KEY_NETWORK_LINK, on ? 1L : 0L);
    }
}
