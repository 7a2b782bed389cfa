/*
 * Drives the "More" screen: it fills settings rows, support and legal link lists, and report,
 * inspection and debug entries, showing or hiding each one based on environment checks,
 * entitlements and session flags. onResume rebuilds all views and click handlers on every visit,
 * so a change in entitlements or session state appears the next time the screen is shown. Most
 * rows either start an activity or delegate to the host through DashboardStartTasksCallback.
 * Logout is the most involved path: it ends or blocks the current trip, may request an
 * end-of-session call, uploads pending trips while polling and retrying, and finally clears the
 * session and returns to the launch screen after a short delay. Several counters and dialog fields
 * hold state across these asynchronous steps, and onDestroyView dismisses the dialogs.
 */
package com.zenlara.mentor.ui.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.MentorNotification
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.ui.activity.FormSessionActivity
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.storage.IncidentReportStorage
import com.zenlara.mentor.ui.activity.BarcodeCaptureActivity
import com.zenlara.mentor.ui.activity.DebugActivity
import com.zenlara.mentor.ui.activity.FeedbackActivity
import com.zenlara.mentor.ui.activity.IncidentReportActivity
import com.zenlara.mentor.ui.activity.LocationTrackingDisclosureActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity
import com.zenlara.mentor.ui.activity.NotificationSettingActivity
import com.zenlara.mentor.ui.activity.PhotoSelectActivity
import com.zenlara.mentor.ui.activity.QuickTourActivity
import com.zenlara.mentor.ui.activity.SupportActivity
import com.zenlara.mentor.ui.activity.UnitSettingActivity
import com.zenlara.mentor.ui.activity.UserProfileActivity
import com.zenlara.mentor.ui.adapter.MoreItemAdapter
import com.zenlara.mentor.ui.callback.GenericResponseCallBack
import com.zenlara.mentor.ui.uimodel.MoreListItem
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.mentor.util.uiutil.ListViewUtil
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.apache.log4j.Logger

/**
 * A MainFragment that supplies its layout through getLayoutId and depends on the host activity for
 * the toolbar (myActivity, aboveToolbar) and for navigation callbacks.
 */
class MoreFragment : MainFragment() {

    /**
     * Static state shared by every instance, so the hidden dev-mode tap counts survive when the
     * fragment is recreated.
     */
    companion object {
        fun newInstance(): MoreFragment {
            return MoreFragment()
        }

        @JvmField
        var count = 0
        /**
         * Counts taps on the toolbar title once the version label has been tapped five times; the
         * fifth tap toggles dev mode.
         */
        var titleCount = 0

        /**
         * Lets outside code reset or preset the version-label tap count; the companion field is
         * named explicitly so the parameter does not shadow it.
         */
        fun setCount(count: Int) {
            MoreFragment.count = count
        }
    }

    private val logger = Logger.getLogger(MoreFragment::class.java.simpleName)

    private var versionName: TextView? = null
    /**
     * Set in onAttach only when the host implements the interface; when it stays null, every
     * callback?. call in this class does nothing.
     */
    private var callback: DashboardStartTasksCallback? = null

    /**
     * Looked up from the activity rather than the fragment view in initViewResources, so it may
     * stay null if the activity layout has no such view.
     */
    private var ecoDriveProfileBtn: View? = null
    private var notificationView: View? = null
    private var audioCuesContainer: RelativeLayout? = null
    private var audioCueSwitch: SwitchCompat? = null
    private var photoBtn: View? = null
    private var unitSwitch: View? = null
    private var unitText: TextView? = null
    private var chinesSettingInformation: RelativeLayout? = null
    private var workHoursContainer: RelativeLayout? = null

    private var supportLv: ListView? = null
    private var legalContainer: View? = null
    private var legalLv: ListView? = null
    private var logoutView: View? = null
    private var dvirView: View? = null
    private var dvirButton: TextView? = null
    private var reportIncident: View? = null
    private var reportInProgress: TextView? = null
    private var reportDer: View? = null
    private var derInProgress: TextView? = null
    private var accidentReportSection: View? = null
    private var fnolAccidentSection: View? = null
    private var jerryView: RelativeLayout? = null
    private var sosBtn: View? = null

    private var devModeContainer: LinearLayout? = null
    private var devModeSelector: TextView? = null
    private var devIsOn: TextView? = null

    private var logoutAlertDialog: AlertDialog? = null
    private var noNetworkAlert: AlertDialog? = null
    private var failedToGetTripSessionDialog: AlertDialog? = null
    private var noNetworkAlertDialog: AlertDialog? = null
    private var tripUploadRequestAlert: AlertDialog? = null
    /**
     * Logout spinner shown by showProgressBar; it is separate from progressDialog, which covers
     * trip uploads, so each can be dismissed on its own.
     */
    private var progressBar: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Counts upload checks since endTripManually reset it: 1 starts polling, 2 shows a retry
     * dialog, and 3 or more shows the final failure dialog.
     */
    private var tripUploadFailCounter: Int = 0
    /**
     * Counts failed end-of-session requests; the first two failures offer a retry and the third
     * continues the logout anyway. Only the final upload-failure dialog resets it.
     */
    private var tripSessionRequestCounter: Int = 0
    /**
     * Counts 5-second polls in checkAfterDelayTripFileState; it is reset each time the upload
     * progress dialog is started.
     */
    private var tripUploadInternalCounter: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_more
    }

    /**
     * Built fresh on every read, so each call returns new item objects. initViewResources reads it
     * once and uses that same list for both the adapter and the click handler, which keeps
     * positions aligned.
     */
    private val supportItems: List<MoreListItem>
        get() {
            val items = ArrayList<MoreListItem>()

            // built but not added to the list
            val updateProfileItem = MoreListItem(MentorValues.getString(R.string.update_profile)) { _: View ->
                requireActivity().startActivity(UserProfileActivity.getProfileActivity(requireActivity()))
            }

            // Three environments send users to the feedback form with a preset category and
            // source; every other environment opens the generic support screen.
            val contactSupportItem = MoreListItem(MentorValues.getString(R.string.contact_support)) { _: View ->
                EventTracker.trackFirebaseEvent("More_Contact_Support")
                if (EnvironmentManager.isAmazon() || EnvironmentManager.isTsp() || EnvironmentManager.isDdpApp()) {
                    val feedbackIntent = Intent(activity, FeedbackActivity::class.java)
                    feedbackIntent.putExtra(FeedbackActivity.feedback_category_id, R.string.other)
                    feedbackIntent.putExtra(FeedbackActivity.feedback_source, FeedbackActivity.feedback_source_support);
                    requireActivity().startActivity(feedbackIntent)
                } else {
                    val supportIntent = Intent(activity, SupportActivity::class.java)
                    requireActivity().startActivity(supportIntent)
                }
            }
            // this item opens the faqs
            val faqItem = MoreListItem(MentorValues.getString(R.string.faqs)) { v: View ->
                EventTracker.trackFirebaseEvent("More_FAQs")
                val faqsUrl: String
                if (EnvironmentManager.isAmazon()) {
                    faqsUrl = MentorValues.getString(R.string.dsp_faqs_url)
                } else if (EnvironmentManager.isChinaApp()) {
                    faqsUrl = MentorValues.getString(R.string.china_faqs_url)
                } else if (EnvironmentManager.isConsumer()) {
                    faqsUrl = MentorValues.getString(R.string.family_faqs_url)
                } else if (EnvironmentManager.isTsp()) {
                    faqsUrl = MentorValues.getString(R.string.tsp_faqs_url)
                } else if (EnvironmentManager.isDdpApp()) {
                    faqsUrl = MentorValues.getString(R.string.ddp_faqs_url)
                } else {
                    faqsUrl = MentorValues.getString(R.string.faqs_url)
                }
                callback?.startWebView(faqsUrl, MentorValues.getString(R.string.faqs))
            }

            // Fleet and TSP builds, and the DDP build, open a tutorial video URL in the host's web
            // view; any other build starts the built-in quick tour activity, passing false to its
            // intent factory.
            val quickTourItem = MoreListItem(MentorValues.getString(R.string.quick_tour)) { v: View ->
                EventTracker.trackFirebaseEvent("Quick_Tour")
                if (EnvironmentManager.isFleet() || EnvironmentManager.isTsp()) {
                    // start to show fleet or tsp tutorial video
                    val fleetTutorialVideoUrl: String = MentorValues.getString(R.string.fleet_tutorial_video_url)
                    callback?.startWebView(fleetTutorialVideoUrl, MentorValues.getString(R.string.quick_tour))
                } else if (EnvironmentManager.isDdpApp()) {
                    val ddpTutorialVideoUrl: String = MentorValues.getString(R.string.ddp_tutorial_video_url)
                    callback?.startWebView(ddpTutorialVideoUrl, MentorValues.getString(R.string.quick_tour))
                } else {
                    // start to show the current quick tour
                    val intent = QuickTourActivity.getQuickTourIntent(requireActivity(), false)
                    requireActivity().startActivity(intent)
                }
            }
            // Unlike the FAQ URL, the guide URL is resolved once when the list is built, and the
            // click lambda captures it. An entitlement change therefore takes effect only after
            // the list is rebuilt on the next onResume.
            val helpGuideUrl: String
            if (EnvironmentManager.isChinaApp()) {
                helpGuideUrl = MentorValues.getString(R.string.china_guide_url)
            } else if (EnvironmentManager.isAmazon()) {
                helpGuideUrl = MentorValues.getString(R.string.amazon_dsp_guide_url)
            } else if (EnvironmentManager.isTsp()) {
                helpGuideUrl = MentorValues.getString(R.string.tsp_guide_url)
            } else if (EnvironmentManager.isDdpApp()) {
                helpGuideUrl = MentorValues.getString(R.string.ddp_guide_url)
            } else if (EnvironmentManager.isConsumer()) {
                helpGuideUrl = MentorValues.getString(R.string.families_guide_url)
            } else {
                // For the default environment, the guide depends on whether the account is
                // trip-based or shift-based.
                if (EntitlementManager.getInstance().isTripBase) {
                    helpGuideUrl = MentorValues.getString(R.string.guide_url)
                } else {
                    helpGuideUrl = MentorValues.getString(R.string.guide_url_shift)
                }
            }
            val guideItem = MoreListItem(MentorValues.getString(R.string.guide)) { v: View ->
                EventTracker.trackFirebaseEvent("Guide")
                callback?.startWebView(helpGuideUrl, MentorValues.getString(R.string.guide))
            }
            // The order fixes the on-screen order: contact support, guide, FAQs, then the quick
            // tour where it is allowed.
            items.add(contactSupportItem)
            items.add(guideItem)
            items.add(faqItem)

            if (!EnvironmentManager.isAmazon() && !EnvironmentManager.isDdpApp()) {
                items.add(quickTourItem)
            }
            return items
        }

    /**
     * Also rebuilt on each read. Terms of service always comes first; the other rows depend on
     * consent, location-disclosure and SOS flags.
     */
    private val legalItems: List<MoreListItem>
        get() {
            val items = ArrayList<MoreListItem>()

            val tosItem = MoreListItem(MentorValues.getString(R.string.terms_of_service)) { v: View ->
                EventTracker.trackFirebaseEvent("More_TOS")
                val tosUrl: String
                if (EnvironmentManager.isChinaApp()) {
                    tosUrl = MentorValues.getString(R.string.china_tos_url)
                } else {
                    tosUrl = MentorValues.getString(R.string.tos_url)
                }
                callback?.startWebView(tosUrl, MentorValues.getString(R.string.terms_of_service))
            }

            val ppItem = MoreListItem(MentorValues.getString(R.string.privacy_policy)) { v: View ->
                EventTracker.trackFirebaseEvent("More_PP")
                val ppUrl: String
                if (EnvironmentManager.isChinaApp()) {
                    ppUrl = MentorValues.getString(R.string.china_privacy_url)
                } else {
                    ppUrl = MentorValues.getString(R.string.privacy_url)
                }
                callback?.startWebView(ppUrl, MentorValues.getString(R.string.privacy_policy))
            }

            val locationDisclosureProcess = MoreListItem(MentorValues.getString(R.string.activity_recording_disclosure)) { v: View ->
                EventTracker.trackFirebaseEvent("More_DISCLOSURE")
                val locationDisclosureIntent = Intent(activity, LocationTrackingDisclosureActivity::class.java)
                requireActivity().startActivity(locationDisclosureIntent)
            }

            // Both consent rows reuse the host's consent screen; true selects this notice and
            // false selects the one below.
            val mentorPrivacyNoticeForUs = MoreListItem(MentorValues.getString(R.string.mentor_privacy_notice)) { v: View ->
                EventTracker.trackFirebaseEvent("More_Privacy_Consent")
                callback?.showUserNeedToGaveConsentUi(true)
            }

            val mentorPrivacyNoticeForEu = MoreListItem(MentorValues.getString(R.string.ers_privacy_notice)) { v: View ->
                EventTracker.trackFirebaseEvent("More_Ers_Consent")
                callback?.showUserNeedToGaveConsentUi(false)
            }

            items.add(tosItem)

            // shouldCheckForUserPrivacyConsent chooses between the plain privacy-policy row and
            // the consent-notice row, so exactly one of the two is listed.
            if (!EnvironmentManager.shouldCheckForUserPrivacyConsent) {
                items.add(ppItem)
            }
            if (SessionManager.getInstance().shouldShowLocationDisclousre()) {
                items.add(locationDisclosureProcess)
            }
            if (EnvironmentManager.shouldCheckForUserPrivacyConsent) {
                items.add(mentorPrivacyNoticeForUs)
            }
            // The second consent notice is tied to the SOS entitlement, the same flag that shows
            // the SOS button.
            if (EntitlementManager.getInstance().isSosEnabled) {
                items.add(mentorPrivacyNoticeForEu)
            }
            return items
        }

    /**
     * The host is captured only if it implements DashboardStartTasksCallback; no cast is forced,
     * so an unrelated host just leaves callback null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DashboardStartTasksCallback) {
            this.callback = context
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setOrientation(1)
        setTitle(MentorValues.getString(R.string.more))
    }

    /**
     * Views, lists and listeners are rebuilt on every resume so visibility reflects the current
     * entitlements and session. The toolbar above is made non-clickable here; the dev-mode title
     * listener set later in initInteraction is attached to a child view of it.
     */
    override fun onResume() {
        super.onResume()
        initViewResources()
        initInteraction()
        updateDashboard()
        (activity as MainScreenActivity).aboveToolbar?.isClickable = false
        // The unit label is refreshed here because UnitSettingActivity, opened from this screen,
        // can change the setting while the fragment is paused.
        if (SessionManager.getInstance().isKm) {
            unitText!!.text = MentorValues.getString(R.string.km)
        } else {
            unitText!!.text = MentorValues.getString(R.string.mi)
        }
    }

    /**
     * Dismisses every dialog this fragment may have opened so none remains attached after the view
     * is gone. Each dismissal is wrapped on its own so one failure does not skip the others.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        try {
            // logoutAlertDialog is dismissed and cleared whether or not it is showing; the dialogs
            // below are dismissed and cleared only while they are showing.
            if (logoutAlertDialog != null) {
                logoutAlertDialog!!.dismiss()
                logoutAlertDialog = null
            }
        } catch (e: Exception) {
        }

        try {
            if (noNetworkAlert != null) {
                if (noNetworkAlert!!.isShowing) {
                    noNetworkAlert?.dismiss()
                    noNetworkAlert = null
                }
            }
        } catch (e: Exception) {
        }

        try {
            if (failedToGetTripSessionDialog != null) {
                if (failedToGetTripSessionDialog!!.isShowing) {
                    failedToGetTripSessionDialog?.dismiss()
                    failedToGetTripSessionDialog = null
                }
            }
        } catch (e: Exception) {
        }

        try {
            if (noNetworkAlertDialog != null) {
                if (noNetworkAlertDialog!!.isShowing) {
                    noNetworkAlertDialog?.dismiss()
                    noNetworkAlertDialog = null
                }
            }
        } catch (e: Exception) {
        }

        try {
            if (tripUploadRequestAlert != null) {
                if (tripUploadRequestAlert!!.isShowing) {
                    tripUploadRequestAlert!!.dismiss()
                    tripUploadRequestAlert = null
                }
            }
        } catch (e: Exception) {
        }

        // The two progress dialogs go through their helper methods, which swallow errors and leave
        // the fields set.
        dismissTripUploadingProgressBar()
        dismissProgressBar()
    }

    /**
     * Looks up every view again and applies the visibility rules. It runs on each onResume and
     * again after dev mode is toggled, so it must tolerate repeated calls, which it does by
     * overwriting fields and listeners.
     */
    private fun initViewResources() {
        versionName = requireView().findViewById(R.id.app_version_name)
        versionName!!.text = MentorValues.getString(R.string.version) + " " + EdMentorApp.getInstance()!!.getVersionName()
        audioCueSwitch = requireView().findViewById(R.id.audio_cues_switch)
        // The switch is set from the stored state here, before initInteraction attaches its change
        // listener, so this assignment does not trigger the save and analytics logic.
        audioCueSwitch!!.isChecked = SessionManager.getInstance().audioCuesState

        notificationView = requireView().findViewById(R.id.notification_view)
        photoBtn = requireView().findViewById(R.id.photo_item)
        sosBtn = requireView().findViewById(R.id.sos_item)
        ecoDriveProfileBtn = requireActivity().findViewById(R.id.eco_drive_profile_item)
        unitSwitch = requireView().findViewById(R.id.unit_item)
        unitText = requireView().findViewById(R.id.unit_text)
        chinesSettingInformation = requireView().findViewById(R.id.chines_device_setting_section)
        // The section is shown only on devices from the manufacturers SystemUtil checks; the click
        // listener is attached either way and just has no effect while the row is hidden.
        if (SystemUtil.isChineseManufacturerDevice()) {
            chinesSettingInformation?.visibility = View.VISIBLE
        }
        chinesSettingInformation?.setOnClickListener { view ->
            // we will start UI to show how the user can modify for background app for mentor to be able to record in the background
            callback?.startChinesSettingUi()
        }

        workHoursContainer = requireView().findViewById(R.id.work_hours_setting_section)
        // Unlike the section above, the work-hours listener is attached only when the entitlement
        // is on.
        if (EntitlementManager.getInstance().isWorkHoursEnabled) {
            workHoursContainer?.visibility = View.VISIBLE
            workHoursContainer?.setOnClickListener { view ->
                callback?.startWorkHourUi()
            }
        }

        audioCuesContainer = requireView().findViewById(R.id.audio_cues_container)
        // Audio cues are hidden for the same three environments that send Contact support to the
        // feedback form.
        if (EnvironmentManager.isAmazon() || EnvironmentManager.isTsp() || EnvironmentManager.isDdpApp()) {
            audioCuesContainer!!.visibility = View.GONE;
        }

        supportLv = requireView().findViewById(R.id.support_list)
        // The local val captures one snapshot of the getter, so the adapter rows and the click
        // lookup below index the same list.
        val supportItems = supportItems
        val listAdapter = MoreItemAdapter(requireActivity(), supportItems)
        supportLv!!.adapter = listAdapter
        supportLv!!.isFocusable = false;
        // Sets the list height from its children through ListViewUtil so every row shows inside
        // the surrounding layout.
        ListViewUtil.setMoreListViewHeightBasedOnChildren(supportLv!!)
        supportLv!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            supportItems[position].clickListener.onClick(view)
        }
        legalContainer = requireView().findViewById(R.id.legal_container)
        legalLv = requireView().findViewById(R.id.legal_list);
        val legalItems = legalItems
        val legalListAdapter = MoreItemAdapter(requireActivity(), legalItems)
        legalLv!!.adapter = legalListAdapter
        legalLv!!.isFocusable = false;
        ListViewUtil.setMoreListViewHeightBasedOnChildren(legalLv!!)
        legalLv!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            legalItems[position].clickListener.onClick(view)
        }
        logoutView = requireView().findViewById(R.id.logout_more)
        // These two are read through the nullable view property instead of requireView, so they
        // come back null rather than throwing when there is no view.
        dvirView = view?.findViewById(R.id.dvcr_more)
        dvirButton = view?.findViewById(R.id.dvir_button)

        reportIncident = requireView().findViewById(R.id.report_an_incident)
        reportInProgress = requireView().findViewById(R.id.incident_report_in_progress)

        reportDer = requireView().findViewById(R.id.report_der)
        derInProgress = requireView().findViewById(R.id.incident_der_report_in_progress)

        accidentReportSection = requireView().findViewById<View>(R.id.accident_reporting_section)
        fnolAccidentSection = requireView().findViewById(R.id.report_incident_section)
        // The DVIR entry requires both a trip-based account and the DVCR entitlement; otherwise it
        // is hidden entirely.
        if (EntitlementManager.getInstance().isTripBase && EntitlementManager.getInstance().isDvcrEnabled) {
            dvirView?.visibility = View.VISIBLE
            dvirButton?.setOnClickListener { view ->
                // Every time a user presses Log a DVIR Vehicle Inspection, the folder should be cleared
                val reportPath = EdMentorApp.getInstance()!!.reportPath
                val file = File(reportPath)
                FileUtils.deleteDirectoryAndFileRecursively(file)
                val intent = Intent(context, BarcodeCaptureActivity::class.java)
                // The same request_code extra key is used by the DER path below, which passes 8000
                // instead of 3000.
                intent.putExtra(BarcodeCaptureActivity.request_code, 3000)
                context?.startActivity(intent)
            }

        } else
            dvirView?.visibility = View.GONE

        // When DER is enabled, the in-progress label uses INVISIBLE rather than GONE, so it keeps
        // its layout space whether or not a draft exists.
        if (EntitlementManager.getInstance().isDerEnabled) {
            reportDer!!.visibility = View.VISIBLE
            if (derIsInProgress()) {
                derInProgress!!.visibility = View.VISIBLE
            } else
                derInProgress!!.visibility = View.INVISIBLE
        } else {
            reportDer!!.visibility = View.GONE
        }

        // ---- FNOL report section ---
        if (EntitlementManager.getInstance().isFnolEnabled || SessionManager.getInstance().isBayer) {
            fnolAccidentSection!!.visibility = View.VISIBLE

            if (EntitlementManager.getInstance().isFnolEnabled) {
                // With DER enabled, the FNOL incident row is hidden even though FNOL is on,
                // leaving DER as the single report entry.
                if (EntitlementManager.getInstance().isDerEnabled) {
                    reportIncident!!.visibility = View.GONE
                } else {
                    reportIncident!!.visibility = View.VISIBLE
                    val incidentStorage = IncidentReportStorage()
                    // The in-progress label reflects whether IncidentReportStorage holds an
                    // unfinished incident report.
                    if (incidentStorage.isAnyCurrentIncidentReportInProgress)
                        reportInProgress!!.visibility = View.VISIBLE
                    else
                        reportInProgress!!.visibility = View.INVISIBLE
                }
            } else {
                // FNOL disabled
                reportIncident!!.visibility = View.GONE
            }

            if (SessionManager.getInstance().isBayer) {
                accidentReportSection?.visibility = View.VISIBLE
                accidentReportSection?.setOnClickListener { callback?.showAccidentInfoPage() }
            } else {
                accidentReportSection?.visibility = View.GONE
            }
        } else {
            // hide fnol
            fnolAccidentSection!!.visibility = View.GONE
        }

        devModeContainer = view?.findViewById(R.id.dev_mode_container)
        devModeSelector = view?.findViewById(R.id.dev_mode_selector)
        devIsOn = requireView().findViewById(R.id.dev_is_on)
        // In dev mode the container shows the user id and the build variant, and its selector
        // opens DebugActivity.
        if (SessionManager.getInstance().isDev) {
            devModeContainer?.visibility = View.VISIBLE
            devIsOn!!.text = "${SessionManager.getInstance().userId}, ${EdMentorApp.getInstance()!!.getBuildVariant()}"
            devModeSelector?.setOnClickListener {
                val intent = Intent(activity, DebugActivity::class.java)
                startActivity(intent)
            }
        } else {
            devModeContainer?.visibility = View.GONE
        }

        // The forced-upgrade tab is shown only when both the China-app environment and the
        // session's force-upgrade flag are true; otherwise it keeps its layout default.
        if (EnvironmentManager.isChinaApp() && SessionManager.getInstance().isNeedToForceUpgrade) {
            val updateAppTab: View = requireView().findViewById(R.id.update_app_tab)
            val currentAppVersion: TextView = requireView().findViewById(R.id.current_app_version)
            val outOfDateVersion: TextView = requireView().findViewById(R.id.out_of_date_message)
            val showUpdateDialog: TextView = requireView().findViewById(R.id.click_to_show_update_message)

            updateAppTab.visibility = View.VISIBLE
            currentAppVersion.text = MentorValues.getString(R.string.version) + ":" + EdMentorApp.getInstance()!!.getVersionName()
            outOfDateVersion.text = "(" + MentorValues.getString(R.string.out_of_date) + ")"

            showUpdateDialog.setOnClickListener {
                // The activity is wrapped in a WeakReference before being handed to DialogUtil.
                val reference = WeakReference(activity)
                DialogUtil.showDragonUpgradeDialog(reference)
            }
        }

        jerryView = requireView().findViewById(R.id.jerry_view)
        // The insurance row passes the source tag "mentor_more" to the host so it can tell where
        // the offer was opened from.
        if (EntitlementManager.getInstance().isInsuranceEnabled) {
            jerryView?.visibility = View.VISIBLE
            jerryView?.setOnClickListener { view ->
                EventTracker.trackFirebaseEvent("Show_Jerry_Offer_More_Page")
                callback?.showInsuranceActivity("mentor_more")
            }
        } else {
            jerryView?.visibility = View.GONE
        }


        if (EntitlementManager.getInstance().isSosEnabled) {
            sosBtn?.visibility = View.VISIBLE
        } else {
            sosBtn?.visibility = View.GONE
        }
    }

    //check to see if the user is currently reporting a der
    private fun derIsInProgress(): Boolean {
        // Returns true only when a cached DER answer exists and its formData is non-null and
        // non-empty; a saved model with empty data counts as not started.
        val derFormModel = SessionManager.getInstance().cacheHelper.derSavedAnswer
        return (derFormModel != null && (derFormModel.formData != null && derFormModel.formData!!.isNotEmpty()))
    }

    /**
     * Attaches click and change handlers to the views found by initViewResources, so it must run
     * after that method.
     */
    private fun initInteraction() {
        // this code we use to start dev mode
        versionName!!.setOnClickListener { view ->
            count++

            val fragment = requireActivity().supportFragmentManager.findFragmentById(R.id.fragment_container)
            // The counters are static, so they are reset here if another fragment is in the
            // container. Because count was already incremented, it drops back to 0 rather than 1.
            if (fragment !is MoreFragment) {
                // if the user navigated to another fragment that indicate that he want to reStart the process
                count = 0
                titleCount = 0
            }
            if (count == 5) {
                count = 0
                titleCount = 0
                // Changing the text colour is the only sign that the first stage worked; count
                // resets to 0, so five more version taps would attach the title listener again.
                versionName!!.setTextColor(requireContext().resources.getColor(R.color.averageColor))
                // now we will change the title to be clickable as well
                val aboveToolBar = myActivity!!.aboveToolbar
                val title = aboveToolBar!!.findViewById<TextView>(R.id.toolbar_middle_text)
                title.setOnClickListener { view ->
                    if (this@MoreFragment.view == null) return@setOnClickListener
                    titleCount++
                    if (titleCount == 5) {
                        val dev = SessionManager.getInstance().isDev
                        SessionManager.getInstance().isDev = !dev
                        versionName!!.setTextColor(MentorValues.getColor(R.color.divider_grey))
                        if (SessionManager.getInstance().isDev) {
                            showToast("Dev mode enabled", Toast.LENGTH_LONG)
                        } else {
                            // Turning dev mode off also clears the dev entitlement; turning it on
                            // leaves that entitlement unchanged.
                            SessionManager.getInstance().setDevEntitlement(false)
                            showToast("Dev mode disabled", Toast.LENGTH_LONG)
                        }
                        // Re-running initViewResources shows or hides the dev-mode container
                        // immediately.
                        initViewResources()
                    }
                }
            }
        }

        // Each change persists the new state through SessionManager; turning cues off also logs a
        // second analytics event.
        audioCueSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
            EventTracker.trackFirebaseEvent("More_Audio_Cue")
            if (isChecked) {
                SessionManager.saveAudioCuesAndUpdateTheFlag(requireContext(), true)
            } else {
                SessionManager.saveAudioCuesAndUpdateTheFlag(requireContext(), false)
                EventTracker.trackFirebaseEvent("Audio_Cue")
            }
        }

        notificationView!!.setOnClickListener { view ->
            val intent = Intent(activity, NotificationSettingActivity::class.java)
            requireActivity().startActivity(intent)
        }

        unitSwitch!!.setOnClickListener { view ->
            val intent = Intent(activity, UnitSettingActivity::class.java)
            requireActivity().startActivity(intent)
        }

        photoBtn!!.setOnClickListener {
            EventTracker.trackFirebaseEvent("More_Photo")
            // Without camera permission, the photo picker does not open; the host is asked to
            // request the permission instead.
            if (EdMentorApp.hasCameraPermission()) {
                val intent = Intent(activity, PhotoSelectActivity::class.java)
                requireActivity().startActivity(intent)
            } else {
                callback?.requestCameraPermissions()
            }
        }

        reportDer!!.setOnClickListener { view ->

            EventTracker.trackFirebaseEvent("Der_Report_Event_More_Page")

            // An unfinished DER draft is resumed directly in FormSessionActivity; otherwise the
            // user first sees the emergency prompt from showMessageForDer.
            if (derIsInProgress()) {
                val intent = Intent(activity, FormSessionActivity::class.java)
                requireActivity().startActivity(intent)
            } else {
                showMessageForDer()
            }
        }
        reportIncident!!.setOnClickListener { view ->

            EventTracker.trackFirebaseEvent("Der_Report_Event_More_Page")

            val intent = Intent(activity, IncidentReportActivity::class.java)
            requireActivity().startActivity(intent)
        }

        // Logout branches on shift-based versus trip-based accounts and on whether a trip is being
        // tracked. A tracking trip needs network access; without it, the user gets the no-network
        // alert and stays logged in.
        logoutView!!.setOnClickListener { view ->

            if (EntitlementManager.getInstance().isShiftBase) {
                if (SessionManager.getInstance().isTracking) {
                    // Shift-based accounts check connectivity through SessionManager, while the
                    // trip-based branch below uses NetworkUtil.
                    if (SessionManager.getInstance().isNetworkAvailable) {
                        handleLogoutWhenShiftBaseAndTrackingTrip()
                    } else {
                        showNoNetworkAlert()
                    }
                } else {
                    handleLogoutWhenNoTrackingTrip()
                }
            } else {
                // TRIP BASE
                if (SessionManager.getInstance().isTracking) {
                    logger.warn("Trying to logout for Trip and No DVCR while tracking")
                    if (NetworkUtil.isNetworkAvailable()) {
                        endTripAndLogout()
                    } else {
                        showNoNetworkAlert()
                    }
                } else {
                    logger.warn("Trying to logout for Trip and No DVCR when trip already finished")
                    handleLogoutWhenNoTrackingTrip()
                }
            }
        }

        sosBtn?.setOnClickListener { view ->
            callback?.startUserPinUi()
        }

        ecoDriveProfileBtn?.setOnClickListener { view ->
        }
    }

    /**
     * Prompts about emergency services before a DER report. Yes starts barcode capture for DER; No
     * just closes the dialog. The dialog is stored in noNetworkAlertDialog, so onDestroyView
     * dismisses it along with the others.
     */
    private fun showMessageForDer() {
        try {
            val message = MentorValues.getString(R.string.contact_emergency_service_any_injuries) + "\n\n" +
                    MentorValues.getString(R.string.like_create_event_report)
            noNetworkAlertDialog = AlertDialog.Builder(this.activity)
                    .setTitle(R.string.report_an_event)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.yes)) { dialog: DialogInterface, which: Int ->
                        startBarCodeForDer()
                    }
                    .setNegativeButton(MentorValues.getString(R.string.no)) { dialog, which ->
                        // do nothing
                    }
                    .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    private fun startBarCodeForDer() {
        val intent = Intent(activity, BarcodeCaptureActivity::class.java)
        // 8000 is the DER request code for BarcodeCaptureActivity; the DVIR path sends 3000 under
        // the same key.
        intent.putExtra(BarcodeCaptureActivity.request_code, 8000)
        requireActivity().startActivity(intent)
    }

    /**
     * Decides what logging out during a tracked shift does. Auto-start and auto-shift accounts end
     * the session and upload. DVCR accounts are blocked with an environment-specific message. Any
     * other account is blocked in three environments and otherwise asked to confirm.
     */
    private fun handleLogoutWhenShiftBaseAndTrackingTrip() {

        if (EntitlementManager.getInstance().isAutoStart) {
            logger.info("Auto Start Trip")
            getEndTripSessionAndUploadingTripFiles()
        } else if (EntitlementManager.getInstance().isAutoShiftStartStop) {
            logger.info("Auto Stop Shift Trip")
            getEndTripSessionAndUploadingTripFiles()
        } else if (EntitlementManager.getInstance().isDvcrEnabled) {
            // block the user from logout
            val errorMessage: String
            if (EnvironmentManager.isAmazon()) {
                errorMessage = MentorValues.getString(R.string.please_finish_current_trip_before_logout)
            } else {
                errorMessage = MentorValues.getString(R.string.please_finish_current_trip_before_logout_tsp)
            }
            blockShiftBaseUserFromLogoutIfTripInProgress(errorMessage)
        } else {
            if (EnvironmentManager.isDdpApp() || EnvironmentManager.isTsp() || EnvironmentManager.isAmazon()) {
                blockShiftBaseUserFromLogoutIfTripInProgress(MentorValues.getString(R.string.you_must_end_route_before_logout))
            } else {
                confirmEndTripAndLogout()
            }
        }

    }

    /**
     * Asks for confirmation before ending the trip. OK follows the same end-session-and-upload
     * path as the automatic cases, and Cancel leaves everything unchanged.
     */
    private fun confirmEndTripAndLogout() {
        logger.info("No post DVCR - Notify the user")
        val reference = WeakReference(activity)
        val activity = reference.get()!!
        logoutAlertDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_log_out)
                .setMessage(R.string.trip_end_logout_message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel) { dialog, which ->
                }
                .setPositiveButton(R.string.ok) { dialog, which ->
                    getEndTripSessionAndUploadingTripFiles()
                }
                .show()
    }

    /**
     * Shows a non-cancelable message whose only button closes it, so the user stays logged in
     * until the trip or route is ended elsewhere.
     */
    private fun blockShiftBaseUserFromLogoutIfTripInProgress(errorMessage: String) {
        logger.info("No post DVCR - Block the user form logout")
        val reference = WeakReference(activity)
        val activity = reference.get()!!
        logoutAlertDialog = AlertDialog.Builder(activity)
                .setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok) { dialog, which ->
                    //do nothing just block the user from logout
                }
                .show()
    }

    /**
     * With no tracked trip, pending trips still block logout until there is network to process
     * them. With none pending, logout goes through endTripAndLogout directly.
     */
    private fun handleLogoutWhenNoTrackingTrip() {
        logger.info("handling Logout When No Tracking Trip")
        if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
            if (NetworkUtil.isNetworkAvailable()) {
                SessionManager.getInstance().processOldTrips()
                endTripAndLogout()
            } else {
                showNoNetworkAlert()
            }
        } else {
            endTripAndLogout()
        }
    }

    /**
     * Closes any upload progress dialog first so the no-network message is not left behind it.
     */
    private fun showNoNetworkAlert() {

        logger.info("no network for logout")
        dismissTripUploadingProgressBar()
        try {
            val reference = WeakReference(activity)
            DialogUtil.showOneOptionDialog(reference, MentorValues.getString(R.string.no_network))
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Starts the end-session request on the thread pool, passing the activity to the task; the
     * result comes back through handleEndTripSessionResponse. Without network, the user gets a
     * retry dialog instead.
     */
    private fun getEndTripSessionAndUploadingTripFiles() {
        if (SessionManager.getInstance().isNetworkAvailable) {
            val task = NetworkTask.EndTripSessionNetworkCall(requireActivity(), GenericResponseCallBack { response ->
                handleEndTripSessionResponse(response!!)
            })
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            showNoNetworkAlertForGettingEndTripSession()
        }
    }

    /**
     * Example: the first failure makes the counter 1 and shows the retry dialog, the second makes
     * it 2 and shows it again, and the third makes it 3, logs a warning and ends the trip anyway.
     */
    private fun handleEndTripSessionResponse(response: GenericResponse) {
        if (response.isSuccessful) {
            endTripManually()
        } else {
            tripSessionRequestCounter++
            if (tripSessionRequestCounter < 3) {
                showFailedToGetEndTripSessionDialog()
            } else {
                logger.warn("Failed to send end session api")
                endTripManually()
            }
        }
    }

    /**
     * Try again repeats the whole end-session request; Cancel closes the dialog and leaves the
     * trip and session unchanged.
     */
    private fun showNoNetworkAlertForGettingEndTripSession() {

        try {
            noNetworkAlertDialog = AlertDialog.Builder(this.activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setNegativeButton(MentorValues.getString(R.string.cancel)) { dialog, which ->

                    }
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, which ->
                        getEndTripSessionAndUploadingTripFiles()
                    }
                    .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Retry is the only option here; since three failures force progress, the user cannot get
     * stuck in this dialog.
     */
    private fun showFailedToGetEndTripSessionDialog() {

        failedToGetTripSessionDialog = AlertDialog.Builder(requireActivity())
                .setMessage(MentorValues.getString(R.string.trip_upload_fail_try_again))
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, which ->
                    getEndTripSessionAndUploadingTripFiles()
                }
                .create()
        failedToGetTripSessionDialog?.show()
    }

    /**
     * Stops the trip through SessionManager and resets the upload counter, so the
     * isTripFilesUpload call that follows counts as attempt 1.
     */
    private fun endTripManually() {
        SessionManager.getInstance().stopManualTripWithNoDvcr()
        this.tripUploadFailCounter = 0
        isTripFilesUpload()
    }

    /**
     * The upload state machine. Each call with network adds one to tripUploadFailCounter: attempt
     * 1 starts polling, attempt 2 asks to retry, and attempt 3 or later reports failure. At any
     * attempt, if no trips are pending, logout proceeds at once. Without network the counter is
     * untouched and a retry alert is shown.
     */
    private fun isTripFilesUpload() {
        if (SessionManager.getInstance().isNetworkAvailable) {
            tripUploadFailCounter++
            if (tripUploadFailCounter == 1) {
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    showProgressBarForUploadingTripFile()
                } else {
                    startLogoutAndCloseActivity()
                }
            } else if (tripUploadFailCounter < 3) {
                // Retry here goes straight to a new polling round; the counter is not increased
                // until the polling round times out and calls this method again.
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    try {
                        tripUploadRequestAlert = AlertDialog.Builder(activity)
                                .setMessage(R.string.trip_upload_fail_try_again)
                                .setCancelable(false)
                                .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog, which ->
                                    showProgressBarForUploadingTripFile()
                                }
                                .show()
                    } catch (e: Exception) {
                        logger.error("Error: " + e.localizedMessage)
                    }

                } else {
                    startLogoutAndCloseActivity()
                }
            } else {
                if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                    try {
                        // The final failure dialog resets both counters and closes the upload
                        // progress without logging out, so the next logout attempt starts fresh.
                        tripUploadRequestAlert = AlertDialog.Builder(this.activity)
                                .setTitle(R.string.trip_upload_fail)
                                .setMessage(R.string.trip_upload_fail_message)
                                .setCancelable(false)
                                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which ->
                                    tripUploadFailCounter = 0
                                    this.tripSessionRequestCounter = 0
                                    dismissTripUploadingProgressBar()
                                }
                                .show()
                    } catch (e: Exception) {
                        logger.error("Error: " + e.localizedMessage)
                    }

                } else {
                    startLogoutAndCloseActivity()
                }
            }
        } else {
            showNoNetworkAlertUploadTripFilesFailed()
        }
    }

    /**
     * Try again re-enters isTripFilesUpload, which rechecks the network before it counts another
     * attempt.
     */
    private fun showNoNetworkAlertUploadTripFilesFailed() {

        dismissTripUploadingProgressBar()
        try {

            noNetworkAlertDialog = AlertDialog.Builder(this.activity)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_network)
                    .setCancelable(false)
                    .setPositiveButton(MentorValues.getString(R.string.try_again)) { dialog: DialogInterface, which: Int ->
                        isTripFilesUpload()
                    }
                    .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Resets the poll counter and asks SessionManager to process old trips before showing progress
     * and scheduling the first check. If no trips are pending, it logs out immediately.
     */
    private fun showProgressBarForUploadingTripFile() {
        tripUploadInternalCounter = 0
        try {
            if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                SessionManager.getInstance().processOldTrips()
                showTripUploadingProgressBar()
                checkAfterDelayTripFileState()
            } else {
                startLogoutAndCloseActivity()
            }
        } catch (e: Exception) {
            logger.error("failed to check the trip upload " + e.localizedMessage)
            dismissTripUploadingProgressBar()
        }
    }

    /**
     * Re-posts itself every 5000 ms while trips remain. Example: the ninth check makes the counter
     * 9, which is greater than 8, so after about 45 seconds polling stops and isTripFilesUpload
     * decides the next step. Once nothing is pending, logout starts.
     */
    private fun checkAfterDelayTripFileState() {
        // The no-argument Handler binds to the calling thread's Looper, so the checks run on the
        // thread that started polling.
        val handler = Handler()
        handler.postDelayed({
            if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
                tripUploadInternalCounter++
                if (tripUploadInternalCounter > 8) {
                    // waited too long: check the upload state again
                    dismissTripUploadingProgressBar()
                    isTripFilesUpload()
                } else {
                    // still sending data
                    if (SessionManager.getInstance().isNetworkAvailable) {
                        checkAfterDelayTripFileState()
                    } else {
                        // no network: show the retry alert
                        showNoNetworkAlertUploadTripFilesFailed()
                    }
                }
            } else {
                dismissTripUploadingProgressBar()
                startLogoutAndCloseActivity()
            }
        }, 5000L)
    }

    /**
     * Sends the end-session request without a progress bar and logs out whatever the response is.
     */
    private fun getEndTripSessionId() {
        val task = NetworkTask.EndTripSessionNetworkCallWithNoProgressbar(GenericResponseCallBack { response ->
            startLogoutAndCloseActivity()
        })
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * True only when the entitlement asks for a midnight logout and DateUtil reports the last
     * login time as before today's midnight.
     */
    private fun isMidnightLogout(): Boolean {
        return (EntitlementManager.getInstance().shouldLogoutInMidnight() &&
                DateUtil.isTimeBeforeTodayMidnight(SessionManager.getInstance().lastLoginTimeStampValue))
    }

    /**
     * Stops the trip with a manual end trigger, clears the session id and stops the data collector
     * service, in that order, before handling pending trips.
     */
    private fun endTripAndLogout() {
        logger.info("logout, Start to shutting down the data collector")
        SessionManager.getInstance().stopTrip(DataCollectorDataUtil.EndTrigger.MANUAL_END)
        SessionManager.getInstance().setSessionId("")
        SessionManager.getInstance().stopDataCollectorService()
        // With pending trips, processing is started and logout follows after a fixed 10000 ms,
        // whether or not the upload has finished; with none pending, logout is immediate.
        if (SessionManager.getInstance().numberOfTripsInProgress > 0) {
            SessionManager.getInstance().processOldTrips()
            showTripUploadingProgressBar()
            val handler = Handler()
            handler.postDelayed({
                logoutAndDismissProgressBar()
            }, 10000L)
        } else
            startLogoutAndCloseActivity()
    }

    private fun logoutAndDismissProgressBar() {
        startLogoutAndCloseActivity()
    }

    /**
     * Final logout step. It swaps the upload dialog for the logout spinner, hides three
     * notifications, signs out of the external identity provider when the session used it, and
     * clears the session. The launch screen then starts after a delay.
     */
    private fun startLogoutAndCloseActivity() {

        logger.info("Starting to logging out")
        dismissTripUploadingProgressBar()
        showProgressBar()
        MentorNotification.hideMessageNotification()
        MentorNotification.hideEndShiftNotification()
        MentorNotification.hideTokenExpireNotification()
        EventTracker.trackFirebaseEvent("More_Logout")
        if (SessionManager.getInstance().isUserLoggedInWithAzure) {
            callback?.logoutAzure()
        }

        // The session is cleared right away; only the navigation waits for the timer.
        SessionManager.getInstance().clearSession()
        try {
            val timer = Timer()
            // After 3000 ms, the timer closes the spinner, asks the host to open the launch
            // activity and finishes this activity. The task runs on the Timer's own thread, not
            // the UI thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    dismissProgressBar()
                    callback?.startLaunchActivity()
                    activity?.finish()
                    logger.info("Done to logging out")
                }
            }, 3000L)
        } catch (e: Exception) {
            // If scheduling fails, the activity finishes at once without starting the launch
            // activity.
            dismissProgressBar()
            logger.error("Failed to delay " + e.localizedMessage)
            activity?.finish()
            logger.info("Done to logging out")
        }
    }

    /**
     * Shows the non-cancelable "uploading trip" dialog only while the fragment still has an
     * activity; errors are logged rather than thrown.
     */
    private fun showTripUploadingProgressBar() {
        try {
            val reference = WeakReference(activity)
            if (reference.get() != null) {
                progressDialog = DialogUtil.createProgressDialog(reference, MentorValues.getString(R.string.uploading_trip_please_wait))
                progressDialog?.setCancelable(false);
                progressDialog?.show();
            }
        } catch (e: Exception) {
            logger.error("Showing Trip Uploading ProgressBar, " + e.localizedMessage)
        }
    }

    /**
     * Same pattern for the generic logout spinner, kept in progressBar so it is tracked separately
     * from the upload dialog.
     */
    private fun showProgressBar() {
        try {
            val reference = WeakReference(activity)
            if (reference.get() != null) {
                progressBar = DialogUtil.progressBarBuilder(reference)
                progressBar?.setCancelable(false);
                progressBar?.show();
            }
        } catch (e: Exception) {
            logger.error("Showing ProgressBar error: " + e.localizedMessage)
        }
    }

    /**
     * Dismisses only if the spinner is showing and swallows any error. The field keeps its
     * reference, so later calls are harmless.
     */
    private fun dismissProgressBar() {
        try {
            if (progressBar != null) {
                if (progressBar!!.isShowing) {
                    progressBar?.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same rule for the upload progress dialog, which is why many paths can call it without
     * checking first.
     */
    private fun dismissTripUploadingProgressBar() {
        try {
            if (progressDialog != null) {
                if (progressDialog?.isShowing!!) {
                    progressDialog?.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Restyles the shared toolbar for this screen by hiding the back and done controls and setting
     * the toolbar and status-bar colours. Other screens must restore them, because this changes
     * the activity's views.
     */
    private fun updateDashboard() {
        myActivity!!.aboveToolbar!!.findViewById<ImageView>(R.id.left_back_button).visibility = View.GONE
        myActivity!!.aboveToolbar!!.findViewById<TextView>(R.id.left_done_text).visibility = View.GONE
        myActivity!!.aboveToolbar!!.setBackgroundColor(resources.getColor(R.color.above_toolbar_color))
        requireActivity().window.statusBarColor = resources.getColor(R.color.above_toolbar_color)
    }
}
