package com.zenlara.mentor.network

import androidx.core.content.ContextCompat
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.cache.CacheHelper
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionRootModel
import com.zenlara.mentor.der.model.form.FormRootModel
import com.zenlara.mentor.network.api.CoachingGatewayAccessManager
import com.zenlara.mentor.network.api.GatewayAccessManager
import com.zenlara.mentor.network.api.HereMapContextAccessManager
import com.zenlara.mentor.network.exception.BusinessLogicException
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.model.HereMapAddress
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.CountriesUtil
import com.zenlara.telematics.api.upload.v4.model.BaseRecordWithStartOffset
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord
import com.google.gson.Gson
import com.jallatec.DataCollector.DataCollector
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil
import org.apache.log4j.Logger
import java.util.Date

class SessionManager {
    /**
     * These are used with !!. If one is still null, the call throws inside the caller's try. Most
     * callers then return code -3 (the FICO call catches RuntimeException), and the ERS check
     * returns true.
     */
    private var coachingAccessManager: CoachingGatewayAccessManager? = null
    private var gatewayAccessManager: GatewayAccessManager? = null
    private var hereMapRestAccessManager: HereMapContextAccessManager? = null

    private var lastErsCoverageCountryUpdateTimestamp = 0L
    /**
     * This flag is set true only when a country was resolved and MiridexManager reports it
     * unsupported.
     */
    private var shouldSosButtonDisableBecauseOutOfCoverage = false
    private val cacheHelper: CacheHelper = CacheHelper()

    companion object {
        private val log: Logger = Logger.getLogger(SessionManager::class.java)
        private var accessToken: String? = null
        private var instance: SessionManager? = null

        // The instance is created lazily on first call and reused after that, so state on it, such
        // as the SOS flag and cacheHelper, is shared by every caller.
        fun getInstance(): SessionManager {
            val mInstance = instance
            if (mInstance != null) {
                return mInstance
            }
            instance = SessionManager()
            return instance as SessionManager
        }
    }

    // Reverse-geocodes the last known location and checks whether the emergency
    // response service covers that country. Any failure is treated as supported.
    fun isCountrySupportedErs(): Boolean {
        // Logged-out or offline users get the SOS button enabled, and no lookup is made.
        if (shouldLogout() || !isNetworkAvailable()) {
            shouldSosButtonDisableBecauseOutOfCoverage = false
            return true
        }

        if (!getInstance().shouldCheckErsOutOfSupportRegion()) {
            shouldSosButtonDisableBecauseOutOfCoverage = false
            return true
        }

        try {
            // execute() is a blocking Retrofit call, so this method must run off the main thread.
            // If hereMapRestAccessManager is null, the !! throws, the catch below handles it, and
            // the result is "supported".
            val result = hereMapRestAccessManager!!.getAddressFromLocation("YOUR_HERE_MAPS_API_KEY", userLastLocation.toString()).execute()

            if (!result.isSuccessful) {
                log.error("isCountrySupportedErs, Failed to call, ${result.code()}")
            } else {
                val response = result.body()
                // The null-safe call also covers a null body. When items is null or empty, ||
                // stops before items!! runs, so that dereference only happens on a non-empty list.
                if (response?.items.isNullOrEmpty() || response?.items!![0].address == null) {
                    log.error("isCountrySupportedErs, Failed to get Current User Country, result:$response")
                } else {
                    if (getInstance().isDev) {
                        log.info("isCountrySupportedErs, Result:$response")
                    }

                    val address: HereMapAddress = response.items!![0].address!!
                    if (address.countryCode != null) {
                        // The timestamp is recorded once a raw country code is read, even if the
                        // ISO2 lookup on the next line fails.
                        lastErsCoverageCountryUpdateTimestamp = System.currentTimeMillis()
                        val countryIso2Code: String? = CountriesUtil().getCountryIso2(address.countryCode!!)
                        // Only a resolved ISO2 code updates currentCountryIso2 and the SOS flag.
                        // Every other path falls through to "supported".
                        if (countryIso2Code != null) {
                            getInstance().currentCountryIso2 = countryIso2Code

                            val isCountrySupported: Boolean = MiridexManager().isCountrySupported(countryIso2Code)
                            shouldSosButtonDisableBecauseOutOfCoverage = !isCountrySupported
                            return isCountrySupported

                        } else {
                            log.error("isCountrySupportedErs, countryIso2Code, country code was null!!")
                        }

                    } else {
                        log.error("isCountrySupportedErs, failed to get the Current User Country, country code was null!!")
                    }
                }
            }
        } catch(e: Exception) {
            log.error("isCountrySupportedErs, Failed to get the User Current Country ${e.localizedMessage}")
            return true
        }

        shouldSosButtonDisableBecauseOutOfCoverage = false
        return true
    }

    fun startTripOrResume(startTrigger: DataCollectorDataUtil.StartTrigger) {
        try {
            if (DataCollector.getInstance() != null) {
                // The work is posted to the main thread, so this method returns before the trip
                // starts. An exception thrown inside the posted block is not caught by this try.
                // The instance is fetched again inside the block because it is read later, on
                // another thread.
                ContextCompat.getMainExecutor(EdMentorApp.context!!).execute {
                    log.info("Trip start by tag!")
                    DataCollector.getInstance()?.enableAutoStartOrResume(startTrigger)
                }
            }
        } catch (e: Exception) {
            log.warn("Ignoring an event ${e.localizedMessage}")
        }
    }

    fun getTripStartTime(): Long {
        return try {
            // If the collector is missing or throws, the current time is returned, so callers
            // always get a usable epoch-millis value.
            DataCollector.getInstance().tripFileStartTime

        } catch (e: Exception) {
            log.warn("no trip stat time! ${e.localizedMessage}")
            System.currentTimeMillis()
        }
    }

    fun addAccelerationData(dataArray: Array<VectorSignalRecord>) {
        try {
            // Samples are dropped silently unless a trip is being tracked.
            if (DataCollector.getInstance() != null && DataCollector.getInstance().isTracking()) {
                DataCollector.getInstance()?.addAccelerationData(dataArray)
            }
        } catch (e: Exception) {
            log.warn("Ignoring an event ${e.localizedMessage}")
        }
    }

    fun addEventBody(eventRecord: BaseRecordWithStartOffset) {
        try {
            if (DataCollector.getInstance() != null && DataCollector.getInstance().isTracking()) {
                // The body is stamped with the time it arrives here, not a time taken from the
                // record.
                DataCollector.getInstance()?.addBody(eventRecord, System.currentTimeMillis())

            } else {
                log.debug("Ignoring an event " + eventRecord.recordType.name)
            }

        } catch (e: Exception) {
            log.warn("Ignoring an event ${e.localizedMessage}")
        }
    }

    /**
     * Result codes used by all the fetch methods: 200 means success, and 401 is passed through.
     * Any other HTTP failure, or a BusinessLogicException, becomes 400. -1 means no network, -2
     * means logout is needed, -3 means any other exception, and -4 means not a manager (scorecard
     * only).
     */
    fun getDerFormStructure(version: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getDerFormStructure(accessToken, "DER", version, "mobile").execute()

                if (response.isSuccessful) {
                    val json = response.body()
                    if (json != null) {
                        // The JSON is parsed before it is cached. A malformed body throws here,
                        // leaves the cached template unchanged, and returns -3.
                        val formModel = Gson().fromJson(json, FormRootModel::class.java)
                        cacheHelper.setDerFormTemplate(json)

                        // The data is formModel.formStructure, which may be null if the JSON lacks
                        // that field, even though success is true.
                        GenericResponse(true, 200, "", formModel.formStructure)

                    } else {
                        GenericResponse(false, 400, "", "Null JSON")
                    }
                } else {
                    log.error("get DER Form Structure failed because of " + response.code())
                    // Only 401 keeps its own code. Every other non-2xx status is reported as 400,
                    // with the server's error message.
                    if (response.code() == 401) {
                        GenericResponse(false, 401, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, 400, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get DER Form Structure - business logic exception " + e.localizedMessage)
                GenericResponse(false, 400, e.message, null)

            } catch (e: Exception) {
                log.error("get DER Form Structure - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get DER Form Structure" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get DER Form Structure" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getStructure(type:String, version: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getStructure(accessToken, type, version, "mobile").execute()

                if (response.isSuccessful) {
                    val json = response.body()
                    if (json != null) {
                        // As with the DER form, parsing comes first, so a body that fails to parse
                        // is never cached.
                        val formModel = Gson().fromJson(json, CoachingSessionRootModel::class.java)
                        // Types other than these three are parsed and returned but not cached.
                        when (type) {
                            "OneToOne" -> cacheHelper.setOneToOneForm(json)
                            "DriverImprovementReview" -> cacheHelper.setDriverImprovementForm(json)
                            "PccReview" -> cacheHelper.setPccReviewForm(json)
                        }
                        GenericResponse(true, 200, "", formModel.form_structure)

                    } else {
                        GenericResponse(false, 400, "", "Null JSON")
                    }
                } else {
                    log.error("get structure failed because of " + response.code())
                    if (response.code() == 401) {
                        GenericResponse(false, 401, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, 400, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get structure - business logic exception " + e.localizedMessage)
                GenericResponse(false, 400, e.message, null)

            } catch (e: Exception) {
                log.error("get structure - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get structure" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get structure" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getTwelveMonthDriverIndex(eid: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getPastTwelveDriverIndex(accessToken, eid).execute()

                if (response.isSuccessful) {
                    val model = response.body()

                    // A 2xx response with an empty body still counts as success. A null index list
                    // is cached for eid and returned as the data.
                    log.info("get twelve month driver index" + " response is null?" + (model == null))
                    cacheHelper.setTwelveMonthDriverIndexScoreMap(eid, model?.indexList)

                    GenericResponse(true, 200, "", model?.indexList)

                } else {
                    log.error("get twelve month driver index failed because of " + response.code())
                    if (response.code() == 401) {
                        GenericResponse(false, 401, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, 400, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get twelve month driver index - business logic exception " + e.localizedMessage)
                GenericResponse(false, 400, e.message, null)

            } catch (e: Exception) {
                log.error("get twelve month driver index - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get twelve month driver index" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get twelve month driver index" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getTwelveMonthFicoSafeDrivingScore(userId: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = gatewayAccessManager!!.getTwelveMonthFicoDrivingSafeScore(accessToken, "MY_REPORTS", userId).execute()

                if (response.isSuccessful) {
                    val model = response.body()
                    log.info("get twelve month Fico safe driving score" + " response is null?" + (model == null))
                    // The model may be null here. It is still cached under userId and returned
                    // with success true.
                    cacheHelper.setTwelveMonthFicoScoreMap(userId, model)
                    GenericResponse(true, 200, "", model)

                } else {
                    log.error("get twelve month Fico safe driving score failed because of " + response.code())
                    if (response.code() == 401) {
                        GenericResponse(false, 401, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, 400, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }
            } catch (e: BusinessLogicException) {
                log.error("get twelve month Fico safe driving score - business logic exception " + e.localizedMessage)
                GenericResponse(false, 400, e.message, null)

            } catch (e: RuntimeException) {
                log.error("get twelve month Fico safe driving score - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get twelve month Fico safe driving score" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("get twelve month Fico safe driving score" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }

    fun getDriverIndexScorecard(): GenericResponse? {
        // A user who is logged in and online but has no report team gets -4, and no request is
        // made.
        return if (!shouldLogout() && isNetworkAvailable() && CircleUtil.isMyReportTeamExist()) {
            try {
                val response = coachingAccessManager!!.getDriverIndexScorecard(accessToken).execute()
                if (response.isSuccessful) {
                    val model = response.body()
                    if (model != null) {
                        cacheHelper.setDriverIndexScorecardModelMap(model.coachingSessionDriverIndexScorecardModels)
                        GenericResponse(true, 200, "", model.coachingSessionDriverIndexScorecardModels)

                    } else {
                        GenericResponse(false, 400, "Model Null", null)
                    }
                } else {
                    log.error("get driver index scorecard failed because of " + response.code())
                    if (response.code() == 401) {
                        GenericResponse(false, 401, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, 400, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("get driver index scorecard - business logic exception " + e.localizedMessage)
                GenericResponse(false, 400, e.message, null)

            } catch (e: Exception) {
                log.error("get driver index scorecard - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("get driver index scorecard" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else if (!isNetworkAvailable()) {
            log.error("get driver index scorecard" + " - no internet")
            GenericResponse(false, -1, "no internet", null)

        } else {
            log.error("get driver index scorecard" + " - not manager")
            GenericResponse(false, -4, "noT manager", null)
        }
    }

    fun getDriverIndexActiveEventSummary(eid: String): GenericResponse {
        return if (!shouldLogout() && isNetworkAvailable()) {
            try {
                val response = coachingAccessManager!!.getActiveEventSummary(accessToken, eid).execute()
                if (response.isSuccessful) {
                    val model = response.body()

                    if (model != null) {
                        // lastUpdate is epoch millis taken at fetch time, stored with the cached
                        // summary so its age can be judged later.
                        var newDriverIndexModel = CoachingSessionDriverIndexEventRootModel()
                        newDriverIndexModel.driverIndexActiveEventModels = model
                        newDriverIndexModel.lastUpdate = Date().time
                        // The cache is written only for a non-null body. A null body returns 400
                        // and leaves the earlier cached summary for eid in place.
                        cacheHelper.setDriverSummaryEventRootModel(eid, newDriverIndexModel)
                        GenericResponse(true, 200, "", model)

                    } else {
                        log.error("driver index active summary" + " - business logic exception model is null")
                        GenericResponse(false, 400, "model is null", null)
                    }

                } else {
                    log.error("driver index active summary failed because of " + response.code())
                    if (response.code() == 401) {
                        GenericResponse(false, 401, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    } else {
                        GenericResponse(false, 400, NetworkUtil.extractErrorMessage(response.errorBody()), null)
                    }
                }

            } catch (e: BusinessLogicException) {
                log.error("driver index active summary - business logic exception " + e.localizedMessage)
                GenericResponse(false, 400, e.message, null)

            } catch (e: Exception) {
                log.error("driver index active summary - runtime exception :" + e.message)
                GenericResponse(false, -3, e.message, null)
            }

        } else if (shouldLogout()) {
            log.error("driver index active summary" + " - should logout")
            GenericResponse(false, -2, "should log out", null)

        } else {
            log.error("driver index active summary" + " - no internet")
            GenericResponse(false, -1, "no internet", null)
        }
    }
}
