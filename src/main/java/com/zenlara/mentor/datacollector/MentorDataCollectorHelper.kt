/*
 * Wraps one shared DataCollector instance, kept in companion state, so the rest of the app has a
 * single entry point for setup, trip start and stop, shutdown, config loading and trip-file
 * cleanup. setup must run first: it initializes the listener callback and stops early while
 * required permissions are missing. Otherwise it either builds a new collector or, for an existing
 * idle one, updates its config when it differs. The query and trip methods act on the stored
 * collector and do nothing, or return false, while it is null. shutDown clears the stored
 * reference only after the collector shuts down without an exception.
 */
package com.zenlara.mentor.datacollector

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.dvcr.utils.JsonUtil
import com.zenlara.mentor.util.Util
import com.google.gson.JsonParser
import com.jallatec.DataCollector.DataCollector
import com.jallatec.DataCollector.dataCollector.DataCollectorConfig
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import com.jallatec.DataCollector.dataCollector.DataCollectorNotInitializedException
import com.jallatec.DataCollector.sensors.location.GPSListener

import java.io.File

import org.apache.log4j.Logger

/**
 * Responsible to setup the Mentor Data Collector and is Single point of communication with Mentor Data Collector
 */
class MentorDataCollectorHelper {
    companion object {
        /**
         * Null until setup finds or builds an instance, and null again after a successful
         * shutDown.
         */
        private var collector: DataCollector? = null
        private var mContext: Context? = null
        private val logger = Logger.getLogger(MentorDataCollectorHelper::class.java.simpleName)
        /**
         * Bound to the main looper, so runnables posted through runOnUiThread run on the main
         * thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        @Throws(GPSListener.NoGPSDeviceException::class)
        fun setup(
            context: Context,
            userId: String,
            dataCollectorConfig: DataCollectorConfig
        ) {

            mContext = context
            // The callback is initialized before the permission check, so this step happens even
            // when setup returns early.
            MentorDataCollectorListener.initializeDataCollectorCallback()

            //Return if required permissions are not present to start Data Collector
            if (EdMentorApp.listOfMissingPermissionForDataCollector().isNotEmpty()) {
                EdMentorApp.listOfMissingPermissionForDataCollector()
                    .forEach { permission -> logger.error("failed to setup because permission:$permission is missing") }
                return
            }

            // An instance that DataCollector.getInstance already holds is used instead of building
            // a new one; userId only matters for a new build.
            collector = DataCollector.getInstance()
            if (collector == null) {
                logger.info("Creating a new instance of Data Collector")
                collector = DataCollector.DataCollectorBuilder(
                    mContext,
                    userId,
                    MentorDataCollectorListener.listenerInstance
                )
                    .dataCollectorConfig(dataCollectorConfig)
                    .tripsFilePath(EdMentorApp.getInstance()!!.tripFilePath)
                    .forceGpsProvider(EnvironmentManager.isChinaApp())
                    .build()
            } else {
                // data collector instance is already present but it is not running
                // then check if any of the data config missmatch to what is already there file then update the data collector
                // It might happen that data Config  config are changed while data collector is stopped
                if (!collector!!.isTracking()) {
                    if (collector!!.getDataCollectorConfig()!! != dataCollectorConfig) {
                        logger.info("DataConfig changed between DataCollector starts. updating configs")
                        collector!!.updateDataCollectorConfigs(dataCollectorConfig)
                    } else {
                        logger.info("DataConfig files are same")
                    }
                }
            }
        }

        private fun runOnUiThread(runnable: Runnable) {
            logger.info("run On Ui Thread")
            handler.post(runnable)
        }

        fun isTracking(): Boolean {
            return collector?.let {
                it.isTracking()
            } ?: false
        }

        fun isActiveDriving(): Boolean {
            return collector?.let {
                it.isActiveDriving()
            } ?: false
        }

        fun startWithPairId(tripSessionId: String) {
            logger.info("Start trip collection for:$tripSessionId")
            // Safe-call: with no collector, the trip start is logged but nothing happens;
            // manualStop behaves the same way.
            collector?.manualTripStart(tripSessionId)
        }

        fun manualStop(endTrigger: DataCollectorDataUtil.EndTrigger) {
            logger.info("Manual Stopping. endTrigger: $endTrigger")
            collector?.manualTripStop(endTrigger)
        }

        fun shutDown(logOut: DataCollectorDataUtil.EndTrigger) {
            logger.info("Shutting Down Data Collection and collector is null: ${collector == null}")
            if (collector == null) return
            try {
                collector!!.shutDown(logOut)
                // The reference is cleared only on success. If shutDown throws
                // DataCollectorNotInitializedException, the reference stays set and later calls
                // still act on it.
                collector = null
            } catch (e: DataCollectorNotInitializedException) {
                logger.error("DataCollector shutdown failed", e)
            }
        }

        fun loadConfigFromFile(file: String): DataCollectorConfig {
            logger.info("Loading Config From File")
            val json = JsonUtil.readJSONFromAsset(file)
            val parser = JsonParser()
            // A null result from the asset read throws here, before the fallback below can apply.
            val gsonObject = parser.parse(json!!).asJsonObject
            // A missing sdk key gives Kotlin null, and a JSON null gives JsonNull. Both print as
            // the text "null", which the check below catches along with an empty string.
            var json_sdk = gsonObject["sdk"].toString()
            if (json_sdk.isEmpty() || json_sdk == "null") {
                logger.error("Attention, failed to read the data collector config file name=$file")
                EventTracker.crashlyticsLog("Failed to read the data collector config file name=$file");
                // A fallback sdk object with fixed sampling, upload and start settings, used when
                // the file has no usable sdk entry.
                json_sdk = "{\"location\": \"high\", \"upload_frequency\": \"hourly\", \"acc\":20, \"linear_acc\":20,\"gyro\":3,\"gravity\":3, \"activity\":false,\"auto_start\":true,\"battery_optimization\":true }"
            }
            // The sdk JSON text is mapped onto DataCollectorConfig by Util.getObjectFromJson; the
            // cast throws if the result is any other type.
            return Util.getObjectFromJson(json_sdk, DataCollectorConfig::class.java) as DataCollectorConfig
        }

        fun deleteTripsFiles() {
            logger.info("Delete Trips Files")
            val filePath = EdMentorApp.getInstance()!!.tripFilePath
            // Removes the trip directory and everything in it, at the same path that setup passes
            // to the builder as tripsFilePath.
            FileUtils.deleteDirectoryAndFileRecursively(File(filePath))
        }

        @Throws(DataCollectorNotInitializedException::class)
        fun getLocation(): Location? {
            // Reads DataCollector.getInstance directly instead of the stored collector, so it
            // returns null whenever DataCollector holds no instance.
            return DataCollector.getInstance()?.getLocation()
        }
    }

}
