/*
 * Runs a single stream for log book events: callers push lists of events into flowProcessor, and
 * an internal subscriber forwards each list to the PublishSubject in eventsSubjectHolder for
 * whoever listens there.
 */
package com.miridex.sfarasdk.logbook;

import android.util.Log;

import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LogBookEventPublisher {
    public static volatile LogBookEventPublisher sInstance;
    public final static Object LOCK = new Object();
    public final PublishProcessor<List<LogBookEvent>> flowProcessor;
    public final SubjectHolder<LogBookEvent> eventsSubjectHolder;
    public Subscription subscription;

    public static LogBookEventPublisher getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new LogBookEventPublisher();
                }
            }
        }

        return sInstance;
    }

    public LogBookEventPublisher() {
        flowProcessor = PublishProcessor.create();
        eventsSubjectHolder = new SubjectHolder<>();
        Subscriber<List<LogBookEvent>> subscriber = new Subscriber<List<LogBookEvent>>() {
            @Override
            public void onSubscribe(Subscription s) {
                // The subscriber asks for one list at a time, and onNext asks for the next only
                // after forwarding, so lists reach the subject one after another.
                subscription = s;
                s.request(1);
            }

            @Override
            public void onNext(List<LogBookEvent> diagnosticsEvents) {
                // PublishSubject only delivers to observers subscribed at this moment; a list
                // pushed while no observer is subscribed is dropped.
                eventsSubjectHolder.subject.onNext(diagnosticsEvents);
                subscription.request(1);
            }

            @Override
            public void onError(Throwable t) {
                Log.e("LogBookEventPublisher", "Error processing logbook event" + t.toString());
            }

            @Override
            public void onComplete() {
            }
        };
        // Up to 1024 lists are buffered while the subscriber is busy; overflowing that buffer ends
        // the stream with an error that onError logs, after which no more events flow.
        flowProcessor
                .onBackpressureBuffer(1024)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribeWith(subscriber);
    }

    public static class SubjectHolder<T> {
        public PublishSubject<List<T>> subject = PublishSubject.create();
    }
}
