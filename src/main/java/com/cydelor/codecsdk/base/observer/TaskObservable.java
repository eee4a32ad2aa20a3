package com.cydelor.codecsdk.base.observer;

import java.util.Observable;

/**
 * Broadcasts start and pause requests of a task to its observers.
 */
public class TaskObservable extends Observable {
    public static final int EVENT_START = 1;
    public static final int EVENT_PAUSE = 2;

    public void start() {
        setChanged();
        notifyObservers(EVENT_START);
    }

    public void pause() {
        setChanged();
        notifyObservers(EVENT_PAUSE);
    }
}
