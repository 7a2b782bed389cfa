/*
 * Shows a photo upload element. The view model takes its label, hint and flags from the form
 * element and treats the driver upload ids in the session's last update data as its answer. Each
 * read of that answer appends any upload id not yet in the shared photo list held by
 * SessionManager as a new photo item and advances that list's photo index. The view holder renders
 * the button, hint and red border, binds the shared photo list to a RecyclerView, and forwards
 * take, show and delete photo actions to the callback by photo name or position.
 */
package com.zenlara.mentor.der.model.view

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.FormElementModel
import com.zenlara.mentor.der.model.form.PhotoItemModel
import com.zenlara.mentor.der.ui.adaptor.FormPhotoListAdapter
import com.zenlara.mentor.der.ui.custom.PreLoadingLinearLayoutManager
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.MentorValues
import org.apache.log4j.Logger

/**
 * File Element view model
 */
class FileViewModel(currentElement: FormElementModel, translator: Map<String, String>) :
    BaseViewModel() {
    private val logger = Logger.getLogger(FileViewModel::class.java.simpleName)

    // check this element need to show a hint TextView or not
    var showHint = false

    // The hint to show for this element
    var hint: String? = null

    // saved photo ID list
    var savedPhotoId: List<String>? = null

    init {
        this.translator = translator
        label = if (canBeTranslated(currentElement.labelTranslationTag))
            translator[currentElement.labelTranslationTag] ?: currentElement.label
        else
            currentElement.label ?: ""
        required = currentElement.isRequired
        type = currentElement.type
        id = currentElement.id
        disabled = currentElement.isDisabled
        hidden = currentElement.isHidden
        baseHiddenState = currentElement.isHidden
        hasCondition = !(currentElement.conditions.isNullOrEmpty())
        setLabelAndHintColor(currentElement)

        // showHint depends only on the raw hint being non-empty. With a translatable tag, the hint
        // text comes from the map and is null if the tag has no entry there.
        showHint = !currentElement.hint.isNullOrEmpty()
        if (currentElement.hint != null) {
            hint = if (canBeTranslated(currentElement.hintTranslationTag))
                translator[currentElement.hintTranslationTag]
            else
                currentElement.hint
        }

        // Called for its side effect of syncing the shared photo list; no answer string is stored
        // here.
        getSavedAnswer()
    }

    override fun isAnswerProvided(): Boolean {
        // Counts as answered when any upload id exists in the session, without checking which
        // element added it.
        if (DerSession.lastUpdateData.driverUploads.isNotEmpty())
            return true
        return false
    }

    // add every uploaded photo that is not yet in the photo list
    private fun getSavedAnswer() {
        val uploads = DerSession.lastUpdateData.driverUploads
        // Keeps the current upload id list, which may be null, on the view model.
        savedPhotoId = uploads

        if (uploads!=null){
            for (photoId in uploads){
                var exist = false
                // Linear scan matching submitId against the upload id. A duplicate id in uploads
                // is added only once, because after the first addition later scans find it.
                for (photo in SessionManager.getInstance().derUserDerPhotoList.photoList){
                    if ( photo.submitId == photoId)
                        exist = true
                }
                if ( !exist ){
                    // The new item takes the current newPhotoName before the photo index is
                    // increased; keep this order so the name is read before the index moves.
                    SessionManager.getInstance().derUserDerPhotoList.photoList.add( PhotoItemModel(SessionManager.getInstance().derUserDerPhotoList.newPhotoName, photoId, false) )
                    SessionManager.getInstance().derUserDerPhotoList.increasePhotoIndex()
                }
            }
        }

    }

    /**
     * Reruns the sync so uploads saved since the last render are added to the shared photo list.
     */
    override fun updateUi() {
        getSavedAnswer()
    }

    /**
     * view holder
     */
    class FileViewHolder(itemView: View) : BaseElementViewHolder(itemView) {
        private val logger = Logger.getLogger(FileViewHolder::class.java.simpleName)

        var container: ConstraintLayout = itemView.findViewById(R.id.element_container)
        var hint: TextView = itemView.findViewById(R.id.file_hint)
        var answerContainer: ConstraintLayout = itemView.findViewById(R.id.answer_content)
        var fileButton: Button = itemView.findViewById(R.id.file_label)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.photo_list)

        override fun setView(
            viewModel: BaseViewModel, callBack: UserUpdateAnswerCallBack?
        ) {
            val currentViewModel = viewModel as FileViewModel

            //hidden
            if (currentViewModel.hidden) {
                container.visibility = View.GONE
                // Hidden elements drop the red border and shrink to 0x0 so they take no space in
                // the parent LinearLayout.
                showRedBorderContainer(container, false)
                container.layoutParams = LinearLayout.LayoutParams(0, 0)
            } else {
                container.visibility = View.VISIBLE
                container.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            }

            hint.text = currentViewModel.hint
            hint.visibility = isHidden(!currentViewModel.showHint)

            fileButton.text = currentViewModel.label
            try{
                // Superscripts the first '*' in the label and colours it red. When the label has
                // no '*', indexOf gives -1, setSpan throws, and the catch keeps the plain label.
                val spannableString = SpannableString(currentViewModel.label)
                val i = currentViewModel.label.indexOf("*")
                spannableString.setSpan(SuperscriptSpan(), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(Color.RED), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                fileButton.text = spannableString
            }
            catch (e: Exception){
                fileButton.text = currentViewModel.label
            }

            // A disabled element gets the grey drawable and the button is disabled as well, so
            // taps are ignored.
            fileButton.background = if (currentViewModel.disabled)
                MentorValues.getDrawable(R.drawable.round_corner_grey_btn)
            else
                MentorValues.getDrawable(R.drawable.dark_blue_button_with_corner)

            fileButton.isEnabled = !currentViewModel.disabled

            showTextColor(hint, currentViewModel.hintColor)

            // set the UI if showing red border
            if (currentViewModel.showRedBorderBecauseAnswerMissing()) {
                showRedBorderContainer(answerContainer, true)
            } else {
                showRedBorderContainer(answerContainer, false)
            }

            fileButton.setOnClickListener {
                // Clears the border on tap, since a photo is about to be taken, and passes the
                // name the next photo item would take.
                showRedBorderContainer(answerContainer, false)
                callBack?.takePhoto(SessionManager.getInstance().derUserDerPhotoList.newPhotoName)
            }

            // A new layout manager and adapter are created on every setView call; setPages(2) is
            // passed to the preloading manager.
            val layoutManager =
                PreLoadingLinearLayoutManager(
                    container.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            layoutManager.setPages(2)

            recyclerView.layoutManager = layoutManager
            // The adapter is built from the session's photo list, and clicks are forwarded to the
            // callback with the adapter position unchanged.
            val adapter = FormPhotoListAdapter(
                SessionManager.getInstance().derUserDerPhotoList.photoList,
                object : FormPhotoListAdapter.ClickOnPhotoListListener {
                    override fun showPhoto(position: Int) {
                        callBack?.showPhoto(position)
                    }

                    override fun showDeletePhotoOption(position: Int) {
                        callBack?.deletePhoto(position)
                    }
                }
            )
            recyclerView.adapter = adapter
        }
    }
}
