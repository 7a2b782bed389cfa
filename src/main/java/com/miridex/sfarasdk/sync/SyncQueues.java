/*
 * Holds one process-wide set of four named sync queues, created lazily by getInstance. Each queue
 * wraps an RxJava PublishSubject: producers call enqueue and consumers read through asFlowable. A
 * PublishSubject keeps no history, so requests enqueued before anything subscribes never reach
 * later subscribers.
 */
package com.miridex.sfarasdk.sync;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import logging.MiridexLogger;

public class SyncQueues {
    public static final Object lock = new Object();

    public static volatile SyncQueues instance;
    public final SyncQueue priorityQueue;
    public final SyncQueue normalQueue;
    public final SyncQueue locationQueue;
    public final SyncQueue licenseQueue;

    public SyncQueues() {
        priorityQueue = new SyncQueue("priority");
        normalQueue = new SyncQueue("default");
        locationQueue = new SyncQueue("location");
        licenseQueue = new SyncQueue("License Checks");
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check skip the lock once set,
     * and the check under the lock stops two threads from each creating an instance.
     */
    public static SyncQueues getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SyncQueues();
                }
            }
        }
        return instance;
    }

    public void enqueuePriority(String name) {
        priorityQueue.enqueue(new SyncTask(name, SyncRequest.SyncType.priorityEvents, null));
    }

    public static class SyncQueue {
        public final PublishSubject<SyncRequest> subject;
        public long taskCount;
        public final String queueName;

        public SyncQueue(String queueName) {
            this.taskCount = 0;
            this.queueName = queueName;
            this.subject = PublishSubject.create();
        }

        /**
         * BUFFER holds every request a slow consumer has not taken yet, rather than dropping it.
         */
        public Flowable<SyncRequest> asFlowable() {
            return subject.toFlowable(BackpressureStrategy.BUFFER);
        }

        /**
         * The log line casts to SyncTask, so any other SyncRequest type is emitted and counted
         * before a ClassCastException.
         */
        public void enqueue(SyncRequest task) {
            subject.onNext(task);
            taskCount++;
            MiridexLogger.logVerbose("a", "SyncQueue, new task in " + queueName + " event queue '" + ((SyncTask) task).name + "', " + taskCount);
        }
    }
}
