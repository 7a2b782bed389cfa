package com.zenlara.mentor.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Redeem
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.ui.activity.RewardsHelpActivity
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zhy.android.percent.support.PercentRelativeLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.Serializable
import java.lang.ref.WeakReference

class DashboardFragment : MainFragment(), Serializable, CachePolicyManager.CacheUpdateListener {

    var callback: DashboardStartTasksCallback? = null
    private lateinit var sosButton: Button
    private lateinit var noContentTitle: TextView
    private lateinit var lastTripTitle: TextView
    private lateinit var mileLabel: TextView
    private lateinit var barView: View
    private lateinit var secondSection: PercentRelativeLayout
    private lateinit var boschView: View
    lateinit var jerryView: View
    private var rewardAlertDialog: AlertDialog? = null

    companion object {
        fun newInstance(): DashboardFragment {
            return DashboardFragment()
        }
    }

    /**
     * The reward introduction is shown only when rewards are entitled, the introduction flag is
     * still set and all red-banner permissions are granted. Otherwise nothing happens.
     */
    private fun shouldShowRewardFirstMessage() {
        if (!EntitlementManager.getInstance().isMentorRewardsEnabled() || !SessionManager.getInstance().shouldShowRewardIntroductionMessage || !EdMentorApp.hasAllRedBannerPermissions()) {
            return
        }
        if (EntitlementManager.getInstance().isSosEnabled() && MiridexManager.isMiridexInitialized) {
            // A pending first ERS notification takes priority. The reward message is only logged
            // as skipped, and the flag stays set so it can be tried again later.
            if (SessionManager.getInstance().shouldShowFirstErsNotification) {
                log.warn("shouldShowRewardFirstMessage, we should show sos first notification!")
            } else {
                showRewardFirstMessage()
            }
        } else {
            showRewardFirstMessage()
        }
    }

    private fun showRewardFirstMessage() {
        try {
            val redeemCountryList = SessionManager.getInstance().cacheHelper.getRedeemCountryList()
            // The first redeem-country entry wins. The general redeem setting is used only when
            // that list is null or empty.
            val redeem: Redeem? = if (!redeemCountryList.isNullOrEmpty()) {
                redeemCountryList[0]
            } else {
                SessionManager.getInstance().cacheHelper.getRedeemSetting()
            }
            // The introduction flag is untouched here, so a later call retries once the data is
            // cached.
            if (redeem == null) {
                log.warn("Reward Setting Data is not ready yet!!")
                return
            }
            val messageRes = if (SessionManager.getInstance().isEcolabRedeemSystem(redeem)) {
                R.string.earn_redeemable_points_safe_driving_behaviors
            } else {
                R.string.earn_points_for_save_driving_behaviors
            }
            EventTracker.trackFirebaseEvent("Rewards_See_How_It_Works")
            val activity = activity
            val reference = WeakReference<Activity>(activity)
            // The flag is cleared before the dialog is built. If the activity is already gone, the
            // !! below throws into the catch and the message is not offered again.
            SessionManager.getInstance().shouldShowRewardIntroductionMessage = false
            // The dialog is not cancelable, so only the positive button closes it.
            rewardAlertDialog = AlertDialog
                .Builder(reference.get()!!)
                .setTitle(R.string.mentor_rewards_is_here)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.see_how_it_works)) { _, _  ->
                    val hostActivity = requireActivity()
                    hostActivity.startActivity(Intent(hostActivity, RewardsHelpActivity::class.java))
                    rewardAlertDialog?.dismiss()
                }
                .show()
        } catch (ex: Exception) {
            log.error("Failed to show work activation dialog!!, " + ex.localizedMessage)
        }
    }

    internal fun updateSosButtonState() {
        val isButtonVisible = EntitlementManager.getInstance().isSosEnabled()
        if (isButtonVisible) {
            sosButton.visibility = View.VISIBLE
            // The button stays visible while SOS is entitled but is disabled until Miridex is
            // enabled and ready.
            sosButton.isEnabled = MiridexManager().isMiridexManagerEnabledAndReady()
            // The out-of-coverage flag changes only the background, not the enabled state.
            if (SessionManager.getInstance().shouldSosButtonDisableBecauseOutOfCoverage) {
                sosButton.background = resources.getDrawable(R.drawable.round_corner_grey)
            } else {
                sosButton.background = resources.getDrawable(R.drawable.sos_rounded_button)
            }

        } else {
            sosButton.visibility = View.GONE
        }

        if (MiridexManager.isSosInitialized) {
            EventTracker.trackFirebaseEvent("Ers_Bosch_Card_View_Showing")
            boschView.visibility = View.VISIBLE
            val boschSecondaryComment = boschView.findViewById<TextView>(R.id.the_second_message)
            val boshMainIcon = boschView.findViewById<ImageView>(R.id.bosh_main_icon)
            val cancelBoschCard = boschView.findViewById<ImageView>(R.id.close_bosch_card)
            // The compact/expanded choice lives in a shared MiridexManager flag, so it survives this
            // fragment being recreated.
            boschView.setOnClickListener {
                MiridexManager.showBoshSmallCard = !MiridexManager.showBoshSmallCard
                handleBoschInformationSize(boschSecondaryComment, boshMainIcon)
            }
            // This applies the stored size once, before any tap.
            handleBoschInformationSize(boschSecondaryComment, boshMainIcon)
            cancelBoschCard.setOnClickListener { showCancelBoschCardDialog() }
        } else {
            boschView.visibility = View.GONE
        }
    }

    private fun checkForErsCoverage(isFromResume: Boolean) {
        val weakActivity = WeakReference(activity)
        // Network and session checks run on IO. Every view update switches back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (!NetworkUtil.isNetworkAvailable()) {
                    log.error("Failed to update work schedule, no network!")
                    withContext(Dispatchers.Main) {
                        updateErsWithoutNetwork(isFromResume)
                    }
                    // With no network, only the offline update runs and the coverage display is
                    // skipped.
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    updateErsCoverage(weakActivity)
                }
            }
            catch (ex: Exception) {
                log.error("Failed to update the Work hours schedule!! ," + ex.localizedMessage)
                withContext(Dispatchers.Main) {
                    showErsFailure(isFromResume)
                }
                // A failed coverage update skips the display step below.
                return@launch
            }
            try {
                // This is read after updateErsCoverage has finished on Main, so the display uses
                // the value set by that update.
                val isErsEnabled = SessionManager.getInstance().isCountrySupportedErs
                withContext(Dispatchers.Main) {
                    updateErsDisplay(isFromResume, isErsEnabled)
                }
            }
            catch (ex: Exception) {
                log.error("Failed to update the Work hours schedule!! ," + ex.localizedMessage)
                withContext(Dispatchers.Main) {
                    showErsFailure(isFromResume)
                }
            }
        }
    }

    private fun handleBoschInformationSize(boschSecondaryComment: TextView, boschMainIcon: ImageView) {
        if (MiridexManager.showBoshSmallCard){
            //Hide text
            boschSecondaryComment.visibility = View.GONE
            boschMainIcon.visibility = View.GONE
        } else {
            //Show text
            boschSecondaryComment.visibility = View.VISIBLE
            boschMainIcon.visibility = View.VISIBLE
        }
    }

    private fun showCancelBoschCardDialog(){
        EventTracker.trackFirebaseEvent("Close_Bosch_Dashboard")
        DialogUtil.showCancelDialogForBosch(requireActivity(), object: BoschCloseOptionCallbacks{
            override fun trySosCallAgain() {
                EventTracker.trackFirebaseEvent("Ers_Bosch_Card_View_Try_Sos_Call_Again")
                // Retrying needs a network. Without one, the card stays and an alert is shown.
                if (NetworkUtil.isNetworkAvailable()){
                    boschView.visibility = View.GONE
                    // Clearing both flags keeps the card hidden on the next updateSosButtonState
                    // and makes a future card start expanded.
                    MiridexManager.isSosInitialized = false
                    MiridexManager.showBoshSmallCard = false
                    callback?.showUserNeedHelpActivity("sos")
                } else {
                    showNoNetworkAlert()
                }
            }

            override fun userAlreadyReceivedCall() {
                EventTracker.trackFirebaseEvent("Ers_Bosch_Card_View_User_Already_Received_Call")
                boschView.visibility = View.GONE
                MiridexManager.isSosInitialized = false
                MiridexManager.showBoshSmallCard = false
            }
        })
    }

    private fun intentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        // Only the dashboard refresh broadcast is accepted.
        intentFilter.addAction("DASHBOARD_CIRCLE_REFRESH")
        return intentFilter
    }
    private fun refreshUI() {
        // When isKm is true the label reads km, otherwise miles.
        val isMileSet = SessionManager.getInstance().isKm
        if (isMileSet) {
            mileLabel.text = MentorValues.getString(R.string.km)
        } else {
            mileLabel.text = MentorValues.getString(R.string.miles)
        }
        // Users with no trips never see the insurance view, whatever shouldShowInsuranceOffer
        // returns.
        if (SessionManager.getInstance().isUserDoesNotHaveAnyTripYet) {
            secondSection.visibility = View.GONE
            barView.visibility = View.GONE
            noContentTitle.visibility = View.VISIBLE
            lastTripTitle.setText(R.string.no_trip_two_lines)
            jerryView.visibility = View.GONE
        } else {
            barView.visibility = View.VISIBLE
            noContentTitle.visibility = View.GONE
            secondSection.visibility = View.VISIBLE
            refreshTrips()
            if (SessionManager.getInstance().shouldShowInsuranceOffer()) {
                jerryView.visibility = View.VISIBLE
            } else {
                jerryView.visibility = View.GONE
            }
        }
    }

}
