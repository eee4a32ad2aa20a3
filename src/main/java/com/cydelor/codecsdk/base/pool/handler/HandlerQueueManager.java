package com.cydelor.codecsdk.base.pool.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out {@link HandlerQueue}s by name and keeps track of the live ones. Each acquire gives the
 * caller its own queue and thread, named after the request; a queue leaves the manager when it
 * finishes.
 */
public final class HandlerQueueManager {
    private static final HandlerQueueManager INSTANCE = new HandlerQueueManager();

    private final List<HandlerQueue> queues = new ArrayList<>();

    private HandlerQueueManager() {
    }

    public static HandlerQueueManager getInstance() {
        return INSTANCE;
    }

    public synchronized HandlerQueue acquire(String name) {
        HandlerQueue queue = new HandlerQueue(name);
        queues.add(queue);
        return queue;
    }

    synchronized void remove(HandlerQueue queue) {
        queues.remove(queue);
    }
}
