/*
 * Provides one shared notifier, created lazily with double-checked locking on the volatile
 * instance and the lock object, through which error types are pushed to a PublishSubject;
 * subscribers receive only errors published after they subscribe, with no replay.
 */
package com.miridex.salsdk.errors;

import io.reactivex.subjects.PublishSubject;

public class ErrorNotifier {
    public final ErrorStream stream;

    public static volatile ErrorNotifier instance;
    public static final Object lock = new Object();

    public static ErrorNotifier getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ErrorNotifier();
                }
            }
        }
        return instance;
    }

    public static class ErrorStream {
        public PublishSubject<SDKError.ErrorTypes> subject;

        public ErrorStream() {
            subject = PublishSubject.create();
        }
    }

    public ErrorNotifier() {
        stream = new ErrorStream();
    }

    public void publish(SDKError.ErrorTypes errorType) {
        stream.subject.onNext(errorType);
    }
}
