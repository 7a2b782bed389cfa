/*
 * Serializable holder of the same medical and emergency-contact fields, without country phone
 * codes, preferred language, equality or JSON helpers. Defaults are empty strings, NA enums and a
 * null birth date.
 */
package com.zenlara.mentor.miridex.model

import java.io.Serializable

class UserEsrInformationMedicalModel : Serializable {
    var medicalConditions: String = ""

    var medicalNotes: String = ""

    var medications: String = ""

    var allergiesReactions: String = ""

    var bloodType: BloodType = BloodType.NA

    var organDonor: OrganDonor = OrganDonor.NA

    var dateBirth: String? = null

    var height: String = ""
    var weight: String = ""

    var emergencyContactName: String = ""

    var emergencyContactRelation: String = ""

    var emergencyContactPhone: String = ""

    var alternateName: String = ""

    var alternateRelation: String = ""

    var alternatePhone: String = ""
}
