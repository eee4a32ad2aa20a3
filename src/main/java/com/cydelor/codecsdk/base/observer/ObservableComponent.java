package com.cydelor.codecsdk.base.observer;

import java.util.Observable;

/**
 * Base of the codec components (audio/video decoders and encoders): a lifecycle state, a pending
 * stop flag and an observable that tells {@link StateObserver}s about state changes.
 */
public abstract class ObservableComponent {
    public static final int STATE_CHANGED = 1;
    public static final int STATE_RESET = 2;

    /**
     * Observable of the component's state; null once the observers have been removed or the
     * component released.
     */
    protected StateObservable observable = new StateObservable();

    /**
     * Lifecycle state; subclasses define the values (e.g. 1 ready, 6 destroyed).
     */
    protected volatile int state;

    /**
     * Name used in logs.
     */
    protected String name = getClass().getSimpleName();

    /**
     * Number of frames handed on by the component.
     */
    protected int frameIndex;

    /**
     * Number of decoded frames a component keeps ahead of playback.
     */
    protected int frameCacheCount = 8;

    /**
     * Set while a stop has been requested and not yet completed.
     */
    protected volatile boolean stopPending;

    /**
     * Observable with the two notifications that components send.
     */
    public static class StateObservable extends Observable {

        public void dispatchStateChanged() {
            setChanged();
            notifyObservers(STATE_CHANGED);
        }

        public void dispatchStateReset() {
            setChanged();
            notifyObservers(STATE_RESET);
        }
    }

    public void addStateObserver(StateObserver observer) {
        if (observable != null && observer != null) {
            observable.addObserver(observer);
        }
    }

    public void notifyStateChanged() {
        if (observable != null) {
            observable.dispatchStateChanged();
        }
    }

    public void notifyStateReset() {
        if (observable != null) {
            observable.dispatchStateReset();
        }
    }

    public void removeStateObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }
        observable = null;
    }

    /**
     * Forgets an earlier stop request before a new run.
     */
    protected void clearPending() {
        stopPending = false;
    }

    /**
     * Marks a stop as requested and tells the observers.
     */
    protected void stopPending() {
        stopPending = true;
        notifyStateChanged();
    }

    /**
     * Ends the stop request and tells the observers that the component is back to its initial
     * state.
     */
    protected void resetPending() {
        stopPending = false;
        frameIndex = 0;
        notifyStateReset();
    }

    /**
     * Flushes whatever the component still holds; the default has nothing to flush.
     */
    public void finish() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void stop() {
    }

    /**
     * Stops the component and releases what the base holds.
     */
    public void destroy() {
        stop();
        releaseInternal();
        clearListeners();
    }

    /**
     * Releases the base's own resources: the state observable is dropped.
     */
    protected void releaseInternal() {
        stopPending = false;
        if (observable != null) {
            observable.deleteObservers();
        }
    }

    /**
     * Removes every state observer.
     */
    protected void clearListeners() {
        removeStateObservers();
    }
}
