/*
 * Callback that receives a player's error codes what and extra unchanged.
 */
package com.cydelor.fxcapture.provider;

public interface ErrorListener {
    void onError(int what, int extra);
}
