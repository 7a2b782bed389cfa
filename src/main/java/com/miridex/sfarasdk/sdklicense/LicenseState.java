/*
 * Publishes license changes through two RxJava replay subjects: one carries the raw status and the
 * other an `SDKLicense` snapshot of the current shared config. `Config` calls `publishStatus`
 * whenever it sets the status, and the lazily created singleton is reached through `getInstance`.
 */
package com.miridex.sfarasdk.sdklicense;

import com.miridex.salsdk.events.SDKEvent;
import com.miridex.salsdk.licensing.License;
import com.miridex.sfarasdk.SDKLicense;

import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;

public class LicenseState {

    public final StatusSubjectHolder statusHolder;
    public final LicenseSubjectHolder licenseHolder;
    public static volatile LicenseState instance;
    public static final Object lock = new Object();

    public static class StatusSubjectHolder {
        /**
         * Size 1 keeps only the latest value, so a late subscriber receives just the most recent
         * status.
         */
        public ReplaySubject<License.Status> subject = ReplaySubject.createWithSize(1);
    }

    public static class LicenseSubjectHolder {
        public ReplaySubject<SDKLicense> subject = ReplaySubject.createWithSize(1);
    }

    public LicenseState() {
        this.statusHolder = new StatusSubjectHolder();
        this.licenseHolder = new LicenseSubjectHolder();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check skip the lock once the
     * instance exists. The second check inside the lock stops two threads from each building one.
     */
    public static LicenseState getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new LicenseState();
            }
        }
        return instance;
    }

    public void publishStatus(License.Status status) {
        statusHolder.subject.onNext(status);

        // Publish license
        SDKLicense.LicenseStatus licenseStatus;
        // A null status is reported as `AboutToExpire`, and any status other than
        // `ABOUT_TO_EXPIRE` or `INVALID` is reported as `Valid`.
        if ( status == null ) {
            licenseStatus = SDKLicense.LicenseStatus.AboutToExpire;
        } else if ( status == License.Status.ABOUT_TO_EXPIRE ) {
            licenseStatus = SDKLicense.LicenseStatus.AboutToExpire;
        } else if ( status == License.Status.INVALID ) {
            licenseStatus = SDKLicense.LicenseStatus.Expired;
        } else {
            licenseStatus = SDKLicense.LicenseStatus.Valid;
        }

        List<SDKEvent.EventTypes> eventTypes = new ArrayList<>();
        List<Feature$Flags> features = new ArrayList<>();
        List<String> callCenterCountries = new ArrayList<>();
        long endDate = 0;
        long pollingInterval = 0;

        // With no shared config yet, the snapshot carries a zero end date, a zero interval and
        // empty lists. Otherwise the lists are copied, so later edits to the config do not change
        // the published snapshot.
        Config config = Config.get();

        if ( config != null ) {
            endDate = config.getEndDate();
            pollingInterval = config.getPollingFrequency();
            eventTypes = new ArrayList<>(config.getEventTypes());
            features = new ArrayList<>(config.getFeatures());
            callCenterCountries = new ArrayList<>(config.getCallCenterCountries());
        }

        licenseHolder.subject.onNext(new LicenseSnapshot(
                endDate,
                licenseStatus,
                pollingInterval,
                eventTypes,
                features,
                callCenterCountries
        ));

    }

}
