/*
 * Turns an ad configuration item into a concrete banner chosen by its channelId, converting the
 * shared size into that channel's SDK size, and destroys banners on request. Both methods are
 * static synchronized, so they lock on the class.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.utils.DebugUtil;

class BannerAdFactory {

    public static synchronized void destroyBanner(BannerAdBase ad) {
        if (ad == null) {

            return;
        }

        ad.destroy();
    }

    /**
     * Returns null for channel 0, which is only logged as off, and for unknown channels, so
     * callers must check the result. A null size becomes a null SDK size; BannerAdGoogle, for
     * example, then refuses to load.
     */
    static synchronized BannerAdBase createBanner(Context context, AdItem.AdInfo info, AdSize size) {
        BannerAdBase ad = null;
        switch (info.channelId) {
            case 1:
                ad = new BannerAdFacebook(context, info.advertiseKey,
                        (size != null ? size.getFacebookAdSize(context) : null));
                break;

            case 3:
                ad = new BannerAdGoogle(context, info.advertiseKey,
                        (size != null ? size.getGoogleAdSize() : null));
                break;

            case 21:
                ad = new BannerAdAppLovin(context, info.advertiseKey,
                        (size != null ? size.getAppLovinAdSize() : null));
                break;

            case 0:
                DebugUtil.logV("banner ad :%s is off ", info.advertiseKey);
                break;

            default:
                DebugUtil.reportError("Unknown banner ad channelId: %d", info.channelId);
                DebugUtil.assertTrue(false);
                break;
        }

        return ad;
    }
}
