/*
 * Picks both the product variant the app behaves as and the gateway base URL it calls from one
 * integer index. init fills a list of 24 Environment entries and sets the index. apiUrl reads the
 * entry at that index unless a stored override exists. Each isX check tests the index against a
 * fixed range, and the feature flags below combine those checks, so the list order and the ranges
 * must stay in step.
 */
package com.zenlara.mentor.network.api

import android.content.Context
import com.zenlara.mentor.EdMentorApp

/**
 * currentEnvironment is private and only init assigns it, so the variant stays fixed for the life
 * of the process.
 */
object EnvironmentManager {
    /**
     * The fleet and AMAZON constants hold identical strings, as do DEFENDER_DEV and
     * DEFENDER_STAGE, so those slots reach the same gateway.
     */
    private const val STAGE_API_URL = "https://staging-gateway.api-host.example/fleet/api/"
    private const val PROD_API_URL =
        "https://gateway.api-host.example/fleet/api/"
    private const val DEV_API_URL = "https://dev-gateway.api-host.example/fleet/api/"
    private const val STAGE_CON_API_URL = "https://staging-gateway.api-host.example/consumer/api/"
    private const val PROD_CON_API_URL = "https://gateway.api-host.example/consumer/api/"
    private const val DEV_CON_API_URL = "https://dev-gateway.api-host.example/consumer/api/"
    private const val STAGE_AMAZON_API_URL = "https://staging-gateway.api-host.example/fleet/api/"
    private const val PROD_AMAZON_API_URL = "https://gateway.api-host.example/fleet/api/"
    private const val DEV_AMAZON_API_URL = "https://dev-gateway.api-host.example/fleet/api/"
    private const val PROD_CHINA_API_URL = "https://mobileapi.cn-api-host.example/fleet/api/"
    private const val DEFENDER_DEV_API_URL = "https://defender-gateway.example/dev/"
    private const val DEFENDER_STAGE_API_URL = "https://defender-gateway.example/dev/"
    private const val DEFENDER_PROD_API_URL = "https://defender-gateway.example/dev/defender/api/"

    /**
     * Property initializers and init run in declaration order, so this 1 is overwritten by the 11
     * set in init.
     */
    private var currentEnvironment = 1
    /**
     * The position of each add in init is the index that the isX ranges refer to.
     */
    private var environments: MutableList<Environment> = ArrayList()
    fun isDebugOrStagingEnvironment(): Boolean {
        // True for the dev and staging slots of each group (0-1, 3-4, 6-7, 9-10, 13-14, 18-19,
        // 21-22) and also for 17. With the index at 11 it returns false.
        return currentEnvironment in 0..1 || currentEnvironment in 3..4 || currentEnvironment in 6..7 || currentEnvironment in 9..10 || currentEnvironment in 13..14 || currentEnvironment == 17 || currentEnvironment in 18..19 || currentEnvironment in 21..22
    }

    val isDefender: Boolean @JvmName("isDefenderProperty") get() = isDefender()
    fun isDefender(): Boolean {
        // Covers 21 (dev), 22 (staging) and 23 (prod); isDefenderDev and isDefenderStaging single
        // out the first two.
        return currentEnvironment in 21..23
    }

    fun isDefenderDev(): Boolean {
        return currentEnvironment == 21
    }

    fun isDefenderStaging(): Boolean {
        return currentEnvironment == 22
    }

    val isDdpApp: Boolean @JvmName("isDdpAppProperty") get() = isDdpApp()
    fun isDdpApp(): Boolean {
        return  currentEnvironment in 18..20
    }

    val isChinaApp: Boolean @JvmName("isChinaAppProperty") get() = isChinaApp()
    fun isChinaApp(): Boolean {
        return   currentEnvironment in 16..17
    }

    val isTsp: Boolean @JvmName("isTspProperty") get() = isTsp()
    fun isTsp(): Boolean {
        return   currentEnvironment in 13..15
    }

    val isConsumer: Boolean @JvmName("isConsumerProperty") get() = isConsumer()
    fun isConsumer(): Boolean {
        return currentEnvironment in 3..5
    }

    fun isMdm(): Boolean {
        return currentEnvironment == 12
    }

    fun isFleet(): Boolean {
        return currentEnvironment in 0..2
    }

    val isAmazon: Boolean @JvmName("isAmazonProperty") get() = isAmazon()
    fun isAmazon(): Boolean {
        return currentEnvironment in 9..11
    }

    val isMunich: Boolean @JvmName("isMunichProperty") get() = isMunich()
    fun isMunich(): Boolean {
        return currentEnvironment in 6..8
    }

    /**
     * True for indices 0-2, 12 and 13-15.
     */
    fun isSsoLoginEnabled(): Boolean {
        return isFleet() || isMdm() || isTsp()
    }

    fun isLoggingByPhoneSupported() = isLoggingByPhoneSupported
    @get:JvmName("loggingByPhoneSupportedValue")
    val isLoggingByPhoneSupported: Boolean
        get() = // Fleet, Mdm, China version will  use phone login
            isFleet() || isMdm() || isChinaApp()
    /**
     * True for indices 3-5, 9-11 and 18-20.
     */
    val isTagNotSupportedForThisProducts: Boolean
        get() =
            isAmazon() || isDdpApp() || isConsumer()

    /**
     *
     * @return whether you want to do Privacy Consent
     */
    val shouldCheckForUserPrivacyConsent: Boolean
        get() =
            isFleet() || isMdm() || isDefender()

    val shouldShowBeginRouteDialogProduct: Boolean
        get() =
            isAmazon() || isDdpApp()
    /**
     * With the index at 11, isAmazon is true, so this returns false.
     */
    val shouldUpdateUserProfile: Boolean
        get() =
            !isAmazon()

    fun getDefaultPackageName(): String {
        if (!isChinaApp() && !isTsp() && !isDdpApp() && !isAmazon() && !isMunich() && !isConsumer()) {
            isDefender()
        }
        return "com.zenlara.mentor.amazon"
    }

    /**
     * True for every group except consumer (3-5) and Amazon (9-11).
     */
    val isFleetCompatible: Boolean
        get() = isFleet() || isMdm() || isMunich() || isChinaApp() || isTsp() || isDdpApp() || isDefender()

    fun isCircleEnabledForThisProduct() = isCircleEnabledForThisProduct
    /**
     * With the index at 11 this is false, because isAmazon is true.
     */
    @get:JvmName("circleEnabledForThisProductValue")
    val isCircleEnabledForThisProduct: Boolean
        get() = // Circle is not needed for these products
            !isAmazon() && !isDdpApp()

    /**
     * With the index at 11 this is true; the function form below returns the same value.
     */
    @get:JvmName("dvcrEnableForThisProduct") val isDvcrEnableForThisProduct: Boolean
        get() =
            isAmazon()
    fun isDvcrEnableForThisProduct() = isDvcrEnableForThisProduct

    /**
     * The mask, speed notification and midnight logout checks all use the same set: 9-11, 13-15
     * and 18-20.
     */
    val isUserDoesNotNeedToSeeMask: Boolean
        get() =
            isAmazon() || isTsp() || isDdpApp()

    fun shouldLogoutInMidnightThisProduct(): Boolean {
        return isAmazon() || isDdpApp() || isTsp()
    }

    /**
     * True for 0-5, 12, 13-15 and 16-17; false for Amazon, DDP, Munich and Defender.
     */
    fun shouldHandleNotifyTokenExpiryForThisProduct(): Boolean {
        return isFleet() || isMdm() || isChinaApp() || isConsumer() || isTsp()
    }

    fun shiftBaseProductsWithParing(): Boolean {
        return isAmazon() || isDdpApp()
    }

    /**
     * False only for indices 3-5 and 9-11.
     */
    val isFnolEnableProduct: Boolean
        get() = !isAmazon() && !isConsumer()

    /**
     * Insurance and SOS share one exclusion set: false for 3-5, 9-11 and the contiguous 16-20.
     */
    val isInsuranceEnabledProduct: Boolean
        get() =
            !isAmazon() && !isDdpApp() && !isConsumer() && !isChinaApp()

    val isSosEnabledProduct: Boolean
        get() =
            !isAmazon() && !isDdpApp() && !isConsumer() && !isChinaApp()

    val isSpeedNotificationNotSupported: Boolean
        get() = isAmazon() || isTsp() || isDdpApp()

    fun shouldSaveVehicleType(): Boolean {
        return isAmazon()
    }

    fun shouldAddWeatherInfoToTripFiles(): Boolean {
        return isDefender()
    }

    fun shouldUpdateUserLocationForCircle(): Boolean {
        return isDefender()
    }

    /**
     * Throws IndexOutOfBoundsException if currentEnvironment is outside 0-23. Slot 11 yields
     * PROD_AMAZON_API_URL. The setting "api_url" in the preferences "environment", when present,
     * points the app at another gateway instead (e.g. a server on this machine).
     */
    val apiUrl: String
        get() =
            EdMentorApp.context?.getSharedPreferences("environment", Context.MODE_PRIVATE)
                ?.getString("api_url", null) ?: environments[currentEnvironment].apiUrl
    /**
     * Constant true, whatever the index.
     */
    val enableNetworkLogs: Boolean
        get() = true

    /**
     * Returns false for every environment.
     */
    fun shouldRefreshTheAzureToken(): Boolean {
        return false
    }

    /**
     * The add order defines the index mapping: 0-2 fleet dev, staging and prod, 3-5 consumer, 6-8
     * Munich, 9-11 Amazon, 12 MDM, 13-15 TSP, 16-17 China, 18-20 DDP and 21-23 Defender. This
     * matches the isX ranges, and inserting or removing an add shifts every later index.
     */
    init {
        // dev
        // staging
        // production
        currentEnvironment = 11
        environments.add(Environment(DEV_API_URL))
        environments.add(Environment(STAGE_API_URL))
        environments.add(Environment(PROD_API_URL))
        environments.add(
            Environment(DEV_CON_API_URL)
        )
        environments.add(Environment(STAGE_CON_API_URL))
        environments.add(Environment(PROD_CON_API_URL))
        // Slots 6-8 reuse the fleet URLs.
        environments.add(
            // 6
            Environment(DEV_API_URL)
        )
        environments.add(Environment(STAGE_API_URL))
        environments.add(Environment(PROD_API_URL))
        environments.add(Environment(DEV_AMAZON_API_URL)) // 9
        environments.add(Environment(STAGE_AMAZON_API_URL))
        environments.add(Environment(PROD_AMAZON_API_URL))
        // Slot 12, the MDM index, uses the fleet production URL.
        environments.add(Environment(PROD_API_URL))
        // Slots 13-15 also reuse the fleet dev, staging and production URLs.
        environments.add(Environment(DEV_API_URL))
        environments.add(Environment(STAGE_API_URL))
        environments.add(Environment(PROD_API_URL))
        // Slots 16 and 17 both point at the same China production URL.
        environments.add(Environment(PROD_CHINA_API_URL))
        environments.add(Environment(PROD_CHINA_API_URL))
        /***
         * DDP
         */
        environments.add(Environment(DEV_API_URL))
        environments.add(Environment(STAGE_API_URL))
        environments.add(Environment(PROD_API_URL))
        // Slots 21 and 22 hold identical strings, so Defender dev and staging reach one gateway.
        environments.add(Environment(DEFENDER_DEV_API_URL))
        environments.add(Environment(DEFENDER_STAGE_API_URL))
        environments.add(Environment(DEFENDER_PROD_API_URL))
    }
}
