package com.cydelor.codecsdk.base.observer;

import java.util.Observer;

/**
 * Observer of a codec component's state. The argument passed to update is
 * {@link ObservableComponent#STATE_CHANGED} or {@link ObservableComponent#STATE_RESET}.
 */
public interface StateObserver extends Observer {
}
