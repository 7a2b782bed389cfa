package com.zenlara.mentor.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.activity.CreateJoinCircleActivity
import com.zenlara.mentor.ui.activity.EcoScoreDescriptionActivity
import com.zenlara.mentor.ui.activity.EmotionDescriptionActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity.MainFragmentType
import com.zenlara.mentor.ui.activity.MileageBreakdownActivity
import com.zenlara.mentor.ui.activity.ScoreDescriptionActivity
import com.zenlara.mentor.ui.custom.OnSingleClickListener
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.SystemUtil
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.score.ScoreCategory

import java.io.Serializable
import java.lang.ref.WeakReference

import org.apache.log4j.Logger

/**
 * Dashboard screen fragment. It is notified through CachePolicyManager.CacheUpdateListener and
 * hands trip, permission and scanner work to callback.
 */
class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {

    val log = Logger.getLogger(DashboardFragment::class.java)

    /**
     * Nullable and reached only through ?. calls, so every tap that needs the callback is silently
     * a no-op until it is set.
     */
    @JvmField
    var callback: DashboardStartTasksCallback? = null

    private lateinit var coachingPlaylist: RelativeLayout
    private lateinit var requiringDriverCoaching: View
    private lateinit var ecoPart: RelativeLayout
    private lateinit var statsPart: LinearLayout
    private lateinit var hsv: HorizontalScrollView
    private lateinit var beginDvir: Button
    private lateinit var onlyBeginRoute: Button
    private lateinit var justFloatingDvirButton: Button
    private lateinit var createCircleBtn: Button
    private lateinit var joinCircleBtn: Button
    private lateinit var trackingButton: Button
    private var driverScore: Score? = null
    private lateinit var ficoIcon: ImageView
    private lateinit var corneringIcon: ImageView
    private lateinit var accelerationIcon: ImageView
    private lateinit var brakingIcon: ImageView
    private lateinit var distractionIcon: ImageView
    private lateinit var speedingIcon: ImageView

    private lateinit var sosButton: Button
    private lateinit var barView: View

    private lateinit var rightArrow: ImageButton
    private lateinit var leftArrow: ImageButton

    /**
     * Wires every dashboard tap target. It must run after all lateinit views are assigned, or the
     * first access throws UninitializedPropertyAccessException.
     */
    private fun initInteraction() {


        coachingPlaylist.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Coaching_Playlist")
            // myActivity!! throws if the tap arrives while no activity is attached.
            myActivity!!.switchToFragment(MainFragmentType.PLAYLIST)
        }

        requiringDriverCoaching.setOnClickListener {
            EventTracker.trackFirebaseEvent("Requiring_driver_coaching")
            myActivity!!.showDriversWithRequiredCoaching()
        }

        // Without the mileage report entitlement, this tap does nothing, not even tracking.
        statsPart.setOnClickListener {
            if (EntitlementManager.getInstance().isMileageReportEnable()){
                EventTracker.trackFirebaseEvent("Mileage_Breakdown")
                val intent = Intent(activity, MileageBreakdownActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }

        // scrollTo on a HorizontalScrollView is clamped to the content bounds. For example, with
        // scrollX at 150, a tap on rightArrow asks for -50 and lands at 0.
        leftArrow.setOnClickListener {
            hsv.apply {
                scrollTo(scrollX + 200, scrollY)
            }
        }

        rightArrow.setOnClickListener {

            hsv.apply {
                scrollTo(scrollX - 200, scrollY)
            }
        }

        // driverScore may still be null here, and it is passed on unchanged. The cast requires the
        // host activity to be a MainScreenActivity.
        barView.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Bars")
            (activity as MainScreenActivity).showFicoScore(driverScore)
        }

        createCircleBtn.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Create_Circle")
            val intent = Intent(activity, CreateJoinCircleActivity::class.java)
            intent.putExtra(CreateJoinCircleActivity.TYPE_OF_CALLER, CreateJoinCircleActivity.TYPE.CREATE.toString() )
            requireActivity().startActivity(intent)
        }

        joinCircleBtn.setOnClickListener {
            EventTracker.trackFirebaseEvent("Dashboard_Join_Circle")
            val intent = Intent(activity, CreateJoinCircleActivity::class.java)
            intent.putExtra(CreateJoinCircleActivity.TYPE_OF_CALLER, CreateJoinCircleActivity.TYPE.JOIN.toString() )
            requireActivity().startActivity(intent)
        }

        // Called once during setup so the tracking button title matches the current trip state
        // before any tap.
        updateTrackingButtonTitle()
        // The eco entitlement takes precedence. The eco screen opens only when the cached eco
        // summary profile exists. Without the entitlement, the tap falls back to the TOTAL score
        // description once the score list is loaded.
        ecoPart.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Eco")
            if (EntitlementManager.getInstance().isEcoDrivingEnable()) {
                if (SessionManager.getInstance().cacheHelper.ecoSummaryProfile != null) {
                    // context?.startActivity does nothing once the fragment is detached.
                    // requireActivity(), used elsewhere in this method, throws instead.
                    val intent = Intent(context, EcoScoreDescriptionActivity::class.java)
                    context?.startActivity(intent)
                } else {
                    log.warn("The User Eco Profile is null!!")
                }
            } else if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.TOTAL.name)
                context?.startActivity(intent)
            }
        }

        ficoIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Overall")
            (activity as MainScreenActivity).showFicoScore(driverScore)
        }

        // Score description screens open only after the driver score list has loaded. Before that
        // the tap is only tracked. The "score_category" extra carries the ScoreCategory enum name.
        corneringIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Cornering")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.CORNERING.name)
                context?.startActivity(intent)
            }
        }

        brakingIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Braking")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.BRAKING.name)
                context?.startActivity(intent)
            }
        }

        accelerationIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Acceration")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.ACCELERATION.name)
                context?.startActivity(intent)
            }
        }

        // When emotion scoring is enabled, the emotion screen replaces the DISTRACTION score
        // description.
        distractionIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Emotion")
            if (EntitlementManager.getInstance().isEmotionScoreEnabled()) {
                val intent = Intent(context, EmotionDescriptionActivity::class.java)
                context?.startActivity(intent)
            } else if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.DISTRACTION.name)
                context?.startActivity(intent)
            }
        }

        speedingIcon.setOnClickListener {
            EventTracker.trackFirebaseEvent("Ribbon_Speeding")
            if (SessionManager.getInstance().driverScoreList != null) {
                val intent = Intent(context, ScoreDescriptionActivity::class.java)
                intent.putExtra("score_category", ScoreCategory.SPEEDING.name)
                context?.startActivity(intent)
            }
        }


        // Checks run in a fixed order: GPS, then camera, then the remaining banner permissions.
        // Each failed check asks the callback to fix it, re-enables the tracking buttons and
        // stops, so the user must tap again once the request is granted.
        beginDvir.setOnClickListener {

            if (!SystemUtil.isGpsOn()) {
                callback?.requestGpsEnabled()
                enablingTrackingButtons()
                return@setOnClickListener
            }

            if (!EdMentorApp.hasCameraPermission()) {
                callback?.requestCameraPermissions()
                enablingTrackingButtons()
                return@setOnClickListener
            }

            if (!EdMentorApp.hasAllRedBannerPermissions()) {
                callback?.requestPermissions()
                enablingTrackingButtons()
                return@setOnClickListener
            }

            // Only trackingButton is disabled here, before any trip or scanner work starts, so a
            // second tap on it cannot start the same action twice.
            if (NetworkUtil.isNetworkAvailable()) {
                trackingButton.isEnabled = false
                // With DVCR, the scanner opens with SETTING_DVIR_BUTTON when no manual trip is
                // running and with SETTING_DVCR_BUTTON when one is. The buttons are re-enabled at
                // once because the scanner screen takes over from here.
                if (EntitlementManager.getInstance().isDvcrEnabled()) {
                    if (!SessionManager.getInstance().isManualTripInProgress()) {
                        callback?.startBarcodeReaderOrOcr(SETTING_DVIR_BUTTON)
                    } else {
                        callback?.startBarcodeReaderOrOcr(SETTING_DVCR_BUTTON)
                    }
                    enablingTrackingButtons()
                } else {
                    // For Fleet
                    if (SessionManager.getInstance().isManualTripInProgress()) {
                        stopManualTripWithNoDvcr()
                    } else {
                        if (EntitlementManager.getInstance().isGeotabEnabled()) {
                            startShiftBaseTrip()
                        } else {
                            startManualTripForFleet()
                        }
                    }
                }
                // Refreshes the title after the start or stop so the button reflects the new trip
                // state.
                updateTrackingButtonTitle()
            } else {
                showNoNetworkAlert()
            }
        }

        justFloatingDvirButton.setOnClickListener {
            callback?.startBarcodeReaderOrOcr(SETTING_DVIR_BUTTON)
        }


        // Same permission checks as beginDvir. After they pass, this button disables itself and
        // toggles the trip directly, never opening the scanner.
        onlyBeginRoute.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (!SystemUtil.isGpsOn()) {
                    callback?.requestGpsEnabled()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasCameraPermission()) {
                    callback?.requestCameraPermissions()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasAllRedBannerPermissions()) {
                    callback?.requestPermissions()
                    enablingTrackingButtons()
                    return
                }

                onlyBeginRoute.isEnabled = false

                if (SessionManager.getInstance().isManualTripInProgress()){
                    stopManualTripWithNoDvcr()
                }
                else{
                    if (EntitlementManager.getInstance().isGeotabEnabled()) {
                        startShiftBaseTrip()
                    } else {
                        startManualTripForFleet()
                    }
                }



            }
        })


        // Debounced through OnSingleClickListener. It runs the same permission checks as
        // beginDvir, then splits by product: trip-based, or fleet with or without DVCR.
        trackingButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {

                if (!SystemUtil.isGpsOn()) {
                    callback?.requestGpsEnabled()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasCameraPermission()) {
                    callback?.requestCameraPermissions()
                    enablingTrackingButtons()
                    return
                }

                if (!EdMentorApp.hasAllRedBannerPermissions()) {
                    callback?.requestPermissions()
                    enablingTrackingButtons()
                    return
                }

                if (NetworkUtil.isNetworkAvailable()) {
                    trackingButton.isEnabled = false
                    if (EntitlementManager.getInstance().isTripBase()) {
                        if (EntitlementManager.getInstance().isDvcrEnabled()) {
                            // Trip-based products always go through the scanner. The boolean
                            // argument takes the same kind of value as the SETTING_ constants used
                            // by beginDvir.
                            callback?.startBarcodeReaderOrOcr(false)
                            enablingTrackingButtons()
                            return
                        } else {
                            log.error("This case never should happens !!, Trip Base and DVCR == false")
                            return
                        }
                    } else {
                        // For Fleet
                        if (EntitlementManager.getInstance().isDvcrEnabled()) {
                            if (SessionManager.getInstance().isManualTripInProgress()) {
                                postDvcrForShiftBaseProduct()
                            } else {
                                startShiftBaseTrip()
                            }
                        } else {
                            if (SessionManager.getInstance().isManualTripInProgress()) {
                                stopManualTripWithNoDvcr()
                            } else {
                                if (EntitlementManager.getInstance().isGeotabEnabled()) {
                                    startShiftBaseTrip()
                                } else {
                                    startManualTripForFleet()
                                }
                            }
                        }
                    }
                    updateTrackingButtonTitle()
                } else {
                    showNoNetworkAlert()
                }
            }
        })



        // If the banner entitlement is on, the insurance screen opens with the source tag
        // "mentor-dashboard". Otherwise a dismissal dialog appears, and its last allowed showing
        // uses a different one-option dialog.
        sosButton.setOnClickListener {

            if (EntitlementManager.getInstance().isDracoBannerEnabled()){
                EventTracker.trackFirebaseEvent("Show_Jerry_Offer_Dashboard")
                callback?.showInsuranceActivity("mentor-dashboard")
            } else {
                EventTracker.trackFirebaseEvent("Close_Jerry_Offer_Dashboard")
                // if it`s last time to show insurance offer we will show different popup
                if (SessionManager.getInstance().isLastTimeToShowInsuranceOffer()){
                    DialogUtil.showOneOptionDialog(WeakReference(activity),
                        MentorValues.getString(R.string.insurance_found_in_more),
                        OneOptionClickListenerForOffer(this)
                    )
                }
                else{
                    DialogUtil.showCancelOptionForJerryInsurance(requireActivity(),
                        JerryCancelOptionCallbacks(this)
                    )
                }
            }
    }

}


    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment .
         *
         */
        @JvmStatic
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }
}
