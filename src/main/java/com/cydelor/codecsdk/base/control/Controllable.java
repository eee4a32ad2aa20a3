package com.cydelor.codecsdk.base.control;

import com.cydelor.codecsdk.base.observer.TaskObserver;

/**
 * A task that can be started, paused and released, and observed while it runs.
 */
public interface Controllable {

    void start();

    void pause();

    void release();

    void addObserver(TaskObserver observer);
}
