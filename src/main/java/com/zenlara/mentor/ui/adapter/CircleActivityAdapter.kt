/*
 * Shows circle messages as rows holding the sender's icon, the sender's name with an action
 * phrase, and the message time. onBindViewHolder fills the text from the message and shows any
 * bitmap SessionManager already caches for the sender. When SessionManager reports that sender's
 * image as stale, it runs LoadUserImageTask and reads the cache again in the task's completion
 * callback.
 */
package com.zenlara.mentor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.CircleMessageManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DateDataFormatter

import de.hdodenhof.circleimageview.CircleImageView

import org.apache.log4j.Logger

class CircleActivityAdapter(private val mActivity: FragmentActivity, private val mItemList:List<CircleMessage>)
    : RecyclerView.Adapter<CircleActivityAdapter.MyHolder>() {

    val logger = Logger.getLogger(CircleActivityAdapter::class.java.simpleName)
    /**
     * Created once in init from the activity and reused by onCreateViewHolder for every row.
     */
    private val mInflater: LayoutInflater

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userIcon: CircleImageView
        var msgTv: TextView
        var timeTv: TextView

        init {
            userIcon = itemView.findViewById(R.id.user_icon)
            msgTv = itemView.findViewById(R.id.msg_tv)
            timeTv = itemView.findViewById(R.id.time_tv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = mInflater.inflate(R.layout.item_circle_activity, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mItemList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = mItemList[position]
        // ED_POKE gives poked_you and ED_TEASE gives teased_you; any other text, null included,
        // falls back to clapped_you.
        val action = if (item.messageText == CircleMessageManager.ED_POKE) MentorValues.getString(R.string.poked_you) else if (item.messageText == CircleMessageManager.ED_TEASE)  MentorValues.getString(R.string.teased_you) else MentorValues.getString(R.string.clapped_you)
        // Joins the sender name and the phrase with one space, so a poke from Sam reads "Sam"
        // followed by the poked_you string.
        holder.msgTv.text = "${item.fromDriverName} $action"
        // messageTimestamp and fromDriverId must be non-null, because the !! assertions throw
        // during binding otherwise.
        holder.timeTv.text = DateDataFormatter.getMessageTimeString(item.messageTimestamp!!)

        // The cached image is set first, so the row shows it while any refresh below is still
        // running.
        if (SessionManager.getInstance().getCacheImage(item.fromDriverId!!) != null) {
            holder.userIcon.setImageBitmap(SessionManager.getInstance().getCacheImage(item.fromDriverId!!))
        }

        // The callback sets the bitmap only if the cache holds one by then, and it logs any
        // exception rather than rethrowing it.
        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(item.fromDriverId!!)) {
            NetworkTask.LoadUserImageTask(item.fromDriverId!!, object : BackgroundTaskListener {
                override fun onTaskComplete() {
                    try {
                        if (SessionManager.getInstance().getCacheImage(item.fromDriverId!!) != null) {
                            holder.userIcon.setImageBitmap(SessionManager.getInstance().getCacheImage(item.fromDriverId!!))
                        }
                    } catch (e: Exception) {
                        logger.error("Error in setting image", e)
                    }
                }
            }).execute()
        }
    }

    /**
     * Ids are list positions, so an item's id changes if its place in the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    init {
        mInflater = LayoutInflater.from(mActivity)
    }
}
