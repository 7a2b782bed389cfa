/*
 * Converts the user's emergency profile between the cached BoschUserInformationModel and two
 * outgoing forms, and reads a backend record back into the cache. On the way out,
 * getUserEmergencyInfoForBoschBackend flattens the cached model into a string map, with the
 * medical part as encrypted JSON, and also stores that map through SessionManager.
 * getUserProfileForBackend turns a given model into UserEsrInformationModel JSON, writing phones
 * as a comma-joined name code, prefix and number and encrypting the medical part with
 * encryptWithFixSetup. On the way in, updateDataFromBackend decrypts and parses a record, splits
 * those phones back into their parts and replaces the cached model. Every read and write of the
 * user model goes through the SessionManager singleton's cache, while the companion keeps a
 * temporary pin in memory only.
 */
package com.zenlara.mentor.miridex.storage

import com.zenlara.mentor.cache.security.CipherHelper
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.ErsResponse
import com.zenlara.mentor.miridex.model.BloodType
import com.zenlara.mentor.miridex.model.BoschMedicalInformationModel
import com.zenlara.mentor.miridex.model.BoschUserInformationModel
import com.zenlara.mentor.miridex.model.OrganDonor
import com.zenlara.mentor.miridex.model.UserEsrInformationMedicalModel
import com.zenlara.mentor.miridex.model.UserEsrInformationModel
import com.zenlara.mentor.miridex.utils.ErsUtil
import com.zenlara.mentor.util.Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.apache.log4j.Logger
import java.io.IOException
import java.util.HashMap
import java.util.Locale

/**
 * Holds no state besides the logger, since every method reads or writes through
 * SessionManager.getInstance(), so any instance behaves the same.
 */
class MiridexStorage {
    private val logger = Logger.getLogger(javaClass.simpleName)

    /**
     * Returns false both when the model's own check fails and when reading the cache throws. With
     * nothing cached, the check runs on an empty model.
     */
    fun isUserEmergencyInfoExist(): Boolean {
        return try {
            val userInformation = SessionManager.getInstance().cacheHelper.boschUserInformation ?: BoschUserInformationModel()
            userInformation.isUserEssentialInformationExist()
        } catch (e: Exception) {
            logger.error("error : ${e.localizedMessage}")
            false
        }
    }

    /**
     * Builds the map from the cached model, or from an empty model when nothing is cached, so
     * missing names, phones and pin come out as empty strings rather than being left out of the
     * map.
     */
    fun getUserEmergencyInfoForBoschBackend(): HashMap<String, String> {
        val userInformation = SessionManager.getInstance().cacheHelper.boschUserInformation ?: BoschUserInformationModel()
        // For "en_US" this gives "US". A locale string shorter than three characters gives an
        // empty country.
        val deviceCountry = Locale.getDefault().toString().drop(3)

        val map = HashMap<String, String>()
        map["userCountry"] = deviceCountry
        // The metric flag goes out as the string "YES" or "NO" and comes from SessionManager.isKm,
        // not from the locale.
        map["unitOfMeasurementIsMetric"] =if (SessionManager.getInstance().isKm) "YES" else "NO"
        map["preferredCallCenterLanguage"] = Locale.getDefault().language

        map["firstName"] = userInformation.firstName?:""
        map["lastName"] = userInformation.lastName?:""
        // A phone gets its trimmed prefix in front only when the number itself is non-empty, and
        // the number is not trimmed. For example, prefix " +44 " with number "7700900123" gives
        // "+447700900123", and a null prefix gives just the number.
        map["primaryPhone"] = if (userInformation.primaryPhone.isNullOrEmpty()) "" else (userInformation.userPrimaryPhoneCountryPrefix?:"").trim()+userInformation.primaryPhone
        map["secondaryPhone"] = if (userInformation.secondaryPhone.isNullOrEmpty()) "" else (userInformation.userSecondaryPhoneCountryPrefix?:"").trim()+userInformation.secondaryPhone
        map["pin"] = userInformation.pin ?: ""

        val medicalInfo  = userInformation.userMedicalInformationModel
        val medicalInfoForServer = BoschMedicalInformationModel()
        // Enum constants are sent by name, so BloodType.NA becomes the string "NA".
        medicalInfoForServer.bloodType = medicalInfo.bloodType.name
        medicalInfoForServer.organDonor = medicalInfo.organDonor.name
        medicalInfoForServer.dateBirth = medicalInfo.dateBirth
        medicalInfoForServer.height = medicalInfo.height
        medicalInfoForServer.weight = medicalInfo.weight
        medicalInfoForServer.medicalConditions = medicalInfo.medicalConditions
        medicalInfoForServer.medicalNotes = medicalInfo.medicalNotes
        medicalInfoForServer.medications = medicalInfo.medications
        medicalInfoForServer.allergiesReactions = medicalInfo.allergiesReactions
        medicalInfoForServer.alternateName = medicalInfo.alternateName
        medicalInfoForServer.emergencyContactName = medicalInfo.emergencyContactName
        medicalInfoForServer.emergencyContactRelation = medicalInfo.emergencyContactRelation

        // Only a non-empty contact phone is copied, with both prefix and number trimmed. An empty
        // one leaves the server model's field at its default.
        if (medicalInfo.emergencyContactPhone.isNotEmpty()){
            medicalInfoForServer.emergencyContactPhone = medicalInfo.emergencyContactPhoneCountryPrefix.trim()+medicalInfo.emergencyContactPhone.trim()
        }

        medicalInfoForServer.alternateName = medicalInfo.alternateName
        medicalInfoForServer.alternateRelation = medicalInfo.alternateRelation
        // Same rule as the emergency contact phone above.
        if (medicalInfo.alternatePhone.isNotEmpty()){
            medicalInfoForServer.alternatePhone = medicalInfo.alternatePhoneCountryPrefix.trim()+medicalInfo.alternatePhone.trim()
        }

        // The medical part is serialized to JSON and encrypted with fullEncryptData into one
        // string value. If encryption throws, the map still goes out and is still stored, with an
        // empty medicalInfo.
        val info = Gson().toJson(medicalInfoForServer)
        try {
            val cipherHelper = CipherHelper()
            val encryptData = cipherHelper.fullEncryptData(info)
            map["medicalInfo"] = encryptData
        }catch (e: Exception){
            logger.error("Failed to encrypt , "+e.localizedMessage)
            map["medicalInfo"] = ""
        }
        val json = Gson().toJson(map)
        // Every call also overwrites the stored Miridex props with this map as JSON.
        SessionManager.getInstance().setMiridexPropsValue(json)

        return map
    }

    /**
     * Returns "" when nothing is cached or the pin is null.
     */
    fun getUserPin(): String {
        val userInformation = SessionManager.getInstance().cacheHelper.boschUserInformation ?: BoschUserInformationModel()
        return userInformation.pin ?: ""
    }

    /**
     * With nothing cached, a new empty model carrying only this pin is what gets pushed.
     */
    fun saveUserPin(pin: String){
        val userInformation = SessionManager.getInstance().cacheHelper.boschUserInformation ?: BoschUserInformationModel()
        userInformation.pin = pin

        logger.info("Miridex, Update User Emergency Info")
        // Goes through updateLocalDataBaseAndMiridex so the new pin reaches both the local store and
        // Miridex, not just the cache.
        SessionManager.getInstance().updateLocalDataBaseAndMiridex(userInformation)
    }

    /**
     * Replaces the cached model instead of merging into it: a fresh BoschUserInformationModel is
     * filled from the record, so any field not set below keeps the model's default. The result
     * goes only to the cache, not through updateLocalDataBaseAndMiridex. A null response or record
     * is logged and leaves the cache untouched.
     */
    @Throws(IOException::class)
    fun updateDataFromBackend(ersResponse: ErsResponse?){
        if (ersResponse?.record != null) {
            val endUserInfoType = object : TypeToken<UserEsrInformationModel>() {}.type
            // as? yields null when the parsed object is not a UserEsrInformationModel. Every read
            // below goes through ?. and then falls back to "", NA or 0.
            val endUserFromBackend = Util.getObjectFromJson(ersResponse.record!!, endUserInfoType) as? UserEsrInformationModel

            val medicalInfoStr = endUserFromBackend?.medicalInfo ?: ""

            // An empty medicalInfo and one that fails to decrypt both end up as "", which is then
            // handed to the JSON parse below.
            val medicalInfoBackend = if (medicalInfoStr.isNotEmpty()){
                try {
                    val cipherHelper = CipherHelper()
                    cipherHelper.decryptWithFixSetup(medicalInfoStr)
                }catch (e: Exception){
                    logger.error("Failed to decrypt "+e.localizedMessage)
                    ""
                }
            }else {
                ""
            }

            var medicalInfo : UserEsrInformationMedicalModel? = null
            try {
                val medicalInfoType = object : TypeToken<UserEsrInformationMedicalModel>() {}.type
                // If the parse throws, an empty medical model is used instead. If it yields null,
                // the ?: fallbacks below fill each medical field with "" or NA.
                medicalInfo = Util.getObjectFromJson(medicalInfoBackend, medicalInfoType) as? UserEsrInformationMedicalModel
            }catch (e: Exception){
                logger.error("Failed to read the medical info:"+ e.localizedMessage)
                medicalInfo = UserEsrInformationMedicalModel()
            }

            //update the local medical information
            val userInformation = BoschUserInformationModel()

            //User Info
            userInformation.firstName = endUserFromBackend?.firstName?:""
            userInformation.lastName = endUserFromBackend?.lastName?:""

            userInformation.userCountry = endUserFromBackend?.userCountry?:""
            userInformation.pin = endUserFromBackend?.pin ?:""

            val primaryPhone = endUserFromBackend?.primaryPhone
            try {
                if (!primaryPhone.isNullOrEmpty()){
                    // Backend phones are "nameCode,prefix,number", e.g. "GB,+44,7700900123". A
                    // Defender build saves the joined "+447700900123", which is kept whole as the
                    // number.
                    val splitStr = primaryPhone.split(",").let { if (it.size < 3) listOf("", "", primaryPhone) else it }
                    // With four or more comma parts, everything after the third part is dropped.
                    userInformation.primaryPhone = splitStr[2]
                    userInformation.userPrimaryPhoneCountryPrefix = splitStr[1]
                    userInformation.userPrimaryPhoneCountryNameCode = splitStr[0]
                }
            }catch (e: Exception){
                logger.error("Error in reading the user country code!  ${e.localizedMessage}")
            }

            val secondaryPhone = endUserFromBackend?.secondaryPhone
            try {
                if (!secondaryPhone.isNullOrEmpty()){
                    val splitStr = secondaryPhone.split(",").let { if (it.size < 3) listOf("", "", secondaryPhone) else it }
                    userInformation.secondaryPhone =splitStr[2]
                    userInformation.userSecondaryPhoneCountryPrefix = splitStr[1]
                    userInformation.userSecondaryPhoneCountryNameCode = splitStr[0]
                }
            }catch (e: Exception){
                logger.error("Error in reading the user country code!  ${e.localizedMessage}")
            }


            //Emergency contact Info
            userInformation.userMedicalInformationModel.emergencyContactName = medicalInfo?.emergencyContactName ?: ""
            userInformation.userMedicalInformationModel.emergencyContactRelation = medicalInfo?.emergencyContactRelation ?:""
            val emergencyContactPhone = medicalInfo?.emergencyContactPhone
            try {
                if (!emergencyContactPhone.isNullOrEmpty()){
                    // Contact phones get no fallback for fewer than three parts. Indexing
                    // splitStr[2] then throws before any field is assigned, so the catch logs it
                    // and the contact phone fields keep their defaults.
                    val splitStr = emergencyContactPhone.split(",")
                    userInformation.userMedicalInformationModel.emergencyContactPhone = splitStr[2]
                    userInformation.userMedicalInformationModel.emergencyContactPhoneCountryPrefix = splitStr[1]
                    userInformation.userMedicalInformationModel.emergencyContactPhoneCountryNameCode = splitStr[0]
                }
            }catch (e: Exception){
                logger.error("Error in reading the emergency Contact country code!  ${e.localizedMessage}")
            }

            //alternate Info
            userInformation.userMedicalInformationModel.alternateName = medicalInfo?.alternateName ?: ""
            userInformation.userMedicalInformationModel.alternateRelation = medicalInfo?.alternateRelation ?:""
            val alternatePhone = medicalInfo?.alternatePhone

            try {
                if (!alternatePhone.isNullOrEmpty()) {
                    // Same three-part rule as the contact phone above, with the same outcome when
                    // parts are missing.
                    val splitStr = alternatePhone.split(",")
                    userInformation.userMedicalInformationModel.alternatePhone = splitStr[2]
                    userInformation.userMedicalInformationModel.alternatePhoneCountryPrefix = splitStr[1]
                    userInformation.userMedicalInformationModel.alternatePhoneCountryNameCode = splitStr[0]
                }
            }catch (e: Exception){
                logger.error("Error in reading the user Alternate Phone code!  ${e.localizedMessage}")
            }

            userInformation.userMedicalInformationModel.dateBirth = medicalInfo?.dateBirth ?: ""
            userInformation.userMedicalInformationModel.height = medicalInfo?.height ?: ""
            userInformation.userMedicalInformationModel.weight = medicalInfo?.weight ?: ""
            userInformation.userMedicalInformationModel.medicalConditions = medicalInfo?.medicalConditions ?: ""
            userInformation.userMedicalInformationModel.medicalNotes = medicalInfo?.medicalNotes ?: ""
            userInformation.userMedicalInformationModel.allergiesReactions = medicalInfo?.allergiesReactions ?: ""
            userInformation.userMedicalInformationModel.medications = medicalInfo?.medications ?: ""
            // Enums come through directly from the parsed model, and a missing value becomes NA.
            userInformation.userMedicalInformationModel.bloodType = medicalInfo?.bloodType ?: BloodType.NA
            userInformation.userMedicalInformationModel.organDonor = medicalInfo?.organDonor ?: OrganDonor.NA

            userInformation.userCountry = endUserFromBackend?.userCountry ?: ""
            // A record without lastUpdateTime stores 0.
            userInformation.lastUpdateTime = endUserFromBackend?.lastUpdateTime ?: 0L

            SessionManager.getInstance().getCacheHelper().setBoschUserInformation(userInformation)
        }else {
            logger.error("Ers Response is null!! , $ersResponse")
        }
    }

    /**
     * Builds the backend JSON from the model passed in rather than from the cache, and does not
     * store the result anywhere.
     */
    fun getUserProfileForBackend(newUserInfo: BoschUserInformationModel): String {
        // Same country derivation as the emergency map. A three-letter language such as "fil_PH"
        // leaves "_PH", and a locale with a variant such as "es_ES_Traditional" leaves
        // "ES_Traditional".
        val deviceCountry = Locale.getDefault().toString().drop(3)

        //Create the needed user profile to save it to the backend
        val userInfo = UserEsrInformationModel()
        userInfo.userCountry = deviceCountry
        userInfo.preferredCallCenterLanguage = Locale.getDefault().language
        userInfo.firstName = newUserInfo.firstName
        userInfo.lastName = newUserInfo.lastName
        userInfo.pin = newUserInfo.pin

        val userPrimaryPhoneCountryNameCode = newUserInfo.userPrimaryPhoneCountryNameCode?:""
        var userPrimaryPhoneCountryPrefix = newUserInfo.userPrimaryPhoneCountryPrefix?:""

        // When a name code exists, the prefix is looked up again through ErsUtil and the stored
        // prefix is discarded; it becomes "" if the lookup finds nothing. The stored prefix is
        // used only when the name code is empty.
        if (userPrimaryPhoneCountryNameCode.isEmpty().not()){
            val country = ErsUtil.getCountryListFromJson(userPrimaryPhoneCountryNameCode)
            userPrimaryPhoneCountryPrefix = country?.phoneCode ?: ""
        }

        if (newUserInfo.primaryPhone.isNotEmpty()){
            // Defender builds send prefix and number joined with no separators, e.g.
            // "+447700900123", which is read back whole as the number. The comma form below is
            // split back into its three parts on read.
            if (EnvironmentManager.isDefender()){
                userInfo.primaryPhone = userPrimaryPhoneCountryPrefix+newUserInfo.primaryPhone
            }else{
                // For example, name code "GB", prefix "+44" and number "7700900123" give
                // "GB,+44,7700900123". An empty name code still keeps both commas, giving
                // ",+44,7700900123", which updateDataFromBackend splits back into three parts.
                userInfo.primaryPhone = userPrimaryPhoneCountryNameCode+","+userPrimaryPhoneCountryPrefix+","+newUserInfo.primaryPhone
            }
        }else{
            userInfo.primaryPhone = ""
        }

        val userSecondaryPhoneCountryNameCode = newUserInfo.userSecondaryPhoneCountryNameCode?:""
        var userSecondaryPhoneCountryPrefix = newUserInfo.userSecondaryPhoneCountryPrefix?:""
        // Same prefix rule as the primary phone.
        if (userSecondaryPhoneCountryNameCode.isEmpty().not()){
            val country = ErsUtil.getCountryListFromJson(userSecondaryPhoneCountryNameCode)
            userSecondaryPhoneCountryPrefix = country?.phoneCode ?: ""
        }

        if (newUserInfo.secondaryPhone.isNotEmpty()){
            if (EnvironmentManager.isDefender()){
                userInfo.secondaryPhone = userSecondaryPhoneCountryPrefix+newUserInfo.secondaryPhone
            }else{
                userInfo.secondaryPhone = userSecondaryPhoneCountryNameCode+","+userSecondaryPhoneCountryPrefix+","+newUserInfo.secondaryPhone
            }
        }else{
            userInfo.secondaryPhone = ""
        }

        val medicalModelToBackend = UserEsrInformationMedicalModel()

        //Emergency contact Info
        val medicalInfo = newUserInfo.userMedicalInformationModel
        val countryNameCode = medicalInfo.emergencyContactPhoneCountryNameCode ?: ""
        var countryPrefix = medicalInfo.emergencyContactPhoneCountryPrefix ?: ""
        if (countryNameCode.isEmpty().not()){
            val country = ErsUtil.getCountryListFromJson(countryNameCode)
            countryPrefix = country?.phoneCode ?: ""
        }
        if (medicalInfo.emergencyContactPhone.isNotEmpty()){
            // Contact phones use the comma form whatever EnvironmentManager.isDefender() returns,
            // which matches the unconditional three-part split in updateDataFromBackend.
            medicalModelToBackend.emergencyContactPhone = "$countryNameCode,$countryPrefix,${medicalInfo.emergencyContactPhone}"
        }else{
            medicalModelToBackend.emergencyContactPhone = ""
        }

        medicalModelToBackend.emergencyContactName = medicalInfo.emergencyContactName
        medicalModelToBackend.emergencyContactRelation = medicalInfo.emergencyContactRelation

        //alternate Info

        val alternateCountryNameCode = medicalInfo.alternatePhoneCountryNameCode ?: ""
        var alternateCountryPrefix = medicalInfo.alternatePhoneCountryPrefix ?: ""
        if (alternateCountryNameCode.isEmpty().not()){
            val country = ErsUtil.getCountryListFromJson(alternateCountryNameCode)
            alternateCountryPrefix = country?.phoneCode ?: ""
        }
        if (medicalInfo.alternatePhone.isNotEmpty()){
            medicalModelToBackend.alternatePhone = "$alternateCountryNameCode,$alternateCountryPrefix,${medicalInfo.alternatePhone}"
        }else{
            medicalModelToBackend.alternatePhone = ""
        }

        medicalModelToBackend.alternateName = medicalInfo.alternateName
        medicalModelToBackend.alternateRelation = medicalInfo.alternateRelation

        //Medical Info
        medicalModelToBackend.medicalConditions = medicalInfo.medicalConditions
        medicalModelToBackend.allergiesReactions = medicalInfo.allergiesReactions
        medicalModelToBackend.medicalNotes = medicalInfo.medicalNotes
        medicalModelToBackend.medications = medicalInfo.medications
        medicalModelToBackend.dateBirth = medicalInfo.dateBirth
        medicalModelToBackend.height = medicalInfo.height
        medicalModelToBackend.weight = medicalInfo.weight
        medicalModelToBackend.bloodType = medicalInfo.bloodType
        medicalModelToBackend.organDonor = medicalInfo.organDonor

        try {
            val gson = Gson()
            val medicalJson = gson.toJson(medicalModelToBackend)
            val cipherHelper = CipherHelper()
            // Encrypted with encryptWithFixSetup, the counterpart by name of the
            // decryptWithFixSetup used in updateDataFromBackend, while the Bosch map uses
            // fullEncryptData. If encryption fails, the profile is sent with an empty medicalInfo.
            val encrypted = cipherHelper.encryptWithFixSetup(medicalJson)
            userInfo.medicalInfo = encrypted
        } catch (e: Exception) {
            logger.error("Failed to encrypt data, ${e.localizedMessage}")
            userInfo.medicalInfo = ""
        }
        // lastUpdateTime is taken from the caller's model and is not set to a new time here.
        userInfo.lastUpdateTime = newUserInfo.lastUpdateTime
        return Gson().toJson(userInfo).toString()
    }


    /**
     * tempPin lives only in memory for as long as the process runs. Nothing in this class writes
     * it to the cache or to SessionManager.
     */
    companion object {
        /**
         * The property's default JVM accessors would be named getTempPin and setTempPin and would
         * clash with the explicit functions below, so JvmName renames them to tempPinValue and
         * setTempPinValue.
         */
        @get:JvmName("tempPinValue") @set:JvmName("setTempPinValue")
        var tempPin = ""

        // Getter and setter forms, as the pin screens call them from Kotlin.
        fun getTempPin(): String = tempPin
        fun setTempPin(pin: String) { tempPin = pin }
    }
}
