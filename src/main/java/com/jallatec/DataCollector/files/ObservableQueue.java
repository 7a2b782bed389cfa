/*
 * Wraps a ConcurrentLinkedQueue and calls one listener, on the offering thread, after each offer.
 */
package com.jallatec.DataCollector.files;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A thread-safe queue that tells its listener each time an item is offered.
 */
public class ObservableQueue {

    private final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
    /**
     * Holds one listener; a later registerListener call replaces it, and null turns notification
     * off.
     */
    private DataUpdateListener listener;

    public void registerListener(DataUpdateListener listener) {
        this.listener = listener;
    }

    public boolean offer(Object item) {
        boolean added = queue.offer(item);
        if (listener != null) {
            listener.onQueueDataChanged();
        }
        return added;
    }

    public Object poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Clearing does not notify the listener; only offer does.
     */
    public void clear() {
        queue.clear();
    }
}
