/*
 * Maps each inspection item to four fixed attributes: the code exchanged with the server, its
 * ReportCategory, a string resource for its label and a photo flag. getDisplayName resolves the
 * label through MentorValues on each call rather than storing text, and getDamageItemByName turns
 * a server code back into its constant by scanning values().
 */
package com.zenlara.mentor.network.model;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.util.MentorValues;

/**
 * The items a DVIR report checks. Each carries the code sent to the server (its name), its
 * category, its label, and whether a damage report on it asks for a photo.
 */
public enum ReportItem {
    /**
     * Constants are declared grouped by category; values(), and so getDamageItemByName, visits
     * them in this order, so when two constants share a code the earlier one would win.
     */
    WindshieldDriver("WINDSHIELD-DRIVER", ReportCategory.Windshield, R.string.report_item_windshield_driver, true),
    WindshieldPassenger("WINDSHIELD-PASSENGER", ReportCategory.Windshield, R.string.report_item_windshield_passenger, true),
    SideMirrorsDriver("SIDE_MIRROR-DRIVER", ReportCategory.SideMirror, R.string.report_item_side_mirrors_driver, true),
    SideMirrorPassenger("SIDE_MIRROR-PASSENGER", ReportCategory.SideMirror, R.string.report_item_side_mirror_passenger, true),
    TireFrontDriver("TIRE-FRONT_DRIVER", ReportCategory.Tire, R.string.report_item_tire_front_driver, true),
    TireFrontPassenger("TIRE-FRONT_PASSENGER", ReportCategory.Tire, R.string.report_item_tire_front_passenger, true),
    TireRearDriver("TIRE-REAR_DRIVER", ReportCategory.Tire, R.string.report_item_tire_rear_driver, true),
    TireRearPassenger("TIRE-REAR_PASSENGER", ReportCategory.Tire, R.string.report_item_tire_rear_passenger, true),
    BodyFrontDriver("BODY-FRONT_DRIVER", ReportCategory.Body, R.string.report_item_body_front_driver, true),
    BodyRearDriver("BODY-REAR_DRIVER", ReportCategory.Body, R.string.report_item_body_rear_driver, true),
    BodyFrontPassenger("BODY-FRONT_PASSENGER", ReportCategory.Body, R.string.report_item_body_front_passenger, true),
    BodyRearPassenger("BODY-REAR_PASSENGER", ReportCategory.Body, R.string.report_item_body_rear_passenger, true),
    BodyFront("BODY-FRONT", ReportCategory.Body, R.string.report_item_body_front, true),
    BodyRear("BODY-REAR", ReportCategory.Body, R.string.report_item_body_rear, true),
    BodyUndercarriage("BODY-UNDERCARRIAGE", ReportCategory.Body, R.string.report_item_body_undercarriage, true),
    LightsFrontDriver("LIGHTS-FRONT_DRIVER", ReportCategory.Lights, R.string.report_item_lights_front_driver, true),
    LightsRearDriver("LIGHTS-REAR_DRIVER", ReportCategory.Lights, R.string.report_item_lights_rear_driver, true),
    LightsFrontPassenger("LIGHTS-FRONT_PASSENGER", ReportCategory.Lights, R.string.report_item_lights_front_passenger, true),
    LightsRearPassenger("LIGHTS-REAR_PASSENGER", ReportCategory.Lights, R.string.report_item_lights_rear_passenger, true),
    LightsInterior("LIGHTS-INTERIOR", ReportCategory.Lights, R.string.report_item_lights_interior, true),
    WipersFront("WIPER-FRONT", ReportCategory.Wiper, R.string.report_item_wipers_front, true),
    WipersDriver("WIPER-DRIVER", ReportCategory.Wiper, R.string.report_item_wipers_driver, true),
    /**
     * Brakes, seat belts, camera display, dashboard, horn and the three header items carry false,
     * so damage on them asks for no photo; every other item carries true.
     */
    BrakesService("BRAKE-SERVICE", ReportCategory.Brakes, R.string.report_item_brakes_service, false),
    BrakesParking("BRAKE-PARKING", ReportCategory.Brakes, R.string.report_item_brakes_parking, false),
    SeatbeltDriver("SEATBELT-DRIVER", ReportCategory.SeatBelts, R.string.report_item_seatbelt_driver, false),
    SeatbeltPassenger("SEATBELT-PASSENGER", ReportCategory.SeatBelts, R.string.report_item_seatbelt_passenger, false),
    DoorDriver("DOORS-DRIVER", ReportCategory.Doors, R.string.report_item_door_driver, true),
    DoorPassenger("DOORS-PASSENGER", ReportCategory.Doors, R.string.report_item_door_passenger, true),
    DoorRear("DOORS-REAR", ReportCategory.Doors, R.string.report_item_door_rear, true),
    DoorSlide("DOORS-SLIDE", ReportCategory.Doors, R.string.report_item_door_slide, true),
    LicenseFront("LICENSE-FRONT", ReportCategory.License, R.string.report_item_license_front, true),
    LicenseRear("LICENSE-REAR", ReportCategory.License, R.string.report_item_license_rear, true),
    CameraDisplay("CAMERA-DISPLAY", ReportCategory.Camera, R.string.report_item_camera_display, false),
    CameraExterior("CAMERA-EXTERIOR", ReportCategory.Camera, R.string.report_item_camera_exterior, true),
    Dashboard("DASHBOARD", ReportCategory.Dashboard, R.string.report_item_dashboard, false),
    Horn("HORN", ReportCategory.Horn, R.string.report_item_horn, false),
    /**
     * SafetyAccessories, MedicalSupplies and FuelFluids, like Dashboard and Horn, each have
     * exactly one item in this enum, so that item alone stands for its whole category.
     */
    SafetyAccessoriesHeader("SAFETY_ACC", ReportCategory.SafetyAccessories, R.string.report_item_safety_accessories_header, false),
    MedicalSuppliesHeader("MED_SUPPLIES", ReportCategory.MedicalSupplies, R.string.report_item_medical_supplies_header, false),
    FuelAndFluidHeader("FUEL_AND_FLUIDS", ReportCategory.FuelFluids, R.string.report_item_fuel_and_fluid_header, false);

    /**
     * This field hides the Enum name: getName returns the server code, such as
     * "WINDSHIELD-DRIVER", while name() and valueOf still use the constant name, such as
     * "WindshieldDriver".
     */
    private final String name;
    private final ReportCategory category;
    /**
     * An Android string resource id, not text; it is turned into a label only when getDisplayName
     * runs.
     */
    private final int displayNameId;
    private final boolean needToTakePhoto;

    ReportItem(String name, ReportCategory category, int displayNameId, boolean needToTakePhoto) {
        this.name = name;
        this.category = category;
        this.displayNameId = displayNameId;
        this.needToTakePhoto = needToTakePhoto;
    }

    public String getName() {
        return name;
    }

    public ReportCategory getCategory() {
        return category;
    }

    public String getDisplayName() {
        // Looked up anew on every call, so the label comes from whatever MentorValues returns at
        // that moment rather than from a value fixed when the enum loaded.
        return MentorValues.INSTANCE.getString(displayNameId);
    }

    public boolean isNeedToTakePhoto() {
        return needToTakePhoto;
    }

    /**
     * The item whose code is the given name, or null when none is.
     */
    public static ReportItem getDamageItemByName(String name) {
        // Linear scan over all 39 constants. Example: "TIRE-REAR_DRIVER" returns TireRearDriver,
        // while "TireRearDriver" returns null, because the match is against the code and not the
        // constant name.
        for (ReportItem item : values()) {
            // Called on the constant's code, which is never null, so a null argument fails every
            // comparison and the method returns null instead of throwing.
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }
}
