/*
 * Binds circle chat messages to rows showing sender name, message text, formatted time and the
 * sender's avatar. setData swaps in a new list and sends DiffUtil updates. onBindViewHolder fills
 * each holder, shows any avatar already in the SessionManager image cache, and, when
 * SessionManager says it needs updating, starts a background image load whose listener reads the
 * cache again.
 */
package com.zenlara.mentor.ui.adapter

import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.util.MessageDiffUtil
import com.zenlara.mentor.util.uiutil.DateDataFormatter
import de.hdodenhof.circleimageview.CircleImageView
import org.apache.log4j.Logger

class CircleMessageAdapter(private var mItemList: List<CircleMessage>) : RecyclerView.Adapter<CircleMessageAdapter.MyHolder>() {

    val log: Logger = Logger.getLogger(CircleMessageAdapter::class.java.simpleName)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_circle_message, parent, false)
        return MyHolder(view)
    }

    fun setData(newList: List<CircleMessage>)
    {
        try {
            // The diff runs on the calling thread and compares the old list with the new one
            // before mItemList is replaced.
            val diffResult = DiffUtil.calculateDiff(MessageDiffUtil(mItemList, newList))
            mItemList = newList
            diffResult.dispatchUpdatesTo(this)
        }catch (e: Exception)
        {
            log.error("Error: ${e.localizedMessage}")

            // If diffing throws, the new list is still adopted but no updates are dispatched from
            // this branch.
            mItemList = newList
        }
    }


    override fun getItemCount(): Int {

        return mItemList.size
    }


    override fun getItemId(position: Int): Long {
        // The id is the position itself, so position 3 gets id 3.
        return position.toLong()
    }

    /**
     * Using the position as view type means a holder is only reused for rows at that same
     * position.
     */
    override fun getItemViewType(position: Int) = position

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val currentData = mItemList[position]
        holder.fromNameTv.text = currentData.fromDriverName
        holder.msgTv.text = currentData.messageText
        // The timestamp is asserted non-null outside the try, so a null here throws out of
        // onBindViewHolder.
        holder.timeTv.text = DateDataFormatter.getMessageTimeString(currentData.messageTimestamp!!)
        try {
            // Without a cached bitmap, the icon keeps whatever the holder showed before.
            if (SessionManager.getInstance().getCacheImage(currentData.fromDriverId!!) != null) {
                holder.userIcon.setImageBitmap(SessionManager.getInstance()
                        .getCacheImage(currentData.fromDriverId!!))
            }

            if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(currentData.fromDriverId!!)) {
                val listener = object : BackgroundTaskListener {
                    // The listener captured this holder, so it updates whichever row the holder is
                    // bound to when the load finishes.
                    override fun onTaskComplete() {
                        try {
                            val bitmap = SessionManager.getInstance()
                                    .getCacheImage(currentData.fromDriverId!!)
                            if (bitmap != null) {
                                holder.userIcon.setImageBitmap(bitmap)
                            }
                        } catch (e: Exception) {
                            log.error("Error: ${e.localizedMessage}")
                        }

                    }
                }
                // THREAD_POOL_EXECUTOR lets loads for different senders run in parallel.
                NetworkTask.LoadUserImageTask(currentData.fromDriverId!!, listener)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }catch (e: Exception)
        {
            log.error("Error: ${e.localizedMessage}")
        }
    }


    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userIcon: CircleImageView
        var msgTv: TextView
        var fromNameTv: TextView
        var timeTv: TextView

        /**
         * Views are looked up once per holder, not on every bind.
         */
        init {
            userIcon = itemView.findViewById(R.id.user_icon)
            msgTv = itemView.findViewById(R.id.message_tv)
            fromNameTv = itemView.findViewById(R.id.from_name)
            timeTv = itemView.findViewById(R.id.time_tv)
        }

    }
}
