/*
 * Broadcasts locations through an RxJava PublishSubject. Each published location reaches only the
 * observers subscribed at that moment, and nothing is replayed.
 */
package location;

import android.location.Location;

import io.reactivex.subjects.PublishSubject;

public class LocationPublisher {

    public PublishSubject<Location> locationSubject;

    public LocationPublisher() {
        locationSubject = PublishSubject.create();
    }

    public void publish(Location loc) {
        this.locationSubject.onNext(loc);
    }
}
