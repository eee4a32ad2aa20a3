/* Stand-in for AppLovin MAX's MaxError. */
package com.applovin.mediation;

/**
 * Why a load or show failed.
 */
public interface MaxError {
    int getCode();

    String getMessage();
}
