/* Stand-in for AppLovin's AppLovinSdkConfiguration: what SDK initialisation reports. */
package com.applovin.sdk;

/**
 * Configuration given to {@link AppLovinSdk.SdkInitializationListener}: the mediation provider in
 * use.
 */
public final class AppLovinSdkConfiguration {
    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }
}
