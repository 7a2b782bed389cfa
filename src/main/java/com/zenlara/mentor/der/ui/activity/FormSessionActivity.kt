/*
 * Drives a form screen that builds its rows from a cached template, lets the user fill and save
 * them, and manages attached photos. onCreate reads the template and translations, turns each
 * element group into view models for one recycler list, then asks the backend for saved answers
 * and rebuilds the list when they arrive. The adapter reports edits through UpdateAnswerCallBack:
 * dependent rows are re-evaluated and the save buttons are turned on or off. Save and submit send
 * the adapter's answers, then upload every photo that has no submit id against the submission id
 * the backend returns. Photos come from the camera or gallery, are written to the report folder
 * and kept in a photo list held by SessionManager, and are shared by several methods. The form,
 * sublist, message and photo containers are shown and hidden to switch screens inside this one
 * activity. isStartActivityForResult keeps the DerSession timer running while another screen
 * opened from here is in front.
 */
package com.zenlara.mentor.der.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormGroupModel
import com.zenlara.mentor.der.model.form.FormMultiSelectModel
import com.zenlara.mentor.der.model.form.FormRootModel
import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.zenlara.mentor.der.model.form.FormStructureModel
import com.zenlara.mentor.der.model.form.FormTranslationModel
import com.zenlara.mentor.der.model.form.PhotoItemModel
import com.zenlara.mentor.der.model.form.PhotoSubmissionResponse
import com.zenlara.mentor.der.model.view.BaseViewModel
import com.zenlara.mentor.der.model.view.DatePickerViewModel
import com.zenlara.mentor.der.model.view.EmptyViewModel
import com.zenlara.mentor.der.model.view.FileViewModel
import com.zenlara.mentor.der.model.view.GeoLocationViewModel
import com.zenlara.mentor.der.model.view.GicButtonViewModel
import com.zenlara.mentor.der.model.view.HeaderViewModel
import com.zenlara.mentor.der.model.view.MileageViewModel
import com.zenlara.mentor.der.model.view.MultiSelectViewModel
import com.zenlara.mentor.der.model.view.MultiSelectorItem
import com.zenlara.mentor.der.model.view.SelectViewModel
import com.zenlara.mentor.der.model.view.TextAreaViewModel
import com.zenlara.mentor.der.model.view.TextBoxViewModel
import com.zenlara.mentor.der.model.view.TimePickerViewModel
import com.zenlara.mentor.der.ui.adaptor.FormRecyclerViewAdapter
import com.zenlara.mentor.der.ui.adaptor.MultiSelectorSubListAdapter
import com.zenlara.mentor.der.ui.custom.PreLoadingLinearLayoutManager
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.der.util.DerElementType
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.GenericResponse
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.activity.EdBaseActivity
import com.zenlara.mentor.ui.activity.UserLocationHereActivity
import com.zenlara.mentor.util.CameraUtil
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.FileUtils
import com.zenlara.mentor.util.MentorValues
import com.google.gson.Gson

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

// Handle interaction with UI , show updated photo to user and ask their input then save it

class FormSessionActivity : EdBaseActivity() {

    internal val logger: Logger = Logger.getLogger(FormSessionActivity::class.java.simpleName)

    /**
     * Every view field is bound in initializeView, which onCreate calls after initializeData;
     * reading one of these before that throws UninitializedPropertyAccessException.
     */
    lateinit var backButton: ImageView
    lateinit var formRecyclerView: RecyclerView
    lateinit var adapter: FormRecyclerViewAdapter
    lateinit var messageText: TextView
    lateinit var messageContainer: View
    lateinit var formContainer: View
    lateinit var progressBar: ProgressBar
    lateinit var formTitle: TextView
    lateinit var formSaveButton: TextView
    lateinit var deletePhotoContainer: View
    lateinit var deleteButtonsContainer: View
    lateinit var deleteButton: Button
    lateinit var cancelButton: Button
    lateinit var closeIcon: ImageView
    lateinit var submitFormButton: Button
    lateinit var deleteFormButton: Button
    lateinit var subListSaveButton: TextView
    lateinit var subListContainer: ConstraintLayout
    lateinit var subListBackButton: ImageView
    lateinit var subListRecyclerView: RecyclerView
    lateinit var subListTitle: TextView
    lateinit var photoView: ImageView
    lateinit var deletePhotoButtonContainer: LinearLayout
    lateinit var keepPhotoButton: Button
    lateinit var deletePhotoButton: Button
    lateinit var photoNameText: TextView
    lateinit var returnToMainScreenButton: Button
    lateinit var barCodeText: TextView

    /**
     * Maps a translation tag to its translated text. initializeData fills it through listToMap, so
     * it holds only entries whose tag and translation are both non-empty. Every view model gets
     * this map, and getTranslation reads it.
     */
    private var translationMap: Map<String, String> = mutableMapOf()

    /**
     * The form structure parsed from the cached template. It stays null when the template is
     * missing or parses to null, and then displayForm adds no rows.
     */
    private var structureModel: FormStructureModel? = null
    private var vin: String? = null

    // have all ui element that need to show on a list
    private var recyclerViewItems: MutableList<BaseViewModel> = mutableListOf()

    // this is the data that save in saved data
    internal var currentSavedData: FormSavedDataModel? = null

    /**
     * The order matters: initializeData must set structureModel and the translations before the
     * adapter built in initializeView is filled by displayForm. If initializeData calls finish(),
     * onCreate still runs to the end; with structureModel null, displayForm changes nothing and
     * the backend refresh still starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.form_session_view)
        initializeData()
        initializeView()
        initializeInteraction()
        displayForm()
        updateAnswerFromBackend()
    }

    // display the form by add items to recycler view
    private fun displayForm() {
        // The list is rebuilt from scratch on each call, so the second call made after backend
        // answers arrive replaces the rows rather than adding to them. If pages is null, neither
        // the list nor the adapter is touched. Only pages without a type add element groups.
        val formStructure = this.structureModel
        val pages = formStructure?.pages
        val screens = formStructure?.screens
        if (pages != null) {
            // Without this clear, the redraw from updateAnswerFromBackend would show every element
            // twice.
            this.recyclerViewItems.clear()
            // the list that have groups of element
            for (page in pages) {
                val elementGroups = page.elementGroups
                val pageType = page.type

                // to handle the big instruction at the top of the form
                if (!pageType.isNullOrEmpty()) {
                    // A page with any non-empty type, HTML or not, adds no rows.
                    if (page.type == DerElementType.HTML.name) {
                        // HTML pages are not rendered
                    }
                } else {
                    for (elementGroup in elementGroups) {
                        // this is all different element inside an element group
                        createItemViewModel(elementGroup, translationMap, screens)
                    }
                }
            }
            // The adapter gets the rows, the saved answers (a new empty FormSavedDataModel when
            // none are cached) and the dependency map. checkForEffectOfChanges later indexes
            // recyclerViewItems with the position the adapter reports, so the two must keep the
            // same order.
            this.adapter.setData(
                this.recyclerViewItems,
                currentSavedData ?: FormSavedDataModel(),
                dependentIdsByElementId
            )
        }
    }

    // this is the list that map from main item id to dependant items
    // e.g we decide base on user input on yes or no elated item will be shown
    private val dependentIdsByElementId: MutableMap<String, MutableSet<String>> = mutableMapOf()


    /**
     * Adds to recyclerViewItems an optional header and then one view model per element of a group
     * with no type, and records in dependentIdsByElementId which elements each condition rule
     * reads. A group with a non-empty type adds at most its header. Every model gets the
     * translation map; only multi-select models also get the structure's screens, which the
     * sublist later shows.
     */
    private fun createItemViewModel(
        formGroupModel: FormGroupModel?,
        translator: Map<String, String>,
        formSubList: List<FormMultiSelectModel>?
    ) {
        // A null group is logged and adds nothing, so the remaining groups are still shown.
        if (formGroupModel == null) {
            this.logger.error("formGroupModel is null!!")
            return
        }
        // show header of element group
        val groupName = formGroupModel.groupName
        // A header row appears only when the group name is non-empty and showAsGrouped is true;
        // either one alone gives no header.
        if (!groupName.isNullOrEmpty()) {
            if (formGroupModel.showAsGrouped) {
                this.recyclerViewItems.add(
                    HeaderViewModel(
                        formGroupModel,
                        translator
                    )
                )
            }
        }
        val derType = formGroupModel.type
        if (derType.isNullOrEmpty()) {
            val elements = formGroupModel.elements
            if (elements != null) {
                for (element in elements) {
                    val type = element.type
                    var model: BaseViewModel
                    // getType turns the element's type string into an enum value. Both
                    // NOT_SUPPORTED and any value handled by the else branch become an
                    // EmptyViewModel, so every element still takes exactly one list slot.
                    when (DerElementType.getType(type)) {
                        DerElementType.TEXT_BOX -> {
                            model = TextBoxViewModel(element, translator)
                        }
                        DerElementType.TEXT_AREA -> {
                            model = TextAreaViewModel(element, translator)
                        }
                        DerElementType.TIME_PICKER -> {
                            model = TimePickerViewModel(element, translator)
                        }
                        DerElementType.DATE_PICKER -> {
                            model = DatePickerViewModel(element, translator)
                        }
                        DerElementType.NUMERIC -> {
                            model = MileageViewModel(element, translator)
                        }
                        DerElementType.GEO_LOCATION -> {
                            model = GeoLocationViewModel(element, translator)
                        }
                        DerElementType.SELECT -> {
                            model = SelectViewModel(element, translator)
                        }
                        DerElementType.MULTI_SELECT -> {
                            // Only this model gets formSubList, the screens of the structure;
                            // startSublist later receives this model when one of its options is
                            // opened.
                            model = MultiSelectViewModel(element, translator, formSubList)
                        }
                        DerElementType.GIC_BUTTON -> {
                            model = GicButtonViewModel(element, translator)
                        }
                        DerElementType.FILE -> {
                            model = FileViewModel(element, translator)
                        }
                        DerElementType.NOT_SUPPORTED -> {
                            model = EmptyViewModel(element)
                            this.logger.error(
                                "In class ${this@FormSessionActivity.javaClass.simpleName} " +
                                        "type is ${element.type} id is ${element.id}"
                            )
                        }
                        else -> {
                            model = EmptyViewModel(element)
                            this.logger.error(
                                "In class ${this@FormSessionActivity.javaClass.simpleName}" +
                                        " fall in default case, type is:${element.type},id is:${element.id}"
                            )
                        }
                    }

                    // for show and hide dependant item
                    val conditions = element.conditions
                    // An element with null conditions, or a condition with null rules, adds no
                    // dependency entries.
                    if (conditions != null) {
                        for (condition in conditions) {
                            val rules = condition.rules
                            if (rules != null) {
                                for (rule in rules) {
                                    // Keys are the elements a rule reads and values are the ids
                                    // that depend on them. If element "b" has a rule on "a",
                                    // dependentIdsByElementId["a"] holds "b". The sets absorb duplicates, so a
                                    // second displayForm leaves the map unchanged even though it
                                    // is never cleared.
                                    val relatedElementId = rule.element
                                    if (this.dependentIdsByElementId[relatedElementId] == null) {
                                        this.dependentIdsByElementId[relatedElementId] =
                                            hashSetOf(element.id)
                                    } else {
                                        this.dependentIdsByElementId[relatedElementId]?.add(element.id)
                                    }
                                }
                            }
                        }
                    }

                    // Each model, EmptyViewModel included, keeps its element's conditions, which
                    // may be null.
                    model.conditions = element.conditions
                    this.recyclerViewItems.add(model)

                }
            } else
                this.logger.error("This element group ${formGroupModel.groupId} has neither type and elements")
        }
        // This warning is logged on every call, including after an error was logged for a group
        // with no elements.
        this.logger.warn("Done with whole UI elements ")
    }

    /**
     * The fetch runs on the IO dispatcher, and every view change is moved back to the main thread
     * with withContext. Only isSuccessful of the response is checked; the answers themselves are
     * then read from cacheHelper.derSavedAnswer. A failed response leaves the form as it was and
     * shows no message; an exception is logged and only hides the progress bar.
     */
    private fun updateAnswerFromBackend() {
        // A new scope with no parent job is made on each call; nothing in this class cancels it
        // when the activity ends.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Check the network
                if (!NetworkUtil.isNetworkAvailable()) {
                    logger.error("Failed to Update Answer From Backend , no network!")
                    withContext(Dispatchers.Main) {
                        displayDialog(R.string.error_title, R.string.no_network)
                    }
                } else {
                    // This happen in main thread
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.VISIBLE
                    }
                    // Reading this property sends the request, so it must stay inside the IO
                    // block.
                    val response = SessionManager.getInstance().savedDerFormAnswer
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        if (response.isSuccessful) {
                            // currentSavedData is the baseline that
                            // checkIfUpdateButtonShouldBeEnabled and dataNeedBeSaved compare
                            // against, so refreshing it here also resets what counts as unsaved.
                            currentSavedData =
                                FormSavedDataModel.copy(SessionManager.getInstance().cacheHelper.derSavedAnswer)
                            displayForm()
                        }
                    }
                }
            } catch (ex: Exception) {
                logger.error("Failed to Update Answer From Backend !!", ex)
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }

    // Callbacks from the form adapter to this activity
    interface UpdateAnswerCallBack {
        /**
         * The activity answers by hiding the form and showing the sublist container for this
         * option.
         */
        fun startSublist(
            currentItem: MultiSelectViewModel,
            currentOption: MultiSelectorItem?
        )

        /**
         * The implementation ignores userAnswer and only recomputes the save button state.
         */
        fun userUpdateAnswer(userAnswer: FormSavedDataModel)
        /**
         * The implementation ignores all four arguments and reads id, link, status and expiry from
         * DerSession.
         */
        fun startGic(
            gicCaptureId: String?,
            gicCaptureLink: String?,
            gicCaptureStatus: String?,
            gicCaptureExpiryTimeStamp: Long
        )

        /**
         * showPhoto and deletePhoto both open the same photo screen, which offers keep or delete.
         */
        fun showPhoto(position: Int)
        fun deletePhoto(position: Int)
        /**
         * position must be a valid index into recyclerViewItems; the implementation indexes it
         * directly.
         */
        fun checkForChanges(position: Int)
        /**
         * photoName is not used; the file name always comes from derUserDerPhotoList.newPhotoName.
         */
        fun takePhoto(photoName: String)

        /**
         * Both strings go unchanged, possibly null, into the extras of the location screen.
         */
        fun startGeoLactationActivity(
            latitude: String?,
            longitude: String?
        )
    }

    /**
     * Loads translations, then parses the cached template JSON with Gson into FormRootModel. If
     * the template is missing or parses to null, it logs and calls finish(), but returns normally,
     * so onCreate keeps going. currentSavedData is set only when parsing succeeds.
     */
    private fun initializeData() {
        translationMap =
            listToMap(SessionManager.getInstance().cacheHelper.getDerTemplateTranslation())
        val formTemplate = SessionManager.getInstance().cacheHelper.getDerFormTemplate()
        if (formTemplate != null) {
            val model =
                Gson().fromJson(formTemplate, FormRootModel::class.java)
            if (model != null) {
                this.structureModel = model.formStructure
                this.currentSavedData = FormSavedDataModel.copy(
                    SessionManager.getInstance().cacheHelper.derSavedAnswer
                )
            } else {
                this.logger.error("Model can not be null, please pass it when lunch the activity")
                finish()
            }
        } else {
            this.logger.error("Model can not be null, please pass it when lunch the activity")
            finish()
        }

        // getSerializableExtra returns null when the "vin" extra is absent, and the nullable cast
        // keeps that null.
        this.vin = intent.getSerializableExtra("vin") as String?
    }

    /**
     * Binds every view, gives the form list its layout manager, and builds the adapter with a
     * callback object that sends adapter events to this activity's methods.
     */
    private fun initializeView() {
        this.backButton = findViewById(R.id.form_back_button)
        this.messageText = findViewById(R.id.message_text)
        this.messageContainer = findViewById(R.id.message_container)
        this.formContainer = findViewById(R.id.form_container)
        this.deletePhotoContainer = findViewById(R.id.delete_photo_container)
        this.deleteButtonsContainer = findViewById(R.id.delete_buttons_container)

        this.formRecyclerView = findViewById(R.id.form_recycler_view)
        this.progressBar = findViewById(R.id.progress_bar)
        this.formTitle = findViewById(R.id.form_title)
        this.formSaveButton = findViewById(R.id.form_save_btn)
        this.messageText = findViewById(R.id.message_text)

        this.deleteButton = findViewById(R.id.delete_button)
        this.cancelButton = findViewById(R.id.cancel_button)
        this.closeIcon = findViewById(R.id.close_icon)
        this.submitFormButton = findViewById(R.id.save_complete_button)
        this.deleteFormButton = findViewById(R.id.delete_report_button)
        this.subListContainer = findViewById(R.id.sublist_container)
        this.subListBackButton = findViewById(R.id.sublist_back_button)
        this.subListTitle = findViewById(R.id.sublist_title)
        this.subListSaveButton = findViewById(R.id.sublist_save_btn)
        this.subListRecyclerView = findViewById(R.id.sublist_recyclerview)
        this.photoView = findViewById(R.id.photo_image_view)
        this.deletePhotoButtonContainer = findViewById(R.id.delete_photo_button_container)
        this.keepPhotoButton = findViewById(R.id.keep_photo_button)
        this.deletePhotoButton = findViewById(R.id.delete_photo_button)
        this.photoNameText = findViewById(R.id.photo_name_text)
        this.returnToMainScreenButton = findViewById(R.id.return_to_main_screen_button)
        this.barCodeText = findViewById(R.id.bar_code_text)

        val customLinearLayoutManager =
            PreLoadingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The form list calls setPages with 16, while the sublist in startSublistView uses 1.
        customLinearLayoutManager.setPages(16)
        this.formRecyclerView.layoutManager = customLinearLayoutManager

        // Several of these callbacks drop their arguments and act on activity or session state
        // instead; see the notes on UpdateAnswerCallBack.
        this.adapter = FormRecyclerViewAdapter(object : UpdateAnswerCallBack {
            override fun checkForChanges(position: Int) {
                checkForEffectOfChanges(position)
            }

            override fun userUpdateAnswer(userAnswer: FormSavedDataModel) {
                checkIfUpdateButtonShouldBeEnabled()
            }

            override fun startGeoLactationActivity(
                latitude: String?,
                longitude: String?,
            ) {
                startMapActivity(latitude, longitude)
            }

            override fun takePhoto(photoName: String) {
                selectEvidenceSourceDialog()
            }

            override fun startGic(
                gicCaptureId: String?,
                gicCaptureLink: String?,
                gicCaptureStatus: String?,
                gicCaptureExpiryTimeStamp: Long

            ) {
                startGicForUrl()
            }

            // show a new screen related to sublist and hide the old one
            override fun startSublist(
                currentItem: MultiSelectViewModel,
                currentOption: MultiSelectorItem?
            ) {
                startSublistView(currentItem, currentOption)
            }

            // Both entries go to deletePhotoUi, which shows the photo and offers keep or delete.
            override fun showPhoto(position: Int) {
                deletePhotoUi(position)
            }

            override fun deletePhoto(position: Int) {
                deletePhotoUi(position)
            }
        })
        this.formRecyclerView.adapter = this.adapter
        this.formTitle.text = MentorValues.getString(R.string.report_an_event)
    }

    /**
     * Lets the changed row recompute its effects, then redraws only that row. RecyclerView throws
     * IllegalStateException when it is notified while computing layout, so the redraw is skipped
     * in that case and this call does not refresh the row. An index out of range throws before any
     * of this.
     */
    private fun checkForEffectOfChanges(position: Int) {
        val currentItem = this.recyclerViewItems[position]
        currentItem.checkForChangeEffects()

        if (!formRecyclerView.isComputingLayout && recyclerViewItems.isNotEmpty()) {
            adapter.updateGivenIndex(position)
        }
    }

    /**
     * Hides the form and shows the sublist titled with the option's label. currentOption must not
     * be null, because the !! throws otherwise. Each call builds a new layout manager and adapter,
     * replacing the previous sublist. The sublist callback rechecks the save buttons and refreshes
     * the main adapter, so the main list already shows sublist choices when the user goes back.
     */
    private fun startSublistView(
        currentItem: MultiSelectViewModel,
        currentOption: MultiSelectorItem?
    ) {
        this.formContainer.visibility = View.GONE
        this.subListContainer.visibility = View.VISIBLE
        this.subListTitle.text = currentOption!!.label

        val customLinearLayoutManager =
            PreLoadingLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        customLinearLayoutManager.setPages(1)

        this.subListRecyclerView.layoutManager = customLinearLayoutManager
        val myAdaptar =
            MultiSelectorSubListAdapter(
                currentItem,
                currentOption,
                object : MultiSelectorSubListAdapter.MultiSelectorCallback {
                    override fun updateMainAdapter() {
                        checkIfUpdateButtonShouldBeEnabled()
                        adapter.updateNecessaryItems()
                    }
                })
        this.subListRecyclerView.adapter = myAdaptar
    }

    /**
     * Setting the flag before startActivity keeps the DerSession timer running while the location
     * screen is in front; see isStartActivityForResult.
     */
    private fun startMapActivity(latitude: String?, longitude: String?) {
        val intent = Intent(this, UserLocationHereActivity::class.java)
        intent.putExtra("latitude", latitude)
        intent.putExtra("longitude", longitude)
        isStartActivityForResult = true
        startActivity(intent)
    }

    /**
     * Set just before this activity launches another screen (location, capture, camera, gallery).
     * onPause then skips pauseTimer, and the next onResume skips resumeTimer and sets the flag
     * back to false, so one set covers exactly one trip away and back.
     */
    private var isStartActivityForResult = false


    /**
     * Decides whether a guided image capture session can be reused. A missing id, or an expiry
     * less than an hour away, requests a new session. Otherwise a "Pending" status opens the
     * stored link directly, and any other status first asks the user whether to overwrite the
     * earlier capture. The event is tracked on every call, whichever path follows.
     */
    private fun startGicForUrl() {
        EventTracker.trackFirebaseEvent("Der_Add_Photos")
        val id = DerSession.getGicId()
        val link = DerSession.getGicLink()
        val status = DerSession.getGicStatus()
        val time = DerSession.getGicTimeStamp()

        logger.debug("Starting  the Gic For, Id:$id, Link:$link , Status:$status, time:$time")

        // a session is reused only if it stays valid for at least one more hour
        if (id.isNullOrEmpty() || time < System.currentTimeMillis() + 3600000L
        ) {
            // Example: with the clock at 10,000,000 ms and a stored expiry of 12,000,000 ms,
            // 12,000,000 < 13,600,000, so a new session is requested even though the old one has
            // not yet expired.
            getNewGicSession()
        } else {
            // Only the exact string "Pending" reuses the link; any other status, null included,
            // leads to the overwrite prompt.
            if (status == "Pending") {
                startGicActivity(link)
            } else {
                try {
                    // These English and resource defaults are kept whenever the template lookup
                    // below fails or finds nothing.
                    var title =
                        "Our records indicate that photos have been previously submitted for this report using Guided Image Capture. Would you like to overwrite previous submission and add photos again?"
                    var okTitle = MentorValues.getString(R.string.ok)
                    var cancelTitle = MentorValues.getString(R.string.cancel)
                    try {
                        // Only the first element group of the first page is searched for the
                        // element with id "gicCaptureId", and only its first trigger is read. A
                        // missing page, group or trigger, or a null tag hit by !!, throws and is
                        // caught, keeping the defaults. Since title is set before okTitle, a
                        // trigger with only one modal action updates the title, then throws on
                        // index 1 and keeps the default button labels.
                        val items = this.structureModel!!.pages[0].elementGroups[0].elements
                        for (item in items) {
                            if (item.id == "gicCaptureId") {
                                val modalAction = item.triggers[0]
                                if (modalAction.label != null && modalAction.modalActions != null
                                    && modalAction.modalActions!!.isNotEmpty()
                                ) {
                                    // getTranslation falls back to the label itself when the tag
                                    // has no usable translation.
                                    title = getTranslation(
                                        modalAction.label!!,
                                        modalAction.labelTranslationTag!!
                                    )
                                    okTitle = getTranslation(
                                        modalAction.modalActions!![1].label!!,
                                        modalAction.modalActions!![1].labelTranslationTag!!
                                    )
                                    cancelTitle = getTranslation(
                                        modalAction.modalActions!![0].label!!,
                                        modalAction.modalActions!![0].labelTranslationTag!!
                                    )
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        logger.error("Failed to get the message from json!!,${ex.localizedMessage} ", ex)

                    }
                    // The positive button clears web storage and cookies before asking for a new
                    // session; the negative button only closes the prompt. Because the dialog is
                    // not cancelable, one of the two must be pressed.
                    this.dialog = AlertDialog.Builder(this)
                        .setMessage(title).setCancelable(false)
                        .setPositiveButton(
                            okTitle
                        ) { _, _ ->
                            cleanWebChromeClearCache()
                            // new session can start now
                            getNewGicSession()
                        }
                        .setNegativeButton(
                            cancelTitle
                        ) { dialogInterface, _ -> dialogInterface.dismiss() }.show()
                } catch (e: Exception) {
                    logger.error("display dialog error: " + e.localizedMessage)
                }
            }
        }
    }

    /**
     * Removes web storage data and all cookies, flushes the cookie store, then deletes two
     * databases by name through the application context. Each stage has its own try block, so a
     * failure in the first still lets the second run. A null context skips the database deletion
     * without error.
     */
    private fun cleanWebChromeClearCache() {
        try {
            WebStorage.getInstance().deleteAllData()
            android.webkit.CookieManager.getInstance().removeAllCookies(null)
            android.webkit.CookieManager.getInstance().flush()
        } catch (ex: java.lang.Exception) {
            logger.error("Failed to clean cache, ${ex.localizedMessage}")
        }

        try {
            EdMentorApp.getContext()
                ?.deleteDatabase("webview.db")
            EdMentorApp.getContext()?.deleteDatabase("webviewCache.db")
        } catch (ex: java.lang.Exception) {
            logger.error("Failed to clean web view cache, ${ex.localizedMessage}")
        }
    }

    /**
     * Camera permission is checked first. Without it, CAMERA is requested with request code 1100
     * and nothing is launched on this call. With permission but no network, only an error dialog
     * appears.
     */
    internal fun startGicActivity(
        gicCaptureLink: String?,
    ) {
        if (EdMentorApp.hasCameraPermission()) {
            // check if we have network or not
            if (NetworkUtil.isNetworkAvailable()) {
                // Setting the flag keeps the session timer running while the capture screen is in
                // front.
                val intent = Intent(this, GibViewActivity::class.java)
                intent.putExtra("gicCaptureLink", gicCaptureLink)
                isStartActivityForResult = true
                startActivity(intent)
            } else {
                displayDialog(R.string.error_title, R.string.no_network)
            }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1100)
        }
    }

    /**
     * Requests a new capture session for a VIN on the IO dispatcher. The VIN comes from the form
     * data when DerSession reports one; otherwise it comes from SessionManager.derVin, and an
     * empty string is used when both are null. A failed response shows the internal error dialog;
     * an exception is logged and only hides the progress bar.
     */
    private fun getNewGicSession() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Check the network
                if (!NetworkUtil.isNetworkAvailable()) {
                    logger.error("Failed to getNewGicSession , no network!")
                    withContext(Dispatchers.Main) {
                        displayDialog(R.string.error_title, R.string.no_network)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.VISIBLE
                    }
                    // Decide what part of vin we want to use
                    var vin = ""
                    if (DerSession.isVinExist()) {
                        logger.debug("For new GIC we are using from Data: [${DerSession.getVinFromData()}]")
                        vin = DerSession.getVinFromData() ?: ""
                    } else {
                        logger.debug("For new GIC we are using from Session: [${DerSession.getVinFromData()}]")
                        vin = SessionManager.getInstance().derVin ?: ""
                    }
                    val derGicListResponse =
                        SessionManager.getInstance().getGicSession(vin)

                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        if (derGicListResponse.isSuccessful) {
                            // The new session (id, link, status, expiry) is stored in DerSession,
                            // then its link is opened.
                            handleGicSessionResult(derGicListResponse)
                        } else {
                            displayDialog(R.string.error_title, R.string.internal_error)
                        }
                    }
                }
            } catch (ex: Exception) {
                logger.error("Failed to getNewGicSession !! ", ex)
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Before comparing, this writes the session VIN into the form data when DerSession has none,
     * so calling it has a side effect. Any photo with a null or empty submitId counts as unsent.
     * The save buttons are disabled only when the last update equals currentSavedData, no photo is
     * unsent, and isVinExist is false; any one of these failing enables them.
     */
    internal fun checkIfUpdateButtonShouldBeEnabled() {
        val lastUpdatedData = DerSession.lastUpdateData.formData
        // check if we have not send Vin, use default value
        if (!DerSession.isVinExist()) {
            logger.info("Update Vin from Session, Vin:${SessionManager.getInstance().derVin}")

            DerSession.setVinInTheFormData(SessionManager.getInstance().derVin ?: "")
        }
        var photoUpdated = false
        // The loop does not stop at the first unsent photo; the result is the same, because the
        // flag is only ever set to true.
        for (photo in SessionManager.getInstance().derUserDerPhotoList.photoList) {
            if (photo.submitId.isNullOrEmpty()) {
                photoUpdated = true
                // this photo not saved yet so we need save it
            }
        }

        if (lastUpdatedData == this.currentSavedData && !photoUpdated && !DerSession.isVinExist()) {
            disableSaveButton()
        } else {
            enableSaveButton()
        }
    }

    /**
     * Both save buttons change together, so the main form and the sublist always show the same
     * state.
     */
    internal fun enableSaveButton() {
        this.formSaveButton.isEnabled = true
        this.formSaveButton.setTextColor(
            MentorValues.getColor(
                R.color.general_blue_color
            )
        )

        this.subListSaveButton.isEnabled = true
        this.subListSaveButton.setTextColor(
            MentorValues.getColor(
                R.color.general_blue_color
            )
        )

    }

    /**
     * The disabled state mirrors enableSaveButton, using the grey color and isEnabled false on
     * both buttons.
     */
    internal fun disableSaveButton() {
        this.formSaveButton.isEnabled = false
        this.formSaveButton.setTextColor(
            MentorValues.getColor(
                R.color.divider_grey
            )
        )

        this.subListSaveButton.isEnabled = false
        this.subListSaveButton.setTextColor(
            MentorValues.getColor(
                R.color.divider_grey
            )
        )
    }

    /**
     * Both save buttons call saveFormInBackend(false). The submit button goes through
     * checkMissingFields, which is the only path that passes true. The sublist back button only
     * swaps visibility; its adapter stays attached until the next startSublistView replaces it.
     */
    private fun initializeInteraction() {

        // when user click on back button
        this.backButton.setOnClickListener { handleExit() }

        this.deleteFormButton.setOnClickListener {
            EventTracker.trackFirebaseEvent("Der_Delete_Form")
            showDeleteFormUi()
        }

        this.subListBackButton.setOnClickListener {
            this.subListContainer.visibility = View.GONE
            this.formContainer.visibility = View.VISIBLE
        }

        this.formSaveButton.setOnClickListener {
            EventTracker.trackFirebaseEvent("Der_Save_Form")
            saveFormInBackend(false)
        }

        this.subListSaveButton.setOnClickListener {
            EventTracker.trackFirebaseEvent("Der_Save_Form")
            saveFormInBackend(false)
        }

        this.submitFormButton.setOnClickListener {
            EventTracker.trackFirebaseEvent("Der_Submit_Form")
            this.checkMissingFields()
        }

    }

    /**
     * The adapter decides whether every required answer is present; if not, the user sees a
     * non-cancelable notice and nothing is sent.
     */
    private fun checkMissingFields() {
        if (adapter.isAllRequiredAnswered()) {
            // People has answered all required value
            this.saveFormInBackend(true)
        } else {
            try {
                this.dialog = AlertDialog.Builder(this)
                    .setTitle(R.string.missing_fields)
                    .setMessage(R.string.enter_all_try_again).setCancelable(false)
                    .setPositiveButton(
                        R.string.ok
                    ) { dialogInterface, _ -> dialogInterface.dismiss() }.show()
            } catch (e: Exception) {
                logger.error("display dialog error: " + e.localizedMessage)
            }
        }
    }

    /**
     * The back button and onBackPressed both lead here, so both give the same warning whenever
     * dataNeedBeSaved is true.
     */
    private fun handleExit() {
        // warn the user before leaving with unsaved data
        if (dataNeedBeSaved()) {
            this.showWaringWithoutSavingData(
                MentorValues.getString(R.string.are_you_sure),
                MentorValues.getString(R.string.your_progress_will_not_be_saved)
            )
        } else {
            finish()
        }

    }


    /**
     * The file path is the report folder plus the lowercased photo name and ".jpeg"; for example,
     * "Photo_2" becomes "<report path>/photo_2.jpeg". A file that does not exist counts as deleted
     * and returns true, so the caller still drops its list entry. getInstance()!! throws if the
     * app instance is null.
     */
    private fun deletePhotoFile(photo: PhotoItemModel): Boolean {
        logger.debug("deletePhotoFile , photo:$photo")
        val path =
            "${EdMentorApp.getInstance()!!.getReportPath()}/${photo.photoName.lowercase()}.jpeg"
        val file = File(path)
        if (file.exists()) {
            return file.delete()
        } else {
            return true
        }

    }

    /**
     * A future incident time stops the save before any network work. Otherwise, on IO: the VIN
     * gets its default, the adapter's answers are saved, and on success the baseline and
     * submission id are updated and every photo without a submitId is uploaded. The dialog shown
     * afterwards depends only on the form response, so the form is reported saved even if some
     * photo uploads failed.
     */
    private fun saveFormInBackend(isSubmitForm: Boolean) {
        if (isIncidentDateTimeInFeature()) {
            this.showErrorMessage("", MentorValues.getString(R.string.invalid_date_time))
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check the network
                    if (!NetworkUtil.isNetworkAvailable()) {
                        this@FormSessionActivity.logger.error("Failed to Update Answer From Backend , no network!")
                        withContext(Dispatchers.Main) {
                            displayDialog(R.string.error_title, R.string.no_network)
                        }
                    } else {
                        // This happen in main thread
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.VISIBLE
                        }

                        // check if we have not send Vin, use default value
                        if (!DerSession.isVinExist()) {
                            DerSession.setVinInTheFormData(
                                SessionManager.getInstance().derVin ?: ""
                            )
                        }
                        // this is the data we want to send to save

                        val answerForBackend = this@FormSessionActivity.adapter.getAnswerForBackend()
                        // The submission id carried in the adapter's answer tells the backend
                        // which report this is; isSubmitForm separates a submit from a plain save.
                        val response =
                            SessionManager.getInstance().saveDerFormOnBackend(
                                answerForBackend.submissionId,
                                answerForBackend,
                                isSubmitForm
                            )
                        if (response.isSuccessful) {
                            // move the saved data into current saved data in memory
                            this@FormSessionActivity.currentSavedData =
                                FormSavedDataModel.copy(SessionManager.getInstance().cacheHelper.derSavedAnswer)
                            // A responseObject that is not a String throws ClassCastException
                            // here; the outer catch then hides the progress bar and shows no
                            // dialog.
                            val submissionId = response.responseObject as String
                            // finishAndResetModel later reads this id to delete the backend copy
                            // of the report.
                            DerSession.lastUpdateData.submissionId = submissionId

                            // send each photo we have
                            try {
                                for (photoItem in SessionManager.getInstance().derUserDerPhotoList.photoList) {
                                    if (photoItem.submitId.isNullOrEmpty()) {
                                        logger.info("Uploading for uploading  photo $photoItem")
                                        // This val shadows the form response only inside this if;
                                        // the main-thread block below still checks the form save
                                        // result.
                                        val response = SessionManager.getInstance().submitDerPhoto(
                                            photoItem.photoName,
                                            submissionId
                                        )

                                        // An unsuccessful upload leaves submitId empty, so the
                                        // photo still counts as unsent and is tried again on the
                                        // next save. An exception, including a null id hitting the
                                        // !! below, ends the loop, and later photos are not tried
                                        // this time.
                                        if (response.isSuccessful) {
                                            photoItem.submitId =
                                                (response.responseObject as PhotoSubmissionResponse).id!!
                                        }
                                    }
                                }

                            } catch (e: Exception) {
                                this@FormSessionActivity.logger.error("Failed to upload some photos ${e.localizedMessage}")
                            }
                        }
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.GONE
                            if (response.isSuccessful) {
                                if (isSubmitForm) {
                                    displaySubmitFormDialog(null)
                                } else {
                                    displaySaveFormDialog(null)
                                }
                            } else {
                                displayDialog(R.string.error_title, R.string.internal_error)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    this@FormSessionActivity.logger.error(
                        "Failed to Update Answer From Backend !!",
                        ex
                    )
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Returns true only when both incident date and time are set, the date equals today's value
     * from DateUtil, and the time is greater than the current 24-hour hour-minute value. Example:
     * with today's date and an incident time later than now, this returns true and
     * saveFormInBackend shows the invalid date-time message instead of saving.
     */
    private fun isIncidentDateTimeInFeature(): Boolean {
        // check incident date time is not in feature
        return DerSession.getIncidentDate() != null &&
                DerSession.getIncidentTime() != null &&
                DerSession.getIncidentDate() == DateUtil.getYearMonthDaysForToday() &&
                DerSession.getIncidentTime()!! > DateUtil.getHourMinInTwentyFourHourFormat()
    }

    /**
     * Routing back through handleExit means the system back action never leaves without the
     * unsaved-data warning.
     */
    override fun onBackPressed() {
        this.handleExit()
    }

    /**
     * onActivityResult runs before onResume, so photos just added are already in the list when the
     * save button state is recomputed at the end. The adapter is refreshed only once it has rows.
     * The debug line with VIN and time spent appears only when isDev is true; any error while
     * setting it is ignored.
     */
    override fun onResume() {
        super.onResume()
        if (!isStartActivityForResult) {
            DerSession.resumeTimer()
        }
        // Cleared on every resume, so a later onPause pauses the timer again unless a new launch
        // sets the flag.
        isStartActivityForResult = false
        // check if we have not send Vin, use default value
        if (!DerSession.isVinExist()) {
            DerSession.setVinInTheFormData(SessionManager.getInstance().derVin ?: "")
        }
        if (adapter.itemCount > 0) {
            adapter.updateNecessaryItems()

            try {
                if (SessionManager.getInstance().isDev()) {
                    this.barCodeText.visibility = View.VISIBLE
                    this.barCodeText.text =
                        "${DerSession.getVinFromData()}, Time: :${DerSession.getTimeSpentInUi()}"
                } else {
                    this.barCodeText.visibility = View.GONE
                }
            } catch (ex: java.lang.Exception) {
            }
        }
        checkIfUpdateButtonShouldBeEnabled()
    }

    /**
     * The timer pauses only when the user leaves for something not started from this activity.
     */
    override fun onPause() {
        super.onPause()
        if (!isStartActivityForResult) {
            DerSession.pauseTimer()
        }
    }

    /**
     * Reuses the message container to confirm deleting the report. The delete, cancel and close
     * listeners are set again on each call. closeIcon is also reassigned by
     * displaySubmitFormDialog and displaySaveFormDialog, so the screen shown last decides what
     * close does.
     */
    private fun showDeleteFormUi() {
        messageContainer.visibility = View.VISIBLE
        this.formContainer.visibility = View.GONE
        deletePhotoContainer.visibility = View.GONE
        deleteButtonsContainer.visibility = View.VISIBLE
        messageText.text = MentorValues.getString(R.string.confirm_delete_report)
        // show the button for clear the saved data
        this.deleteButton.setOnClickListener { finishAndResetModel() }
        // Cancel and close both return to the form without changing any data.
        this.cancelButton.setOnClickListener {
            this.formContainer.visibility = View.VISIBLE
            this.messageContainer.visibility = View.GONE
            deleteButtonsContainer.visibility = View.GONE
        }
        this.closeIcon.setOnClickListener {
            this.formContainer.visibility = View.VISIBLE
            this.messageContainer.visibility = View.GONE
            deleteButtonsContainer.visibility = View.GONE
        }
    }

    /**
     * Shown after a successful submit. Both the return button and close icon clear the cached
     * answers, VIN, photo list and report files before finishing. The error dialog appears only
     * for a non-empty errorMessage; saveFormInBackend passes null.
     */
    internal fun displaySubmitFormDialog(
        errorMessage: String?
    ) {
        this.formContainer.visibility = View.GONE
        this.deletePhotoContainer.visibility = View.GONE
        this.messageContainer.visibility = View.VISIBLE
        this.returnToMainScreenButton.visibility = View.VISIBLE
        this.deleteButtonsContainer.visibility = View.GONE
        messageText.text = MentorValues.getString(R.string.submit_form)

        this.returnToMainScreenButton.setOnClickListener {
            deleteFormLocallyAndFinish()
        }
        this.closeIcon.setOnClickListener {
            // get back to the main screen
            deleteFormLocallyAndFinish()
        }

        if (!errorMessage.isNullOrEmpty()) {
            try {
                this.dialog = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_title))
                    .setMessage(errorMessage).setCancelable(false)
                    .setPositiveButton(
                        R.string.ok
                    ) { dialogInterface, _ -> dialogInterface.dismiss() }.show()
            } catch (e: Exception) {
                logger.error("display dialog error: " + e.localizedMessage)
            }
        }
    }

    /**
     * Shown after a successful plain save. Both buttons only finish, leaving the cached answers
     * and photos in place. The sublist is hidden as well, because this save can also start from
     * the sublist's button.
     */
    internal fun displaySaveFormDialog(errorMessage: String?) {
        this.formContainer.visibility = View.GONE
        this.deletePhotoContainer.visibility = View.GONE
        this.messageContainer.visibility = View.VISIBLE
        this.returnToMainScreenButton.visibility = View.VISIBLE
        this.deleteButtonsContainer.visibility = View.GONE

        // hide the sublist
        this.subListContainer.visibility = View.GONE

        messageText.text = MentorValues.getString(R.string.saved_report)

        this.returnToMainScreenButton.setOnClickListener {
            // get back to the main screen
            finish()
        }
        this.closeIcon.setOnClickListener {
            // get back to the main screen
            finish()
        }

        if (!errorMessage.isNullOrEmpty()) {
            try {
                this.dialog = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_title))
                    .setMessage(errorMessage).setCancelable(false)
                    .setPositiveButton(
                        R.string.ok
                    ) { dialogInterface, _ -> dialogInterface.dismiss() }.show()
            } catch (e: Exception) {
                logger.error("display dialog error: " + e.localizedMessage)
            }
        }
    }


    /**
     * Camera permission is required before the source choice is even offered, so without it the
     * gallery option is not reachable either; the permission is requested with code 1100 instead.
     * The three buttons lead to the camera, the gallery or cancel.
     */
    private fun selectEvidenceSourceDialog() {
        if (EdMentorApp.hasCameraPermission()) {
            EventTracker.trackFirebaseEvent("Der_Add_Other_Evidence")
            val weakRefAct = WeakReference<Context>(this)
            val context = weakRefAct.get()
            this.dialog = AlertDialog.Builder(context!!, R.style.AlertDialogPhotoSourceTheme)
                .setPositiveButton(
                    R.string.take_photo
                ) { _, _ -> takePhotoForEvidence() }
                .setNegativeButton(
                    R.string.choose_from_photo_library
                ) { _, _ -> selectPhotoFormGallery() }
                .setNeutralButton(R.string.cancel)
                { dialog, _ -> dialog.cancel() }.create()
            this.dialog?.show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1100)
        }
    }

    /**
     * Holds the camera output URI from takePhotoForEvidence until onActivityResult handles request
     * code 2.
     */
    private var cameraImageUri: Uri? = null


    /**
     * The output URI is built from newPhotoName, which is not advanced until addPhotoNameFromList.
     * That way onActivityResult saves under the same name the camera was given. Request code 2
     * marks the camera result.
     */
    private fun takePhotoForEvidence() {
        try {
            cameraImageUri = CameraUtil.getImageUri(
                this,
                SessionManager.getInstance().derUserDerPhotoList.newPhotoName
            )

            logger.error(
                "photo, Before photo:${SessionManager.getInstance()
                    .derUserDerPhotoList.newPhotoName}, and url:$cameraImageUri"
            )
            val intent = CameraUtil.getCameraIntent(this, cameraImageUri)
            isStartActivityForResult = true
            this.startActivityForResult(intent, 2)
        } catch (e: java.lang.Exception) {
            this.logger.error("Error:${e.localizedMessage}", e)
            showErrorMessage(
                MentorValues.getString(R.string.internal_error),
                e.localizedMessage ?: "N/A"
            )
        }
    }

    /**
     * Request code 1 marks the gallery result in onActivityResult.
     */
    private fun selectPhotoFormGallery() {
        try {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            isStartActivityForResult = true
            startActivityForResult(intent, 1)
        } catch (e: Exception) {
            this.logger.error("Error:${e.localizedMessage}", e)
            showErrorMessage(
                MentorValues.getString(R.string.internal_error),
                e.localizedMessage ?: "N/A"
            )
        }
    }

    /**
     * Code 1 is the gallery and code 2 the camera; cancelled results are ignored. For either
     * source, the bitmap is written to the report folder under newPhotoName and only then added to
     * the list, so a failed save adds no entry. A gallery result with null data is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_CANCELED) {
            // do nothing canceled
        } else {
            // photo picked from the gallery
            if (requestCode == 1 && data != null) {
                try {
                    val selectedImage = MediaStore.Images.Media.getBitmap(
                        contentResolver,
                        data.data
                    )
                    FileUtils.saveImageInReportFolder(
                        this,
                        selectedImage,
                        SessionManager.getInstance().derUserDerPhotoList.newPhotoName
                    )
                    // here we should have photo
                    addPhotoNameFromList(SessionManager.getInstance().derUserDerPhotoList.newPhotoName)

                } catch (e: IOException) {
                    this.logger.error("Error:${e.message}", e)

                    // On an IOException both dialogs open, and this.dialog ends up holding the
                    // second.
                    displayDialog(R.string.error_title, R.string.internal_error)
                    showErrorMessage(
                        MentorValues.getString(R.string.internal_error),
                        e.message!!
                    )
                }
            } else if (requestCode == 2) {
                logger.info(
                    "photo, After photo:${SessionManager.getInstance()
                        .derUserDerPhotoList.newPhotoName}, and url:$cameraImageUri"
                )

                // A null image means nothing is saved or added, and the user sees an error.
                val image = CameraUtil.grabImage(this, cameraImageUri)
                if (image != null) {
                    // User has successfully fired photos
                    FileUtils.saveImageInReportFolder(
                        this,
                        image,
                        SessionManager.getInstance().derUserDerPhotoList.newPhotoName
                    )

                    addPhotoNameFromList(SessionManager.getInstance().derUserDerPhotoList.newPhotoName)
                } else {
                    logger.error("Error: photo is null!!")
                    showErrorMessage(
                        MentorValues.getString(R.string.internal_error),
                        "photo is null!!"
                    )
                }
            }
        }
    }

    /**
     * The new entry has an empty submitId, which counts as unsent in every isNullOrEmpty check, so
     * the next save uploads it and leaving warns about it. The photo index is advanced after the
     * entry is added. The save button is enabled directly, without the full check.
     */
    private fun addPhotoNameFromList(photoName: String) {
        logger.info("adding photo $photoName")
        SessionManager.getInstance().derUserDerPhotoList.photoList.add(
            PhotoItemModel(
                photoName,
                "",
                true
            )
        )

        SessionManager.getInstance().derUserDerPhotoList.increasePhotoIndex()
        enableSaveButton()
        logger.info(
            "adding photo $photoName photo list:${SessionManager.getInstance().derUserDerPhotoList}"
        )
        adapter.updateNecessaryItems()
    }


    /**
     * position indexes the shared photo list directly. The name is shown with underscores as
     * spaces, so "Photo_3" reads "Photo 3". The local file under the lowercased name is shown when
     * it exists; otherwise the photo is downloaded only when submitId is non-null. The button
     * listeners keep this position, so they act on whatever entry is at that index when pressed.
     */
    private fun deletePhotoUi(position: Int) {
        this.formContainer.visibility = View.GONE
        this.messageContainer.visibility = View.GONE
        deletePhotoContainer.visibility = View.VISIBLE
        deleteButtonsContainer.visibility = View.VISIBLE

        val photoItem = SessionManager.getInstance().derUserDerPhotoList.photoList[position]
        val photoId = photoItem.submitId
        val currentPhotoName = photoItem.photoName
        this.photoNameText.text = currentPhotoName.replace("_", " ")
        // show the local copy if it exists, otherwise download it
        val path =
            "${EdMentorApp.getInstance()!!.getReportPath()}/${currentPhotoName.lowercase()}.jpeg"
        val file = File(path)
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(path)
            photoView.setImageBitmap(bitmap)
        } else {
            if (photoId != null) {
                downloadPhotoShowIt(photoId, position, currentPhotoName)
            }
        }

        this.keepPhotoButton.setOnClickListener {
            this.formContainer.visibility = View.VISIBLE
            this.messageContainer.visibility = View.GONE
            deletePhotoContainer.visibility = View.GONE
        }

        this.deletePhotoButton.setOnClickListener {
            removePhoto(position, currentPhotoName)
        }
    }

    /**
     * The response object is cast to Bitmap and shown on the main thread. An unsuccessful response
     * or an exception is only logged, so the photo screen stays open without an image.
     */
    private fun downloadPhotoShowIt(photoId: String, position: Int, currentPhotoName: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = SessionManager.getInstance().getDerPhoto(photoId)
                if (response.isSuccessful) {
                    val bitmap = response.responseObject as Bitmap
                    withContext(Dispatchers.Main) {
                        saveAndShowPhoto(bitmap, currentPhotoName, position)
                    }
                }
            } catch (ex: Exception) {
                logger.error("Failed to download photo $photoId", ex)
            }
        }
    }

    /**
     * Saving under the same name lets the next deletePhotoUi find the local file and skip the
     * download. position must still point at the same entry in the photo list.
     */
    internal fun saveAndShowPhoto(bitmap: Bitmap, currentPhotoName: String, position: Int) {
        photoView.setImageBitmap(bitmap)
        // save it locally
        FileUtils.saveImageInReportFolder(this, bitmap, currentPhotoName)
        SessionManager.getInstance().derUserDerPhotoList.photoList[position].isPhotoExist = true
    }


    /**
     * A photo with a submitId is deleted on the backend first; the local file and list entry go
     * only after that succeeds.
     */
    private fun removePhoto(position: Int, currentPhotoName: String) {
        logger.error("removePhoto Remove currentPhotoName:$currentPhotoName , position:$position")
        val photoId =
            SessionManager.getInstance().derUserDerPhotoList.photoList[position].submitId
        if (!photoId.isNullOrEmpty()) {
            deletePhotoOnBackendThenLocal(position, currentPhotoName, photoId)
        } else {
            //delete from local
            deletePhotoLocal(position, currentPhotoName)
        }
    }

    /**
     * The file is deleted if present, and the entry is removed by index, which moves later entries
     * down one; deleting position 1 of [a, b, c] leaves [a, c]. The form is then shown again and
     * the adapter refreshed.
     */
    internal fun deletePhotoLocal(position: Int, currentPhotoName: String) {
        val path =
            "${EdMentorApp.getInstance()!!
                .getReportPath()}/${currentPhotoName.lowercase()}.jpeg"
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        // we need to remove photo from list of photos
        logger.error(
            "deletePhotoLocal Before currentPhotoName:$currentPhotoName , position:$position " +
                    "size:${SessionManager.getInstance().derUserDerPhotoList.photoList.size}"
        )

        SessionManager.getInstance().derUserDerPhotoList.photoList.removeAt(position)
        logger.error(
            "deletePhotoLocal After currentPhotoName:$currentPhotoName , position:$position " +
                    "size:${SessionManager.getInstance().derUserDerPhotoList.photoList.size}"
        )
        this.formContainer.visibility = View.VISIBLE
        this.messageContainer.visibility = View.GONE
        this.deletePhotoContainer.visibility = View.GONE

        adapter.updateNecessaryItems()
    }

    /**
     * The local delete runs only after backend success. A failed response shows an error; an
     * exception is only logged. In both cases the photo and the photo screen stay as they were.
     */
    private fun deletePhotoOnBackendThenLocal(
        position: Int,
        currentPhotoName: String,
        photoSubmitId: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = SessionManager.getInstance().deleteDerPhoto(photoSubmitId)
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        deletePhotoLocal(position, currentPhotoName)
                    } else {
                        displayDialog(R.string.error_title, R.string.internal_error)
                    }
                }
            } catch (ex: Exception) {
                logger.error("Failed to delete photo $photoSubmitId", ex)
            }
        }
    }

    /**
     * Without a submission id the report exists only locally and is cleared at once. Otherwise the
     * backend copy is deleted first, and a failure or exception keeps all local data and shows an
     * error.
     */
    private fun finishAndResetModel() {
        val submissionId = DerSession.lastUpdateData.submissionId
        if (submissionId.isNullOrEmpty()) {
            deleteFormLocallyAndFinish()
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = SessionManager.getInstance().deleteDerForm(submissionId)
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            deleteFormLocallyAndFinish()
                        } else {
                            displayDialog(R.string.error_title, R.string.internal_error)
                        }
                    }
                } catch (ex: Exception) {
                    logger.error("Failed to delete form $submissionId", ex)
                    withContext(Dispatchers.Main) {
                        displayDialog(R.string.error_title, R.string.internal_error)
                    }
                }
            }
        }
    }

    /**
     * Clears every piece of report state held outside this activity: the cached answers, the VIN,
     * the photo index (back to 1), the photo list, the timer and the report files. The list is
     * emptied before updateDerPhotoList is called, so that call sees the empty list.
     */
    internal fun deleteFormLocallyAndFinish() {
        SessionManager.getInstance().cacheHelper.derSavedAnswer = null
        SessionManager.getInstance().derVin = ""
        SessionManager.getInstance().derUserDerPhotoList.currentPhotoIndex = 1
        SessionManager.getInstance().derUserDerPhotoList.photoList.clear()
        SessionManager.getInstance().updateDerPhotoList()
        DerSession.resetTimer()
        FileUtils.deleteFilesInReport()
        finish()
    }


    // hide the keyboard when the user touches outside the focused EditText
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN. A touch outside the visible rectangle of a focused EditText
        // clears focus and hides the keyboard. For example, a touch at (50, 900) with the field at
        // (0, 100)-(1080, 250) is outside. A focused WebView loses focus on any touch. The event
        // is always passed on, so the touch still reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            } else {
                if (view is WebView) {
                    view.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * On Yes, every unsent photo whose file can be deleted is removed from the list, and then the
     * activity finishes. The loop walks a toList() snapshot, so removing from the real list does
     * not throw ConcurrentModificationException. A photo whose file deletion fails stays in the
     * list. Cancel keeps the user on the form.
     */
    private fun showWaringWithoutSavingData(title: String, message: String) {
        try {
            this.dialog = AlertDialog.Builder(this).setTitle(title)
                .setMessage(message).setCancelable(false)
                .setNegativeButton(
                    R.string.cancel
                ) { dialogInterface, _ -> dialogInterface.dismiss() }
                .setPositiveButton(
                    R.string.yes
                ) { dialogInterface, _ ->

                    // Have alist of photo and loop over them to find the new one and delete them
                    for (photoItem in SessionManager.getInstance().derUserDerPhotoList.photoList.toList()) {
                        // if it is not saved yet
                        if (photoItem.submitId.isNullOrEmpty()) {
                            if (deletePhotoFile(photoItem)) {
                                // then remove from the list
                                logger.debug("showWaringWithoutSavingData, Current photo is deleted $photoItem")

                                SessionManager.getInstance().derUserDerPhotoList.photoList.remove(
                                    photoItem
                                )
                                SessionManager.getInstance().updateDerPhotoList()

                            }
                        }
                    }
                    dialogInterface.dismiss()
                    this.finish()
                }.show()
        } catch (e: Exception) {
            logger.error("display dialog error: " + e.localizedMessage)
        }
    }

    /**
     * Used for local errors; saveFormInBackend passes an empty title for the future-date case.
     */
    private fun showErrorMessage(title: String, message: String) {
        try {
            this.dialog = AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                    R.string.ok
                ) { dialogInterface, _ -> dialogInterface.dismiss() }.show()
        } catch (e: Exception) {
            logger.error("display dialog error: " + e.localizedMessage)
        }
    }

    /**
     * Takes string resource ids for title and body; the single button uses R.string.yes.
     */
    fun displayDialog(title: Int, body: Int) {
        try {
            this.dialog = AlertDialog.Builder(this).setTitle(getString(title))
                .setMessage(getString(body)).setCancelable(false)
                .setPositiveButton(R.string.yes) { dialogInterface, _ -> dialogInterface.dismiss() }.show()
        } catch (e: Exception) {
            logger.error("display dialog error: " + e.localizedMessage)
        }
    }

    /**
     * Only the most recently shown dialog is kept here. Showing another replaces the reference
     * without dismissing the earlier one, and onDestroy dismisses only the one referenced.
     */
    private var dialog: AlertDialog? = null
    /**
     * Kept apart from dialog, so the progress dialog and a message dialog can be open together.
     */
    internal var progressDialog: android.app.AlertDialog? = null

    private var subDialog: AlertDialog? = null

    /**
     * Entries with an empty or null tag or translation are skipped. When two entries share a tag,
     * the later one wins: [("a", "x"), ("a", "y")] gives {"a" to "y"}.
     */
    private fun listToMap(list: List<FormTranslationModel>): Map<String, String> {
        val map = mutableMapOf<String, String>()
        for (item in list) {
            if (!item.translation.isNullOrEmpty()) {
                if (!item.translationTag.isNullOrEmpty()) {
                    map[item.translationTag] = item.translation
                }
            }
        }
        return map
    }

    /**
     * Dismisses any showing dialogs so no window outlives the activity. Errors are ignored, and
     * the fields are cleared in finally either way.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (this.dialog != null) {
                if (this.dialog!!.isShowing) {
                    this.dialog!!.dismiss()
                }
            }

            if (this.subDialog != null) {
                if (this.subDialog!!.isShowing) {
                    this.subDialog!!.dismiss()
                }
            }

        } catch (e: java.lang.Exception) {
        } finally {
            this.dialog = null
            this.subDialog = null
        }
    }


    // check to see either we can save it or should we warn user about not saving it
    private fun dataNeedBeSaved(): Boolean {
        // Returns true when any photo is unsent or when DerSession.lastUpdateData differs from
        // currentSavedData; handleExit then warns instead of finishing.
        var photoUpdated = false
        for (photo in SessionManager.getInstance().derUserDerPhotoList.photoList) {
            if (photo.submitId.isNullOrEmpty()) {
                photoUpdated = true
                // this photo not saved yet so we need save it
            }
        }

        return photoUpdated || DerSession.lastUpdateData != this.currentSavedData
    }


    /**
     * Any existing progress dialog is dismissed first, so at most one is open. It is not
     * cancelable, so it stays up until dismissProgressDialog runs.
     */
    internal fun showProgressDialog() {
        dismissProgressDialog()
        this.progressDialog = android.app.AlertDialog.Builder(this)
            .setMessage(R.string.please_wait)
            .setCancelable(false)
            .show()
    }

    internal fun showFinishResetProgress() {
        showProgressDialog()
    }

    /**
     * Follows the same success and failure paths as finishAndResetModel, after closing the
     * progress dialog.
     */
    internal fun showFinishResetResult(response: GenericResponse) {
        dismissProgressDialog()
        if (response.isSuccessful) {
            deleteFormLocallyAndFinish()
        } else {
            displayDialog(R.string.error_title, R.string.internal_error)
        }
    }

    /**
     * A null bitmap shows the internal error dialog instead of saving anything.
     */
    internal fun showDownloadedPhoto(bitmap: Bitmap?, currentPhotoName: String, position: Int) {
        dismissProgressDialog()
        if (bitmap != null) {
            saveAndShowPhoto(bitmap, currentPhotoName, position)
        } else {
            displayDialog(R.string.error_title, R.string.internal_error)
        }
    }

    /**
     * The field is set to null in finally, even if dismissing throws.
     */
    internal fun dismissProgressDialog() {
        try {
            // dismiss the progress dialog if it is showing
            if (this.progressDialog != null) {
                if (this.progressDialog!!.isShowing) {
                    if (this.progressDialog != null) {
                        this.progressDialog!!.dismiss()
                    }
                }
            }

        } catch (e: java.lang.Exception) {
        } finally {
            this.progressDialog = null
        }
    }

    // this is for check if translation is available or not
    fun canBeTranslated(translationTag: String?): Boolean {
        // True only when the tag is non-empty and the map holds a non-empty translation for it; an
        // exception is logged and counts as false.
        return try {
            !translationTag.isNullOrEmpty() && !this.translationMap[translationTag].isNullOrEmpty()
        } catch (e: java.lang.Exception) {
            this.logger.error("Failed to check, ${e.localizedMessage}")
            false
        }
    }

    /**
     * Returns the translation when one exists, otherwise the label itself. Example: with "Yes" and
     * tag "yes_tag", a map entry "yes_tag" to "Sí" gives "Sí"; no entry gives "Yes".
     */
    private fun getTranslation(itemLabel: String, translationTag: String): String {
        var finalTranslation = itemLabel
        if (canBeTranslated(translationTag)) {
            translationMap[translationTag]?.let {
                if (it.isNotEmpty()) {
                    finalTranslation = it
                }
            }
        }
        return finalTranslation
    }
}
