/* Stand-in for the ad SDK's attribution parameters bean. */
package com.cydelor.ad.server;

/**
 * App and attribution fields sent with ad list requests; any may be null.
 */
public class AdInitialConfig {
    public String mAppName;
    public String mAppVersion;
    public String mNetwork;
    public String mCampaign;
    public String mAdGroup;
    public String mCreative;

    /**
     * Chained setters for AdInitialConfig.
     */
    public static class Builder {
        private final AdInitialConfig config = new AdInitialConfig();

        public Builder() {
        }

        public Builder setAppName(String appName) {
            config.mAppName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.mAppVersion = appVersion;
            return this;
        }

        public Builder setNetwork(String network) {
            config.mNetwork = network;
            return this;
        }

        public Builder setCampaign(String campaign) {
            config.mCampaign = campaign;
            return this;
        }

        public Builder setAdGroup(String adGroup) {
            config.mAdGroup = adGroup;
            return this;
        }

        public Builder setCreative(String creative) {
            config.mCreative = creative;
            return this;
        }

        public AdInitialConfig build() {
            AdInitialConfig copy = new AdInitialConfig();
            copy.mAppName = config.mAppName;
            copy.mAppVersion = config.mAppVersion;
            copy.mNetwork = config.mNetwork;
            copy.mCampaign = config.mCampaign;
            copy.mAdGroup = config.mAdGroup;
            copy.mCreative = config.mCreative;
            return copy;
        }
    }
}
