/*
 * Lets the user view and edit an emergency profile: names, four phone numbers with country codes,
 * medical details, emergency and alternate contacts, birth date and pin. Each field edit, spinner
 * pick, resume or exit reads the form into newUserInfo with updateModel. It then compares that
 * against currentUserInfo and the cached model through isAnyChangeInData, and the result decides
 * whether saving is offered. Country codes are picked in SmsCountrySelectionActivity under request
 * code 100, and updatePhoneDataUi redraws them from the cached name codes. Saving checks required
 * fields and prefixes, uploads through NetworkTask.UpdateUserErsProfile, and only after a
 * successful response writes the cache and starts or updates Miridex.
 */
package com.zenlara.mentor.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.smsModel.CountriesListModel
import com.zenlara.mentor.network.model.smsModel.CountryModel
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.miridex.MiridexManager
import com.zenlara.mentor.miridex.model.BloodType
import com.zenlara.mentor.miridex.model.BoschUserInformationModel
import com.zenlara.mentor.miridex.model.OrganDonor
import com.zenlara.mentor.miridex.storage.MiridexStorage
import com.zenlara.mentor.miridex.utils.ErsUtil
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.fragment.smsLogin.PhoneCountrySelectionType
import com.zenlara.mentor.util.JsonDataUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.log4j.Logger
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Locale

/**
 * Editor for the user's emergency profile. It fills from the cached profile, refreshes from the
 * backend when online, and enables saving only when the form differs from the cache. On save it
 * uploads the form, then updates the cache and Miridex.
 */
class BoschUserInformationActivity : EdBaseActivity() {

    lateinit var backButton: ImageView
    /**
     * Country looked up for each of the four phone fields from its cached name code, by
     * updatePhoneDataUi and once in initializeInteraction. Null means no country is known: tapping
     * the row or focusing the number then opens country selection, and the number field stays
     * TYPE_NULL.
     */
    private var alternativePhoneCountryNameCode: CountryModel? = null
    private var emergencyPhoneCountryNameCode: CountryModel? = null
    private var userFirstPhoneCountry: CountryModel? = null
    private var userSecondaryPhoneCountry: CountryModel? = null
    private val logger: Logger = Logger.getLogger(BoschUserInformationActivity::class.java.simpleName)
    /**
     * Birth date as MM/dd/yyyy text, e.g. "07/04/1990", or empty when unset. updateUi fills it
     * from the cache and showDialog from the picker. updateModel copies it into dateBirth, so this
     * field, not the TextView, is the source.
     */
    private var userBirthday: String = ""
    /**
     * Country list parsed from R.raw.country_code and sorted by English name in
     * getCountryListFromJson; it stays empty if parsing yields no list.
     */
    private var countries: List<CountryModel> = ArrayList()
    /**
     * Maps English country name to phone code, built from countries; if two entries share an
     * English name, the one later in sorted order wins.
     */
    private val countryMap = HashMap<String, String>()
    /*_________UI views_______*/
    lateinit var saveButton: TextView
    lateinit var userInfoScrollView: ScrollView
    lateinit var userFirstNameEditText: EditText
    lateinit var userLastNameEditText: EditText
    lateinit var userBirthdayTextView: TextView
    lateinit var userMedicalConditionsEditText: EditText
    lateinit var userMedicalNotesEditText: EditText
    lateinit var userAllergiesReactionEditText: EditText
    lateinit var medicationEditText: EditText

    lateinit var userBloodTypeSpinner: Spinner
    lateinit var userOrganDonorSpinner: Spinner
    lateinit var userWeightEditText: EditText
    lateinit var userHeightEditText: EditText
    lateinit var emergencyContactNameEditText: EditText
    lateinit var emergencyRelationshipEditText: EditText
    lateinit var alternativePhoneContainer: ConstraintLayout
    lateinit var alternateContactNameEditText: EditText
    lateinit var alternateRelationshipEditText: EditText

    lateinit var userPhoto: CircleImageView
    lateinit var updatePinButton: ConstraintLayout
    lateinit var boschPhoneNumber: ConstraintLayout
    lateinit var userPrimePhoneContainer: ConstraintLayout
    lateinit var userPrimePhoneFlagImg: ImageView
    lateinit var userPrimePhoneCountryCode: TextView
    lateinit var userPrimePhoneDivider: View
    lateinit var userPhoneNumberEditText: EditText
    lateinit var userSecondaryPhoneContainer: ConstraintLayout
    lateinit var userSecondPhoneFlagImg: ImageView
    lateinit var userSecondPhoneCountryCode: TextView
    lateinit var userSecondPhoneDivider: View
    lateinit var userSecondaryNumberEditText: EditText
    lateinit var userEmergencyPhoneFlagImg: ImageView
    lateinit var userEmergencyPhoneCountryCode: TextView
    lateinit var userEmergencyPhoneDivider: View
    lateinit var emergencyPhoneEditText: EditText
    lateinit var emergencyNumberContainer: ConstraintLayout

    lateinit var userAlternatePhoneFlagImg: ImageView
    lateinit var userAlternatePhoneCountryCode: TextView
    lateinit var userAlternatePhoneDivider: View
    lateinit var alternatePhoneEditText: EditText
    lateinit var feetOrCm: TextView
    lateinit var kgOrLb: TextView

    /*___ Dialogs______*/
    var progressBar: AlertDialog? = null

    /**
     * Cached profile as last read by updateModel or updateUi, or an empty model when the cache
     * holds none. It is the baseline for change detection and the only source of country name
     * codes and prefixes, which the form never edits directly.
     */
    lateinit var currentUserInfo: BoschUserInformationModel
    /**
     * Single model mutated in place by updateModel from the form, with the pin replaced by
     * MiridexStorage.tempPin where callers need it. This is the object uploaded and then stored in
     * the cache on success.
     */
    lateinit var newUserInfo: BoschUserInformationModel


    /**
     * Unsaved-changes prompt from showAlertToSaveData, kept so onDestroy can dismiss it.
     */
    private var dataNeedToSaveAlertDialog: AlertDialog? = null
    /**
     * Holds whichever of the no-network, internal-error or missing-fields alerts was shown last,
     * since all three assign here; onDestroy dismisses only that one.
     */
    private var noNetworkAlertDialog: AlertDialog? = null

    /**
     * Handles the return from startCountrySelectionActivity, which always uses request code 100.
     * The "result" extra names a PhoneCountrySelectionType, and the matching number field becomes
     * numeric, takes focus and gets the keyboard through getFocus. The chosen country is not read
     * here. onResume runs after this and redraws flag and code from currentUserInfo through
     * updatePhoneDataUi.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, leaving the field untouched.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val targetField = data?.getStringExtra("result")
            if (targetField != null) {
                // A missing extra skips the block; a name that is not an enum constant makes
                // valueOf throw.
                when (PhoneCountrySelectionType.valueOf(targetField)) {
                    PhoneCountrySelectionType.USER_PRIME_PHONE_NUMBER -> {
                        // Replaces the TYPE_NULL that updatePhoneDataUi sets while no country is
                        // known, so digits can be typed.
                        userPhoneNumberEditText.inputType = InputType.TYPE_CLASS_NUMBER
                        userPhoneNumberEditText.requestFocus()
                        getFocus(userPhoneNumberEditText)

                    }
                    PhoneCountrySelectionType.USER_SECONDER_PHONE_NUMBER -> {
                        userSecondaryNumberEditText.inputType = InputType.TYPE_CLASS_NUMBER
                        userSecondaryNumberEditText.requestFocus()
                        getFocus(userSecondaryNumberEditText)
                    }
                    PhoneCountrySelectionType.USER_EMERGENCY_PHONE_NUMBER -> {
                        emergencyPhoneEditText.inputType = InputType.TYPE_CLASS_NUMBER
                        emergencyPhoneEditText.requestFocus()
                        getFocus(emergencyPhoneEditText)
                    }
                    PhoneCountrySelectionType.USER_ALTERNATIVE_PHONE_NUMBER -> {
                        alternatePhoneEditText.inputType = InputType.TYPE_CLASS_NUMBER
                        alternatePhoneEditText.requestFocus()
                        getFocus(alternatePhoneEditText)
                    }

                    else -> logger.warn("not supported field!!,${targetField}")
                }
            }
        }
    }

    /**
     * Posts to the main looper a block that runs 5000 ms later. It asks for focus again and
     * requests the soft keyboard implicitly, so it always runs on the UI thread. The try covers
     * only posting; exceptions inside the delayed block are not caught here.
     */
    private fun getFocus(text: EditText) {
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                text.requestFocus()
                val keyboard = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                keyboard.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)

            }, 5000)
        } catch (e: Exception) {
            logger.error("Error, e")
        }
    }

    /**
     * One watcher shared by every text and phone field. Each change re-reads the whole form
     * through enableSaveButtonDataUpdated, so the save button follows the current difference.
     * Edits made by PhoneNumberFormattingTextWatcher also trigger it.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            enableSaveButtonDataUpdated()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Shared by both spinners. It also fires when updateUi calls setSelection with a new position,
     * so a refresh from the cache re-runs change detection.
     */
    private val itemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            enableSaveButtonDataUpdated()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Rebuilds newUserInfo from the form, then turns the save button blue and enables it only if
     * isAnyChangeInData reports a difference among currentUserInfo, newUserInfo and the cached
     * value; otherwise it greys and disables it. MiridexStorage.tempPin is not re-applied here, so
     * the pin compared is the cached one that updateModel sets.
     */
    private fun enableSaveButtonDataUpdated() {
        updateModel()
        // A missing cache entry is compared as an empty model.
        val cacheValue = SessionManager.getInstance().cacheHelper.boschUserInformation
            ?: BoschUserInformationModel()
        if (currentUserInfo.isAnyChangeInData(newUserInfo, cacheValue)) {
            saveButton.setTextColor(
                getColor(R.color.general_blue_color)
            )
            saveButton.isEnabled = true

        } else {
            saveButton.setTextColor(
                getColor(R.color.light_grey)
            )
            saveButton.isEnabled = false
        }
    }

    /**
     * Builds the progress dialog and binds every view. It fills the spinners from the enum values
     * and wires all listeners through initializeInteraction, while a coroutine refreshes the
     * profile from the backend in parallel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bosch_user_information_layout)
        // Built once; dismissProgressBar nulls it afterwards, so later progressBar?.show() calls
        // do nothing.
        progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
        // The refresh runs on an IO coroutine while onCreate continues on the main thread. Each
        // withContext(Dispatchers.Main) block is posted to the main looper, so it runs after
        // onCreate has returned and the lateinit views are bound.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Offline, no progress dialog is shown and the form keeps the cached values
                // already filled in.
                if (NetworkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        progressBar?.show()
                    }
                    // Only a true result redraws the form from the cache; with false the values
                    // already shown stay. Listeners are attached by then, so the setText calls in
                    // updateUi also run change detection.
                    if (CachePolicyManager.getInstance().updateUserProfile(true)) {
                        withContext(Dispatchers.Main) {
                            updateUi()
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // dismissProgressBar also nulls progressBar, so this dialog appears at
                        // most once per activity.
                        dismissProgressBar()
                    }
                }
                withContext(Dispatchers.Main) {
                    // Runs on both the online and offline paths, so after the refresh the cache
                    // holds at least an empty model.
                    initializeTheCurrentUserIfNotExist()
                }

            } catch (e: Exception) {
                // Any exception, including one from the network refresh, still closes the progress
                // dialog and seeds an empty cache entry.
                logger.error("Failed to update the Ers profile! ," + e.localizedMessage)
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    initializeTheCurrentUserIfNotExist()
                }
            }
        }

        // Read before the IO refresh can post updateUi, so the first fill uses whatever the cache
        // held at launch.
        currentUserInfo = SessionManager.getInstance().cacheHelper.boschUserInformation
            ?: BoschUserInformationModel()

        // Starts empty; updateModel fills it on the first field change, exit or save.
        newUserInfo = BoschUserInformationModel()
        backButton = findViewById(R.id.sos_back_button)
        saveButton = findViewById(R.id.save_button)
        userInfoScrollView = findViewById(R.id.bosch_user_info_scroll_view)
        userFirstNameEditText = findViewById(R.id.user_first_name_text)
        userLastNameEditText = findViewById(R.id.user_last_name_text)
        userBirthdayTextView = findViewById(R.id.date_of_birth)
        userMedicalConditionsEditText = findViewById(R.id.user_medical_conditions_text)
        userMedicalNotesEditText = findViewById(R.id.user_medical_notes_text)
        userAllergiesReactionEditText = findViewById(R.id.user_allergies_reaction_text)
        medicationEditText = findViewById(R.id.medication_text)
        userBloodTypeSpinner = findViewById(R.id.user_blood_type_spinner)
        userOrganDonorSpinner = findViewById(R.id.user_organ_donor_spinner)
        userWeightEditText = findViewById(R.id.user_weight_text)
        userHeightEditText = findViewById(R.id.user_height_text)
        emergencyContactNameEditText = findViewById(R.id.emergency_contact_name_text)
        emergencyRelationshipEditText = findViewById(R.id.emergency_relationship_text)
        alternativePhoneContainer = findViewById(R.id.alternate_phone_container)
        alternateContactNameEditText = findViewById(R.id.alternate_contact_name_text)
        alternateRelationshipEditText = findViewById(R.id.alternate_relationship_text)
        userPhoto = findViewById(R.id.user_photo_icon)
        updatePinButton = findViewById(R.id.change_your_access_pin_container)
        boschPhoneNumber = findViewById(R.id.bosch_phone_number_container)
        userPrimePhoneContainer = findViewById(R.id.user_first_phone_container)
        userPrimePhoneFlagImg = findViewById(R.id.user_prime_phone_country_flag_img)
        userPrimePhoneCountryCode = findViewById(R.id.user_prime_phone_country_code)
        userPrimePhoneDivider = findViewById(R.id.user_prime_phone_divider)
        userPhoneNumberEditText = findViewById(R.id.user_prime_mobile_number)
        userSecondPhoneFlagImg = findViewById(R.id.user_second_phone_country_flag_img)
        userSecondPhoneCountryCode = findViewById(R.id.user_second_phone_country_code)
        userSecondPhoneDivider = findViewById(R.id.user_second_phone_divider)
        userSecondaryNumberEditText = findViewById(R.id.user_second_mobile_number)
        userEmergencyPhoneFlagImg = findViewById(R.id.user_emergency_phone_country_flag_img)
        userEmergencyPhoneCountryCode = findViewById(R.id.user_emergency_phone_country_code)
        userEmergencyPhoneDivider = findViewById(R.id.user_emergency_phone_divider)
        emergencyPhoneEditText = findViewById(R.id.user_emergency_phone_number)
        emergencyNumberContainer = findViewById(R.id.user_emergency_phone_container)
        userSecondaryPhoneContainer = findViewById(R.id.user_second_phone_container)
        userAlternatePhoneFlagImg = findViewById(R.id.alternate_phone_country_flag_img)
        userAlternatePhoneCountryCode = findViewById(R.id.alternate_phone_country_code)
        userAlternatePhoneDivider = findViewById(R.id.alternate_phone_divider)
        alternatePhoneEditText = findViewById(R.id.alternate_phone_number)
        feetOrCm = findViewById(R.id.feet_or_cm)
        kgOrLb = findViewById(R.id.kg_or_lb)
        // Both adapters list values() in declaration order, so a constant's ordinal equals its
        // spinner position. updateUi selects by ordinal and updateModel casts selectedItem back to
        // the enum on that basis.
        userBloodTypeSpinner.adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, BloodType.values())

        userOrganDonorSpinner.adapter =
            ArrayAdapter(this, R.layout.report_incident_spinner_layout, OrganDonor.values())

        // Must come after all findViewById calls and the adapters, because it fills the form and
        // attaches listeners to those views.
        initializeInteraction()
    }

    /**
     * Makes an empty model both the baseline and the cached profile, but only when the cache holds
     * none; an existing entry is left as it is.
     */
    internal fun initializeTheCurrentUserIfNotExist() {
        if (SessionManager.getInstance().cacheHelper.boschUserInformation == null) {
            currentUserInfo = BoschUserInformationModel()
            SessionManager.getInstance().cacheHelper.boschUserInformation = currentUserInfo
        }
    }

    /**
     * Dismisses the stored alert, the unsaved-changes prompt and the progress dialog so none stays
     * attached to the destroyed window. Exceptions from dismiss are ignored, and each field is
     * cleared in finally.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (dataNeedToSaveAlertDialog != null && dataNeedToSaveAlertDialog!!.isShowing) {
                dataNeedToSaveAlertDialog!!.dismiss()
            }
        } catch (e: Exception) {
        } finally {
            dataNeedToSaveAlertDialog = null
        }
        try {
            if (noNetworkAlertDialog != null && noNetworkAlertDialog!!.isShowing) {
                noNetworkAlertDialog!!.dismiss()
            }
        } catch (e: Exception) {
        } finally {
            noNetworkAlertDialog = null
        }
        dismissProgressBar()
    }

    /**
     * Repeat calls do nothing: after the first call progressBar is null. Any exception from
     * dismiss is swallowed.
     */
    fun dismissProgressBar() {
        try {
            if (progressBar != null && progressBar!!.isShowing) {
                progressBar!!.dismiss()
            }
        } catch (e: Exception) {
        } finally {
            progressBar = null
        }
    }

    /**
     * The system back press goes through the same unsaved-changes check as the on-screen back
     * button.
     */
    override fun onBackPressed() {
        handleExit()
    }

    /**
     * Order matters here. updateUi fills the fields before the text watchers and the spinner
     * listener are attached, so the initial fill does not trigger change detection. The country
     * lookups, formatters, click handlers and focus handlers are set up afterwards.
     */
    private fun initializeInteraction() {
        getCountryListFromJson()
        updateUi()
        backButton.setOnClickListener {
            handleExit()
        }
        // A missing name code is passed as an empty string. The lookup may return null, which the
        // row and focus handlers below treat as no country chosen.
        userFirstPhoneCountry = ErsUtil.getCountryListFromJson(
            currentUserInfo.userPrimaryPhoneCountryNameCode ?: ""
        )

        userSecondaryPhoneCountry = ErsUtil.getCountryListFromJson(
            currentUserInfo.userSecondaryPhoneCountryNameCode ?: ""
        )
        emergencyPhoneCountryNameCode = ErsUtil.getCountryListFromJson(
            currentUserInfo.userMedicalInformationModel
                .emergencyContactPhoneCountryNameCode ?: ""
        )
        alternativePhoneCountryNameCode = ErsUtil.getCountryListFromJson(
            currentUserInfo.userMedicalInformationModel.alternatePhoneCountryNameCode
                ?: ""
        )
        // Formats the four phone numbers as they are typed. updateModel stores this formatted
        // text, trimmed only at its ends.
        userPhoneNumberEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        userSecondaryNumberEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        emergencyPhoneEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        alternatePhoneEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher())

        // The button can be clicked only while enabled: by change detection, by onResume, or by a
        // date pick.
        saveButton.setOnClickListener {
            saveDataAndFinish()
        }
        // The birthday can be changed only through the date picker dialog.
        userBirthdayTextView.setOnClickListener { showDialog() }
        // The pin is changed on a separate screen; onResume picks up MiridexStorage.tempPin when
        // this screen returns.
        updatePinButton.setOnClickListener { startUserPinUi() }
        boschPhoneNumber.setOnClickListener { startPhoneNumberList() }
        // Every free-text and phone field feeds the same watcher, so any edit re-runs the full
        // form comparison.
        userFirstNameEditText.addTextChangedListener(textWatcher)
        userLastNameEditText.addTextChangedListener(textWatcher)
        userMedicalConditionsEditText.addTextChangedListener(textWatcher)
        userMedicalNotesEditText.addTextChangedListener(textWatcher)
        userAllergiesReactionEditText.addTextChangedListener(textWatcher)
        medicationEditText.addTextChangedListener(textWatcher)
        userWeightEditText.addTextChangedListener(textWatcher)
        userHeightEditText.addTextChangedListener(textWatcher)
        emergencyContactNameEditText.addTextChangedListener(textWatcher)
        emergencyRelationshipEditText.addTextChangedListener(textWatcher)
        alternateContactNameEditText.addTextChangedListener(textWatcher)
        alternateRelationshipEditText.addTextChangedListener(textWatcher)
        userPhoneNumberEditText.addTextChangedListener(textWatcher)
        userSecondaryNumberEditText.addTextChangedListener(textWatcher)
        emergencyPhoneEditText.addTextChangedListener(textWatcher)
        alternatePhoneEditText.addTextChangedListener(textWatcher)
        userBloodTypeSpinner.onItemSelectedListener = itemSelectedListener
        userOrganDonorSpinner.onItemSelectedListener = itemSelectedListener


        /*____listener for the fields_____*/

        userPrimePhoneContainer.setOnClickListener {
            // Tapping the row opens selection only while no country is known; once one is set,
            // tapping the row does nothing and the number is edited directly.
            if (userFirstPhoneCountry == null) {
                startCountrySelectionActivity(PhoneCountrySelectionType.USER_PRIME_PHONE_NUMBER)
            }
        }
        // Focusing the number with no country sends the user to country selection first;
        // onActivityResult then brings focus back to this field.
        userPhoneNumberEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && userFirstPhoneCountry == null) {
                startCountrySelectionActivity(PhoneCountrySelectionType.USER_PRIME_PHONE_NUMBER)

            }
        }
        // The code and flag views always reopen selection, so a country already set can be
        // changed; they are visible only while a country exists.
        userPrimePhoneCountryCode.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_PRIME_PHONE_NUMBER)
        }

        userPrimePhoneFlagImg.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_PRIME_PHONE_NUMBER)
        }

        /*___Secondary phone list__*/
        userSecondaryPhoneContainer.setOnClickListener {
            // Same gating as the primary phone: the secondary row opens selection only while
            // userSecondaryPhoneCountry is null.
            if (userSecondaryPhoneCountry == null) {
                startCountrySelectionActivity(PhoneCountrySelectionType.USER_SECONDER_PHONE_NUMBER)
            }
        }
        userSecondaryNumberEditText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && userSecondaryPhoneCountry == null) {
                    startCountrySelectionActivity(PhoneCountrySelectionType.USER_SECONDER_PHONE_NUMBER)
                }
            }

        userSecondPhoneCountryCode.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_SECONDER_PHONE_NUMBER)
        }

        userSecondPhoneFlagImg.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_SECONDER_PHONE_NUMBER)
        }

        /*____Emergency phone list____*/
        emergencyNumberContainer.setOnClickListener {
            // Same gating for the emergency contact phone, keyed on emergencyPhoneCountryNameCode.
            if (emergencyPhoneCountryNameCode == null) {
                startCountrySelectionActivity(PhoneCountrySelectionType.USER_EMERGENCY_PHONE_NUMBER)
            }
        }
        emergencyPhoneEditText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && emergencyPhoneCountryNameCode == null) {
                    startCountrySelectionActivity(PhoneCountrySelectionType.USER_EMERGENCY_PHONE_NUMBER)
                }
            }
        userEmergencyPhoneCountryCode.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_EMERGENCY_PHONE_NUMBER)
        }

        userEmergencyPhoneFlagImg.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_EMERGENCY_PHONE_NUMBER)
        }

        /*____Alternative phone list__*/
        alternativePhoneContainer.setOnClickListener {
            // Same gating for the alternate contact phone, keyed on
            // alternativePhoneCountryNameCode.
            if (alternativePhoneCountryNameCode == null) {
                startCountrySelectionActivity(PhoneCountrySelectionType.USER_ALTERNATIVE_PHONE_NUMBER)
            }
        }

        alternatePhoneEditText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && alternativePhoneCountryNameCode == null) {
                    startCountrySelectionActivity(PhoneCountrySelectionType.USER_ALTERNATIVE_PHONE_NUMBER)
                }
            }
        userAlternatePhoneCountryCode.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_ALTERNATIVE_PHONE_NUMBER)
        }

        userAlternatePhoneFlagImg.setOnClickListener {
            startCountrySelectionActivity(PhoneCountrySelectionType.USER_ALTERNATIVE_PHONE_NUMBER)
        }


    }

    /**
     * Sends the target field's enum name under "user_phone_country_target". onActivityResult reads
     * the field name back from "result" under request code 100.
     */
    private fun startCountrySelectionActivity(fieldName: PhoneCountrySelectionType) {
        val intent = Intent(this, SmsCountrySelectionActivity::class.java)
        intent.putExtra("user_phone_country_target", fieldName.name)
        startActivityForResult(intent, 100)

    }

    override fun onResume() {
        super.onResume()
        // Redraws the four country rows from currentUserInfo as it currently stands, e.g. after
        // returning from country selection.
        updatePhoneDataUi()
        // A pending pin from MiridexStorage.tempPin counts as a change, so returning to this
        // screen with a new pin can enable saving. Only the pin is refreshed here; updateModel is
        // not called.
        newUserInfo.pin = MiridexStorage.tempPin
        val cacheValue = SessionManager.getInstance().cacheHelper.boschUserInformation
            ?: BoschUserInformationModel()
        if (currentUserInfo.isAnyChangeInData(newUserInfo, cacheValue)) {
            saveButton.setTextColor(
                getColor(R.color.general_blue_color)
            )
            saveButton.isEnabled = true
        } else {
            saveButton.setTextColor(
                getColor(R.color.light_grey)
            )
            saveButton.isEnabled = false
        }
    }

    /**
     * Re-reads the form, re-applies the pending pin and logs the exit event. If anything differs
     * from the baseline it asks whether to save; otherwise it finishes at once.
     */
    private fun handleExit() {
        updateModel()
        newUserInfo.pin = MiridexStorage.tempPin
        val cacheValue = SessionManager.getInstance().cacheHelper.boschUserInformation
            ?: BoschUserInformationModel()
        EventTracker.trackFirebaseEvent("Ers_Exit_From_Profile_View_Button")
        if (currentUserInfo.isAnyChangeInData(newUserInfo, cacheValue)) {
            showAlertToSaveData()
        } else {
            finish()
        }
    }

    /**
     * Checks newUserInfo as it stands and does not call updateModel itself, so the text fields
     * checked are those from the last updateModel run by a watcher, spinner or handleExit.
     * Required: non-empty first name, last name, primary phone and pin. For example, with both
     * names and a pin present but no primary phone, only the missing-fields alert appears.
     */
    private fun saveDataAndFinish() {
        EventTracker.trackFirebaseEvent("Ers_Bosch_Profile_Save_Button")
        newUserInfo.pin = MiridexStorage.tempPin
        if (newUserInfo.firstName.length > 0 && newUserInfo.lastName.length > 0 &&
            newUserInfo.primaryPhone.length > 0 && newUserInfo.pin.length > 0
        ) {

            // Even when the required fields are filled, any phone that has digits but no prefix
            // blocks the upload with the same alert.
            if (countryCodeIsMissing()) {
                showMissingFiledAlert()
            } else {
                updateBackendAndStorageDate()
            }
        } else {
            showMissingFiledAlert()
        }
    }

    /**
     * True when any of the four phones is non-empty while its prefix is empty; an empty phone
     * never needs a prefix. Example: primary "555 0100" with prefix "+1", secondary empty with an
     * empty prefix, and the other two empty gives false.
     */
    private fun countryCodeIsMissing(): Boolean {
        return ((newUserInfo.primaryPhone.length > 0) && (newUserInfo.userPrimaryPhoneCountryPrefix.length == 0)) ||
                ((newUserInfo.secondaryPhone.length > 0) && (newUserInfo.userSecondaryPhoneCountryPrefix.length == 0)) ||
                ((newUserInfo.userMedicalInformationModel
                    .emergencyContactPhone.length > 0) && (newUserInfo.userMedicalInformationModel
                    .emergencyContactPhoneCountryPrefix.length == 0)) ||
                ((newUserInfo.userMedicalInformationModel
                    .alternatePhone.length > 0) && (newUserInfo.userMedicalInformationModel
                    .alternatePhoneCountryPrefix.length == 0))
    }

    /**
     * Uploads only if the network check passes; otherwise it shows the no-network alert and leaves
     * the cache untouched. It re-reads the form first, so the upload reflects the fields at the
     * time of the click, then re-applies the pending pin.
     */
    private fun updateBackendAndStorageDate() {

        if (NetworkUtil.isNetworkAvailable()) {
            updateModel()
            newUserInfo.pin = MiridexStorage.tempPin
            // Converts the model into the backend's profile shape through MiridexStorage before
            // sending.
            val userInfoForUpdate = MiridexStorage().getUserProfileForBackend(newUserInfo)
            NetworkTask.UpdateUserErsProfile(
                this,
                userInfoForUpdate
            ) { response ->
                if (response.isSuccessful()) {
                    // Reset only after a successful upload; failed uploads leave it unchanged.
                    SessionManager.getInstance().nextCheckForErsProfileUpdateTime = 0
                    updateLocalDatabaseAndClose()
                } else {
                    // A status of -1 maps to the no-network alert, 422 to the missing-fields
                    // alert, and any other status to the internal-error alert. In every failure
                    // case the activity stays open, so the user can retry.
                    when (response.getStatus()) {
                        -1 -> {
                            showNoNetworkAlert()
                        }
                        422 -> {
                            showMissingFiledAlert()
                        }
                        else -> {
                            showInternalAlert()

                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            showNoNetworkAlert()
        }
    }

    private fun updateLocalDatabaseAndClose() {
        // The cache is written before the Miridex checks. finish() runs whether or not Miridex starts.
        SessionManager.getInstance().cacheHelper.boschUserInformation = newUserInfo
        // Miridex is started only when it is not yet initialized and emergency info exists. An
        // instance that is already running just receives the updated info.
        if (!MiridexManager.isMiridexInitialized()) {
            if (MiridexStorage().isUserEmergencyInfoExist()) {
                logger.info("Miridex, User information is enough I need to start Miridex SDK!")
                MiridexManager().initializeMiridex(EdMentorApp.getContext())
            } else {
                logger.info("We don't have enough data to turn on Miridex SDK!")
            }
        } else {
            logger.debug("Miridex, Update User Emergency Info")
            MiridexManager().updateUserEmergencyInfo()
        }
        finish()
    }

    /**
     * All three alert builders share one shape: not cancelable, with a single OK button that only
     * closes the dialog. Exceptions from building or showing are logged, not thrown, and the
     * dialog is stored in noNetworkAlertDialog.
     */
    private fun showNoNetworkAlert() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.please_connected_to_wifi_or_cellular)
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog: DialogInterface?, which: Int -> }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    private fun showInternalAlert() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(R.string.internal_error)
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog: DialogInterface?, which: Int -> }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Used both for local validation failures in saveDataAndFinish and for a 422 response from the
     * upload.
     */
    private fun showMissingFiledAlert() {
        try {
            noNetworkAlertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(R.string.please_add_the_required_details)
                .setCancelable(false)
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog: DialogInterface?, which: Int -> }
                .show()
        } catch (e: Exception) {
            logger.error("Error: " + e.localizedMessage)
        }
    }

    /**
     * Not cancelable, so the user must choose. Yes runs the full save path, which may show an
     * alert and keep the screen open; No finishes and drops the edits.
     */
    private fun showAlertToSaveData() {
        dataNeedToSaveAlertDialog = AlertDialog.Builder(this)
            .setMessage(MentorValues.getString(R.string.do_you_want_save_changes))
            .setCancelable(false)
            .setPositiveButton(
                MentorValues.getString(R.string.yes)
            ) { dialog: DialogInterface?, which: Int -> saveDataAndFinish() }
            .setNegativeButton(
                MentorValues.getString(R.string.no)
            ) { dialog: DialogInterface?, which: Int -> finish() }
            .show()
    }

    /**
     * Reloads the baseline from the cache, then copies every form field into newUserInfo, trimming
     * the text. Country name codes and prefixes come from the baseline, not the UI. The remaining
     * fields come from the environment: lastUpdateTime from the clock, preferred language and
     * country from the default Locale, and the unit flag from SessionManager.isKm.
     */
    private fun updateModel() {
        currentUserInfo = SessionManager.getInstance().cacheHelper.boschUserInformation
            ?: BoschUserInformationModel()
        newUserInfo.firstName = userFirstNameEditText.text.toString().trim()
        newUserInfo.lastName = userLastNameEditText.text.toString().trim()
        newUserInfo.primaryPhone = userPhoneNumberEditText.text.toString().trim()
        newUserInfo.userMedicalInformationModel
            .allergiesReactions = userAllergiesReactionEditText.text.toString().trim()
        newUserInfo.userMedicalInformationModel
            .medicalConditions = userMedicalConditionsEditText.text.toString().trim()
        newUserInfo.secondaryPhone = userSecondaryNumberEditText.text.toString().trim()
        newUserInfo.userMedicalInformationModel
            .medicalNotes = userMedicalNotesEditText.text.toString().trim()
        newUserInfo.userMedicalInformationModel
            .medications = medicationEditText.text.toString().trim()
        // These copied prefixes are what countryCodeIsMissing checks, so a prefix counts as set
        // only once it is in the cached profile.
        newUserInfo.userPrimaryPhoneCountryNameCode = currentUserInfo.userPrimaryPhoneCountryNameCode
        newUserInfo.userPrimaryPhoneCountryPrefix = currentUserInfo.userPrimaryPhoneCountryPrefix
        newUserInfo.userSecondaryPhoneCountryNameCode = currentUserInfo.userSecondaryPhoneCountryNameCode
        newUserInfo.userSecondaryPhoneCountryPrefix = currentUserInfo.userSecondaryPhoneCountryPrefix
        // The casts hold because each spinner's adapter contains only that enum's constants.
        newUserInfo.userMedicalInformationModel
            .bloodType = userBloodTypeSpinner.selectedItem as BloodType
        newUserInfo.userMedicalInformationModel
            .organDonor = userOrganDonorSpinner.selectedItem as OrganDonor
        // Weight and height are stored as typed, with no unit conversion; the unit system is
        // recorded separately in unitOfMeasurementIsMetric.
        newUserInfo.userMedicalInformationModel.weight = 
            userWeightEditText.text.toString()
                .trim()
        
        newUserInfo.userMedicalInformationModel
            .height = userHeightEditText.text.toString().trim()
        newUserInfo.userMedicalInformationModel
            .emergencyContactName = emergencyContactNameEditText.text.toString().trim()
        newUserInfo.userMedicalInformationModel.emergencyContactRelation = 
            emergencyRelationshipEditText.text
                .toString().trim()
        
        newUserInfo.userMedicalInformationModel
            .emergencyContactPhoneCountryNameCode = 
                currentUserInfo.userMedicalInformationModel
                    .emergencyContactPhoneCountryNameCode
            
        newUserInfo.userMedicalInformationModel
            .emergencyContactPhoneCountryPrefix = currentUserInfo.userMedicalInformationModel.emergencyContactPhoneCountryPrefix
        newUserInfo.userMedicalInformationModel.emergencyContactPhone = 
            emergencyPhoneEditText.text.toString()
                .trim()
        
        newUserInfo.userMedicalInformationModel.alternateName = 
            alternateContactNameEditText.text
                .toString().trim()
        
        newUserInfo.userMedicalInformationModel
            .alternateRelation = alternateRelationshipEditText.text.toString().trim()
        newUserInfo.userMedicalInformationModel
            .alternatePhone = alternatePhoneEditText.text.toString().trim()

        newUserInfo.userMedicalInformationModel.alternatePhoneCountryNameCode = 
            currentUserInfo.userMedicalInformationModel.alternatePhoneCountryNameCode
        
        newUserInfo.userMedicalInformationModel.alternatePhoneCountryPrefix = 
            currentUserInfo.userMedicalInformationModel.alternatePhoneCountryPrefix
        

        newUserInfo.userMedicalInformationModel.dateBirth = userBirthday
        newUserInfo.lastUpdateTime = System.currentTimeMillis()
        // This overwrites any pin set earlier from MiridexStorage.tempPin with the cached pin.
        // Every caller that needs the pending pin re-applies it after calling updateModel.
        newUserInfo.pin = currentUserInfo.pin
        // displayLanguage is the language's display name, e.g. "English" for an English default
        // locale, not a code.
        newUserInfo.userMedicalInformationModel.emergencyContactPreferredLanguage = 
            Locale.getDefault().displayLanguage
        
        // Locale.country is the region code, e.g. "US", and is empty for a locale that has no
        // region.
        newUserInfo.userCountry = Locale.getDefault().country
        newUserInfo.unitOfMeasurementIsMetric = SessionManager.getInstance().isKm
    }

    /**
     * Reloads the baseline from the cache and writes each value into the form. Null strings become
     * empty text, null weight and height become "0", and a null blood type or organ donor becomes
     * NA. It ends by redrawing the phone country rows and the photo. Once listeners are attached,
     * each setText and setSelection here re-runs change detection.
     */
    internal fun updateUi() {
        currentUserInfo = SessionManager.getInstance().cacheHelper.boschUserInformation
            ?: BoschUserInformationModel()
        val bloodType =
            currentUserInfo.userMedicalInformationModel.bloodType ?: BloodType.NA
        val organDonor =
            currentUserInfo.userMedicalInformationModel.organDonor ?: OrganDonor.NA
        userBirthday = currentUserInfo.userMedicalInformationModel.dateBirth ?: ""
        userBirthdayTextView.text = userBirthday
        userFirstNameEditText.setText(
            currentUserInfo.firstName ?: ""
        )
        userLastNameEditText.setText(
            currentUserInfo.lastName ?: ""
        )
        userPhoneNumberEditText.setText(
            currentUserInfo.primaryPhone ?: ""
        )

        userMedicalConditionsEditText.setText(
            currentUserInfo.userMedicalInformationModel.medicalConditions ?: ""
        )
        userAllergiesReactionEditText.setText(
            currentUserInfo.userMedicalInformationModel.allergiesReactions ?: ""
        )
        userSecondaryNumberEditText.setText(
            currentUserInfo.secondaryPhone ?: ""
        )

        userMedicalNotesEditText.setText(
            currentUserInfo.userMedicalInformationModel.medicalNotes ?: ""
        )
        medicationEditText.setText(
            currentUserInfo.userMedicalInformationModel.medications ?: ""
        )
        userWeightEditText.setText(
            currentUserInfo.userMedicalInformationModel.weight ?: "0"
        )
        userHeightEditText.setText(
            currentUserInfo.userMedicalInformationModel.height ?: "0"
        )
        emergencyContactNameEditText.setText(
            currentUserInfo.userMedicalInformationModel.emergencyContactName ?: ""
        )
        emergencyRelationshipEditText.setText(
            currentUserInfo.userMedicalInformationModel.emergencyContactRelation ?: ""
        )
        emergencyPhoneEditText.setText(
            currentUserInfo.userMedicalInformationModel.emergencyContactPhone
        )
        alternateContactNameEditText.setText(
            currentUserInfo.userMedicalInformationModel.alternateName ?: ""
        )
        alternateRelationshipEditText.setText(
            currentUserInfo.userMedicalInformationModel.alternateRelation ?: ""
        )
        alternatePhoneEditText.setText(
            currentUserInfo.userMedicalInformationModel.alternatePhone ?: ""
        )

        // Selecting by ordinal works because each adapter was built from values(); e.g. the
        // constant at ordinal 3 selects row 3.
        userBloodTypeSpinner.setSelection(bloodType.ordinal)
        userOrganDonorSpinner.setSelection(organDonor.ordinal)

        // Only the labels follow SessionManager.isKm; stored weight and height are not converted
        // when the setting differs.
        if (SessionManager.getInstance().isKm) {
            feetOrCm.setText(R.string.cm)
            kgOrLb.setText(R.string.kg)
        } else {
            feetOrCm.setText(R.string.ft_in)
            kgOrLb.setText(R.string.lb)
        }
        updatePhoneDataUi()
        loadUserPhoto()
    }

    /**
     * Shows the cached image at once if there is one, then always starts LoadUserImageTask and
     * reads the cache again when it completes, so a newer image replaces the first. Exceptions
     * while starting the task are swallowed; those in the completion handler are logged.
     */
    private fun loadUserPhoto() {
        try {
            if (SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId) != null
            ) {
                updatePhotoFromCache()
            }
            NetworkTask.LoadUserImageTask(
                SessionManager.getInstance().userId,
                object : BackgroundTaskListener {
                    override fun onTaskComplete() {

                        try {
                            if (SessionManager.getInstance()
                                    .getCacheImage(SessionManager.getInstance().userId) != null
                            ) {
                                updatePhotoFromCache()
                            }
                        } catch (e: Exception) {
                            logger.error("Failed to load the user photo: " + e.localizedMessage)
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } catch (e: Exception) {

        }
    }

    /**
     * For each of the four phones, looks up the country from the name code in currentUserInfo,
     * which it reads as last loaded without reloading the cache. If found, it shows code, flag and
     * divider, aligns the text to the vertical centre and sets numeric input. If not, it hides
     * those views, centres the text and sets TYPE_NULL, and the focus handlers route the user to
     * country selection.
     */
    private fun updatePhoneDataUi() {
        userFirstPhoneCountry = ErsUtil.getCountryListFromJson(
            currentUserInfo.userPrimaryPhoneCountryNameCode ?: ""
        )
        if (userFirstPhoneCountry != null) {
            userPrimePhoneCountryCode.visibility = View.VISIBLE
            userPrimePhoneFlagImg.visibility = View.VISIBLE
            userPrimePhoneDivider.visibility = View.VISIBLE
            // The flag drawable is resolved from the country's name key through
            // MentorValues.getCountryFlagId.
            userPrimePhoneCountryCode.text = userFirstPhoneCountry?.getPhoneCode() ?: ""
            userPrimePhoneFlagImg.setImageResource(
                MentorValues.getCountryFlagId(
                    userFirstPhoneCountry?.getCountryNameKey() ?: ""
                )
            )
            userPhoneNumberEditText.gravity = Gravity.CENTER_VERTICAL
            userPhoneNumberEditText.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            userPrimePhoneCountryCode.visibility = View.GONE
            userPrimePhoneFlagImg.visibility = View.GONE
            userPrimePhoneDivider.visibility = View.GONE
            userPhoneNumberEditText.gravity = Gravity.CENTER
            userPhoneNumberEditText.inputType = InputType.TYPE_NULL
        }

        userSecondaryPhoneCountry = ErsUtil.getCountryListFromJson(
            currentUserInfo.userSecondaryPhoneCountryNameCode ?: ""
        )
        if (userSecondaryPhoneCountry != null) {
            userSecondPhoneCountryCode.visibility = View.VISIBLE
            userSecondPhoneFlagImg.visibility = View.VISIBLE
            userSecondPhoneDivider.visibility = View.VISIBLE
            userSecondPhoneCountryCode.text = userSecondaryPhoneCountry?.getPhoneCode()
            userSecondPhoneFlagImg.setImageResource(
                MentorValues.getCountryFlagId(
                    userSecondaryPhoneCountry?.getCountryNameKey() ?: ""
                )
            )
            userSecondaryNumberEditText.gravity = Gravity.CENTER_VERTICAL
            userSecondaryNumberEditText.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            userSecondPhoneCountryCode.visibility = View.GONE
            userSecondPhoneFlagImg.visibility = View.GONE
            userSecondPhoneDivider.visibility = View.GONE
            userSecondaryNumberEditText.gravity = Gravity.CENTER
            userSecondaryNumberEditText.inputType = InputType.TYPE_NULL
        }
        emergencyPhoneCountryNameCode = ErsUtil.getCountryListFromJson(
            currentUserInfo.userMedicalInformationModel
                .emergencyContactPhoneCountryNameCode ?: ""
        )
        if (emergencyPhoneCountryNameCode != null) {
            userEmergencyPhoneCountryCode.visibility = View.VISIBLE
            userEmergencyPhoneFlagImg.visibility = View.VISIBLE
            userEmergencyPhoneDivider.visibility = View.VISIBLE
            userEmergencyPhoneCountryCode.text = emergencyPhoneCountryNameCode?.getPhoneCode()
            userEmergencyPhoneFlagImg.setImageResource(
                MentorValues.getCountryFlagId(
                    emergencyPhoneCountryNameCode?.getCountryNameKey() ?: ""
                )
            )
            emergencyPhoneEditText.gravity = Gravity.CENTER_VERTICAL
            emergencyPhoneEditText.inputType = InputType.TYPE_CLASS_NUMBER
        } else {

            userEmergencyPhoneCountryCode.visibility = View.GONE
            userEmergencyPhoneFlagImg.visibility = View.GONE
            userEmergencyPhoneDivider.visibility = View.GONE
            emergencyPhoneEditText.gravity = Gravity.CENTER
            emergencyPhoneEditText.inputType = InputType.TYPE_NULL
        }
        alternativePhoneCountryNameCode = ErsUtil.getCountryListFromJson(
            currentUserInfo.userMedicalInformationModel.alternatePhoneCountryNameCode
                ?: ""
        )
        if (alternativePhoneCountryNameCode != null) {
            userAlternatePhoneCountryCode.visibility = View.VISIBLE
            userAlternatePhoneFlagImg.visibility = View.VISIBLE
            userAlternatePhoneDivider.visibility = View.VISIBLE
            userAlternatePhoneCountryCode.text =
                alternativePhoneCountryNameCode?.getPhoneCode()
            userAlternatePhoneFlagImg.setImageResource(
                MentorValues.getCountryFlagId(
                    alternativePhoneCountryNameCode?.getCountryNameKey() ?: ""
                )
            )
            alternatePhoneEditText.gravity = Gravity.CENTER_VERTICAL
            alternatePhoneEditText.inputType = InputType.TYPE_CLASS_NUMBER

        } else {
            userAlternatePhoneCountryCode.visibility = View.GONE
            userAlternatePhoneFlagImg.visibility = View.GONE
            userAlternatePhoneDivider.visibility = View.GONE
            alternatePhoneEditText.gravity = Gravity.CENTER
            alternatePhoneEditText.inputType = InputType.TYPE_NULL
        }

    }

    /**
     * Opens the date picker at the stored birthday when it has exactly 10 characters in MM/dd/yyyy
     * form, otherwise at year 2003, month 1, day 1. E.g. "07/14/1990" gives month 7, day 14, year
     * 1990. Parsing stops at the first bad part and keeps the values read before it: "12/xx/1990"
     * gives month 12, day 1, year 2003.
     */
    private fun showDialog() {
        var year = 2003
        var month = 1
        var day = 1
        if (userBirthday.length == 10) {
            try {
                month = userBirthday.substring(0, 2)
                    .toInt()
                day = userBirthday.substring(3, 5)
                    .toInt()
                year = userBirthday.substring(6)
                    .toInt()
            } catch (e: Exception) {
                logger.error("failed to update the date spinner , " + e.localizedMessage)
            }
        }
        DialogUtil.showGenericDatePicker(
            WeakReference(this), year, month, day
        ) { view: DatePicker?, y: Int, monthOfYear: Int, dayOfMonth: Int ->
            val m = String.format("%02d", monthOfYear + 1)
            val d = String.format("%02d", dayOfMonth)
            userBirthday = "$m/$d/$y"
            // A date pick enables save directly, without comparing against the baseline, so
            // picking the same date again still enables it.
            setSaveButtonEnable()
            userBirthdayTextView.text = userBirthday
        }
    }

    /**
     * Makes the save button blue and enabled without any change check; only the date picker
     * callback uses it.
     */
    private fun setSaveButtonEnable() {
        saveButton.setTextColor(
            getColor(R.color.general_blue_color)
        )
        saveButton.isEnabled = true
    }

    /**
     * Shows an immutable RGB_565 copy of the cached bitmap, so the view does not hold the cached
     * bitmap itself.
     */
    private fun updatePhotoFromCache() {
        val userImage =
            SessionManager.getInstance().getCacheImage(SessionManager.getInstance().userId)
        if (userImage != null) {
            userPhoto.setImageBitmap(userImage.copy(Bitmap.Config.RGB_565, false))
        } else {
            logger.error("Bitmap is null!!")
        }
    }

    /**
     * Logs the tap and opens BoschAccessCodeActivity with "update_bosch_pin" set to true. When
     * this screen resumes, onResume reads MiridexStorage.tempPin, so a new pin can enable saving.
     */
    private fun startUserPinUi() {
        EventTracker.trackFirebaseEvent("Ers_Change_Access_Pin_Button")
        val intent = Intent(this, BoschAccessCodeActivity::class.java)
        intent.putExtra("update_bosch_pin", true)
        startActivity(intent)
    }

    /**
     * Logs the tap and opens BoschPhoneNumbersActivity with startActivity, so no result comes back
     * to this screen.
     */
    private fun startPhoneNumberList() {
        EventTracker.trackFirebaseEvent("Ers_Bosch_Phone_Number_List")
        startActivity(Intent(this, BoschPhoneNumbersActivity::class.java))
    }

    private fun scrollViewUp() {
        userInfoScrollView.pageScroll(View.FOCUS_UP)
    }

    private fun scrollToView(view: View) {
        view.requestFocus()
        val r = Rect()
        userInfoScrollView.getHitRect(r)
        if (!view.getLocalVisibleRect(r)) {
            Handler().post { userInfoScrollView.smoothScrollTo(0, view.bottom) }
        }
    }

    /**
     * Reads R.raw.country_code as text and parses it with Gson into CountriesListModel. When a
     * list is present, it sorts it in place by English name and adds each name with its phone code
     * to countryMap. If the model or its list is null, countries and countryMap stay as they were.
     */
    private fun getCountryListFromJson() {
        val inputStream = resources.openRawResource(R.raw.country_code)
        val fileContents = JsonDataUtil.readTextFile(inputStream)
        val countriesListModel = Gson().fromJson(fileContents, CountriesListModel::class.java)

        if (countriesListModel != null && countriesListModel.getCountries() != null) {
            countries = countriesListModel.getCountries()!!
            // Sort the countries alphabetically by their English name
            Collections.sort(countries) { o1, o2 -> o1.getEnglishName().compareTo(o2.getEnglishName()) }
            for (country in countries) {
                val englishName: String = country.getEnglishName()
                val phoneCode: String = country.getPhoneCode()
                countryMap[englishName] = phoneCode
            }

        }
    }
}
