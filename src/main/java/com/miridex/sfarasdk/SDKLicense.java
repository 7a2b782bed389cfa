/*
 * Read-only license contract: expiry, features, event types, call-center countries, a status from
 * the LicenseStatus enum, and a polling interval.
 */
package com.miridex.sfarasdk;

import com.miridex.salsdk.events.SDKEvent;

import java.util.List;

public interface SDKLicense {

  enum LicenseStatus {
    Unknown, Valid, AboutToExpire, Expired, Revoked
  }

  long getEndDate();

  List<String> getFeatures();

  List<SDKEvent.EventTypes> getEventTypes();

  List<String> getAvailableCallCenterCountries();

  LicenseStatus getStatus();

  long getPollingInterval();

}
