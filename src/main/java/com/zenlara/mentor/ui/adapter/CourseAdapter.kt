/*
 * Shows a list of courses in a RecyclerView and styles each row as either completed or not yet
 * started, depending on whether the course's completedOn is set. onCreateViewHolder inflates
 * course_list_item with the inflater taken from the activity. onBindViewHolder hands the course at
 * that position to MyViewHolder.bindData, which fills the category, name, completion date, icon
 * and button look. Tapping the row's button logs an analytics event and passes the course to the
 * PresentCourseCallBack, which decides what starting or retaking means. mCourseList is read on
 * every bind and count, and the adapter issues no change notification when it is replaced.
 */
package com.zenlara.mentor.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.ui.fragment.PresentCourseCallBack
import com.zenlara.mentor.util.MentorValues
import java.util.Date

/**
 * [RecyclerView.Adapter] that can display a List of course
 */
class CourseAdapter constructor(
    mActivity: Activity,
    internal var mCourseList: List<Course>,
    val presentCourseCompletedCallBack: PresentCourseCallBack
) : RecyclerView.Adapter<CourseAdapter.MyViewHolder>() {

    /**
     * Taken once from the activity's system service and reused for every row the adapter creates.
     */
    private val inflater: LayoutInflater =
        mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Declared inner so the click listener set in bindData can reach the adapter's
     * presentCourseCompletedCallBack.
     */
    inner class MyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused each time a recycled holder is bound to
         * another course.
         */
        private val iconButton: ImageView = itemView.findViewById(R.id.course_icon)
        private val courseCategory: TextView = itemView.findViewById(R.id.course_category)
        private val courseDesc: TextView = itemView.findViewById(R.id.course_desc)
        private val courseCompleteDate = itemView.findViewById<TextView>(R.id.course_completed_date)
        private val startButton: Button = itemView.findViewById(R.id.start_button)

        fun bindData(course: Course) {
            // A null or empty category becomes "", so the category text is blank and the icon
            // choice below falls through to the default gray icon.
            val category = if (course.category.isNullOrEmpty()) {
                ""
            } else {
                course.category
            }
            courseCategory.text = category
            if (course.completedOn != null) {
                // completedOn is parsed as a base-10 count of milliseconds since the epoch and
                // then shown in the device's default locale as a month abbreviation, a two-digit
                // day and a four-digit year.
                val date = Date(
                    java.lang.Long.valueOf(
                        if (course.completedOn != null) course.completedOn else "0L"
                    )
                )
                courseCompleteDate.visibility = View.VISIBLE
                courseCompleteDate.text =
                    MentorValues.getString(R.string.completed_on) + " " + DateFormat.format(
                        "MMM dd, yyyy", date
                    )
                courseDesc.text = course.name
                startButton.text = MentorValues.getString(R.string.retake)
                startButton.setTextColor(MentorValues.getColor(R.color.general_blue_color))
                startButton.background =
                    MentorValues.getDrawable(R.drawable.round_corner_retake_btn)
            } else {
                courseDesc.text = course.name
                courseDesc.setTextColor(MentorValues.getColor(R.color.main_text_color))
                startButton.text = MentorValues.getString(R.string.start)
                startButton.setTextColor(MentorValues.getColor(R.color.white_color))
                startButton.background =
                    MentorValues.getDrawable(R.drawable.round_corner_start_btn)
                // Hides any date left on a recycled holder from a completed course it showed
                // before.
                courseCompleteDate.visibility = View.GONE
            }

            // Matches the exact, case-sensitive category text. "Scanning", "Defensive Driving" and
            // any unknown category all get the same gray icon.
            when (category) {
                "Speed" -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_speed_new)
                "Scanning" -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_overall_gray)
                "Acceleration" -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_acceleration_new)
                "Braking" -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_braking_new)
                "Cornering" -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_corners_new)
                "Defensive Driving" -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_overall_gray)
                "Distraction" -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_distraction_new)
                else -> iconButton.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.ic_overall_gray)
            }

            // The listener is replaced on each bind, so it always captures the course currently
            // shown in this row.
            startButton.setOnClickListener {
                if (course.completedOn != null) {
                    // The event name embeds the raw course name, so a course named "Braking
                    // Basics" logs "Playlist_Braking Basics_Retake".
                    EventTracker.trackFirebaseEvent("Playlist_" + course.name + "_Retake")
                } else {
                    EventTracker.trackFirebaseEvent("Playlist_" + course.name + "_Start")
                }
                // Both branches hand over the same course; only the logged event name tells a
                // retake from a first start.
                presentCourseCompletedCallBack.startCourse(course)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = inflater.inflate(R.layout.course_list_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(mCourseList[position])
    }

    override fun getItemCount(): Int {
        return mCourseList.size
    }
}
