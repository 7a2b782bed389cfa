/*
 * Holds medical and emergency-contact details as mutable strings in a Serializable object.
 */
package com.zenlara.mentor.miridex.model

import java.io.Serializable

class BoschMedicalInformationModel : Serializable {
    var medicalConditions: String = ""
    var medicalNotes: String = ""
    var medications: String = ""
    var allergiesReactions: String = ""
    /**
     * Stores the enum constant's name, not the enum, so readers must map it back with valueOf;
     * defaults to NA.
     */
    var bloodType: String = BloodType.NA.name
    var organDonor: String = OrganDonor.NA.name
    var height: String = ""
    var weight: String = ""
    var emergencyContactName: String = ""
    var emergencyContactRelation: String = ""
    var emergencyContactPhone: String = ""
    var alternateName: String = ""
    var alternateRelation: String = ""
    var alternatePhone: String = ""
    /**
     * The only nullable field; every other field starts as an empty string or NA.
     */
    var dateBirth: String? = null
}
