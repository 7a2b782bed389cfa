/*
 * Wires the background work that starts once the device is registered. The constructor builds
 * location tracking, place sync, communication, established-location and location-permission jobs
 * from the core manager's and context holder's dependencies, and subscribes to the
 * "Registration_Properties" setting. Either a setting change reporting registration or a ready
 * device state hands all five jobs to the scheduler, and a flag makes this happen at most once per
 * instance.
 */
package com.ralrelix.internal;

import com.bundled.library.jobs.JobManager;
import com.ralrelix.android.jobs.Job;
import com.ralrelix.android.jobs.JobScheduler;
import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.internal.communication.CommunicationManager;
import com.ralrelix.internal.location.tracker.LocationTracker;
import com.ralrelix.internal.location.LocationPermissionJob;
import com.ralrelix.internal.placesync.PlacesSync;
import com.ralrelix.internal.protocol.RegistrationProperties;
import com.ralrelix.internal.session.AnalysisResultHandler;
import com.ralrelix.internal.session.DeviceInfo;
import com.ralrelix.location.established.EstablishedLocationManager;
import com.ralrelix.logging.Logger2;

public class RegistrationCoordinator implements AnalysisResultHandler {
   private static final Logger2 LOG;
   private final AndroidUtil utilities;
   private final JobManager jobManager;
   private final JobScheduler jobScheduler;
   private LocationTracker locationTracker;
   private PlacesSync placesSync;
   private CommunicationManager communicationManager;
   private EstablishedLocationManager establishedLocationManager;
   private LocationPermissionJob locationPermissionJob;
   /**
    * Set on the first scheduling and never cleared, so later registration or ready signals, and a
    * later unregistration, leave the scheduled jobs unchanged.
    */
   private boolean jobsScheduled;

   /**
    * All five jobs share the core manager's request client and utilities. The tracker, place sync
    * and established-location manager also share the settings manager, and the last two share the
    * place store.
    */
   public RegistrationCoordinator( AndroidContextHolder contextHolder,  CoreManager coreManager) {
      this.jobScheduler = coreManager.getJobScheduler();
      this.jobManager = coreManager.getRequestClient();
      this.utilities = coreManager.getUtilities();
      this.locationTracker = new LocationTracker(this.jobManager, this.utilities, contextHolder.getAppSettings(), contextHolder.getConnectivity(), coreManager.getSettingsManager());
      this.placesSync = new PlacesSync(this.jobManager, this.utilities, coreManager.getSettingsManager(), coreManager.getPlaceStore(), coreManager.getSyncConfig());
      this.communicationManager = new CommunicationManager(this.jobManager, this.utilities, contextHolder.getHttpClient(), contextHolder.getDeviceStore());
      this.establishedLocationManager = new EstablishedLocationManager(this.jobManager, this.utilities, coreManager.getLocationConfig(), contextHolder.getEventBus(), coreManager.getSettingsManager(), coreManager.getPlaceStore(), coreManager.getEstablishedConfig().getWindowMillis());
      coreManager.getSettingsManager().registerListener(this, "Registration_Properties");
      this.locationPermissionJob = new LocationPermissionJob(this.jobManager, this.utilities, contextHolder.getPermissionMonitor());
   }

   public final LocationTracker getLocationTracker() {
      return this.locationTracker;
   }

   public final CommunicationManager getCommunicationManager() {
      return this.communicationManager;
   }

   @Override
   public final void onSettingChanged( String key,  Object object) {
      // Other keys and values of any other type are ignored, and an unregistered value does
      // nothing.
      if("Registration_Properties".equals(key) && object instanceof RegistrationProperties) {
         RegistrationProperties registrationProperties = (RegistrationProperties)object;
         if(registrationProperties.registered()) {
            this.scheduleJobs();
         }
      }

   }

   /**
    * A device state that is not ready does nothing, so scheduling waits for either this signal or
    * the registration setting.
    */
   public final void onStateChanged( DeviceInfo deviceInfo) {
      if(deviceInfo.isReady()) {
         this.scheduleJobs();
      }

   }

   // Schedules the background jobs only once.
   private void scheduleJobs() {
      if(!this.jobsScheduled) {
         this.jobsScheduled = true;
         // The flag is set before any job is added, and each job is added in its own call in this
         // fixed order.
         this.jobScheduler.addJobs(new Job[]{this.locationTracker});
         this.jobScheduler.addJobs(new Job[]{this.placesSync});
         this.jobScheduler.addJobs(new Job[]{this.communicationManager});
         this.jobScheduler.addJobs(new Job[]{this.establishedLocationManager});
         this.jobScheduler.addJobs(new Job[]{this.locationPermissionJob});
      }
   }

   static {
      LOG = InternalUtils.createLogger(RegistrationCoordinator.class.getName());
   }
}
