/* Stand-in for the ad server's ad item bean. */
package com.cydelor.ad.server;

/**
 * One ad placement type of the configuration: its type id, whether it is enabled and the network
 * placements to try in order.
 */
public class AdItem {
    public int type;
    public boolean enable;
    public AdInfo[] adInfos;

    /**
     * One network placement: the network channel (1 Facebook, 3 Google, 21 AppLovin, 0 off) and
     * the placement key.
     */
    public static class AdInfo {
        public int channelId;
        public String advertiseKey;
    }
}
