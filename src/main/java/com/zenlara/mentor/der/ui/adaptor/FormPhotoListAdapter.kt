/*
 * Shows one row per form photo. Each row's label is the localized photo word followed by the part
 * of the stored name after its first underscore. Taps on the label or on the delete icon go to
 * ClickOnPhotoListListener with the row position. setData swaps the whole list and redraws every
 * row.
 */
package com.zenlara.mentor.der.ui.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.der.model.form.PhotoItemModel
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.util.MentorValues

import org.apache.log4j.Logger

class FormPhotoListAdapter(var photoList: List<PhotoItemModel>, callback: ClickOnPhotoListListener) :
    RecyclerView.Adapter<FormPhotoListAdapter.PhotoListViewHolder>() {

    private val logger: Logger = Logger.getLogger(FormPhotoListAdapter::class.java.simpleName)

    var callback: ClickOnPhotoListListener? = callback

    inner class PhotoListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var photoName: TextView = itemView.findViewById(R.id.photo_name)
        var closeIcon: ImageView = itemView.findViewById(R.id.delete_icon)
    }

    interface ClickOnPhotoListListener{
        fun showPhoto(position: Int)
        fun showDeletePhotoOption(position: Int)
    }

    fun setData(photoList: List<PhotoItemModel>) {
        this.photoList = photoList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PhotoListViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.photo_name_item, parent, false)
        return PhotoListViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoListViewHolder, position: Int) {
        // Label is the part of the photo name after the first underscore
        val photoName: Any = try {
            // For "12_front.jpg", indexOf returns 2, so the label is "front.jpg". With no
            // underscore, indexOf returns -1, startIndex is 0 and the whole name is kept.
            val startIndex = photoList[position].photoName.indexOf("_", 0, false) + 1
            photoList[position].photoName.substring(startIndex)
        } catch (e: Exception) {
            logger.error("Failed to get index ${e.localizedMessage}")
            1
        }
        holder.photoName.text = "${MentorValues.getString(R.string.photo)} $photoName"

        // Both listeners capture the position bound here and do nothing while callback is null.
        holder.photoName.setOnClickListener {
            callback?.let {
                callback?.showPhoto(position)
            }
        }
        holder.closeIcon.setOnClickListener {
            callback?.let {
                callback?.showDeletePhotoOption(position)
            }
        }
    }

    /**
     * The row count is the size of the session photo list, not photoList. Rows beyond photoList's
     * end go through the catch above and show the label 1.
     */
    override fun getItemCount(): Int {
        return SessionManager.getInstance().derUserDerPhotoList.photoList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
