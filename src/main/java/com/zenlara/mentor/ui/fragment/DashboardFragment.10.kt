package com.zenlara.mentor.ui.fragment

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.receiver.DataCollectorStartListener
import com.zenlara.mentor.util.MentorValues
import java.io.Serializable
import org.apache.log4j.Logger

class DashboardFragment : MainFragment(), CachePolicyManager.CacheUpdateListener, Serializable {
    private val log: Logger = Logger.getLogger(DashboardFragment::class.java)
    private val cacheUpdateCallBackList = ArrayList<CachePolicyManager.CacheField>()

    private lateinit var trackingButton: Button

    /**
     * Method for updating state of 'Begin Route/Vehicle Inspection' button according to trip type.
     */
    private fun updateTrackingButtonTitle() {

        // Branches are checked in order and the first matching entitlement wins, so auto shift
        // start/stop overrides auto start, which overrides trip-based, with shift-based as the
        // fallback.
        if (EntitlementManager.getInstance().isAutoShiftStartStop()) {
            trackingButton.visibility = View.GONE
        } else if (EntitlementManager.getInstance().isAutoStart) {
            trackingButton.visibility = View.GONE
            floatingDvirContainer.visibility = View.GONE

            // In auto-start mode this only ever reveals the lone floating button; nothing here
            // sets it back to GONE.
            if (EntitlementManager.getInstance().shouldJustShowFloatingDvcrButton()) {
                justFloatingDvirButton.visibility = View.VISIBLE
            }
        } else if (EntitlementManager.getInstance().isTripBase) {

            if (EntitlementManager.getInstance().isDvcrEnabled) {
                trackingButton.visibility = View.VISIBLE
                trackingButton.text = MentorValues.getString(R.string.begin_vehicle_inspection)
            } else {
                trackingButton.visibility = View.GONE
            }
        } else {
            // The floating container and the tracking button are shown as alternatives; exactly
            // one of them is VISIBLE in this branch.
            if (EntitlementManager.getInstance().shouldShowFloatingDvcrButton()) {
                floatingDvirContainer.visibility = View.VISIBLE
                trackingButton.visibility = View.GONE
            } else {
                floatingDvirContainer.visibility = View.GONE
                trackingButton.visibility = View.VISIBLE
            }

            val showBeginRoute = SessionManager.getInstance().isShiftBaseTripInProgress

            // When a shift-based trip is in progress, both buttons read "end route"; otherwise
            // both read "begin route", so they always carry the same label.
            if (showBeginRoute) {
                trackingButton.text = MentorValues.getString(R.string.end_route)
                onlyBeginRoute.text = MentorValues.getString(R.string.end_route)

            } else {
                trackingButton.text = MentorValues.getString(R.string.begin_route)
                onlyBeginRoute.text = MentorValues.getString(R.string.begin_route)
            }
        }
    }

    //---------------------------------------------------------------------------
    //                           Pause, Resume
    //---------------------------------------------------------------------------
    override fun onPause() {
        myActivity!!.hideRedBar()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(cacheUpdateCallBackList, this)
        if (EntitlementManager.getInstance().isShiftBase) {
            // Any exception here, including an uninitialized lateinit listener, is only logged so
            // the rest of onPause still runs.
            try {
                LocalBroadcastManager.getInstance(myActivity!!.applicationContext).unregisterReceiver(dataCollectorStartListener)
            } catch (e: Exception) {
                log.error("Failed to unregister")
            }

        }
        refreshCompleted()

        cacheHelper.setUiFlag(false)
        // Dismissed here so a showing dialog does not outlive the paused fragment.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing)
                progressDialog!!.dismiss()
        }

        if (localBroadcastManager != null)
            localBroadcastManager!!.unregisterReceiver(broadcastReceiver)
        // Called last, after this fragment's listeners and receivers are released.
        super.onPause()
    }

    //---------------------------------------------------------------------------
    //                      onCacheUpdated implementation
    //---------------------------------------------------------------------------
    override fun onCacheUpdated() {
        // Cache updates that arrive while the UI is inactive are dropped rather than refreshed.
        if (isFragmentUIActive) {
            refreshContents()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dashboard
    }

    private lateinit var floatingDvirContainer: LinearLayout
    private lateinit var justFloatingDvirButton: Button
    private lateinit var onlyBeginRoute: Button
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var progressDialog: ProgressDialog? = null
    private lateinit var cacheHelper: CacheHelper
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
    private lateinit var dataCollectorStartListener: DataCollectorStartListener

    companion object {

        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }
}
