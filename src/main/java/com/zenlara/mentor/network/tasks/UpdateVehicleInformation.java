/*
 * Fetches vehicle information through the shared SessionManager on the IntentService worker
 * thread, one queued intent at a time. Any exception is only logged, so a failed fetch is not
 * retried here.
 */
package com.zenlara.mentor.network.tasks;

import android.app.IntentService;
import android.content.Intent;

import com.zenlara.mentor.network.SessionManager;

import org.apache.log4j.Logger;

public class UpdateVehicleInformation extends IntentService {
    private static final Logger log = Logger.getLogger(UpdateVehicleInformation.class.getName());

    public UpdateVehicleInformation() {
        super("Vehicle-Information-Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            SessionManager.Companion.getInstance().getVehicleInformation();
        } catch (Exception ex) {
            log.error("Failed to get vehicle information:" + ex.getLocalizedMessage());
        }
    }
}
