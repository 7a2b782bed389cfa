/*
 * Serializable user profile record: names, primary and secondary phones with their country prefix
 * and country name codes, PIN, units and call-center language, with a nested medical model.
 * isUserEssentialInformationExist checks that the required fields are filled, and
 * isAnyChangeInData compares edited data against this record and against a separate model holding
 * the phone country selections. equals, hashCode and toString are hand-written. Explicit getX/setX
 * functions sit beside the properties, so the generated JVM accessors are renamed with JvmName
 * where a signature would otherwise clash.
 */
package com.zenlara.mentor.miridex.model

import java.io.Serializable

class BoschUserInformationModel : Serializable {
    /**
     * Both accessors are renamed because getFirstName and setFirstName are declared explicitly
     * below with the same JVM signatures as the generated ones.
     */
    @get:JvmName("firstNameValue") @set:JvmName("setFirstNameValue")
    var firstName: String = ""
    @get:JvmName("lastNameValue") @set:JvmName("setLastNameValue")
    var lastName: String = ""
    @get:JvmName("primaryPhoneValue") @set:JvmName("setPrimaryPhoneValue")
    var primaryPhone: String = ""
    @get:JvmName("secondaryPhoneValue") @set:JvmName("setSecondaryPhoneValue")
    var secondaryPhone: String = ""
    /**
     * Only the setter is renamed, since only setUnitOfMeasurementIsMetric is declared explicitly
     * and the generated getter (isUnitOfMeasurementIsMetric) does not clash.
     */
    @set:JvmName("setUnitOfMeasurementIsMetricValue")
    var unitOfMeasurementIsMetric: Boolean = false
    /**
     * Has no explicit accessors, so the generated getter and setter keep their default JVM names.
     */
    var preferredCallCenterLanguage: String = ""
    @set:JvmName("setUserCountryValue")
    var userCountry: String = ""
    @get:JvmName("pinValue") @set:JvmName("setPinValue")
    var pin: String = ""
    @set:JvmName("setLastUpdateTimeValue")
    var lastUpdateTime: Long = 0L
    @get:JvmName("userPrimaryPhoneCountryPrefixValue") @set:JvmName("setUserPrimaryPhoneCountryPrefixValue")
    var userPrimaryPhoneCountryPrefix: String = ""
    @get:JvmName("userPrimaryPhoneCountryNameCodeValue") @set:JvmName("setUserPrimaryPhoneCountryNameCodeValue")
    var userPrimaryPhoneCountryNameCode: String = ""
    @get:JvmName("userSecondaryPhoneCountryPrefixValue") @set:JvmName("setUserSecondaryPhoneCountryPrefixValue")
    var userSecondaryPhoneCountryPrefix: String = ""
    @get:JvmName("userSecondaryPhoneCountryNameCodeValue") @set:JvmName("setUserSecondaryPhoneCountryNameCodeValue")
    var userSecondaryPhoneCountryNameCode: String = ""
    var userCountryCode: String  = ""
    /**
     * Only the getter is renamed, because there is an explicit getUserMedicalInformationModel but
     * no explicit setter.
     */
    @get:JvmName("userMedicalInformationModelValue")
    var userMedicalInformationModel: BoschUserMedicalInformationModel = BoschUserMedicalInformationModel()

    /**
     * Returns true only when first name, last name, primary phone, its country prefix, PIN and its
     * country name code are all non-empty. Secondary phone and country are not required. With
     * every one filled except pin = "", the nested checks stop at the PIN and the method returns
     * false.
     */
    fun isUserEssentialInformationExist(): Boolean {
        if (firstName.isNotEmpty()) {
            if (lastName.isNotEmpty()) {
                if (primaryPhone.isNotEmpty()) {
                    if (userPrimaryPhoneCountryPrefix.isNotEmpty()) {
                        if (pin.isNotEmpty()) {
                            if (userPrimaryPhoneCountryNameCode.isNotEmpty())
                                return true
                        }
                    }
                }
            }
        }
        return false

    }

    /**
     * Names, phones and PIN are compared between this record and newData, and the nested medical
     * model is compared through its own isAnyChangeInData. Country codes are checked by
     * isCountriesChanged, which compares newData against phoneCountryInfo rather than against
     * this. The || chain short-circuits at the first difference.
     */
    fun isAnyChangeInData(newData: BoschUserInformationModel, phoneCountryInfo: BoschUserInformationModel): Boolean {
        return firstName != newData.firstName || lastName != newData.lastName || primaryPhone != newData.primaryPhone ||
                secondaryPhone != newData.secondaryPhone || pin != newData.pin || isCountriesChanged(newData, phoneCountryInfo) ||
                userMedicalInformationModel.isAnyChangeInData(newData.userMedicalInformationModel)
    }

    /**
     * Compares eight prefix and name-code pairs between newData and phoneCountryInfo. Four come
     * from the primary and secondary phones, and four from the medical model's alternate and
     * emergency-contact phones. A change in any one of them returns true.
     */
    private fun isCountriesChanged(newData: BoschUserInformationModel, phoneCountryInfo: BoschUserInformationModel): Boolean {
        return newData.userPrimaryPhoneCountryPrefix != phoneCountryInfo.userPrimaryPhoneCountryPrefix ||
                newData.userPrimaryPhoneCountryNameCode != phoneCountryInfo.userPrimaryPhoneCountryNameCode ||
                newData.userSecondaryPhoneCountryPrefix != phoneCountryInfo.userSecondaryPhoneCountryPrefix ||
                newData.userSecondaryPhoneCountryNameCode != phoneCountryInfo.userSecondaryPhoneCountryNameCode ||
                newData.userMedicalInformationModel.alternatePhoneCountryPrefix != phoneCountryInfo.userMedicalInformationModel.alternatePhoneCountryPrefix ||
                newData.userMedicalInformationModel.alternatePhoneCountryNameCode != phoneCountryInfo.userMedicalInformationModel.alternatePhoneCountryNameCode ||
                newData.userMedicalInformationModel.emergencyContactPhoneCountryPrefix != phoneCountryInfo.userMedicalInformationModel.emergencyContactPhoneCountryPrefix ||
                newData.userMedicalInformationModel.emergencyContactPhoneCountryNameCode != phoneCountryInfo.userMedicalInformationModel.emergencyContactPhoneCountryNameCode
    }

    /**
     * Hashes only the first and last name, for example 31 * "A".hashCode() + "B".hashCode().
     * Objects that are equal always share both names, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // base instance.
        if (javaClass != other?.javaClass) return false

        other as BoschUserInformationModel

        // The secondary phone prefix and name code and userCountryCode are not compared, so two
        // records that differ only in those fields are equal.
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (primaryPhone != other.primaryPhone) return false
        if (secondaryPhone != other.secondaryPhone) return false
        if (unitOfMeasurementIsMetric != other.unitOfMeasurementIsMetric) return false
        if (preferredCallCenterLanguage != other.preferredCallCenterLanguage) return false
        if (userCountry != other.userCountry) return false
        if (pin != other.pin) return false
        if (lastUpdateTime != other.lastUpdateTime) return false
        if (userPrimaryPhoneCountryPrefix != other.userPrimaryPhoneCountryPrefix) return false
        if (userPrimaryPhoneCountryNameCode != other.userPrimaryPhoneCountryNameCode) return false
        // Delegates the final result to the medical model's equals.
        return if (userMedicalInformationModel != other.userMedicalInformationModel) false else true
    }

    /**
     * Prints every field, including the nested model, through its own toString.
     */
    override fun toString(): String {
        return "BoschUserInformationModel(firstName='$firstName', lastName='$lastName', primaryPhone='$primaryPhone', secondaryPhone='$secondaryPhone', unitOfMeasurementIsMetric=$unitOfMeasurementIsMetric, preferredCallCenterLanguage='$preferredCallCenterLanguage', userCountry='$userCountry', pin='$pin', lastUpdateTime=$lastUpdateTime, userPrimaryPhoneCountryPrefix='$userPrimaryPhoneCountryPrefix', userPrimaryPhoneCountryNameCode='$userPrimaryPhoneCountryNameCode', userSecondaryPhoneCountryPrefix='$userSecondaryPhoneCountryPrefix', userSecondaryPhoneCountryNameCode='$userSecondaryPhoneCountryNameCode', userCountryCode='$userCountryCode', userMedicalInformationModel=$userMedicalInformationModel)"
    }



    // Getter and setter forms of the properties above, as the profile screens call them from Kotlin.
    fun getFirstName(): String = firstName
    /**
     * Plain pass-throughs to the backing properties; their JVM names work only because the
     * matching property accessors were renamed above.
     */
    fun getLastName(): String = lastName
    fun getPin(): String = pin
    fun getPrimaryPhone(): String = primaryPhone
    fun getSecondaryPhone(): String = secondaryPhone
    fun getUserMedicalInformationModel(): BoschUserMedicalInformationModel = userMedicalInformationModel
    fun getUserPrimaryPhoneCountryNameCode(): String = userPrimaryPhoneCountryNameCode
    fun getUserPrimaryPhoneCountryPrefix(): String = userPrimaryPhoneCountryPrefix
    fun getUserSecondaryPhoneCountryNameCode(): String = userSecondaryPhoneCountryNameCode
    fun getUserSecondaryPhoneCountryPrefix(): String = userSecondaryPhoneCountryPrefix
    /**
     * Each setter assigns directly with no validation, so empty strings are accepted and later
     * make isUserEssentialInformationExist return false.
     */
    fun setFirstName(value: String) { firstName = value }
    fun setLastName(value: String) { lastName = value }
    fun setLastUpdateTime(value: Long) { lastUpdateTime = value }
    fun setPin(value: String) { pin = value }
    fun setPrimaryPhone(value: String) { primaryPhone = value }
    fun setSecondaryPhone(value: String) { secondaryPhone = value }
    fun setUnitOfMeasurementIsMetric(value: Boolean) { unitOfMeasurementIsMetric = value }
    fun setUserCountry(value: String) { userCountry = value }
    fun setUserPrimaryPhoneCountryNameCode(value: String) { userPrimaryPhoneCountryNameCode = value }
    fun setUserPrimaryPhoneCountryPrefix(value: String) { userPrimaryPhoneCountryPrefix = value }
    fun setUserSecondaryPhoneCountryNameCode(value: String) { userSecondaryPhoneCountryNameCode = value }
    fun setUserSecondaryPhoneCountryPrefix(value: String) { userSecondaryPhoneCountryPrefix = value }
}
