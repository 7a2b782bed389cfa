/*
 * Holds one user's medical profile plus a primary and an alternate emergency contact as mutable,
 * Serializable fields, all starting empty (empty strings, NA enums, null birth date). Screens fill
 * it through the properties or the explicit get/set functions at the end, which read and write the
 * same backing fields. isAnyChangeInData compares a copy against edited data to decide whether
 * anything was modified. equals and hashCode give value equality over every field, and toJson
 * turns the whole object into a JSON string with Gson.
 */
package com.zenlara.mentor.miridex.model

import com.google.gson.Gson

import java.io.Serializable

class BoschUserMedicalInformationModel : Serializable {
    /**
     * Kotlin would normally emit getMedicalConditions/setMedicalConditions for this property,
     * which are the same JVM signatures as the explicit functions at the end of the class.
     * Renaming the accessors here avoids that declaration clash. Removing these annotations while
     * keeping the explicit functions stops the class from compiling. The same pattern repeats for
     * each property below.
     */
    @get:JvmName("medicalConditionsValue") @set:JvmName("setMedicalConditionsValue")
    var medicalConditions: String = ""

    @get:JvmName("medicalNotesValue") @set:JvmName("setMedicalNotesValue")
    var medicalNotes: String = ""

    @get:JvmName("medicationsValue") @set:JvmName("setMedicationsValue")
    var medications: String = ""

    @get:JvmName("allergiesReactionsValue") @set:JvmName("setAllergiesReactionsValue")
    var allergiesReactions: String = ""

    /**
     * Starts at NA rather than null, so the equality, hash and change checks never have to handle
     * a missing blood type or donor choice.
     */
    @get:JvmName("bloodTypeValue") @set:JvmName("setBloodTypeValue")
    var bloodType: BloodType = BloodType.NA

    @get:JvmName("organDonorValue") @set:JvmName("setOrganDonorValue")
    var organDonor: OrganDonor = OrganDonor.NA

    /**
     * The only nullable field. hashCode maps null to 0, and two instances with null birth dates
     * compare as equal here.
     */
    @get:JvmName("dateBirthValue") @set:JvmName("setDateBirthValue")
    var dateBirth: String? = null

    @get:JvmName("heightValue") @set:JvmName("setHeightValue")
    var height: String = ""
    @get:JvmName("weightValue") @set:JvmName("setWeightValue")
    var weight: String = ""

    @get:JvmName("emergencyContactNameValue") @set:JvmName("setEmergencyContactNameValue")
    var emergencyContactName: String = ""

    /**
     * Only the setter is renamed, because an explicit setEmergencyContactPreferredLanguage exists
     * below but no explicit getter does. The Kotlin-generated getEmergencyContactPreferredLanguage
     * therefore keeps its normal name.
     */
    @set:JvmName("setEmergencyContactPreferredLanguageValue")
    var emergencyContactPreferredLanguage: String = ""

    @get:JvmName("emergencyContactRelationValue") @set:JvmName("setEmergencyContactRelationValue")
    var emergencyContactRelation: String = ""

    @get:JvmName("emergencyContactPhoneValue") @set:JvmName("setEmergencyContactPhoneValue")
    var emergencyContactPhone: String = ""

    @get:JvmName("alternateNameValue") @set:JvmName("setAlternateNameValue")
    var alternateName: String = ""

    @get:JvmName("alternateRelationValue") @set:JvmName("setAlternateRelationValue")
    var alternateRelation: String = ""

    @get:JvmName("alternatePhoneValue") @set:JvmName("setAlternatePhoneValue")
    var alternatePhone: String = ""

    @get:JvmName("emergencyContactPhoneCountryPrefixValue") @set:JvmName("setEmergencyContactPhoneCountryPrefixValue")
    var emergencyContactPhoneCountryPrefix: String = ""

    @get:JvmName("emergencyContactPhoneCountryNameCodeValue") @set:JvmName("setEmergencyContactPhoneCountryNameCodeValue")
    var emergencyContactPhoneCountryNameCode: String = ""

    @get:JvmName("alternatePhoneCountryPrefixValue") @set:JvmName("setAlternatePhoneCountryPrefixValue")
    var alternatePhoneCountryPrefix: String = ""


    @get:JvmName("alternatePhoneCountryNameCodeValue") @set:JvmName("setAlternatePhoneCountryNameCodeValue")
    var alternatePhoneCountryNameCode: String = ""

    /**
     * Returns true as soon as one compared field differs, because || stops at the first true term.
     * Unlike equals, it does not look at emergencyContactPreferredLanguage, so a change to only
     * that field returns false. Example: two fresh instances give false; after setting weight to
     * "70" on one of them, the result is true.
     */
    fun isAnyChangeInData(newData: BoschUserMedicalInformationModel): Boolean {
        return medicalConditions != newData.medicalConditions || medicalNotes != newData.medicalNotes || medications != newData.medications || allergiesReactions != newData.allergiesReactions || bloodType != newData.bloodType || organDonor != newData.organDonor || height != newData.height || weight != newData.weight ||
                dateBirth != newData.dateBirth || emergencyContactName != newData.emergencyContactName || emergencyContactRelation != newData.emergencyContactRelation || emergencyContactPhone != newData.emergencyContactPhone || emergencyContactPhoneCountryNameCode != newData.emergencyContactPhoneCountryNameCode || emergencyContactPhoneCountryPrefix != newData.emergencyContactPhoneCountryPrefix || alternateName != newData.alternateName || alternateRelation != newData.alternateRelation || alternatePhone != newData.alternatePhone || alternatePhoneCountryNameCode != newData.alternatePhoneCountryNameCode || alternatePhoneCountryPrefix != newData.alternatePhoneCountryPrefix || dateBirth != newData.dateBirth
    }

    /**
     * Gson reads the backing fields by reflection, so JSON keys follow the field names, not the
     * renamed accessor names. Enum values are written by name under Gson's default settings. A new
     * Gson instance is built on each call.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }

    /**
     * Writes every field value, including the medical and contact details, so logging this string
     * prints the full profile.
     */
    override fun toString(): String {
        return "BoschUserMedicalInformationModel(medicalConditions='$medicalConditions', medicalNotes='$medicalNotes', medications='$medications', allergiesReactions='$allergiesReactions', bloodType=$bloodType, organDonor=$organDonor, dateBirth=$dateBirth, height='$height', weight='$weight', emergencyContactName='$emergencyContactName', emergencyContactPreferredLanguage='$emergencyContactPreferredLanguage', emergencyContactRelation='$emergencyContactRelation', emergencyContactPhone='$emergencyContactPhone', alternateName='$alternateName', alternateRelation='$alternateRelation', alternatePhone='$alternatePhone', emergencyContactPhoneCountryPrefix='$emergencyContactPhoneCountryPrefix', emergencyContactPhoneCountryNameCode='$emergencyContactPhoneCountryNameCode', alternatePhoneCountryPrefix='$alternatePhoneCountryPrefix', alternatePhoneCountryNameCode='$alternatePhoneCountryNameCode')"
    }

    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to a base
     * instance. Unlike isAnyChangeInData, all twenty fields are checked, including
     * emergencyContactPreferredLanguage.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BoschUserMedicalInformationModel

        if (medicalConditions != other.medicalConditions) return false
        if (medicalNotes != other.medicalNotes) return false
        if (medications != other.medications) return false
        if (allergiesReactions != other.allergiesReactions) return false
        if (bloodType != other.bloodType) return false
        if (organDonor != other.organDonor) return false
        if (dateBirth != other.dateBirth) return false
        if (height != other.height) return false
        if (weight != other.weight) return false
        if (emergencyContactName != other.emergencyContactName) return false
        if (emergencyContactPreferredLanguage != other.emergencyContactPreferredLanguage) return false
        if (emergencyContactRelation != other.emergencyContactRelation) return false
        if (emergencyContactPhone != other.emergencyContactPhone) return false
        if (alternateName != other.alternateName) return false
        if (alternateRelation != other.alternateRelation) return false
        if (alternatePhone != other.alternatePhone) return false
        if (emergencyContactPhoneCountryPrefix != other.emergencyContactPhoneCountryPrefix) return false
        if (emergencyContactPhoneCountryNameCode != other.emergencyContactPhoneCountryNameCode) return false
        if (alternatePhoneCountryPrefix != other.alternatePhoneCountryPrefix) return false
        if (alternatePhoneCountryNameCode != other.alternatePhoneCountryNameCode) return false

        return true
    }

    /**
     * Combines the same twenty fields that equals checks, using the usual multiply-by-31 fold, so
     * equal objects always get equal hashes. Int overflow simply wraps. The fields are mutable, so
     * changing one after the object is placed in a HashSet or used as a map key changes its hash
     * and makes it hard to find.
     */
    override fun hashCode(): Int {
        var result = medicalConditions.hashCode()
        result = 31 * result + medicalNotes.hashCode()
        result = 31 * result + medications.hashCode()
        result = 31 * result + allergiesReactions.hashCode()
        result = 31 * result + bloodType.hashCode()
        result = 31 * result + organDonor.hashCode()
        result = 31 * result + (dateBirth?.hashCode() ?: 0)
        result = 31 * result + height.hashCode()
        result = 31 * result + weight.hashCode()
        result = 31 * result + emergencyContactName.hashCode()
        result = 31 * result + emergencyContactPreferredLanguage.hashCode()
        result = 31 * result + emergencyContactRelation.hashCode()
        result = 31 * result + emergencyContactPhone.hashCode()
        result = 31 * result + alternateName.hashCode()
        result = 31 * result + alternateRelation.hashCode()
        result = 31 * result + alternatePhone.hashCode()
        result = 31 * result + emergencyContactPhoneCountryPrefix.hashCode()
        result = 31 * result + emergencyContactPhoneCountryNameCode.hashCode()
        result = 31 * result + alternatePhoneCountryPrefix.hashCode()
        result = 31 * result + alternatePhoneCountryNameCode.hashCode()
        return result
    }

    // Getter and setter forms of the properties above, as the profile screens call them from Kotlin.
    fun getAllergiesReactions(): String = allergiesReactions
    fun getAlternateName(): String = alternateName
    fun getAlternatePhone(): String = alternatePhone
    fun getAlternatePhoneCountryNameCode(): String = alternatePhoneCountryNameCode
    fun getAlternatePhoneCountryPrefix(): String = alternatePhoneCountryPrefix
    fun getAlternateRelation(): String = alternateRelation
    fun getBloodType(): BloodType = bloodType
    fun getDateBirth(): String? = dateBirth
    fun getEmergencyContactName(): String = emergencyContactName
    fun getEmergencyContactPhone(): String = emergencyContactPhone
    fun getEmergencyContactPhoneCountryNameCode(): String = emergencyContactPhoneCountryNameCode
    fun getEmergencyContactPhoneCountryPrefix(): String = emergencyContactPhoneCountryPrefix
    fun getEmergencyContactRelation(): String = emergencyContactRelation
    fun getHeight(): String = height
    fun getMedicalConditions(): String = medicalConditions
    fun getMedicalNotes(): String = medicalNotes
    fun getMedications(): String = medications
    fun getOrganDonor(): OrganDonor = organDonor
    fun getWeight(): String = weight
    /**
     * Each setter only assigns its value, with no trimming or validation. Empty strings are stored
     * as given.
     */
    fun setAllergiesReactions(value: String) { allergiesReactions = value }
    fun setAlternateName(value: String) { alternateName = value }
    fun setAlternatePhone(value: String) { alternatePhone = value }
    fun setAlternatePhoneCountryNameCode(value: String) { alternatePhoneCountryNameCode = value }
    fun setAlternatePhoneCountryPrefix(value: String) { alternatePhoneCountryPrefix = value }
    fun setAlternateRelation(value: String) { alternateRelation = value }
    fun setBloodType(value: BloodType) { bloodType = value }
    fun setDateBirth(value: String?) { dateBirth = value }
    fun setEmergencyContactName(value: String) { emergencyContactName = value }
    fun setEmergencyContactPhone(value: String) { emergencyContactPhone = value }
    fun setEmergencyContactPhoneCountryNameCode(value: String) { emergencyContactPhoneCountryNameCode = value }
    fun setEmergencyContactPhoneCountryPrefix(value: String) { emergencyContactPhoneCountryPrefix = value }
    fun setEmergencyContactPreferredLanguage(value: String) { emergencyContactPreferredLanguage = value }
    fun setEmergencyContactRelation(value: String) { emergencyContactRelation = value }
    fun setHeight(value: String) { height = value }
    fun setMedicalConditions(value: String) { medicalConditions = value }
    fun setMedicalNotes(value: String) { medicalNotes = value }
    fun setMedications(value: String) { medications = value }
    fun setOrganDonor(value: OrganDonor) { organDonor = value }
    fun setWeight(value: String) { weight = value }
}
