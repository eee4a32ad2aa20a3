package com.cydelor.codecsdk.base.observer;

/**
 * Base of tasks whose start and pause requests are broadcast to observers. Subclasses drop the
 * observable on release, after which control requests reach nobody.
 */
public abstract class ObservableTask {
    protected TaskObservable observable = new TaskObservable();
}
