package com.zenlara.mentor.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.custom.NumberIndicator
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Circle
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.tasks.NetworkTask
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueBitmapListener
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueListener
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TripUtilV4
import de.hdodenhof.circleimageview.CircleImageView
import org.apache.log4j.Logger

class CirclesAdapter(activity: Activity, private val mCircles: List<Circle>?) : BaseAdapter() {
    internal val log: Logger = Logger.getLogger(CirclesAdapter::class.java.simpleName)
    private val mInflater: LayoutInflater
    /**
     * Every row reports id 0, so row ids cannot tell circles apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    init {
        mInflater = activity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return mCircles?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        // A null or empty list yields null, but an out-of-range position on a non-empty list still
        // throws.
        return if (mCircles.isNullOrEmpty()) {
            null
        } else mCircles!![position]
    }

    class ViewHolder {
        var nameTv: TextView? = null
        var updateCountTv: NumberIndicator? = null
        var topUserIcon: CircleImageView? = null
        var topScoreTv: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val viewHolder: ViewHolder

        // Rows are inflated only when there is no convertView to reuse; the holder is kept in the
        // view's tag so reused rows skip the findViewById lookups.
        if (convertView == null) {

            view = mInflater.inflate(R.layout.circle_item, parent, false)
            viewHolder = ViewHolder()
            viewHolder.nameTv = view!!.findViewById(R.id.circle_name)
            viewHolder.updateCountTv = view.findViewById(R.id.act_count_indicator)
            viewHolder.topUserIcon = view.findViewById(R.id.top_profile_icon)
            viewHolder.topScoreTv = view.findViewById(R.id.top_score)
            view.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        try {
            val currentCircle = mCircles!![position]
            viewHolder.nameTv!!.text = currentCircle.name
            val listener = object : BackgroundTaskWithValueListener {
                override fun onTaskComplete(value: Int) {
                    // Fails fast when the indicator view is missing
                    viewHolder.updateCountTv as NumberIndicator
                    if (value > 0) {
                        viewHolder.updateCountTv?.visibility = View.VISIBLE
                        viewHolder.updateCountTv?.setBackGround(R.drawable.oval_act_number_indicator)
                        viewHolder.updateCountTv?.textSize = 16f
                        viewHolder.updateCountTv?.onDataUpdated(value)
                    } else {
                        viewHolder.updateCountTv?.visibility = View.GONE
                    }
                }
            }
            // The unread count arrives asynchronously. A value above 0 shows the indicator at size
            // 16 with the count, and 0 or less removes it with GONE.
            CircleUtil.CalculateMessageCount(currentCircle.id!!, listener).execute()
            // With no members there is no top score to show. INVISIBLE keeps the row layout
            // unchanged.
            if (currentCircle.users == null || currentCircle.users!!.isEmpty()) {
                viewHolder.topScoreTv!!.visibility = View.INVISIBLE
            } else {
                val topUser = CircleUtil.getTopUser(currentCircle.topUserId, currentCircle
                        .users)

                if (topUser == null) {
                    viewHolder.topScoreTv!!.visibility = View.INVISIBLE
                } else {
                    getTopUserPhoto(topUser, viewHolder)
                    getTopUserTotalScore(currentCircle, viewHolder, topUser)
                }
            }

        }catch (e: Exception)
        {
            // Any failure, including a null circle list, a null id or a bad position, is only
            // logged, and the row is still returned.
            log.error("Circle list is null? ,"+ e.localizedMessage)
        }

        return view
    }

    private fun getTopUserTotalScore(currentCircle: Circle, viewHolder: ViewHolder,
                                     topUser: CircleUser) {
        val circleTopUser = CircleUtil.getTopUser(currentCircle.topUserId, currentCircle.users)
        // A top user whose setting is 0 has the score hidden, and no rating background is applied.
        if (circleTopUser != null && circleTopUser.setting != null && circleTopUser.setting!!.toInt() == 0) {
            viewHolder.topScoreTv!!.visibility = View.INVISIBLE
        } else {
            val totalScoreValue = TripUtilV4.getTotalScoreValue(topUser.scores)
            // An empty or "0" score is removed with GONE, yet the rating background below is still
            // applied.
            if (totalScoreValue.isNullOrEmpty() || "0" == totalScoreValue) {
                viewHolder.topScoreTv!!.visibility = View.GONE
            } else {
                viewHolder.topScoreTv!!.visibility = View.VISIBLE
                viewHolder.topScoreTv!!.text = totalScoreValue
            }

            showTotalScoreRating(viewHolder, topUser)
        }
    }

    /**
     * The background changes only when the rating maps to a drawable; otherwise the previous
     * background stays and the case is logged.
     */
    private fun showTotalScoreRating(viewHolder: ViewHolder, memberItem: CircleUser) {
        val totalScoreRating = TripUtilV4.getTotalScoreRating(memberItem.scores)
        if (totalScoreRating != null) {
            val drawable = MentorValues.getCustomizeDrawable(totalScoreRating)
            if (drawable != null) {
                viewHolder.topScoreTv!!.background = drawable
                return
            }
        }
        logger.info("CircleMemberItem with un-support rating, userId:" + memberItem.userId)
    }

    /**
     * This is a property initializer, so it runs at construction and is ready before any getView
     * call, even though it is declared after the methods that use it.
     */
    private val logger = Logger.getLogger(CirclesAdapter::class.java.simpleName)

    /**
     * The cached image is read through an async task and is requested only when the cache already
     * holds one. A network refresh then follows if the user's image is marked for update.
     */
    private fun getTopUserPhoto(topUser: CircleUser, viewHolder: ViewHolder) {
        if (topUser.userId != null) {
            if (SessionManager.getInstance().getCacheImage(topUser.userId!!) != null) {
                try {
                    val listener = object : BackgroundTaskWithValueBitmapListener {
                        override fun onTaskComplete(bitmap: Bitmap?) {
                            if (bitmap != null) {
                                viewHolder.topUserIcon?.setImageBitmap(bitmap)
                            }
                        }
                    }
                    CircleUtil.ReadImageFromCache(topUser.userId!!, listener)
                            .execute()
                } catch (e: Exception) {
                    log.error("Error in reading circle user data from database", e)
                }

            }
        }

        if (SessionManager.getInstance().isCircleUserImageNeedTobeUpdated(topUser.userId!!)) {
            try {
                val listener = object : BackgroundTaskListener {
                    override fun onTaskComplete() {
                        try {
                            if (SessionManager.getInstance()
                                            .getCacheImage(topUser.userId!!) != null) {
                                viewHolder.topUserIcon!!.setImageBitmap(SessionManager.getInstance()
                                        .getCacheImage(topUser.userId!!))
                            }

                        } catch (e: Exception) {
                            log.error("Error in reading circle user image from network " +
                                    e.localizedMessage)
                        }

                    }
                }
                // execute() uses AsyncTask's default serial executor, so these loads run one at a
                // time.
                NetworkTask.LoadUserImageTask(topUser.userId!!, listener).execute()
            } catch (e: Exception) {
                log.error("Error in reading circle user image from network", e)
            }

        }
    }
}
