/*
 * Routes the app's telemetry to three places: named events go to Firebase Analytics, user ids, log
 * messages and non-fatal exceptions go to Firebase Crashlytics, and device events go to the
 * backend through NetworkTask.UploadDeviceEventTask on the AsyncTask thread pool. The string
 * constants in DeviceEvent and FirebaseEvent are the values callers pass as event names. Each
 * public Firebase or Crashlytics method catches Exception and writes it to the log4j logger rather
 * than throwing. trackFirebaseEvent needs EdMentorApp.context to be set and reads the user id from
 * SessionManager. trackDeviceEvent keeps two flags on this singleton across calls, so a repeated
 * location on or off report is uploaded only once per change.
 */
package com.zenlara.mentor.eventtrack

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.apache.log4j.Logger

/**
 * A Kotlin object, so a single instance holds the location flags for every caller, and its methods
 * are called as EventTracker.name without construction.
 */
object EventTracker {
    /**
     * Named after this class's fully qualified name. It only receives the exceptions swallowed by
     * the catch blocks below.
     */
    private val logger = Logger.getLogger(EventTracker::class.java.name)

    /**
     * Values here go to trackDeviceEvent, which compares the incoming string with ==, a content
     * comparison in Kotlin. Any string equal to locationOn or locationOff gets the once-per-change
     * handling. Every other value, login and logout included, is uploaded on each call.
     */
    interface DeviceEvent {
        companion object {
            const val logout = "LOGOUT"
            const val login = "LOGIN"
            const val locationOn = "LOCATIONON"
            const val locationOff = "LOCATIONOFF"
        }
    }

    /**
     * The constants live in an interface's companion object, so they are reached as
     * FirebaseEvent.name. trackFirebaseEvent sends the string value exactly as written, case
     * included, and for some entries that value differs from the constant's name. For example,
     * reward_point holds Reward_Points and reward_change_country_from_reward_ui holds
     * Rewards_Change_Country_From_Ui.
     */
    interface FirebaseEvent {
        companion object {
            //Login
            const val login = "Login"
            const val logging_sso = "Logging_SSO"
            const val logging_email = "Logging_Email"
            const val logging_sms = "Logging_SMS"

            //Tab name
            const val dashboard = "Dashboard"
            const val trends = "Trends"
            const val trips = "Trips"
            const val coaching = "Coaching"
            const val more = "More"

            //Event
            const val speeding = "Speeding"
            const val acceleration = "Acceleration"
            const val braking = "Braking"
            const val cornering = "Cornering"

            const val support = "Support"
            const val foreground = "Foreground"
            const val trip_rating = "Trip_Rating"
            const val late_start = "Late_Start"
            const val very_late_start = "Very_Late_Start"

            const val trip_feedback = "Trip_Feedback"
            const val manualStop = "Manual_End_Trip"

            const val trips_tab = "Trips_Tab"
            const val trips_bulk_edit = "Trips_Bulk_Edit"

            const val coaching_playlist = "Coaching_Playlist"
            const val trends_tab = "Trends_Tab"

            const val more_photo = "More_Photo"
            const val more_tab = "More_Tab"
            const val more_privacyConsent = "More_Privacy_Consent"
            const val more_ErsConsent = "More_Ers_Consent"
            const val more_units_km = "More_Units_KM"
            const val more_units_miles = "More_Units_Miles"
            const val more_audio_notification_trips_off = "More_Audio_Notification_Trips_OFF"
            const val more_audio_notification_circles_off = "More_Audio_Notification_Circles_OFF"
            const val more_audio_cue = "More_Audio_Cue"
            const val more_pp = "More_PP"
            const val more_tos = "More_TOS"
            const val more_fags = "More_FAQs"
            const val more_contact_support = "More_Contact_Support"
            const val more_disclosure = "More_DISCLOSURE"
            const val more_logout = "More_Logout"
            const val dashboard_coaching_playlist = "Dashboard_Coaching_Playlist"
            const val playlist_new = "Playlist_New"
            const val playlist_completed = "Playlist_Completed"

            const val playlist_tab = "Playlist_Tab"
            const val coaching_tab = "Coaching_Tab"

            const val set_work_hours_for_tomorrow_schedule_call = "Set_Work_Hours_For_Tomorrow_Schedule_call"
            const val user_visit_work_hours_for_tomorrow_schedule_call = "User_Visit_Work_Hours_For_Tomorrow_Schedule_call"
            const val get_work_hours_for_tomorrow_schedule_call = "Get_Work_Hours_For_Tomorrow_Schedule_call"
            /**
             * Unlike most values in this object, these are all lower case. They are sent as
             * written, so they stay distinct from any capitalised string with the same words.
             */
            const val user_accept_privacy_consent = "user_accept_privacy_consent"
            const val user_reject_privacy_consent = "user_reject_privacy_consent"
            const val user_read_privacy_consent = "user_read_privacy_consent"
            const val user_accept_ers_consent = "user_accept_ers_consent"
            const val user_reject_ers_consent = "user_reject_ers_consent"
            const val user_read_ers_consent = "user_read_ers_consent"

            /** Rewards */
            const val dashboard_tab = "Dashboard_Tab"
            const val reward_default_country_set_to_usa = "Reward_Default_Country_Set_To_USA"

            /********************* Rewards - Dashboard ************************/
            const val reward_point = "Reward_Points"
            const val dashboard_last_trip = "Dashboard_Last_Trip"
            const val dashboard_bars = "Dashboard_Bars"
            const val dashboard_circle_name = "Dashboard_Circle_Name"
            const val dashboard_join_circle = "Dashboard_Join_Circle"
            const val dashboard_create_circle = "Dashboard_Create_Circle"

            /*********************  Rewards - Info Box On Dashboard ************************/
            const val rewards_info_box_on_dashboard = "Rewards_Info_Box_On_Dashboard"
            const val rewards_see_how_it_works = "Rewards_See_How_It_Works"
            const val rewards_quick_tour_clicks = "Rewards_Quick_Tour_Clicks"

            /********************* Rewards - Reward Ui ************************/
            const val rewards_how_to_earn_points = "Rewards_How_To_Earn_Points"
            const val rewards_earned_badges = "Rewards_Earned_Badges"
            const val rewards_redeem_button = "Rewards_Redeem_Button"
            const val rewards_redeem_button_on_dialogue_box = "Rewards_Redeem_Button_On_Dialogue_Box"
            const val rewards_redemption_ten_dollars = "Rewards_Redemption_Ten_Dollars"
            const val rewards_redemption_twenty_dollars = "Rewards_Redemption_Twenty_Dollars"
            const val rewards_redeem_link_url = "Rewards_Redeem_Link_URL"

            const val reward_change_country_from_reward_ui = "Rewards_Change_Country_From_Ui"
            const val reward_change_country_from_dashboard = "Rewards_Change_Country_From_Dashboard"
            const val reward_user_update_country = "Rewards_User_Update_Country"

            const val rewards_points_history_progress_bar = "Rewards_Points_History_Progress_Bar"
            const val rewards_points_history_tab = "Rewards_Points_History_Tab"

            const val rewards_redemption_history_tab = "Rewards_Redemption_History_Tab"
            /******************** ERS *******************/
            const val ers_licence_revoked_expired = "ERS_License_Expired_Or_Revoked"

            const val trip_events_logged = "Trip_Events_Logged"

            /******************** ERS *******************/
            const val ers_start_tutorial = "Ers_Starting_Tutorial_Slides"
            const val ers_exit_create_read_pin_ui = "Ers_Exit_Reading_or_Creating_Pin_View"
            const val ers_start_create_read_pin_ui = "Ers_Start_Reading_or_Creating_Pin_View"
            const val ers_forget_pin_request = "Ers_Exit_Reading_or_Creating_Pin_View_Forget_Pin_Request"

            const val ers_start_sos_mask_view = "Ers_Start_Showing_Sos_Full_View_When_Driving"
            const val ers_mask_view_send_help_Button = "Ers_Mask_View_Send_Help_Button"
            const val ers_mask_view_I_AM_OKAY_Button = "Ers_Mask_View_I_AM_OKAY_Button"

            const val ers_start_user_need_help_view_for_sos = "Ers_Start_User_Need_Help_View_For_Sos"
            const val ers_start_user_need_help_view_for_potential_crash = "Ers_Start_User_Need_Help_View_For_POTENTIAL_COLLISION"
            const val ers_start_user_need_help_view_for_collision_detected = "Ers_Start_User_Need_Help_View_For_COLLISION_DETECTED"

            const val ers_user_need_help_view_send_help_Button = "Ers_User_Need_Help_View_Send_Help_Button"
            const val ers_user_need_help_view_I_AM_OKAY_Button = "Ers_User_Need_Help_View_I_AM_OKAY_Button"

            const val ers_exit_from_profile_view_button = "Ers_Exit_From_Profile_View_Button"
            const val ers_profile_save_button = "Ers_Bosch_Profile_Save_Button"
            const val ers_change_access_pin_button = "Ers_Change_Access_Pin_Button"

            const val ers_bosh_card_view_showing = "Ers_Bosch_Card_View_Showing"
            const val ers_bosh_card_view_user_already_received_call = "Ers_Bosch_Card_View_User_Already_Received_Call"
            const val ers_bosh_card_view_try_Sos_Call_Again = "Ers_Bosch_Card_View_Try_Sos_Call_Again"
            const val ers_bosch_phone_number_list = "Ers_Bosch_Phone_Number_List"
            const val ers_bosch_phone_number_copied = "Ers_Bosch_Phone_Number_Copied"

            const val ers_start_crash_when_app_is_in_foreground = "Ers_Start_Crash_When_App_In_Foreground"
            const val ers_start_potential_crash_when_app_is_in_foreground = "Ers_Start_Potential_Crash_When_App_In_Foreground"
            const val ers_start_crash_when_app_is_in_background = "Ers_Start_Crash_When_App_In_Background"
            const val ers_start_potential_crash_when_app_is_in_background = "Ers_Start_Potential_Crash_When_App_In_Background"

            //Event response
            const val event = "Event"

            const val user_check_event_location = "User_Check_event_Location"
            const val audio_cue = "Audio_Cue"
            const val distraction = "Distraction"
            //Ribbon
            const val ribbon_overall = "Ribbon_Overall"
            const val ribbon_speeding = "Ribbon_Speeding"
            const val ribbon_acceration = "Ribbon_Acceration"
            const val ribbon_braking = "Ribbon_Braking"
            const val ribbon_cornering = "Ribbon_Cornering"
            const val ribbon_distraction = "Ribbon_Distraction"
            const val ribbon_eco = "Ribbon_Eco"

            //Circle member action
            const val overall = "Overall"
            const val personal = "Personal"
            const val circle = "Circle"
            const val group_chat = "Group_chat"
            const val one_to_one_chat = "One_to_one_chat"

            //Navigation
            const val quick_tour = "Quick_Tour"
            const val guide = "Guide"

            //Passenger Flag
            const val end_trip_success = "End_Trip_Success"
            const val end_trip_fail = "End_Trip_Fail"
            const val force_end_trip_success = "Forced_End_Trip_Success"
            const val force_end_trip_fail = "Forced_End_Trip_Fail"
            const val force_end_segment_loss = "Forced_End_Trip_Segment_Loss"
            const val requiring_driver_coaching = "Requiring_driver_coaching"
            const val phone_charger_unplugged = "Phone_Charger_Unplugged"
            const val charging_while_driving = "Charging_While_Driving"
            const val passenger_flag = "Passenger_Flag"
            const val passenger = "Passenger"
            const val last_trip = "Last_Trip"
            const val mileage_breakdown = "Mileage_Breakdown"
            const val privacy_policy = "Privacy_Policy"
            const val playlist = "Playlist"

            //More Page
            const val notification_circle_on = "Notification_Circle_On"
            const val notification_trip_on = "Notification_Trip_On"

            //Trip detail
            const val speed_dispute = "Speed_Dispute"
            const val dispute_comment = "Dispute_Comment"
            const val speed_feedback = "Speed_Feedback"

            //Trip Feedback page 2
            const val trip_feedback_abc = "Trip_Feedback_ABC"
            const val trip_feedback_fsds = "Trip_Feedback_FSDS"
            const val trip_feedback_pm = "Trip_Feedback_PM"
            const val trip_feedback_other = "Trip_Feedback_Other"

            // Show/close partner offers
            const val show_jerry_offer_dashboard = "Show_Jerry_Offer_Dashboard"
            const val close_jerry_offer_dashboard = "Close_Jerry_Offer_Dashboard"
            const val show_jerry_offer_trip_page = "Show_Jerry_Offer_Trip_Page"
            const val close_jerry_offer_trip_page = "Close_Jerry_Offer_Trip_Page"
            const val show_jerry_offer_more_page = "Show_Jerry_Offer_More_Page"
            const val show_jerry_offer_detail = "Show_Jerry_Offer_View"
            const val close_jerry_offer_view = "Close_Jerry_Offer_View"
            const val close_jerry_reminder_not_interesting_selection = "Close_Jerry_Not_Interesting_Selection"
            const val close_jerry_reminder_me_later_selection = "Close_Jerry_Reminder_Me_Later_Selection"
            const val close_bosch_dashboard = "Close_Bosch_Dashboard"
            const val der_scan_vin = "Der_Scan_Vin"
            const val der_save_form = "Der_Save_Form"
            const val der_submit_form = "Der_Submit_Form"
            const val der_delete_form = "Der_Delete_Form"
            const val der_add_photos = "Der_Add_Photos"
            const val der_add_other_evidence = "Der_Add_Other_Evidence"
            const val der_confirm_location = "Der_Confirm_Location"
            const val der_report_event_more_page = "Der_Report_Event_More_Page"
            const val short_trip = "Short_Trip"
            const val trip_feedback_trip_start_end = "Trip_Feedback_Trip_Start_End"
            const val trip_feedback_missing_short_trips = "Trip_Feedback_Missing_Short_Trips"
            const val trip_feedback_passenger_settings = "Trip_Feedback_Passenger_Settings"

            // Coaching event details
            const val coaching_event_detail_collision = "Coaching_event_detail_collision"
            const val coaching_event_detail_incident = "Coaching_event_detail_incident"
            const val coaching_event_detail_license = "Coaching_event_detail_license"
            const val coaching_event_detail_road_risk = "Coaching_event_detail_road_risk"

            // Trip detail page
            const val trip_detail_map_box = "Trip_Detail_Map_box"
            const val trip_detail_events_logged = "Trip_Detail_Events_Logged"
            const val trip_detail_feedback_tab = "Trip_Detail_Feedback_Tab"

            //Google map using im app
            const val trip_detail_google_map = "Trip_Detail_Google_Map"
            const val trip_detail_here_map = "Trip_Detail_Here_Map"
            const val trip_detail_china_map = "Trip_Detail_AMap"
            const val trip_address_box = "Trip_Address_Box"

            //Dashboard - SoS
            const val sos_button_dashboard = "SoS_Button_Dashboard"
            const val sos_button_from_mask = "SoS_Button_From_Mask"
            const val user_interact_with_mask_during_trip = "User_Interact_With_Mask_During_Trip"

            //Trends - Trip Date
            const val trends_trip_date = "Trends_Trip_Date"
            const val trends_trip_dot = "Trends_Trip_Dot"
            const val trends_event_dot = "Trends_Event_Dot"

            const val trends_Event_Filter_PM = "Trends_Event_Filter_PM"
            const val trends_event_filter_speeding = "Trends_Event_Filter_Speeding"
            const val trends_event_filter_cornering = "Trends_Event_Filter_Cornering"
            const val trends_event_filter_breaking = "Trends_Event_Filter_Breaking"
            const val trends_event_filter_acceleration = "Trends_Event_Filter_Acceleration"
            const val trends_event_filter_all = "Trends_Event_Filter_All"
            const val trends_event_filter_call_received = "Trends_Event_Filter_Call_Received"
            const val trends_event_filter_outgoing_call = "Trends_Event_Filter_Outgoing_Call"
            const val trends_event_filter_smooth_left_turn = "Trends_Event_Filter_Smooth_Left_Turn"
            const val trends_event_filter_smooth_right_turn = "Trends_Event_Filter_Smooth_Right_Turn"
            const val trends_event_filter_smooth_start = "Trends_Event_Filter_Smooth_Start"
            const val trends_event_filter_smooth_stop = "Trends_Event_Filter_Smooth_Stop"
            const val trends_event_filter_sse = "Trends_Event_Filter_SSE"

            // Circle member actions
            const val circles_driver_name = "Circles_Driver_Name"
            const val circles_clap = "Circles_Clap"
            const val circles_tease = "Circles_Tease"
            const val circles_poke = "Circles_Poke"
            const val circles_group_chat = "Circles_Group_Chat"
            const val circles_driver_chat = "Circles_Driver_Chat"
            const val circles_group_notification = "Circles_Group_notification"
            const val circles_add_new_member = "Circles_Add_New_Member"
            const val circles_edit = "Circles_Edit"
            const val circles_leave = "Circles_Leave"

            const val ers_user_need_help_view_need_help_by_timer = "Ers_User_Need_Help_View_User_Need_Help_By_Timer"
            const val ers_user_need_help_view_dismiss_view_by_timer = "Ers_User_Need_Help_View_Dismiss_View_By_Timer"

        }
    }

    /**
     * Logs one Firebase Analytics event named by event. Nothing is sent when EdMentorApp.context
     * is null, and that case is skipped silently, not logged. Before each event the Analytics user
     * id is set again from SessionManager, so the event is tied to whoever is signed in at call
     * time; logEvent then builds the bundle. Example: passing FirebaseEvent.more_logout logs an
     * event named More_Logout whose ITEM_NAME is More_Logout and whose ITEM_ID is an empty string.
     */
    fun trackFirebaseEvent(event: String) {
        try {
            // The null check is made on this local copy. The Analytics instance below reads
            // EdMentorApp.context again with !!, and any NullPointerException from that lands in
            // the catch block.
            val context = EdMentorApp.context
            if (null != context) {
                val item_name = event
                val firebaseAnalytics = FirebaseAnalytics.getInstance(EdMentorApp.context!!)
                // userId is read from the SessionManager singleton on every call. A sign-in or
                // sign-out between two events is therefore picked up without a separate setup
                // step.
                firebaseAnalytics.setUserId(SessionManager.getInstance().userId)
                // The third argument becomes ITEM_ID in logEvent. This path always passes an empty
                // string, so only the event name and ITEM_NAME vary between calls.
                logEvent(context, item_name, "")
            }
        } catch (ex: Exception) {
            logger.error("Firebase Exception", ex)
        }
    }


    /**
     * Records exception in Crashlytics as a non-fatal report without rethrowing it. If Crashlytics
     * itself throws, that exception is logged here instead of reaching the caller.
     */
    fun nonFatalCrashlyticsLog(exception: Exception) {
        try {
            FirebaseCrashlytics.getInstance().recordException(exception)
        } catch (ex: Exception) {
            logger.error("Non Fatal Crashlytics Log Exception", ex)
        }
    }

    /**
     * Sets the Crashlytics user id to the given value. Unlike crashlyticsLog and
     * trackFirebaseEvent, it does not read SessionManager, so the caller chooses the id. A later
     * crashlyticsLog call replaces it with the session's id.
     */
    fun setUserId(userId: String) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(userId)
        } catch (ex: Exception) {
            logger.error("Set UserId Crashlytics Log Exception", ex)
        }
    }

    fun crashlyticsLog(message: String) {
        try {
            // The id is set again before every message, so log lines in a later report carry the
            // current session user. This overwrites any id given to setUserId.
            FirebaseCrashlytics.getInstance().setUserId(SessionManager.getInstance().userId)
            FirebaseCrashlytics.getInstance().log(message)
        } catch (ex: Exception) {
            logger.error("Crashlytics Log Exception", ex)
        }
    }

    /**
     * Helper behind trackFirebaseEvent. event is used twice, as the Analytics event name and as
     * the ITEM_NAME parameter, and id becomes ITEM_ID. It has no try block, so the caller's catch
     * handles any failure. Example: event Trips_Tab with an empty id logs Trips_Tab with item_name
     * Trips_Tab and an empty item_id.
     */
    private fun logEvent(context: Context, event: String, id: String) {

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event)

        // FirebaseAnalytics.getInstance returns the shared instance for the app, so fetching it on
        // each call does not set up a new client. The user id set just before in
        // trackFirebaseEvent applies to this event.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(
            event,
            bundle
        )
    }

    /**
     * Another way to shape an event. Instead of naming the Analytics event after event, it always
     * logs the standard SELECT_CONTENT event. event goes into ITEM_NAME and name into
     * CONTENT_TYPE, so different inputs differ only in their parameters. Like logEvent, it has no
     * try block, so exceptions reach the caller.
     */
    private fun trackEvent(context: Context, event: String, name: String) {

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name)

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            bundle
        )

    }

    // Location on/off events are only uploaded when the state changes
    private var locationOnSent = false
    /**
     * Both flags start false, so the first locationOn and the first locationOff are always
     * uploaded. After any location event at most one of the two is true, and together they record
     * the last location state submitted.
     */
    private var locationOffSent = false
    /**
     * Uploads a device event with the current time in epoch milliseconds and hands listener to the
     * task. Example: the calls locationOn, locationOn, locationOff, locationOn submit uploads for
     * the first, third and fourth only. The flags change as soon as a task is submitted, before
     * its upload finishes, so the upload's outcome does not affect later suppression.
     * THREAD_POOL_EXECUTOR runs tasks in parallel rather than on AsyncTask's default serial
     * executor, so uploads may finish out of order.
     */
    fun trackDeviceEvent(event: String, listener: BackgroundTaskListener?) {

        if (event == DeviceEvent.locationOn) {
            if (!locationOnSent) {
                NetworkTask.UploadDeviceEventTask(
                    event,
                    System.currentTimeMillis(),
                    listener
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                // Clearing the opposite flag lets the next locationOff upload again. Setting
                // locationOnSent blocks repeated locationOn uploads until that happens.
                locationOffSent = false
                locationOnSent = true
            }
        } else if (event == DeviceEvent.locationOff) {
            // Mirror of the locationOn branch: a locationOff is uploaded only if the last location
            // event submitted was not also off.
            if (!locationOffSent) {
                NetworkTask.UploadDeviceEventTask(
                    event,
                    System.currentTimeMillis(),
                    listener
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                // Marks off as sent and re-arms locationOn, so the states alternate strictly.
                locationOffSent = true
                locationOnSent = false
            }
        } else {
            // All other events skip the flags entirely. Each call uploads, duplicates included,
            // and the location state is left as it was.
            NetworkTask.UploadDeviceEventTask(
                event,
                System.currentTimeMillis(),
                listener
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
