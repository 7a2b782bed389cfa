/*
 * Process-wide string channel: getInstance lazily creates one shared bus, whose PublishSubject
 * passes each message to the observers subscribed at that time.
 */
package sensordata;

import io.reactivex.subjects.PublishSubject;

public class MessageBus {

    public static volatile MessageBus instance; // singleton instance
    public static final Object lock = new Object();

    public PublishSubject<String> messages;

    /**
     * Double-checked locking, where the volatile field makes the fully built bus visible to other
     * threads.
     */
    public static MessageBus getInstance() {
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = new MessageBus();
                }
            }
        }

        return instance;
    }

    public MessageBus() {
        this.messages = PublishSubject.create();
    }


}
