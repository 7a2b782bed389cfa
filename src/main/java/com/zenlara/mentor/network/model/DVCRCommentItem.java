/*
 * Defines the fixed set of inspection comment choices and which of them apply to each inspected
 * item. Each CommentItem pairs a code string with display text looked up through MentorValues and
 * a flag that marks the catch-all choice of its group. DVIRComment repeats the same codes as plain
 * string constants. The static block runs once, when the outer class is initialized, and builds
 * commentMap. It groups CommentItem values into ordered lists and registers each list under every
 * ReportItem that shares it, so a caller gets the choices for one item with commentMap.get(item).
 */
package com.zenlara.mentor.network.model;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.util.MentorValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and nested types and declares no instance state, so it is used through
 * its statics rather than by creating objects.
 */
public class DVCRCommentItem {

    // Inner enum for each comment has a user-readable display name
    public enum CommentItem {
        /**
         * Each constant passes its code, its display text and its other-flag to the constructor.
         * The text is fetched once, when CommentItem is first initialized, and kept in a final
         * field, so a later change in what getString returns is not picked up by existing
         * constants. Referencing any constant, including from the static block below, triggers all
         * of these lookups at once.
         */
        windshieldNotObstructed("WINDSHIELD-NOT_OBSTRUCTED",
                MentorValues.INSTANCE.getString(R.string.windshield_not_obstructed), false),
        /**
         * Codes are a category prefix, a hyphen and the specific issue, as in WINDSHIELD-CRACKS.
         * Prefixes such as WINDSHIELD and SIDE_MIRROR are the same strings held as codes by
         * ReportCategory.
         */
        windshieldCrack("WINDSHIELD-CRACKS", MentorValues.INSTANCE.getString(R.string.windshield_cracks), false),
        windshieldObstructed("WINDSHIELD-OBSTRUCTED", MentorValues.INSTANCE.getString(R.string.windshield_obstructed), false),
        /**
         * Entries flagged true are the catch-all choice of their group. Most of them reuse the
         * shared R.string.other text, so their display names look the same across groups, and only
         * the code, such as WINDSHIELD-OTHER versus BODY-OTHER, tells them apart.
         */
        windshieldOther("WINDSHIELD-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        sideMirrorObstructed("SIDE_MIRROR-OBSTRUCTED", MentorValues.INSTANCE.getString(R.string.side_mirror_obstructed), false),
        sideMirrorNotObstructed("SIDE_MIRROR-NOT_OBSTRUCTED", MentorValues.INSTANCE.getString(R.string.windshield_not_obstructed), false),
        sideMirrorOther("SIDE_MIRROR-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        tireFlat("TIRE-FLAT", MentorValues.INSTANCE.getString(R.string.tire_flat), false),
        tireHasObject("TIRE-HAS_OBJECTS", MentorValues.INSTANCE.getString(R.string.tire_has_objects), false),
        treadBelowIndicator("TIRE-TREAD_BELOW_INDICATOR", MentorValues.INSTANCE.getString(R.string.tire_tread_below_indicator), false),
        tireOther("TIRES-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        bodyScratch("BODY-SCRATCH_LARGER_THAN_BILL", MentorValues.INSTANCE.getString(R.string.body_scratch_larger_than_bill), false),
        bodyItemHang("BODY-ITEM_HANGING_DOWN", MentorValues.INSTANCE.getString(R.string.body_item_hanging_down_similar), false),
        bodyHole("BODY-HOLE", MentorValues.INSTANCE.getString(R.string.body_hole), false),
        bodySideStepsRemoved("BODY-SIDE_STEPS_REMOVED", MentorValues.INSTANCE.getString(R.string.body_side_steps_removed), false),
        bodyOther("BODY-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        lightsHeadlight("LIGHTS-HEADLIGHTS", MentorValues.INSTANCE.getString(R.string.lights_headlights), false),
        lightsTurn("LIGHTS-TURN_LIGHT", MentorValues.INSTANCE.getString(R.string.lights_turn_light), false),
        lightsBrake("LIGHTS-BRAKE_LIGHT", MentorValues.INSTANCE.getString(R.string.lights_brake_light), false),
        lightsInternal("LIGHTS-INTERNAL", MentorValues.INSTANCE.getString(R.string.lights_internal), false),
        lightsCover("LIGHTS-COVER", MentorValues.INSTANCE.getString(R.string.lights_cover), false),
        lightsHazard("LIGHTS-HAZARD", MentorValues.INSTANCE.getString(R.string.lights_hazard), false),
        lightsLicense("LIGHTS-LICENSE", MentorValues.INSTANCE.getString(R.string.lights_license), false),
        wiperDamage("WIPER-DAMAGE", MentorValues.INSTANCE.getString(R.string.wiper_damage), false),
        wiperWasher("WIPER-WASHER", MentorValues.INSTANCE.getString(R.string.wiper_washer), false),
        wiperDefroster("WIPER-DEFROSTER", MentorValues.INSTANCE.getString(R.string.wiper_defroster), false),
        /**
         * Brake codes have two levels after the BRAKE prefix, SERVICE or PARKING, and the static
         * block puts the two sets in separate lists.
         */
        brakeSqueak("BRAKE-SERVICE-SQUEAKING", MentorValues.INSTANCE.getString(R.string.brake_service_squeaking), false),
        brakeGrind("BRAKE-SERVICE-GRINDING", MentorValues.INSTANCE.getString(R.string.brake_service_grinding), false),
        brakeNotStop("BRAKE-SERVICE-NOT_STOP", MentorValues.INSTANCE.getString(R.string.brake_service_not_stop), false),
        brakeSink("BRAKE-SERVICE-SINK_TO_FLOORMAT", MentorValues.INSTANCE.getString(R.string.brake_service_sink_to_floormat), false),
        brakeLoose("BRAKE-PARKING-LOOSE", MentorValues.INSTANCE.getString(R.string.brake_parking_loose), false),
        brakeParkingOther("BRAKE-PARKING-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        brakeServiceOther("BRAKE-SERVICE-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        /**
         * The code is the bare category string SEATBELT with no suffix, as are DOORS and HORN, so
         * a code equal to a category string is a specific choice, not the catch-all.
         */
        seatBelt("SEATBELT", MentorValues.INSTANCE.getString(R.string.seatbelts_reason), false),
        setBeltOther("SEATBELT-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        doors("DOORS", MentorValues.INSTANCE.getString(R.string.doors_cant_open_appropriately), false),
        doorsOther("DOORS-OTHER", MentorValues.INSTANCE.getString(R.string.other), true),
        plateExpire("LICENSE-PLATE_EXPIRED", MentorValues.INSTANCE.getString(R.string.license_plate_expired), false),
        cameraDisplay("CAMERA-DISPLAY", MentorValues.INSTANCE.getString(R.string.camera_display), false),
        cameraNotOn("CAMERA-NOT_TURN_ON", MentorValues.INSTANCE.getString(R.string.camera_not_turn_on), false),
        cameraBackupMissing("CAMERA-BACKUP_MISSING", MentorValues.INSTANCE.getString(R.string.camea_backup_missing), false),
        cameraMounted("CAMERA-MOUNTED", MentorValues.INSTANCE.getString(R.string.camera_mounted), false),
        cameraMissing("CAMERA-MISSING", MentorValues.INSTANCE.getString(R.string.camera_missing), false),
        dashboardEngine("DASHBOARD-ENGINE", MentorValues.INSTANCE.getString(R.string.dashboard_engine), false),
        dashboardDef("DASHBOARD-DEF_ADBLUE", MentorValues.INSTANCE.getString(R.string.dashboard_def_adblue), false),
        /**
         * Flagged as the dashboard catch-all, but unlike the other catch-all entries it has its
         * own display string instead of the shared other text.
         */
        dashboardOther("DASHBOARD-OTHER", MentorValues.INSTANCE.getString(R.string.dashboard_other_red), true),
        horn("HORN", MentorValues.INSTANCE.getString(R.string.horn_not_functional), false),
        safetyAccessDamaged("SAFETY_ACC-DAMAGED", MentorValues.INSTANCE.getString(R.string.safety_acc_damaged), false),
        safetyAccessFireExtInGreen("SAFETY_ACC-FIRE_EXT_NOT_IN_GREEN", MentorValues.INSTANCE.getString(R.string.safety_acc_fire_ext), false),
        safetyAccessMounted("SAFETY_ACC-MOUNTED", MentorValues.INSTANCE.getString(R.string.safety_acc_mounted), false),
        medSuppliesNotPresent("MED_SUPPLIES-NOT_PRESENT", MentorValues.INSTANCE.getString(R.string.med_supplies_not_present), false),
        fuelAndFluidsMissingTankCap("FUEL_AND_FLUIDS-MISSING_TANK_CAP", MentorValues.INSTANCE.getString(R.string.fuel_and_fluids_missing_tank_cap), false),
        fuelAndFluidsLeak("FUEL_AND_FLUIDS-LEAKS", MentorValues.INSTANCE.getString(R.string.fuel_and_fluids_leaks), false);

        // Non-user-readable name
        private final String name;
        /**
         * Text shown to users, resolved at enum initialization as described on the constants.
         */
        private final String displayName;
        /**
         * True for nine entries: the windshield, side mirror, tire, body, both brake, seatbelt,
         * door and dashboard catch-alls. This type only stores the flag and exposes it through
         * isTypeOther.
         */
        private final boolean typeOther;

        /**
         * Returns the code, not the Java constant name. windshieldCrack.getName() gives
         * WINDSHIELD-CRACKS, while the built-in name() gives windshieldCrack, so comparisons
         * against DVIRComment values must go through this method.
         */
        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean isTypeOther() {
            return typeOther;
        }

        /**
         * Enum constructors are implicitly private, so these three values can be set only by the
         * constant list above.
         */
        CommentItem(String name, String displayName, boolean typeOther) {
            this.name = name;
            this.displayName = displayName;
            this.typeOther = typeOther;
        }
    }

    // Comment codes, matching the names of the CommentItem values
    public static final class DVIRComment {
        /**
         * These constants are package-private, so only code in the same package can read them.
         * Each value equals the getName() of one CommentItem; for example, windshield_crack and
         * windshieldCrack both hold WINDSHIELD-CRACKS. Nothing ties the two together, so a code
         * edited in the enum needs the same edit here to stay equal.
         */
        static final String windshield_not_obstruct = "WINDSHIELD-NOT_OBSTRUCTED";
        static final String windshield_crack = "WINDSHIELD-CRACKS";
        static final String windshield_obstruct = "WINDSHIELD-OBSTRUCTED";
        static final String windshield_other = "WINDSHIELD-OTHER";
        static final String side_mirror_obstructed = "SIDE_MIRROR-OBSTRUCTED";
        static final String side_mirror_not_obstructed = "SIDE_MIRROR-NOT_OBSTRUCTED";
        static final String side_mirror_other = "SIDE_MIRROR-OTHER";
        static final String tire_flat = "TIRE-FLAT";
        static final String tire_has_object = "TIRE-HAS_OBJECTS";
        static final String tread_below_indicator = "TIRE-TREAD_BELOW_INDICATOR";
        static final String tires_other = "TIRES-OTHER";
        static final String body_scratch = "BODY-SCRATCH_LARGER_THAN_BILL";
        static final String body_item_hang = "BODY-ITEM_HANGING_DOWN";
        static final String body_hole = "BODY-HOLE";
        static final String body_side_steps_removed = "BODY-SIDE_STEPS_REMOVED";
        static final String body_other = "BODY-OTHER";
        static final String lights_headlight = "LIGHTS-HEADLIGHTS";
        static final String lights_turn = "LIGHTS-TURN_LIGHT";
        static final String lights_brake = "LIGHTS-BRAKE_LIGHT";
        static final String lights_internal = "LIGHTS-INTERNAL";
        static final String lights_cover = "LIGHTS-COVER";
        static final String lights_hazard = "LIGHTS-HAZARD";
        static final String lights_license = "LIGHTS-LICENSE";
        static final String wiper_damage = "WIPER-DAMAGE";
        static final String wiper_washer = "WIPER-WASHER";
        static final String wiper_defroster = "WIPER-DEFROSTER";
        /**
         * The brake service and parking codes here keep the same two-level form as the enum codes.
         */
        static final String brake_squeak = "BRAKE-SERVICE-SQUEAKING";
        static final String brake_grind = "BRAKE-SERVICE-GRINDING";
        static final String brake_not_stop = "BRAKE-SERVICE-NOT_STOP";
        static final String brake_sink_to_floor = "BRAKE-SERVICE-SINK_TO_FLOORMAT";
        static final String brake_parking_loose = "BRAKE-PARKING-LOOSE";
        static final String brake_service_other = "BRAKE-SERVICE-OTHER";
        static final String brake_parking_other = "BRAKE-PARKING-OTHER";
        static final String seatBelt = "SEATBELT";
        static final String doors = "DOORS";
        static final String seat_belt_other = "SEATBELT-OTHER";
        static final String doors_other = "DOORS-OTHER";
        static final String plate_expire = "LICENSE-PLATE_EXPIRED";
        static final String camera_display = "CAMERA-DISPLAY";
        static final String camera_not_on = "CAMERA-NOT_TURN_ON";
        static final String camera_missing = "CAMERA-MISSING";
        static final String camera_mounted = "CAMERA-MOUNTED";
        static final String camera_backup_missing = "CAMERA-BACKUP_MISSING";
        static final String dashboard_engine = "DASHBOARD-ENGINE";
        static final String dashboard_def_ad_blue = "DASHBOARD-DEF_ADBLUE";
        static final String dashboard_other = "DASHBOARD-OTHER";
        static final String horn = "HORN";
        static final String safety_acc_damaged = "SAFETY_ACC-DAMAGED";
        static final String safety_acc_fire_ext_in_green = "SAFETY_ACC-FIRE_EXT_NOT_IN_GREEN";
        static final String safety_acc_mounted = "SAFETY_ACC-MOUNTED";
        static final String med_supplies_not_present = "MED_SUPPLIES-NOT_PRESENT";
        static final String fuel_and_fluids_missing_tank_cap = "FUEL_AND_FLUIDS-MISSING_TANK_CAP";
        static final String fuel_and_fluids_leaks = "FUEL_AND_FLUIDS-LEAKS";
    }

    /**
     * The field is final, but the HashMap it refers to is mutable, so any caller can still put or
     * remove entries, and every reader sees the change. Static initializers run in textual order,
     * so this map exists before the block below fills it. get returns null for a ReportItem that
     * was never registered, so a caller must handle that case.
     */
    public final static Map<ReportItem, List<DVCRCommentItem.CommentItem>> commentMap = new HashMap<>();

    static {
        // Each group list is created once and the same object is stored under several keys.
        // commentMap.get(WindshieldDriver) and get(WindshieldPassenger) therefore return the
        // identical list, and adding to one changes both. Order within a list is the add order,
        // and the catch-all entry is added last in every group that has one.
        List<DVCRCommentItem.CommentItem> windshieldComments = new ArrayList<>();
        windshieldComments.add(DVCRCommentItem.CommentItem.windshieldNotObstructed);
        windshieldComments.add(DVCRCommentItem.CommentItem.windshieldCrack);
        windshieldComments.add(DVCRCommentItem.CommentItem.windshieldObstructed);
        windshieldComments.add(DVCRCommentItem.CommentItem.windshieldOther);
        commentMap.put(ReportItem.WindshieldDriver, windshieldComments);
        commentMap.put(ReportItem.WindshieldPassenger, windshieldComments);

        List<DVCRCommentItem.CommentItem> sideMirrorComments = new ArrayList<>();
        // Order comes from the add calls, not from enum declaration order. sideMirrorNotObstructed
        // is declared after sideMirrorObstructed but is listed first.
        sideMirrorComments.add(DVCRCommentItem.CommentItem.sideMirrorNotObstructed);
        sideMirrorComments.add(DVCRCommentItem.CommentItem.sideMirrorObstructed);
        sideMirrorComments.add(DVCRCommentItem.CommentItem.sideMirrorOther);
        commentMap.put(ReportItem.SideMirrorsDriver, sideMirrorComments);
        commentMap.put(ReportItem.SideMirrorPassenger, sideMirrorComments);

        List<DVCRCommentItem.CommentItem> tireComments = new ArrayList<>();
        tireComments.add(DVCRCommentItem.CommentItem.tireFlat);
        tireComments.add(DVCRCommentItem.CommentItem.tireHasObject);
        tireComments.add(DVCRCommentItem.CommentItem.treadBelowIndicator);
        tireComments.add(DVCRCommentItem.CommentItem.tireOther);
        // One list serves all four tire positions, so a choice meant for a single position would
        // need its own list rather than an add to this one.
        commentMap.put(ReportItem.TireFrontDriver, tireComments);
        commentMap.put(ReportItem.TireFrontPassenger, tireComments);
        commentMap.put(ReportItem.TireRearDriver, tireComments);
        commentMap.put(ReportItem.TireRearPassenger, tireComments);

        List<DVCRCommentItem.CommentItem> bodyComments = new ArrayList<>();
        bodyComments.add(DVCRCommentItem.CommentItem.bodyScratch);
        // Hole and side steps come before item hanging here, although the enum declares item
        // hanging second.
        bodyComments.add(DVCRCommentItem.CommentItem.bodyHole);
        bodyComments.add(DVCRCommentItem.CommentItem.bodySideStepsRemoved);
        bodyComments.add(DVCRCommentItem.CommentItem.bodyItemHang);
        bodyComments.add(DVCRCommentItem.CommentItem.bodyOther);
        // Seven body items share this list: the four corner positions plus front, rear and
        // undercarriage.
        commentMap.put(ReportItem.BodyFrontDriver, bodyComments);
        commentMap.put(ReportItem.BodyRearDriver, bodyComments);
        commentMap.put(ReportItem.BodyFrontPassenger, bodyComments);
        commentMap.put(ReportItem.BodyRearPassenger, bodyComments);
        commentMap.put(ReportItem.BodyFront, bodyComments);
        commentMap.put(ReportItem.BodyRear, bodyComments);
        commentMap.put(ReportItem.BodyUndercarriage, bodyComments);

        List<DVCRCommentItem.CommentItem> lightsComments = new ArrayList<>();
        lightsComments.add(DVCRCommentItem.CommentItem.lightsHeadlight);
        lightsComments.add(DVCRCommentItem.CommentItem.lightsTurn);
        lightsComments.add(DVCRCommentItem.CommentItem.lightsBrake);
        lightsComments.add(DVCRCommentItem.CommentItem.lightsInternal);
        lightsComments.add(DVCRCommentItem.CommentItem.lightsCover);
        lightsComments.add(DVCRCommentItem.CommentItem.lightsHazard);
        lightsComments.add(DVCRCommentItem.CommentItem.lightsLicense);
        commentMap.put(ReportItem.LightsFrontDriver, lightsComments);
        commentMap.put(ReportItem.LightsRearDriver, lightsComments);
        commentMap.put(ReportItem.LightsFrontPassenger, lightsComments);
        commentMap.put(ReportItem.LightsRearPassenger, lightsComments);
        // LightsInterior gets the same seven choices as the four exterior light positions,
        // including headlights and license light.
        commentMap.put(ReportItem.LightsInterior, lightsComments);

        List<DVCRCommentItem.CommentItem> wiperComments = new ArrayList<>();
        wiperComments.add(DVCRCommentItem.CommentItem.wiperDamage);
        wiperComments.add(DVCRCommentItem.CommentItem.wiperWasher);
        wiperComments.add(DVCRCommentItem.CommentItem.wiperDefroster);
        commentMap.put(ReportItem.WipersFront, wiperComments);
        commentMap.put(ReportItem.WipersDriver, wiperComments);

        List<DVCRCommentItem.CommentItem> brakeServiceComments = new ArrayList<>();
        brakeServiceComments.add(DVCRCommentItem.CommentItem.brakeSqueak);
        brakeServiceComments.add(DVCRCommentItem.CommentItem.brakeGrind);
        brakeServiceComments.add(DVCRCommentItem.CommentItem.brakeNotStop);
        brakeServiceComments.add(DVCRCommentItem.CommentItem.brakeSink);
        brakeServiceComments.add(DVCRCommentItem.CommentItem.brakeServiceOther);
        // Service and parking brakes get separate lists, so BrakesService never offers the parking
        // entries and BrakesParking never offers the service entries.
        commentMap.put(ReportItem.BrakesService, brakeServiceComments);

        List<DVCRCommentItem.CommentItem> brakeParkingComments = new ArrayList<>();
        brakeParkingComments.add(DVCRCommentItem.CommentItem.brakeLoose);
        brakeParkingComments.add(DVCRCommentItem.CommentItem.brakeParkingOther);
        commentMap.put(ReportItem.BrakesParking, brakeParkingComments);

        List<DVCRCommentItem.CommentItem> seatBeltComments = new ArrayList<>();
        seatBeltComments.add(DVCRCommentItem.CommentItem.seatBelt);
        // Driver and passenger seatbelts share this two-entry list: the single specific reason
        // plus the catch-all.
        seatBeltComments.add(DVCRCommentItem.CommentItem.setBeltOther);
        commentMap.put(ReportItem.SeatbeltDriver, seatBeltComments);
        commentMap.put(ReportItem.SeatbeltPassenger, seatBeltComments);

        List<DVCRCommentItem.CommentItem> doorComments = new ArrayList<>();
        doorComments.add(DVCRCommentItem.CommentItem.doors);
        doorComments.add(DVCRCommentItem.CommentItem.doorsOther);
        // Driver, passenger, rear and sliding doors all share one list.
        commentMap.put(ReportItem.DoorDriver, doorComments);
        commentMap.put(ReportItem.DoorPassenger, doorComments);
        commentMap.put(ReportItem.DoorRear, doorComments);
        commentMap.put(ReportItem.DoorSlide, doorComments);

        List<DVCRCommentItem.CommentItem> licenseComments = new ArrayList<>();
        // This is a one-entry list with no catch-all, so license items offer only the
        // expired-plate choice. The horn and medical lists below are built the same way.
        licenseComments.add(DVCRCommentItem.CommentItem.plateExpire);
        commentMap.put(ReportItem.LicenseFront, licenseComments);
        commentMap.put(ReportItem.LicenseRear, licenseComments);

        List<DVCRCommentItem.CommentItem> externalCameraComments = new ArrayList<>();
        // The exterior camera gets its own one-entry list with only the backup-missing choice.
        // CameraDisplay gets the other four camera entries, and the two lists have no entry in
        // common.
        externalCameraComments.add(DVCRCommentItem.CommentItem.cameraBackupMissing);
        List<DVCRCommentItem.CommentItem> cameraDisplayComments = new ArrayList<>();
        cameraDisplayComments.add(DVCRCommentItem.CommentItem.cameraDisplay);
        cameraDisplayComments.add(DVCRCommentItem.CommentItem.cameraNotOn);
        cameraDisplayComments.add(DVCRCommentItem.CommentItem.cameraMounted);
        cameraDisplayComments.add(DVCRCommentItem.CommentItem.cameraMissing);
        commentMap.put(ReportItem.CameraDisplay, cameraDisplayComments);
        commentMap.put(ReportItem.CameraExterior, externalCameraComments);

        List<DVCRCommentItem.CommentItem> dashboardComments = new ArrayList<>();
        dashboardComments.add(DVCRCommentItem.CommentItem.dashboardEngine);
        dashboardComments.add(DVCRCommentItem.CommentItem.dashboardDef);
        dashboardComments.add(DVCRCommentItem.CommentItem.dashboardOther);
        commentMap.put(ReportItem.Dashboard, dashboardComments);

        List<DVCRCommentItem.CommentItem> hornComments = new ArrayList<>();
        hornComments.add(DVCRCommentItem.CommentItem.horn);
        commentMap.put(ReportItem.Horn, hornComments);

        List<DVCRCommentItem.CommentItem> safetyAccessComments = new ArrayList<>();
        safetyAccessComments.add(DVCRCommentItem.CommentItem.safetyAccessDamaged);
        safetyAccessComments.add(DVCRCommentItem.CommentItem.safetyAccessFireExtInGreen);
        safetyAccessComments.add(DVCRCommentItem.CommentItem.safetyAccessMounted);
        // The safety, medical and fuel lists are each registered under a single header ReportItem
        // rather than under several positions.
        commentMap.put(ReportItem.SafetyAccessoriesHeader, safetyAccessComments);

        List<DVCRCommentItem.CommentItem> medicalSupplyComments = new ArrayList<>();
        medicalSupplyComments.add(DVCRCommentItem.CommentItem.medSuppliesNotPresent);
        commentMap.put(ReportItem.MedicalSuppliesHeader, medicalSupplyComments);

        List<DVCRCommentItem.CommentItem> fuelFluidsComments = new ArrayList<>();
        // Leak is added before the missing tank cap, which reverses their declaration order.
        fuelFluidsComments.add(DVCRCommentItem.CommentItem.fuelAndFluidsLeak);
        fuelFluidsComments.add(DVCRCommentItem.CommentItem.fuelAndFluidsMissingTankCap);
        commentMap.put(ReportItem.FuelAndFluidHeader, fuelFluidsComments);
    }
}
