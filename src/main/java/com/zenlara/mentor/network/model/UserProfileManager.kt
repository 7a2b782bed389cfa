/*
 * Keeps the user's profile and profile-icon URI in process-wide companion fields, loaded from the
 * default SharedPreferences when the lazily created singleton is built. Accessors read and mutate
 * that one in-memory UserProfile. Setters change memory only, until saveUserProfile or
 * setCurrentUserProfile writes it back as JSON. clear drops both values and the instance.
 */
package com.zenlara.mentor.network.model

import android.net.Uri
import android.preference.PreferenceManager
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.Util
import com.google.gson.Gson

class UserProfileManager {

    companion object {
        /**
         * Instance methods dereference this with !!, so it must be non-null, as it is from
         * construction until clear.
         */
        internal var currentUserProfile: UserProfile? = null
        private var mInstance: UserProfileManager? = null
        internal var profileIconUrl:String?=null;

        // The profile icon read straight from the companion, as the profile screen does.
        fun getProfileIconUrl(): String? = profileIconUrl

        /**
         * Synchronized on the companion, so concurrent first calls build the instance, and read
         * preferences, only once.
         */
        @Synchronized
        fun getInstance(): UserProfileManager {
            if (mInstance == null) {
                mInstance = UserProfileManager()
            }
            return mInstance!!
        }
    }

    init {
        // If nothing is stored, fromJson yields null and the elvis substitutes an empty
        // UserProfile.
        val profileString = PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context)
                .getString(SessionManager.USER_PROFILE_SHAREDPREFERENCE_KEY, "")
        currentUserProfile = Gson().fromJson(profileString, UserProfile::class.java) ?: UserProfile()
        profileIconUrl=PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context)
                .getString(SessionManager.USER_PROFILE_ICON_SHAREDPREFERENCE_KEY, null)
    }

    fun getUserProfile(): UserProfile? {
        return currentUserProfile
    }

    // Property forms of the accessors here, as Kotlin callers use them; Java keeps the methods.
    val userProfile: UserProfile? @JvmName("userProfileProperty") get() = getUserProfile()
    val state: String? @JvmName("stateProperty") get() = getState()
    val country: String? @JvmName("countryProperty") get() = getCountry()
    var firstName: String
        /**
         * A null first name reads as the empty string.
         */
        @JvmName("firstNameProperty") get() = currentUserProfile!!.firstName ?: ""
        @JvmName("setFirstNameProperty") set(value) = setFirstName(value)

    fun setCity(city: String?) {
        // Reuses an existing address, so setting city, state, country or zip keeps the other
        // parts.
        val address = currentUserProfile!!.address ?: UserAddress()
        address.city = city
        currentUserProfile!!.address = address
    }

    fun getCity(): String? {
        // The placeholder is returned only when there is no address, while an address with a null
        // city yields null. getState and getCountry follow the same rule.
        return if (currentUserProfile!!.address != null) currentUserProfile!!.address!!.city else "City"
    }
    fun setState(state: String?) {
        val address = currentUserProfile!!.address ?: UserAddress()
        address.state = state
        currentUserProfile!!.address = address
    }
    fun getState(): String? {
        return if (currentUserProfile!!.address != null) currentUserProfile!!.address!!.state else "State"
    }
    fun setCountry(country: String?) {
        val address = currentUserProfile!!.address ?: UserAddress()
        address.country = country
        currentUserProfile!!.address = address
    }
    fun getCountry(): String? {
        return if (currentUserProfile!!.address != null) currentUserProfile!!.address!!.country else "Country"
    }


    /**
     * Uses the key init reads, and apply() writes asynchronously.
     */
    fun saveUserProfile() {
        if (null != currentUserProfile) {
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context).edit()
                    .putString(SessionManager.USER_PROFILE_SHAREDPREFERENCE_KEY, Util.getJSONString(currentUserProfile!!)).apply()
        }
    }

    /**
     * Updates the shared field too, so both getProfileIconUrl forms see the new URI without
     * reloading.
     */
    fun saveUserProfileIcon(resultUri:Uri) {
        PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context).edit()
                .putString(SessionManager.USER_PROFILE_ICON_SHAREDPREFERENCE_KEY, resultUri.toString()).apply()
        profileIconUrl=resultUri.toString()
    }

    fun getProfileIconUrl():String?{
        return profileIconUrl
    }
    fun setFirstName(firstName: String) {
        currentUserProfile!!.firstName = firstName
    }

    fun setAddress(address: UserAddress) {
        currentUserProfile!!.address = address
    }

    fun setZip(zip: String) {
        val address = currentUserProfile!!.address ?: UserAddress()
        address.zipCode = zip
        currentUserProfile!!.address = address
    }

    /**
     * Null is ignored, and a non-null profile replaces the current one and is persisted at once.
     */
    fun setCurrentUserProfile(userProfile: UserProfile?) {
        if (userProfile != null) {
            currentUserProfile = userProfile
            saveUserProfile()
        }
    }

    /**
     * Preferences are untouched, so the next getInstance builds a manager that reloads the saved
     * profile and icon.
     */
    fun clear() {
        currentUserProfile = null;
        profileIconUrl=null;
        mInstance = null
    }
}
