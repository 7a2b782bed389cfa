/*
 * Handles the midnight alarm broadcast, using entitlement and session state to choose between
 * logging out, ending the trip, restarting an auto-start trip, or refreshing the work schedule.
 * Nothing happens without an access token. For shift-based entitlements, each acting branch first
 * runs an end-trip-session network task on the AsyncTask thread pool. That task's callback carries
 * on the flow: logout with session clearing, a manual shift end, or a stop-and-restart of the
 * trip. Other entitlements refresh the trip cache and register the next midnight update when work
 * hours are enabled and the session should not log out. Static lastAutoStartTime limits auto-start
 * restarts to one per twelve hours.
 */
package com.zenlara.mentor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;

import org.apache.log4j.Logger;

public class MidnightAlarmReceiver  extends BroadcastReceiver {

    Logger log = Logger.getLogger(MidnightAlarmReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        String token= SessionManager.Companion.getInstance().getAccessToken();
        // An empty token means no user is logged in, so the alarm is dropped.
        if(token.isEmpty()){
            log.info("midnight Alarm- User has not logged in. No valid token so ignore");
            return;
        }
        log.info("midnight Alarm");
        // The checks below run in priority order: shouldLogoutInMidnight outranks isAmazon, which
        // outranks isAutoStart, and everything else only ends the trip.
        if(EntitlementManager.getInstance().isShiftBase()){

            if(EntitlementManager.getInstance().shouldLogoutInMidnight()){
                log.info("midnight Alarm- handling for other types of products");
                midnightLogout();
            }else {
                if(EnvironmentManager.INSTANCE.isAmazon()){
                    log.info("midnight Alarm- Trip ended without Post DVCR for DSP app");
                    midnightLogout();
                }else
                if(EntitlementManager.getInstance().isAutoStart()){
                    if(shouldEndTheTripBecauseOfMidnight()){
                        log.info("midnight Alarm-  Trip ended and start a new Trip for Auto Start Entitlement");
                        endCurrentTripAndStartNewTrip();
                    }else{
                       // Reached when a restart was recorded less than twelve hours ago, such as a
                       // repeated alarm delivery.
                       log.warn("midnight Alarm-  Already it was handled at:"+lastAutoStartTime);
                    }
                }else{
                    log.info("midnight Alarm-  Trip ended without Post DVCR");
                    getEndTripSessionIdAndEndTrip();
                }
            }
        }else {
            // If refreshTripRelatedCache throws, registerMidnightScheduleUpdate is skipped; the
            // exception is swallowed and logged without its details.
            try{
                boolean replaceSchedule = EntitlementManager.getInstance().isWorkHoursEnabled()&& !SessionManager.Companion.getInstance().shouldLogout();

                if(replaceSchedule){
                    log.info("midnight Alarm- Update Work Schedule Setting!");
                    CachePolicyManager.Companion.getInstance().refreshTripRelatedCache(false);
                    log.info("midnight Alarm- Setup another Work Schedule");
                    SessionManager.Companion.getInstance().registerMidnightScheduleUpdate();
                }else{
                    log.info("midnight Alarm- Ignored for this setting");
                }
            }catch(Exception ex){
                log.error("midnight Alarm- Failed to update schedule ");
            }

        }
    }

    /**
     * Static, so it is shared by every receiver instance in the process; 0 means no restart has
     * been recorded, so the first check passes.
     */
    private static long lastAutoStartTime = 0;


    public static boolean shouldEndTheTripBecauseOfMidnight(){
        long currentTime = System.currentTimeMillis();
        // 1000*60*60*12 is 43,200,000 ms and fits in an int. A restart 5 hours ago gives
        // 18,000,000, which is below the limit, so the result is false.
        if(currentTime-lastAutoStartTime>(1000*60*60*12)){
            return true;
        }
        return false;
    }

    private void endCurrentTripAndStartNewTrip(){
        // The time is recorded before the network call starts, so a second alarm within twelve
        // hours is ignored even if this end-trip call fails.
        setLastAutoStartTime();

        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar endTripTask = new NetworkTask.EndTripSessionNetworkCallWithNoProgressbar(response ->
                SessionManager.Companion.getInstance().stopManualTripAndStartTripWithGettingSessionId());
        endTripTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    protected void midnightLogout(){
        log.info("midnight logout- Start logout");
        // The flag is set before the end-trip request, so it is already in place when the callback
        // performs the logout.
        SessionManager.Companion.getInstance().setMidnightForceOut(true);
        getEndTripSessionIdLogout();

    }

    private void getEndTripSessionIdLogout(){
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar endTripTask = new NetworkTask.EndTripSessionNetworkCallWithNoProgressbar(data ->
                endTripManuallyAndLogout());
        endTripTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getEndTripSessionIdAndEndTrip(){
        NetworkTask.EndTripSessionNetworkCallWithNoProgressbar endTripTask = new NetworkTask.EndTripSessionNetworkCallWithNoProgressbar(data ->
                SessionManager.Companion.getInstance().manualEndShiftBaseTripOnMidnightForUserWithNoMidnightLogout());
        endTripTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void endTripManuallyAndLogout(){
        if(SessionManager.Companion.getInstance().isTracking()){
            log.info("midnight logout- Stop last trip");
            // The trip is stopped with the MIDNIGHT_LOGOUT trigger and only while tracking; the
            // data collector is stopped and old trips are processed in either case.
            SessionManager.Companion.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MIDNIGHT_LOGOUT);

        }
        SessionManager.Companion.getInstance().stopDataCollectorService();
        SessionManager.Companion.getInstance().processOldTrips();
        log.info("midnight logout- Stating logout process");

        // If trips are still in progress, clearing the session and requesting re-login wait 10
        // seconds on a Handler bound to the current thread's looper; otherwise both happen at
        // once.
        if(SessionManager.Companion.getInstance().getNumberOfTripsInProgress()>0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    log.info("midnight logout- Stating Cleaning Data with delay");
                    SessionManager.Companion.getInstance().clearSession();
                    SessionManager.Companion.getInstance().broadcastReLoginRequest();
                }
            },10000);
        }else{
            log.info("midnight logout- Stating Cleaning Data");
            SessionManager.Companion.getInstance().clearSession();
            SessionManager.Companion.getInstance().broadcastReLoginRequest();
        }
    }

    public static void setLastAutoStartTime(){
        lastAutoStartTime = System.currentTimeMillis();
    }
}
