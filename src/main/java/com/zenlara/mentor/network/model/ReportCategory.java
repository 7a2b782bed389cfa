/*
 * Lists the inspection categories, each carrying the uppercase code that also prefixes most
 * comment codes in DVCRCommentItem. equalsName matches a category against such a code string, and
 * toString turns the code into a localized label through MentorValues.
 */
package com.zenlara.mentor.network.model;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.util.MentorValues;

public enum ReportCategory {

    Windshield("WINDSHIELD"),
    SideMirror("SIDE_MIRROR"),
    Tire("TIRE"),
    Body("BODY"),
    Lights("LIGHTS"),
    Wiper("WIPER"),
    Brakes("BRAKE"),
    SeatBelts("SEATBELT"),
    Doors("DOORS"),
    License("LICENSE"),
    Camera("CAMERA"),
    Dashboard("DASHBOARD"),
    Horn("HORN"),
    SafetyAccessories("SAFETY_ACC"),
    MedicalSupplies("MED_SUPPLIES"),
    FuelFluids("FUEL_AND_FLUIDS");

    /**
     * Holds the code, which differs from the Java constant name: Brakes.name() is Brakes but its
     * code is BRAKE, and SeatBelts carries SEATBELT.
     */
    private final String name;

    ReportCategory(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive comparison with the code. Brakes.equalsName("BRAKE") is true, "BRAKES"
     * or "brake" gives false, and a null argument gives false.
     */
    public boolean equalsName(String inspectionName) {
        return name.equals(inspectionName);
    }


    @Override
    public String toString() {
        // The label is looked up on every call, unlike CommentItem's cached text. Every declared
        // code has a case, so a new constant without a matching case would return an empty string.
        // valueOf still expects the constant name, not the label or the code.
        String label = "";
        switch (name) {
            case "WINDSHIELD":
                label = MentorValues.INSTANCE.getString(R.string.windshield);
                break;
            case "SIDE_MIRROR":
                label = MentorValues.INSTANCE.getString(R.string.side_mirror);
                break;
            case "TIRE":
                label = MentorValues.INSTANCE.getString(R.string.tire);
                break;
            case "BODY":
                label = MentorValues.INSTANCE.getString(R.string.body_damage);
                break;
            case "LIGHTS":
                label = MentorValues.INSTANCE.getString(R.string.lights);
                break;
            case "WIPER":
                label = MentorValues.INSTANCE.getString(R.string.wiper);
                break;
            case "BRAKE":
                label = MentorValues.INSTANCE.getString(R.string.brakes);
                break;
            case "SEATBELT":
                label = MentorValues.INSTANCE.getString(R.string.seatbelts);
                break;
            case "DOORS":
                label = MentorValues.INSTANCE.getString(R.string.doors);
                break;
            case "LICENSE":
                label = MentorValues.INSTANCE.getString(R.string.license_plates);
                break;
            case "CAMERA":
                label = MentorValues.INSTANCE.getString(R.string.camera);
                break;
            case "DASHBOARD":
                label = MentorValues.INSTANCE.getString(R.string.dashboard_lights);
                break;
            case "HORN":
                label = MentorValues.INSTANCE.getString(R.string.horn);
                break;
            case "SAFETY_ACC":
                label = MentorValues.INSTANCE.getString(R.string.safety_acc);
                break;
            case "MED_SUPPLIES":
                label = MentorValues.INSTANCE.getString(R.string.med_supplies);
                break;
            case "FUEL_AND_FLUIDS":
                label = MentorValues.INSTANCE.getString(R.string.fuel_and_fluids);
                break;
        }
        return label;

    }
}
