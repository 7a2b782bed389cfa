package com.zenlara.mentor.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.Score
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.storage.MiridexStorage
import com.zenlara.mentor.ui.fragment.DashboardStartTasksCallback
import com.zenlara.mentor.ui.fragment.TrendsImprovementFragment
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.SystemUtil
import com.zhy.android.percent.support.PercentRelativeLayout
import org.apache.log4j.Logger

class MainScreenActivity : EdBaseActivity(), CachePolicyManager.CacheUpdateListener,
    TrendsImprovementFragment.LunchTripDetail, DashboardStartTasksCallback {

    val log: Logger = Logger.getLogger(MainScreenActivity::class.java)
    private var batteryOptimizationDialog: AlertDialog? = null

    private var aboveToolbar: PercentRelativeLayout? = null
    private lateinit var redBarText: TextView

    // Shows the red bar for the first unmet requirement, with a tap action that leads to its fix;
    // hides the bar when every requirement is met.
    fun updateRedBar() {
        var showBar = false
        if (!SystemUtil.isGpsOn()) {
            log.warn("user need to enable the location and gps")
            //present red bar to show message
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.location_disabled_trips_cannot_be_recorded)
            aboveToolbar!!.setOnClickListener { v: View? -> requestGpsEnabled() }
        } else if (SystemUtil.isPowerSaveEnabled(this)) {
            log.warn("user need to enable the low power mode")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.low_power_mode_is_enabled)
            aboveToolbar!!.setOnClickListener {
                startActivityForResult(
                    Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS),
                    0
            )
            }
        } else if (!EdMentorApp.hasLatestAndroidPreciseLocationPermissions()) {
            log.warn("Android 12 precise location permissions have been missing")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.location_not_precise_tap_to_enable)
            aboveToolbar!!.setOnClickListener{startDeviceSettings() }
        } else if (!EdMentorApp.hasLatestAndroidLocationPermissions()) {
            log.warn("Android 12 location permissions have been missing")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text =
                MentorValues.getString(R.string.location_not_always_and_precise_tap_to_enable)
            aboveToolbar!!.setOnClickListener{ startDeviceSettings() }
        } else if (!EdMentorApp.hasAllRedBannerPermissions()) {
            log.warn("some of the permissions have been missing")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.the_required_permission_settings)
            aboveToolbar!!.setOnClickListener{ startDeviceSettings() }
        }
        else if (EntitlementManager.getInstance().isSosEnabled
            && (!SessionManager.getInstance().userGaveConsentForSos
                    || !MiridexStorage().isUserEmergencyInfoExist())
        ) {
            log.warn("Bosch user information is missing!")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.sos_profile_not_setup_yet)
            // Consent is checked before emergency info, so a user missing both is first sent
            // through the consent flow.
            aboveToolbar!!.setOnClickListener { v: View? ->
                if (!SessionManager.getInstance().userGaveConsentForSos) {
                    checkConsentAndShowDialogIfNeedIt()
                } else {
                    startUserPinUi()
                }
            }
        } else if (!SystemUtil.isAutoTimeSet(this)) {
            log.warn("automatic date time setting_android is disabled")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text =
                MentorValues.getString(R.string.automatic_date_time_setting_android)
            aboveToolbar!!.setOnClickListener { v: View? ->
                val intentDateSettings = Intent()
                intentDateSettings.action = Settings.ACTION_DATE_SETTINGS
                startActivity(intentDateSettings)
            }
        } else if (SystemUtil.isIgnoringBatteryOptimizations(this)) {
            log.warn("user need to disable the battery optimization setting in android")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text =
                MentorValues.getString(R.string.disable_battery_optimization_setting_android)
            aboveToolbar!!.setOnClickListener {

                val disableOptimizationInstruction = "\n" +
                        MentorValues.getString(R.string.select_all_in_drop_down_android) +
                        "\n\n" +
                        MentorValues.getString(R.string.select_mentor_and_disable_optimization_android)

                // A new dialog is built on every tap, and the field keeps only the latest one.
                batteryOptimizationDialog = AlertDialog.Builder(this)
                    .setMessage(disableOptimizationInstruction)
                    .setTitle(MentorValues.getString(R.string.instructions_android))
                    .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog: DialogInterface?, which: Int ->
                        SystemUtil.startBatteryOptimizationSetting(this)
                    }
                    .create()
                batteryOptimizationDialog?.show()

            }
        } else if (SystemUtil.isChineseManufacturerDevice() &&
            !SessionManager.getInstance().hasShownChineseSettingMessage){
            log.warn("Showing Red bar for Chinese Manufacturer Device!!")
            showBar = true
            hideAppLogsFromToolbar()
            redBarText.text = MentorValues.getString(R.string.chinese_red_banner)
            aboveToolbar!!.setOnClickListener { startChinesSettingUi()}
        }

        // The red styling is shared by every branch, so it is applied once here and not inside
        // each branch.
        if (showBar) {
            with(redBarText){
                visibility = View.VISIBLE
            }
            aboveToolbar!!.setBackgroundColor(Color.RED)
            // INVISIBLE rather than GONE, so the middle text keeps its space in the layout.
            aboveToolbar!!.findViewById<TextView>(R.id.toolbar_middle_text).visibility = View.INVISIBLE
            aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility =   View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.tsp_logo).visibility =       View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.ddp_logo).visibility =       View.GONE
            aboveToolbar!!.findViewById<ImageView>(R.id.dsp_logo).visibility =       View.GONE
            window.statusBarColor = Color.RED


            // In the China app the toolbar area shows only while the bar is up, and the feedback
            // button is hidden so it doesn't share the bar with the message.
            if (EnvironmentManager.isChinaApp()) {
                aboveToolbar?.visibility = View.VISIBLE
                val feedbackButton = aboveToolbar!!.findViewById<Button>(R.id.feedback_button)
                feedbackButton.visibility = View.GONE
            }
        } else {
            hideRedBar()
            if (EnvironmentManager.isChinaApp()) {
                aboveToolbar?.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike the showBar block, this also hides munich_brand, so each branch calls it before
     * setting its text.
     */
    private fun hideAppLogsFromToolbar() {
        aboveToolbar!!.findViewById<ImageView>(R.id.company_logo).visibility = View.GONE
        aboveToolbar!!.findViewById<View>(R.id.munich_brand).visibility = View.GONE
        aboveToolbar!!.findViewById<ImageView>(R.id.tsp_logo).visibility = View.GONE
        aboveToolbar!!.findViewById<ImageView>(R.id.ddp_logo).visibility = View.GONE
        aboveToolbar!!.findViewById<ImageView>(R.id.dsp_logo).visibility = View.GONE
    }

    /**
     * Consent is refreshed from the server rather than trusted from the session. If it turns out
     * to be given, updateRedBar runs again, and the bar moves on to the missing emergency info or
     * hides.
     */
    private fun checkConsentAndShowDialogIfNeedIt() {
        if (NetworkUtil.isNetworkAvailable()) {
            NetworkTask.UpdateUserConsent(this, object : NetworkTaskCallback {
                override fun onTaskComplete() {
                    log.warn("The user provide consent: " + SessionManager.getInstance()
                        .userGaveConsentForSos)
                    if (SessionManager.getInstance().userGaveConsentForSos) {
                        updateRedBar()
                    } else {
                        showUserNeedToGaveConsentUi(false)
                    }
                }

                override fun onTaskFailed() {
                    log.warn("Failed to get consent!!")
                    showUserNeedToGaveConsentUi(false)
                }

                override fun onFailedNoNetwork() {
                    showNoNetworkAlert()
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            // With no network, nothing is sent, so the user gets the same alert as a request that
            // fails for lack of network.
            showNoNetworkAlert()
        }
    }

    //open the app's details page in device settings
    private fun startDeviceSettings(){
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:<name>" URI to open this app's own
        // page. If the context is null, the name part is null.
        val uri: Uri = Uri.fromParts("package",EdMentorApp.getContext()?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    fun showFicoScore(score: Score?){
        val intent = Intent(this, ProgressDialogActivity::class.java)
        // The Score goes in as an extra under the key "you_score", so the receiving activity must
        // read it by that exact key.
        intent.putExtra("you_score", score)
        startActivity(intent)
    }

}
