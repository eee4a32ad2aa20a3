package com.cydelor.codecsdk.base.observer;

import java.util.Observer;

/**
 * Observer of a task's control events. The argument passed to update is
 * {@link TaskObservable#EVENT_START} or {@link TaskObservable#EVENT_PAUSE}.
 */
public interface TaskObserver extends Observer {
}
