package com.cydelor.codecsdk.base.codec;

import com.cydelor.codecsdk.base.observer.StateObserver;

/**
 * Lifecycle and state-observer contract shared by the decoder and encoder components.
 */
public interface CodecComponent {

    void addStateObserver(StateObserver observer);

    void notifyStateChanged();

    void notifyStateReset();

    void removeStateObservers();

    void finish();

    void onPause();

    void onResume();
}
