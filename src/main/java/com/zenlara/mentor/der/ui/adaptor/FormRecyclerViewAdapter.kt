/*
 * Shows a dynamic form as a RecyclerView list with one row per BaseViewModel, and picks each row's
 * layout, view holder and answer callback from its DerElementType. setData installs the items and
 * a dependency map, then calls updateSaveData. That stores a copy of the saved answers in
 * DerSession.lastUpdateData, reconciles the VIN between SessionManager and the form data,
 * refreshes every model and redraws the list. Answer callbacks built in onBindViewHolder write
 * into DerSession.lastUpdateData.formData, ask the activity to re-check dependent rows, and pass
 * the whole data to updateCallBack. getItemViewType returns the position, so onCreateViewHolder
 * indexes items with the view type it receives, and isAllRequiredAnswered validates required
 * visible answers against the same session map.
 */
package com.zenlara.mentor.der.ui.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.zenlara.mentor.der.model.view.BaseElementViewHolder
import com.zenlara.mentor.der.model.view.BaseViewModel
import com.zenlara.mentor.der.model.view.DatePickerViewModel
import com.zenlara.mentor.der.model.view.EmptyViewModel
import com.zenlara.mentor.der.model.view.FileViewModel
import com.zenlara.mentor.der.model.view.GeoLocationViewModel
import com.zenlara.mentor.der.model.view.GicButtonViewModel
import com.zenlara.mentor.der.model.view.MileageViewModel
import com.zenlara.mentor.der.model.view.HeaderViewModel
import com.zenlara.mentor.der.model.view.MultiSelectViewModel
import com.zenlara.mentor.der.model.view.MultiSelectorItem
import com.zenlara.mentor.der.model.view.SelectViewModel
import com.zenlara.mentor.der.model.view.TextAreaViewModel
import com.zenlara.mentor.der.model.view.TextBoxViewModel
import com.zenlara.mentor.der.model.view.TimePickerViewModel
import com.zenlara.mentor.der.ui.activity.FormSessionActivity
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.der.util.DerElementType
import com.zenlara.mentor.network.SessionManager
import org.apache.log4j.Logger

/**
 * updateCallBack is the activity-side receiver for every answer change and every action a row
 * cannot handle itself, such as photos, sublists, GIC capture and location picking.
 */
class FormRecyclerViewAdapter(private val updateCallBack: FormSessionActivity.UpdateAnswerCallBack) :
    RecyclerView.Adapter<BaseElementViewHolder>() {
    private val logger: Logger = Logger.getLogger(FormRecyclerViewAdapter::class.java.simpleName)
    /**
     * Row positions index straight into this list and also serve as view types, so the list's
     * order decides which layout each row gets; setData replaces it as a whole.
     */
    var items: MutableList<BaseViewModel> = ArrayList()

    /**
     * Maps the id of an element to the ids of the elements that depend on it.
     **/
    private var dependentIdsByElementId: Map<String, Set<String>> = HashMap()
    /**
     * The items and the dependency map must be assigned before updateSaveData runs, because that
     * method checks items.isNotEmpty() and then refreshes every item.
     */
    fun setData(
        items: MutableList<BaseViewModel>,
        newSavedData: FormSavedDataModel,
        itemsRelationShipMap: Map<String, Set<String>>
    ) {
        this.items = items
        dependentIdsByElementId = itemsRelationShipMap
        // If the items are empty or the saved data is null, nothing is refreshed; the method only
        // logs and resumes the session timer.
        updateSaveData(newSavedData)
    }


    /**
     * Update all elements, call Update UI of all elements and notify the
     * list that they have been changed
     * */
    fun updateSaveData(newSavedData: FormSavedDataModel?) {
        // Both conditions are needed: with no items there is nothing to refresh, and with null
        // data there is nothing to store.
        if (items.isNotEmpty() && newSavedData != null) {
            // From here on the answer callbacks change the formData of this stored copy, not the
            // object that was passed in.
            DerSession.lastUpdateData = FormSavedDataModel.copy(newSavedData)
            DerSession.setCurrentSavedTimer()
            // The VIN is reconciled before any model's updateUi runs, so every row is refreshed
            // after the session and the form data agree.
            updateVin()
            items.forEach {
                it.updateUi()
            }
            // A full redraw is used because every model has just been refreshed and any row may
            // show new content.
            notifyDataSetChanged()
        } else {
            logger.error("Data has not be set yet!!")
            // The else branch leaves DerSession.lastUpdateData unchanged and only restarts the
            // timer.
            DerSession.resumeTimer()
        }
    }

/**
 * Update Vin number. If the form data has a Vin and the Session has none, the Session takes
 * the Vin of the form data. If the form data has no Vin, it takes the Vin of the Session.
 *
 * */

    private fun updateVin() {
        if (DerSession.isVinExist()) {
            val derVin = SessionManager.getInstance().derVin
            // An empty session VIN is treated the same as null, so it is replaced by the form
            // data's VIN.
            if (derVin == null || derVin.isEmpty()) {
                logger.debug("Updating the Vin from Session Der vin number to:[${DerSession.getVinFromData()}]")
                SessionManager.getInstance().derVin = DerSession.getVinFromData()
            }
        } else {
            logger.debug("Updating the Vin from Save data Vin to:[${SessionManager.getInstance().derVin}] from Session")
            // A null session VIN is written into the form data as an empty string.
            DerSession.setVinInTheFormData(SessionManager.getInstance().derVin ?: "")
        }
    }

    /**
     * This method will update only some specific ui elements: geolocation,
     * multiselect and file elements.
     * */
    fun updateNecessaryItems() {
        // Only geo-location, multi-select and file rows are refreshed, each notified by its own
        // index; all other rows keep their current binding, and getType can run up to three times
        // per item.
        items.forEachIndexed { index, baseViewModel ->
            if (DerElementType.getType(baseViewModel.type) == DerElementType.GEO_LOCATION ||
                DerElementType.getType(baseViewModel.type) == DerElementType.MULTI_SELECT ||
                DerElementType.getType(baseViewModel.type) == DerElementType.FILE
            ) {
                baseViewModel.updateUi()
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Blocks the calling thread for 15 ms before refreshing. position must be a valid index into
     * items, otherwise items[position] throws.
     */
    fun updateGivenIndex(position: Int) {
        // short pause before the element is refreshed
        Thread.sleep(15)
        items[position].updateUi()
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each branch casts the item to the concrete model for its element type, so a model whose type
     * string does not match its class throws ClassCastException. Every bind creates a new callback
     * object that captures that row's model.
     */
    override fun onBindViewHolder(holder: BaseElementViewHolder, position: Int) {
        when (DerElementType.getType(items[position].type)) {

            DerElementType.NOT_SUPPORTED -> {
                val model = items[position]
                // The empty callback object relies on the interface's default methods, so this row
                // sends nothing to the activity.
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {})
            }

            DerElementType.TEXT_BOX -> {
                val model = (items[position] as TextBoxViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        // The answer is stored under the element's id before the dependent check,
                        // so the activity's checkForChanges already sees the new value. newAnswer
                        // is expected to be non-null here.
                        DerSession.lastUpdateData.formData[model.id] = newAnswer
                        //check if it has been called as child of other elements.
                        refreshUiIfWeNeed(model.id, newAnswer!!)
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }
                })


            }
            // Text areas take the same path as text boxes: store the answer, re-check dependent
            // rows, then notify the activity.
            DerElementType.TEXT_AREA -> {
                val model = (items[position] as TextAreaViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        DerSession.lastUpdateData.formData[model.id] = newAnswer
                        //check if it has been called as child of other elements.
                        refreshUiIfWeNeed(model.id, newAnswer!!)
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }
                })
            }

            DerElementType.GEO_LOCATION -> {
                val model = (items[position] as GeoLocationViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        // A null location answer is stored as an empty string, and no dependent
                        // rows are re-checked.
                        DerSession.lastUpdateData.formData[model.id] = newAnswer ?: ""
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }

                    // The coordinates are passed unchanged to the activity, which starts the
                    // location screen.
                    override fun startGeoLactationActivity(latitude: String?, longitude: String?) {
                        updateCallBack.startGeoLactationActivity(latitude, longitude)
                    }
                })
            }

            // A selection can change which dependent rows apply, so this branch also re-checks
            // them through refreshUiIfWeNeed.
            DerElementType.SELECT -> {
                val model = (items[position] as SelectViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        DerSession.lastUpdateData.formData[model.id] = newAnswer
                        //check if it has been called as child of other elements.
                        refreshUiIfWeNeed(model.id, newAnswer!!)
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }
                })
            }

            DerElementType.MULTI_SELECT -> {
                val model = (items[position] as MultiSelectViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun openSubList(
                        currentItem: MultiSelectViewModel,
                        currentOption: MultiSelectorItem
                    ) {
                        updateCallBack.startSublist(currentItem, currentOption)
                    }

                    // This callback does not write its own answer into formData; it only hands the
                    // current session data to the activity.
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }
                })
            }

            DerElementType.GIC_BUTTON -> {
                // The GIC capture id, link, status and expiry timestamp are forwarded to the
                // activity unchanged.
                holder.setView(items[position] as GicButtonViewModel,
                    object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                        override fun startGic(
                            gicCaptureId: String?,
                            gicCaptureLink: String?,
                            gicCaptureStatus: String?,
                            gicCaptureExpiryTimeStamp: Long
                        ) {
                            updateCallBack.startGic(
                                gicCaptureId,
                                gicCaptureLink,
                                gicCaptureStatus,
                                gicCaptureExpiryTimeStamp
                            )
                        }

                        override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                            updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                        }
                    })
            }
            DerElementType.FILE -> {
                // File rows override only the photo actions, so an answer update from this row
                // reaches no one. takePhoto needs a non-null photo name.
                holder.setView(items[position] as FileViewModel,
                    object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                        override fun takePhoto(photoName: String?) {
                            updateCallBack.takePhoto(photoName!!)
                        }

                        // This position is the callback's own argument, which shadows the adapter
                        // position, and it is passed on unchanged.
                        override fun showPhoto(position: Int) {
                            updateCallBack.showPhoto(position)
                        }

                        override fun deletePhoto(position: Int) {
                            updateCallBack.deletePhoto(position)
                        }
                    })
            }
            DerElementType.TIME_PICKER -> {
                val model = (items[position] as TimePickerViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        // Time, date and numeric answers all store null as an empty string, and
                        // none of them re-checks dependent rows.
                        DerSession.lastUpdateData.formData[model.id] = newAnswer ?: ""
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }
                })
            }
            DerElementType.DATE_PICKER -> {
                val model = (items[position] as DatePickerViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        DerSession.lastUpdateData.formData[model.id] = newAnswer ?: ""
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }
                })
            }

            DerElementType.NUMERIC -> {
                // Numeric elements are bound through MileageViewModel and MileageViewHolder.
                val model = (items[position] as MileageViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {
                    override fun userUpdateAnswer(newAnswer: String?, currentItemId: String?) {
                        DerSession.lastUpdateData.formData[model.id] = newAnswer ?: ""
                        updateCallBack.userUpdateAnswer(DerSession.lastUpdateData)
                    }


                })
            }

            else -> {
                // Any element type not handled above must be an EmptyViewModel, otherwise this
                // cast throws.
                val model = (items[position] as EmptyViewModel)
                holder.setView(model, object : BaseElementViewHolder.UserUpdateAnswerCallBack {})
            }
        }
    }


    /**
     * @param updateElementId :String is the Element that has been updated
     * @param newAnswer:String is the new answer of the element
     *
     * Asks the callback to check for changes on every element that depends on
     * the updated element.
     *
     * */
    private fun refreshUiIfWeNeed(updateElementId: String, newAnswer: String) {

        // For each id that depends on the updated element, scans every item and asks the activity
        // to check the index it finds. Example: with the map {"a" -> {"b","c"}} and items a, b, c
        // at positions 0, 1, 2, a change to "a" calls checkForChanges(1) and then
        // checkForChanges(2).
        if (dependentIdsByElementId.containsKey(updateElementId)) {

            dependentIdsByElementId[updateElementId]?.forEach { elementId ->
                items.forEachIndexed { index, el ->
                    if (el.id == elementId) {
                        // If several items share an id, each of their indexes is reported; an id
                        // that matches no item is skipped silently.
                        updateCallBack.checkForChanges(index)
                    }
                }
            }
        }


    }

    /**
     * itemTypeOrder is really a position, because getItemViewType returns the position. Each row
     * therefore has its own view type, and RecyclerView only reuses a holder for that same
     * position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemTypeOrder: Int): BaseElementViewHolder {

        when (DerElementType.getType(items[itemTypeOrder].type)) {
            DerElementType.NOT_SUPPORTED -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_empty_item, parent, false)
                // Headers share the empty layout but get their own holder type.
                if (items[itemTypeOrder] is HeaderViewModel) return HeaderViewModel.HeaderViewHolder(view)
                return EmptyViewModel.EmptyViewHolder(view)
            }

            DerElementType.TEXT_BOX -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_text_box_item, parent, false)

                return TextBoxViewModel.TextBoxViewHolder(view)
            }
            DerElementType.TEXT_AREA -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_text_area_item, parent, false)

                return TextAreaViewModel.TextAreaViewHolder(view)
            }

            DerElementType.GEO_LOCATION -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_geo_location_item, parent, false)

                return GeoLocationViewModel.GeoLocationViewHolder(view)
            }
            DerElementType.SELECT -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_select_item, parent, false)

                return SelectViewModel.SelectViewHolder(view)
            }
            DerElementType.MULTI_SELECT -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_multi_select_item, parent, false)

                return MultiSelectViewModel.MultiSelectViewHolder(view)
            }

            DerElementType.GIC_BUTTON -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_gic_button_item, parent, false)

                return GicButtonViewModel.GicButtonViewHolder(view)
            }
            DerElementType.FILE -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_file_item, parent, false)

                return FileViewModel.FileViewHolder(view)
            }
            DerElementType.TIME_PICKER -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_time_picker_item, parent, false)

                return TimePickerViewModel.TimePickerViewHolder(view)
            }
            DerElementType.DATE_PICKER -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_date_picker_item, parent, false)

                return DatePickerViewModel.DatePickerViewHolder(view)
            }
            DerElementType.NUMERIC -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_mileage_item, parent, false)

                return MileageViewModel.MileageViewHolder(view)
            }

            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.element_empty_item, parent, false)
                return EmptyViewModel.EmptyViewHolder(view)
            }
        }
    }

    /**
     * Returning the position makes every row a distinct view type, which lets onCreateViewHolder
     * look the item up by that value.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The item id follows the position, not the element, so ids change whenever the list is
     * reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Builds the backend payload in DerSession from the current list of models.
     */
    fun getAnswerForBackend(): FormSavedDataModel {
        return DerSession.getAnswerForBackend(items)
    }

    /**
     * A required, visible item counts as missing when its key is absent, null or "" in the session
     * map. Example: if formData["x"] = "", item "x" adds "x," to the log reason, gets a red border
     * and makes the method return false. Borders are only set here, never cleared.
     */
    fun isAllRequiredAnswered(): Boolean {
        //No missing input found
        var missingAnyInput = false
        val map = DerSession.lastUpdateData.formData

        val reason = StringBuilder()
        items.forEachIndexed { indexItem, item ->
            if (item.required && !item.hidden) {
                // incidentLocation is checked through the address, longitude and latitude keys
                // rather than its own id, and any one of the three being empty flags it.
                if (item.id == "incidentLocation") {
                    if (!map.containsKey("address") || map["address"] == null || map["address"] == "" ||
                        !map.containsKey("longitude") || map["longitude"] == null || map["longitude"] == "" ||
                        !map.containsKey("latitude") || map["latitude"] == null || map["latitude"] == ""
                    ) {
                        reason.append("incidentLocation" + ",")
                        item.showRedBorder = true
                        notifyItemChanged(indexItem)
                        missingAnyInput = true
                    }
                } else if (map.containsKey(item.id).not() || map[item.id] == null || map[item.id] == "") {
                    reason.append("${item.id},")
                    item.showRedBorder = true
                    notifyItemChanged(indexItem)
                    missingAnyInput = true
                } else {
                    // gicCaptureId passes the basic check once it has a value. For a collision
                    // incident it still counts as missing while the GIC status is null, empty or
                    // "Pending"; for example, "Pending" logs "gicCaptureId, Pending".
                    if (item.id == "gicCaptureId") {
                        // gicCaptureId is only checked for a collision incident
                        if (DerSession.isIncidentTypeCollision()) {
                            val gicStatus = DerSession.getGicStatus()
                            if (gicStatus.isNullOrEmpty() || gicStatus == "Pending") {
                                reason.append("${item.id}, $gicStatus")
                                item.showRedBorder = true
                                notifyItemChanged(indexItem)
                                missingAnyInput = true
                            }
                        }
                    }
                }
            }
        }
        // This runs whatever the validation result is, so calling the method can write the session
        // VIN (or "") into the form data.
        if (!DerSession.isVinExist()) {
            logger.info("Update Vin from Session, Vin:${SessionManager.getInstance().derVin}")
            DerSession.setVinInTheFormData(SessionManager.getInstance().derVin ?: "")
        }
        if (missingAnyInput) {
            logger.info("Missing fields are:$reason")
        }
        // Returns true only when no required, visible item was flagged.
        return missingAnyInput.not()
    }


}
