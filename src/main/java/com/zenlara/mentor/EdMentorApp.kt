/*
 * Serves as the application object. On creation it turns on Crashlytics collection, publishes
 * itself and the application context through companion fields, configures logging and initialises
 * Realm. It then registers two lifecycle listeners. The outer class counts started activities only
 * to log foreground and background changes and to keep a shared reference to the latest activity.
 * The inner tracker acts on those same changes: it flips SessionManager's background flag,
 * refreshes caches, stops or restarts the dash schedule, reroutes to the dashboard and shows the
 * mask activity while a trip is tracked. Companion helpers build app-private folder paths and
 * check permission lists chosen by SDK level; they read context with !!, so they need onCreate to
 * have run first.
 */
package com.zenlara.mentor

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.multidex.MultiDexApplication
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.ui.activity.ErsMaskUserDrivingActivity
import com.zenlara.mentor.ui.activity.LaunchActivity
import com.zenlara.mentor.ui.activity.MainScreenActivity
import com.zenlara.mentor.ui.activity.MaskActivity
import com.zenlara.mentor.util.DataCollectorLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallatec.DataCollector.DataCollector
import io.realm.Realm
import org.apache.log4j.Logger

class EdMentorApp : MultiDexApplication(), Application.ActivityLifecycleCallbacks
{
    private val logger = Logger.getLogger(
        EdMentorApp::class.java
            .simpleName
    )
    // Count of activities started but not yet stopped. It returns to 0 only when the last visible
    // activity stops.
    private var activityReferences: Int = 0
    // Copied from the activity being stopped and kept until the next stop. A rotation therefore
    // suppresses both the background log on the stop and the foreground log when the recreated
    // activity starts.
    private var isActivityChangingConfigurations: Boolean = false

    var currentActivity: Activity? = null


    // instance and context are only assigned here. Every path getter and permission check below
    // dereferences context with !!, so calling one earlier throws a NullPointerException.
    override fun onCreate() {
        super.onCreate()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        //Register listener for foreground and background tracking app
        registerActivityLifecycleCallbacks(
            AppLifecycleTracker()
        )
        instance = this
        context = applicationContext
        // Replaces the companion default of 2.
        mEnv = 11

        DataCollectorLogger.configLog()

        Realm.init(this)

        // The app listens as well as the tracker, only to keep activeActivity current and to log
        // transitions.
        registerActivityLifecycleCallbacks(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }


    // activeActivity is set on create, start and resume, so it holds whichever activity most
    // recently went through any of these.
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activeActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        // The pre-increment means the check sees the count after this start. Example: A starts
        // (0→1, logged), B starts over A (2), A stops (1), and nothing more is logged.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            logger.info("Mentor app is foreground")
        }
        activeActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        activeActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // Read before the decrement so that the zero check uses the state of the activity that is
        // stopping.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            logger.debug("Mentor app is background")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    // Clears the reference only if it still points at the destroyed activity. Finishing an older
    // activity behind a newer one leaves the newer reference in place.
    override fun onActivityDestroyed(activity: Activity) {
        if (activeActivity === activity) {
            activeActivity = null
        }
    }

    // Backed by a companion field, so it is shared by all callers and is null after the active
    // activity is destroyed.
    fun getActiveActivity(): Activity? {
        return activeActivity
    }

    //Method that will return version name
    @get:JvmName("versionNameValue") val versionName: String? get() = getVersionName()
    // Reads versionName from this package's own PackageInfo. Returns null when the package manager
    // reports the package as not found.
    fun getVersionName(): String? {
        try {
            val pInfo = packageManager.getPackageInfo(
                packageName, 0
            )
            return pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    // Uses the package name from EnvironmentManager rather than this app's packageName. The
    // market: URI is tried first; if no activity handles it, the https store page is opened.
    // NEW_TASK is required because startActivity is called on the application, not on an activity.
    fun gotoPlayStore() {
        val packageName = EnvironmentManager.getDefaultPackageName()

        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * Starts the mask activity over the given activity while a trip is being tracked
     *
     * @param activity activity currently shown to the user
     */
    fun showMaskActivityIfNeeded(activity: Activity) {
        //User does not have trip base entitlement Return here
        if (!EntitlementManager.getInstance()
                .isTripBase
        ) {
            return
        }

        // Users with automatic shift start/stop are skipped as well as those without trip-base
        // entitlement.
        if (EntitlementManager.getInstance()
                .isAutoShiftStartStop
        ) {
            return
        }

        //User said do not ask me please don't show him, return here
        if (EnvironmentManager.isUserDoesNotNeedToSeeMask) {
            return
        }
        // The null check must come before isTracking, which is read on the same instance below.
        if (DataCollector.getInstance() == null) {
            return
        }

        //User trip is not running, return here
        if (!DataCollector.getInstance()
                .isTracking
        ) {
            return
        }

        //Mask is already displaying on user screen, return here
        if (activity is MaskActivity) {
            return
        }

        //User is already in screen which has mask overlap UI, return here
        if (activity is ErsMaskUserDrivingActivity) {
            return
        }

        //Do not show the mask over the launch screen
        if (activity is LaunchActivity) {
            return
        }

        //User is on SOS screen, do not display here
        if (SessionManager.getShowingSosScreen()) {
            return
        }
        // The intent comes from SessionManager. The "keep" extra is added and the intent is
        // started from the passed activity, so no NEW_TASK flag is needed here.
        val intent: Intent = SessionManager.getInstance()
            .getMaskActivityIntent()
        intent.putExtra("keep", true)
        activity.startActivity(intent)
    }

    // Each internal path is recomputed on every read as <package-named private dir>/<key>. Only
    // the base directory from getDir exists on return; the key folder itself is not created here.
    val tripFilePath: String
        get() = getInternalFolderName("trip-data")

    val tripsRecycleBin: String
        get() = getInternalFolderName("trips-recycle-bin")

    val feedbackPath: String
        get() = getInternalFolderName("feedback-data")

    // Renamed JVM getter, so that it does not clash with the explicit getReportPath below.
    @get:JvmName("reportPathValue") val reportPath: String
        get() = getExternalFolderName("report")
    fun getReportPath() = reportPath

    val loggerPath: String
        get() = getInternalFolderName("mentor-logs")

    /**
     * This is package application tag file
     */
    val tagFilePath: String
        get() = getInternalFolderName("mentor-tag")

    val userFeedbackPath: String
        get() = getInternalFolderName("user-feedback")

    /**
     * This is package application path
     */
    val hereMapPath: String
        get() = getInternalFolderName("here-map")

    val externalFolder: String
        get() = context!!.getExternalFilesDir(null).toString()


    /**
     * This method return path with external folder for this APP.
     *
     * @param key folder name
     * @return external folder path
     */
    private fun getExternalFolderName(key: String): String {
        // Sits under app-specific external storage rather than the private getDir area used by the
        // other paths.
        return context!!.getExternalFilesDir(null).toString() + "/" + key
    }

    /**
     * This method return path with internal folder for this product.
     *
     * @param key folder name
     * @return internal folder path
     */
    private fun getInternalFolderName(key: String): String {
        // getDir returns the package-named directory in the app's private data area and creates it
        // if absent. Example: key "mentor-logs" gives <that dir>/mentor-logs, with no trailing
        // slash.
        return context!!.getDir(context!!.packageName, Context.MODE_PRIVATE).absolutePath + "/" + key
    }
    // Unlike getInternalFolderName results, both legacy folder paths end with a slash.
    val amazonLegacyInternalFolder: String
        get() {
            return context!!.getDir(
                context!!.packageName,
                Context.MODE_PRIVATE
            ).absolutePath + "/" + "MentorAmazon" + "/"
        }

    val fleetLegacyInternalFolder: String
        get() {
            return context!!.getDir(context!!.packageName, Context.MODE_PRIVATE).absolutePath + "/" + "v2" + "/"
        }
    /**
     * Build variant of this application
     *
     * @return Build Variant
     */

    @get:JvmName("buildVariantValue") val buildVariant: String
        get() {
            return "productionAmazon"
        }
    fun getBuildVariant() = buildVariant

    // Like the outer counter, this one skips configuration changes, so a rotation runs neither
    // the background nor the foreground block.
    inner class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
         /**
          * Incremented after the foreground check, so the check sees the count from before this
          * start. The outer class increments first and compares with 1 instead.
          */
         private var numStarted = 0
         private var isChangingConfig = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // no use
        }

        override fun onActivityStarted(activity: Activity) {
            // Runs only on a 0→1 start when the previous stop was not a configuration change.
            if (numStarted == 0 && !isChangingConfig) {
                // app went to foreground
                EventTracker.trackFirebaseEvent("Foreground")
                SessionManager.setBackground(false)
                // Stops the dash schedule. onActivityStopped restarts it when the app goes to
                // background without a tracking collector.
                SessionManager.getInstance().stopDashSchedule()

                //Refresh all cached data when the app comes to foreground
                CachePolicyManager.getInstance().refreshCacheInActivityStart()
                MentorNotification.cancelTemporaryNotification()
                logger.debug("App to foreground refresh all cache")
            }
            numStarted++
        }

        /**
         * On every resume, a pending dashboard request is handled first. Otherwise the app only
         * checks whether the mask should be shown.
         */
        override fun onActivityResumed(activity: Activity) {
            if (SessionManager.getInstance().getNeedToLaunchDashboard()) {
                // Already on the main screen: the top back-stack entry is popped synchronously,
                // the dashboard fragment is shown, and the mask is checked here. In the else
                // branch the mask is checked later, when the new activity resumes.
                if (activity is MainScreenActivity) {
                    val mainScreenActivity: MainScreenActivity = activity
                    val fm: FragmentManager = mainScreenActivity.getSupportFragmentManager()

                    fm.popBackStackImmediate()
                    mainScreenActivity.switchToFragment(MainScreenActivity.MainFragmentType.DASHBOARD)
                    showMaskActivityIfNeeded(activity)
                } else {
                    val intent = Intent(activity, MainScreenActivity::class.java)
                    intent.putExtra(
                        MainScreenActivity.LAUNCH_FRAGMENT,
                        MainScreenActivity.MainFragmentType.DASHBOARD
                    )
                    // CLEAR_TASK together with NEW_TASK empties the current task, so
                    // MainScreenActivity becomes its root. The calling activity is finished as
                    // well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                }

                // Cleared after either branch. The relaunched MainScreenActivity's resume then
                // takes the else path and checks the mask.
                SessionManager.getInstance().setNeedToLaunchDashboard(false)
            } else {
                showMaskActivityIfNeeded(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            // no use
        }

        override fun onActivityStopped(activity: Activity) {
            // Decrements before checking zero, which mirrors the increment-after-check on start.
            // In a rotation, the stop goes 1→0 with isChangingConfig true and is skipped. The
            // restart then sees 0 with the flag still true and also skips.
            numStarted--
            isChangingConfig = activity.isChangingConfigurations
            if (numStarted == 0 && !isChangingConfig) {
                // app went to background
                SessionManager.getInstance().setTripBadgeCount(0)
                SessionManager.setBackground(true)
                SessionManager.getInstance().setLastLaunchTime(
                    SessionManager.getInstance().launchTime
                )


                // if we not track, let's restart schedule
                if ((DataCollector.getInstance() != null) && !DataCollector.getInstance().isTracking()) {
                    SessionManager.getInstance().startDashSchedule()
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // no use
        }

        override fun onActivityDestroyed(activity: Activity) {
            // no use
        }
    }

    companion object {
         /**
          * Set in onCreate. The JVM getters are renamed so that they do not clash with the
          * explicit getInstance and getContext functions.
          */
         @get:JvmName("instanceValue") var instance: EdMentorApp? = null
            protected set
         @get:JvmName("contextValue") var context: Context? = null
            protected set
        fun getInstance() = instance
        fun getContext() = context
         /**
          * Default value that onCreate overwrites.
          */
         var mEnv: Int = 2
            protected set

        private var activeActivity: Activity? = null



        /**
         * List Of permissions which checks before app run for properly function
         */
        private var fleetAppPermissions =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            )
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.READ_PHONE_STATE
            )
            else arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_PHONE_STATE
            )

        /**
         * Matches fleetAppPermissions except that POST_NOTIFICATIONS is never listed. On API 33+,
         * a denied notification permission therefore does not make hasAllRedBannerPermissions
         * return false.
         */
        private var redBannerFleetAppPermissions =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            )
            else arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.READ_PHONE_STATE
            )

        /**
         * This list never contains ACCESS_BACKGROUND_LOCATION.
         */
        var androidElevenPermissions: Array<String> =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.READ_PHONE_STATE
            )
            else arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_PHONE_STATE
            )

        /**
         * Built once when the companion initialises. CAMERA is appended only if EnvironmentManager
         * reports DVCR enabled at that moment; as a var, the list can be reassigned later.
         */
        @get:JvmName("runtimePermissionsValue") var runtimePermissions: Array<String> =
            (if (EnvironmentManager.isDvcrEnableForThisProduct()) androidElevenPermissions + Manifest.permission.CAMERA
        else androidElevenPermissions)

        /**
         * List Of Location permissions which checks before app run for properly function
         */
        var locationPermission: Array<String> =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            else arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )

        /**
         * Fine and coarse location permissions
         */
        val onlyLocationPermission: Array<String> = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        /**
         * The same CAMERA rule applied to fleetAppPermissions. This list is what hasAllPermissions
         * checks.
         */
        @get:JvmName("permissionsValue") var permissions =
            if (EnvironmentManager.isDvcrEnableForThisProduct()) fleetAppPermissions + Manifest.permission.CAMERA
            else fleetAppPermissions

        fun getRuntimePermissions() = runtimePermissions
        fun getPermissions() = permissions

        /**
         * The red-banner list with the same CAMERA rule. It is read by hasAllRedBannerPermissions.
         */
        private var permissionsForRedBanner =
            if (EnvironmentManager.isDvcrEnableForThisProduct()) redBannerFleetAppPermissions + Manifest.permission.CAMERA
            else redBannerFleetAppPermissions

        /**
         * This Check for only fine and coars location
         *
         * @return if all permission allow then true else false
         */
        fun hasOnlyLocationPermissions(): Boolean {
            // Returns false at the first permission not granted, so both fine and coarse location
            // must be granted.
            for (per: String in onlyLocationPermission) {
                val res: Int = ContextCompat.checkSelfPermission(context!!, per)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        /**
         * This method checks all our location and other permissions which we needed for properly UI and other tasks work.
         *
         * @return true if all permissions granted by user else return false
         */
        fun hasAllPermissions(): Boolean {
            // On API 28 and lower this checks fine, coarse and phone state. API 29 to 32 add
            // background location and activity recognition, API 33+ adds notifications, and CAMERA
            // is added when DVCR was enabled.
            for (per: String in permissions) {
                val res: Int = ContextCompat.checkSelfPermission(context!!, per)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        /**
         * This method checks the permissions needed to hide the red banner.
         *
         * @return true if all permissions granted by user else return false
         */

        fun hasAllRedBannerPermissions(): Boolean {
            for (per: String in permissionsForRedBanner) {
                val res: Int = ContextCompat.checkSelfPermission(context!!, per)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        /**
         * New location permission check for new android version after R
         */
        fun hasLatestAndroidLocationPermissions(): Boolean {
            // Returns true through API 30 without checking. From API 31 every entry of
            // locationPermission must be granted, which at those levels includes background
            // location.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                return true
            } else {
                return hasLocationPermissions()
            }
        }

        /**
         * New approx location permission check for new android version after R
         */
        fun hasLatestAndroidPreciseLocationPermissions(): Boolean {
            // From API 31, coarse granted without fine returns false. If coarse is not granted at
            // all, or the API level is 30 or lower, the result is true.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                } else {
                    return true
                }
            } else {
                return true
            }
        }

        fun hasLocationPermissions(): Boolean {
            for (per: String in locationPermission) {
                val res: Int = ContextCompat.checkSelfPermission(
                    context!!, per
                )
                if (res != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }

            return true
        }

        /**
         * Lists every ungranted entry of fleetAppPermissions in list order; CAMERA is never
         * included. An empty list means all of them are granted.
         */
        fun listOfMissingPermissionForDataCollector(): List<String> {
            val missingPermissions: MutableList<String> = ArrayList<String>(
            )
            for (per: String in fleetAppPermissions) {
                val res: Int = ContextCompat.checkSelfPermission(context!!, per)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(per)
                }
            }
            return missingPermissions
        }

        /**
         * @return true if camera permission grand else false
         */
        fun hasCameraPermission(): Boolean {
            val res: Int = ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            )
            return res == PackageManager.PERMISSION_GRANTED
        }

        fun hasPermission(permissionName: String): Boolean {
            val res: Int = ContextCompat.checkSelfPermission(
                context!!, permissionName
            )
            return res == PackageManager.PERMISSION_GRANTED
        }

        fun hasNotificationPermission(): Boolean {
            var res: Int = PackageManager.PERMISSION_GRANTED
            // Before API 33, res stays GRANTED, so the method returns true without checking
            // anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                res = ContextCompat.checkSelfPermission(
                    context!!, Manifest.permission.POST_NOTIFICATIONS
                )
            }
            return res == PackageManager.PERMISSION_GRANTED
        }
    }
}
