/*
 * Answers feature-flag questions for the app by combining product checks from EnvironmentManager,
 * per-user settings held by SessionManager, and a UserEntitlements model whose fields are strings
 * compared case-insensitively against "true" (or "TRIP" or "MILES"). The model sits in a static
 * field that the constructor loads from default shared preferences as Gson JSON, and
 * updateUserEntitlementManager replaces it, seeds SessionManager defaults that are not yet set,
 * persists it and stamps the time. Most getters first rule out product types, then read the model,
 * and fall back to a product or fixed default when the model is null or reading it throws. Several
 * getters build on others, e.g. isAutoStart depends on trip/shift base, Geotab, DVCR and floating
 * DVIR.
 */
package com.zenlara.mentor.network;

import android.preference.PreferenceManager;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.UserEntitlements;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.log4j.Logger;

public class EntitlementManager {
    private static final Logger logger = Logger.getLogger(EntitlementManager.class.getSimpleName());
    /**
     * Preference key holding the entitlement model as Gson JSON; written by saveEntitlementModel
     * and read by getSavedEntitlementModel.
     */
    public static final String USER_ENTITLEMENT_KEY = "user_entitlement_key";
    /**
     * Preference key for the long time in milliseconds of the last entitlement update; 0 when
     * never set or after resetTimeStamp.
     */
    public static final String LAST_PROFILE_CHECKING_TIMESTAMP = "last_entitlement_checking_timestamp";
    private static EntitlementManager instance = null;
    /**
     * Static, so replacing the singleton does not drop it; a new instance reloads it from
     * preferences anyway.
     */
    private static UserEntitlements entitlementModel;

    /**
     * Creates the singleton on first call, which also loads the saved model.
     */
    public static EntitlementManager getInstance() {
        if (instance == null) instance = new EntitlementManager();
        return instance;
    }

    public void resetEntitlementManager() {
        // The fresh instance re-reads the persisted model, discarding any in-memory value that was
        // not saved.
        instance = new EntitlementManager();
    }

    private EntitlementManager() {
        // private constructor.
        SessionManager.Companion.getInstance();
        // Fills entitlementModel from preferences; on missing or bad JSON it stays null and
        // getters use their fallbacks.
        getSavedEntitlementModel();
    }

    /**
     * Auto start is ruled out for Amazon and DDP products, midnight-logout users, trip-based
     * scoring, Geotab users, and DVCR users without floating DVIR; only then does the model's
     * autoShift flag decide, and a null model gives false.
     */
    public boolean isAutoStart() {
        if (EnvironmentManager.INSTANCE.isAmazon()
                || EnvironmentManager.INSTANCE.isDdpApp()
                || shouldLogoutInMidnight() || isTripBase()
        )
            return false;
        // isGeotabEnabled is true when no model is loaded, so without saved entitlements this
        // always returns false here.
        if (isGeotabEnabled()) {
            return false;
        }

        // A DVIR shown at begin route (DVCR on, floating off) conflicts with auto start. Example:
        // DVCR on and floating DVIR off gives false before the model is read.
        if (isDvcrEnabled()&&!isFloatingDvirEnabled())
            return false;

        try {
            if (entitlementModel!=null){
                String autoShiftStartEnd = entitlementModel.getAutoShift();
                // Null or any value other than "true" in any letter case counts as off.
                return (autoShiftStartEnd != null && autoShiftStartEnd.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return false;
    }

    public boolean isJustAbc() {
        if (EnvironmentManager.INSTANCE.isAmazon() || EnvironmentManager.INSTANCE.isDdpApp() || EnvironmentManager.INSTANCE.isChinaApp())
            return false;
        // Outside the excluded products the answer comes entirely from SessionManager's scoring
        // setting.
        return SessionManager.Companion.getInstance().isUserScoringJustABC();
    }


    public boolean shouldVinValidated() {
        // Amazon always validates the VIN; otherwise the model flag, and without a model the
        // product's DVCR default decides.
        if (EnvironmentManager.INSTANCE.isAmazon())
            return true;
        try {
            if (entitlementModel!=null){
                String vinValidation = entitlementModel.getVinValidation();
                return (vinValidation != null && vinValidation.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return EnvironmentManager.INSTANCE.isDvcrEnableForThisProduct();
    }

    public boolean isNeedAddLicensePhotoIntoDvcr(){
        // A license photo is added to the DVCR only for DDP or TSP products and only when VIN
        // validation is off.
        return (EnvironmentManager.INSTANCE.isDdpApp()||EnvironmentManager.INSTANCE.isTsp())&&!getInstance().
                shouldVinValidated();
    }

    public boolean shouldIgnoreSnapping() {
        // Trip-based users and the China app never ignore snapping; other users ignore it by
        // default when no model is loaded.
        if (isTripBase() || EnvironmentManager.INSTANCE.isChinaApp())
            return false;
        try {
            if (entitlementModel!=null){
                String ignoreSnapping = entitlementModel.getIgnoreSnapping();
                return (ignoreSnapping != null && ignoreSnapping.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return true;
    }

    public boolean shouldRemindEndTripBeforeMidnight() {
        // Only the DDP product with shift-based scoring gets the pre-midnight end-trip reminder.
        return (EnvironmentManager.INSTANCE.isDdpApp() && isShiftBase());
    }

    public boolean isEcoDrivingEnable() {
        if (EnvironmentManager.INSTANCE.isAmazon() || EnvironmentManager.INSTANCE.isDdpApp() || EnvironmentManager.INSTANCE.isChinaApp())
            return false;
        try {
            if (entitlementModel!=null){
                String isEcoDriving = entitlementModel.getEcoDriving();
                return (isEcoDriving != null && isEcoDriving.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        // Eco driving defaults to on when no model is loaded, for products not excluded above.
        return true;
    }

    public boolean isMileageReportEnable() {
        if (EnvironmentManager.INSTANCE.isConsumer())
            return false;
        try {
            if (entitlementModel!=null){
                String isMileageReport = entitlementModel.getMileageReport();
                return (isMileageReport != null && isMileageReport.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        // Mileage reports default to on without a model, except for consumer products, which never
        // get them.
        return true;
    }

    public boolean isWorkHoursEnabled() {
        // Work hours apply only to trip-based users (shift base returns false) and default to off
        // without a model.
        if (isShiftBase() || EnvironmentManager.INSTANCE.isChinaApp())
            return false;
        try {
            if (entitlementModel!=null){
                String isWorkHoursEnable = entitlementModel.getWorkHours();
                return (isWorkHoursEnable != null && isWorkHoursEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return false;
    }

    public boolean isMentorRewardsEnabled() {
        if (EnvironmentManager.INSTANCE.isDdpApp() || EnvironmentManager.INSTANCE.isAmazon() || EnvironmentManager.INSTANCE.isChinaApp())
            return false;

        // Defender products get rewards regardless of the model, once the excluded products are
        // ruled out.
        if (EnvironmentManager.INSTANCE.isDefender())
            return true;
        try {
            if (entitlementModel!=null){
                String isMentorEnable = entitlementModel.getMentorRewards();
                return (isMentorEnable != null && isMentorEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return false;
    }

    public boolean isWorkCircleEnable() {
        if (EnvironmentManager.INSTANCE.isAmazon() || EnvironmentManager.INSTANCE.isDdpApp() || EnvironmentManager.INSTANCE.isConsumer())
            return false;
        try {
            if (entitlementModel!=null){
                String isCircleEnable = entitlementModel.getWorkCircles();
                return (isCircleEnable != null && isCircleEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        // Without a model the product's circle default decides; the same fallback is used by
        // isCircleEnable, but this reads a separate workCircles field.
        return EnvironmentManager.INSTANCE.isCircleEnabledForThisProduct();
    }

    public boolean isCircleEnable() {
        if (EnvironmentManager.INSTANCE.isAmazon() || EnvironmentManager.INSTANCE.isDdpApp())
            return false;

        try {
            if (entitlementModel!=null){
                String isCircleEnable = entitlementModel.getCircles();
                return (isCircleEnable != null && isCircleEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return EnvironmentManager.INSTANCE.isCircleEnabledForThisProduct();
    }


    /**
     * Amazon always logs out at midnight and trip-based users never do; others use the model flag,
     * falling back to whether the product is shift-based with pairing.
     */
    public boolean shouldLogoutInMidnight() {
        if (EnvironmentManager.INSTANCE.isAmazon())
            return true;
        if (isTripBase())
            return false;
        try {
            if (entitlementModel!=null){
                String shouldLogoutMidnight = entitlementModel.getMidnightLogout();
                return (shouldLogoutMidnight != null && shouldLogoutMidnight.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return EnvironmentManager.INSTANCE.shiftBaseProductsWithParing();
    }

    public boolean isDvcrEnabled() {
        // The DVCR state lives in SessionManager; saveEntitlementModel seeds its default once from
        // the model's dvir field.
        return SessionManager.Companion.getInstance().isDvcrEnabled();
    }

    public boolean shouldCallParingApi() {
        // Pairing is needed for shift-based-with-pairing products, or for any shift-based user
        // with Geotab enabled.
        return (EnvironmentManager.INSTANCE.shiftBaseProductsWithParing() || (isShiftBase()&&isGeotabEnabled()));
    }



    public boolean shouldRemindLogin() {
        if (getInstance().isTripBase() ||
                EnvironmentManager.INSTANCE.isAmazon() ||
                EnvironmentManager.INSTANCE.isDdpApp()) {
            return false;
        }
        try {
            if (entitlementModel!=null){
                String shouldLoginReminder = entitlementModel.getLoginReminder();
                return (shouldLoginReminder != null && shouldLoginReminder.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        // With no model the reminder is on exactly for shift-based users.
        return instance.isShiftBase();
    }

    /**
     * Returns the SessionManager auto start/end setting only after excluding DVCR products,
     * trip-based users, auto-start users, shift users with DVCR or Geotab, and users without
     * midnight logout. Because isAutoStart true forces false here, the two modes never both report
     * true.
     */
    public boolean isAutoShiftStartStop() {
        if(EnvironmentManager.INSTANCE.isDvcrEnableForThisProduct())
            return false;
        if (instance.isTripBase())
            return false;
        if (isAutoStart())
            return false;
        if (instance.isShiftBase() && instance.isDvcrEnabled()) {
            return false;

        }
        // Example: a shift-based user with Geotab on returns false here even if SessionManager has
        // the setting on.
        if (instance.isShiftBase() && instance.isGeotabEnabled()) {
            return false;

        }
        // Auto shift start/stop is only offered to users who log out at midnight.
        if (!instance.shouldLogoutInMidnight())
            return false;
        return SessionManager.Companion.getInstance().isAutoStartEndShitEnabled();
    }

    /* only used for checking the entitlement value to set the local default entitlement */
    private boolean isAutoShiftStartStopFromModel(UserEntitlements userEntitlements) {
        // Reads a candidate model rather than the stored one, for seeding the SessionManager
        // default; "true" counts only for shift-based users, and a null model or field gives
        // false.
        try {
            if (userEntitlements!=null){
                String auto_shift_start_stop_enabled = userEntitlements.getAutoShiftStartStop();
                if (auto_shift_start_stop_enabled != null) {
                    return auto_shift_start_stop_enabled.equalsIgnoreCase("true")
                            && isShiftBase();
                }
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return false;
    }

    private boolean getDvcrFromModel(UserEntitlements userEntitlements) {
        // A present model with a null dvir field gives false; only a null model (or a thrown read)
        // falls back to the product's DVCR default.
        try {
            if (userEntitlements!=null){
                String isDvcrEnable = userEntitlements.getDvir();
                return (isDvcrEnable != null && isDvcrEnable.equalsIgnoreCase("true"));

            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }

        return  EnvironmentManager.INSTANCE.isDvcrEnableForThisProduct();
    }

    public boolean isShiftBase() {
        // Shift base is exactly the opposite of trip base, so each user is one or the other.
        return !isTripBase();
    }

    public boolean isTripBase() {
        // Amazon is always shift-based and consumer products always trip-based; other products
        // follow SessionManager's scoring setting.
        if (EnvironmentManager.INSTANCE.isAmazon())
            return false;
        if (EnvironmentManager.INSTANCE.isConsumer())
            return true;
        return SessionManager.Companion.getInstance().isScoringTrip();
    }

    public boolean shouldEndTripInMidnight() {
        // Trips end at midnight for every shift-based user.
        return isShiftBase();
    }

    public boolean isUnitMiles() {
        try {
            if (entitlementModel!=null){
                String unit = entitlementModel.getUnits();
                // "MILES" in any case gives miles; any other unit string, such as "KM", gives
                // false, while a missing model defaults to miles.
                return (unit != null && unit.equalsIgnoreCase("MILES"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return true;
    }

    public boolean isAudioAlerts() {
        // Errors are swallowed without logging; audio alerts default to on when no model is
        // loaded.
        try {
            if (entitlementModel!=null){
                String isAudioAlerts = entitlementModel.getAudioAlerts();
                return (isAudioAlerts != null && isAudioAlerts.equalsIgnoreCase("true"));
            }
        } catch (Exception ignored) {
        }
        return true; // default value is true
    }

    public boolean isFnolEnabled() {
        try {
            // Amazon never gets FNOL; without a model the product's FNOL default decides.
            if (EnvironmentManager.INSTANCE.isAmazon())
                return false;
            if (entitlementModel!=null){
                String fnolEnable = entitlementModel.getFnol();
                return (fnolEnable != null && fnolEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }
        return EnvironmentManager.INSTANCE.isFnolEnableProduct();
    }

    public boolean isDerEnabled() {
        // DER is FNOL restricted to the DDP product.
        return (isFnolEnabled() && EnvironmentManager.INSTANCE.isDdpApp());
    }

    public boolean isLocationSharingEnabled() {
        // Location sharing is circles restricted to Defender products.
        return (isCircleEnable() && EnvironmentManager.INSTANCE.isDefender());
    }

    public boolean isInsuranceEnabled() {
        try {
            // The product gate comes first, so the model cannot enable insurance on a product
            // without it; with the gate open and no model the result is true.
            if (!EnvironmentManager.INSTANCE.isInsuranceEnabledProduct())
                return false;
            if (entitlementModel!=null){
                String insuranceEnable = entitlementModel.getInsuranceEnabled();
                return (insuranceEnable != null && insuranceEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }
        return EnvironmentManager.INSTANCE.isInsuranceEnabledProduct();
    }

    public boolean isSosEnabled() {
        try {
            // Same gating as insurance but for SOS: closed product gate gives false, open gate
            // with no model gives true.
            if (!EnvironmentManager.INSTANCE.isSosEnabledProduct())
                return false;
            if (entitlementModel!=null){
                String insuranceEnable = entitlementModel.getSosEnabled();
                return (insuranceEnable != null && insuranceEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }
        return EnvironmentManager.INSTANCE.isSosEnabledProduct();
    }

    public boolean isGeotabEnabled() {
        try {
            // Amazon always has Geotab; other products default to Geotab on when no model is
            // loaded.
            if (EnvironmentManager.INSTANCE.isAmazon()) {
                return true;
            }

            if (entitlementModel!=null){
                String isGeotabEnabled = entitlementModel.getGeotab();
                return (isGeotabEnabled != null && isGeotabEnabled.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }
        return true;

    }

    public boolean showSeatbeltAndReverseEvents() {
        // Seatbelt and reverse events need Geotab and shift-based scoring and are never shown on
        // DDP.
        return (isGeotabEnabled()&&isShiftBase()
                &&!EnvironmentManager.INSTANCE.isDdpApp());
    }

    public boolean showDvcrInBeginRoute() {
        // The DVCR goes into begin route only when it is enabled and not shown as a floating
        // button.
        return isDvcrEnabled()&&!isFloatingDvirEnabled();
    }

    /**
     * Floating DVIR defaults to on when no model is loaded, except on Amazon.
     */
    public boolean isFloatingDvirEnabled() {
        try {
            if (EnvironmentManager.INSTANCE.isAmazon())
                return false;

            if (entitlementModel!=null){
                String isFloatingDvirEnable = entitlementModel.getFloatingDvir();
                return (isFloatingDvirEnable != null && isFloatingDvirEnable.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }
        return true;
    }

    public boolean shouldShowFloatingDvcrButton() {
        // The floating DVCR button is for shift-based users with DVCR and floating DVIR both on.
        return (isShiftBase()&&isDvcrEnabled()&&isFloatingDvirEnabled());
    }

    public boolean shouldJustShowFloatingDvcrButton() {

        // The "just" variant additionally requires auto start; isAutoStart already implies
        // shift-based scoring.
        return (isAutoStart()&&isDvcrEnabled()&&isFloatingDvirEnabled());
    }

    public boolean isVrmCoachManagerEnabled() {
        try {
            if(EnvironmentManager.INSTANCE.isAmazon()
                    ||EnvironmentManager.INSTANCE.isDdpApp())
                return false;
            if(EnvironmentManager.INSTANCE.isConsumer())
                return false;

            // Unlike most getters, a missing model disables the coach manager rather than using a
            // product default.
            if(entitlementModel==null)
                return false;

            String isVrmCoachManagerEnabled = entitlementModel.getVrmCoachManager();
            return (isVrmCoachManagerEnabled != null && isVrmCoachManagerEnabled.equalsIgnoreCase("true"));

        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }

        return false;
    }


    public long lastUpdateTimeStamp() {
        // Returns 0 when no update has been recorded or after resetTimeStamp.
        return PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext()).getLong(LAST_PROFILE_CHECKING_TIMESTAMP, 0);
    }

    private void setUpdateTimeStamp(long timeStamp) {
        PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext()).edit().putLong(LAST_PROFILE_CHECKING_TIMESTAMP, timeStamp).apply();
    }

    /**
     * Saves the model first (seeding SessionManager defaults and persisting JSON), then stamps the
     * current time.
     */
    public void updateUserEntitlementManager(UserEntitlements entitlements) {
        saveEntitlementModel(entitlements);
        setTimeStamp();
        logger.info("update User Entitlement done, data:" + entitlements);
    }


    public void resetTimeStamp() {
        // Storing 0 makes lastUpdateTimeStamp read as if no update had happened.
        setUpdateTimeStamp(0);
    }

    public void setTimeStamp() {
        setUpdateTimeStamp(System.currentTimeMillis());
    }

    /**
     * A "TRIP" scoring value in any case means trip-based; a null model means trip-based unless
     * the product is shift-based with pairing.
     */
    private boolean isScoringModelTripBase(UserEntitlements userEntitlements) {

        try {
            if (userEntitlements!=null){
                String scoring = userEntitlements.getScoring();
                return (scoring != null && scoring.equalsIgnoreCase("TRIP"));
            }
        } catch (Exception e) {
            logger.error("Error in " + e.getMessage());
        }
        return !EnvironmentManager.INSTANCE.shiftBaseProductsWithParing();
    }

    /* ⚡⚡⚡⚡⚡⚡Entitlement save/get from local⚡⚡⚡⚡⚡⚡ */
    private void saveEntitlementModel(UserEntitlements userEntitlements){
        // Each SessionManager default is written only when none is stored yet, so later
        // entitlement updates leave the user's existing values alone.
        if(!SessionManager.Companion.getInstance().isUserHasDvcrDefaultValue()) {
            SessionManager.Companion.getInstance().setUserDvcrDefault(getDvcrFromModel(userEntitlements));
        }
        if(!SessionManager.Companion.getInstance().isUserHasScoringDefaultValue()) {
            SessionManager.Companion.getInstance().setUserScoringDefault(isScoringModelTripBase(userEntitlements));
        }
        if(!SessionManager.Companion.getInstance().isUserHasAutoShiftStartEndDefaultValue()) {
            SessionManager.Companion.getInstance().setUserAutoStartEndDefault(isAutoShiftStartStopFromModel(userEntitlements));
        }
        // Assigned before the JSON write, so in-memory getters see the new model even if
        // persisting fails.
        entitlementModel=userEntitlements;
        try {
            // apply() commits asynchronously; a failure here is logged and the in-memory model is
            // kept.
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext()).edit().putString(USER_ENTITLEMENT_KEY, new Gson().toJson(userEntitlements)).apply();
        } catch (Exception e) {
            logger.error("Error",e);
        }
    }

    /**
     * Emotion score is off unless the model says "true"; no product defaults apply.
     */
    public boolean isEmotionScoreEnabled() {
        try {
            if (entitlementModel!=null){
                String emotionScore = entitlementModel.getEmotionScore();
                return (emotionScore != null && emotionScore.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }
        return false;
    }

    /**
     * Same rule as emotion score: only a loaded model with "true" enables the banner.
     */
    public boolean isDracoBannerEnabled() {
        try {
            if (entitlementModel!=null){
                String dracoBanner = entitlementModel.getDracoBanner();
                return (dracoBanner != null && dracoBanner.equalsIgnoreCase("true"));
            }
        } catch (Exception e) {
            logger.warn("Error,"+e.getMessage());
        }
        return false;
    }

    private void getSavedEntitlementModel(){
        try {
            // An absent key yields the empty default, which is treated as no saved model.
            String sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext()).getString(USER_ENTITLEMENT_KEY, "");
            if (sharedPreferences!=null && !sharedPreferences.isEmpty()) {
                try {
                    // Malformed JSON sets the model to null rather than leaving a stale value.
                    entitlementModel=new Gson().fromJson(sharedPreferences, UserEntitlements.class);
                }catch (JsonSyntaxException e){
                    entitlementModel=null;
                    logger.error("Error",e);
                }
            } else {
                entitlementModel=null;
            }
        } catch (Exception e) {
            entitlementModel=null;
            logger.error("Error",e);
        }
    }
}
