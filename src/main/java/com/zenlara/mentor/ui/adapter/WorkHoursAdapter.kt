/*
 * Shows a week of working hours as seven rows, each with a day label, a checkbox and a two-thumb
 * slider, and writes every edit back into a WorkHoursSetting. extractDays splits the setting's
 * numbered start and end fields into two parallel lists of WorkDay, where index 0 pairs with
 * suffix 1 and the Monday label and index 6 with suffix 7 and Sunday. Rows read and edit only
 * these lists. After each slider move or checkbox click, updateWorkHours copies every list entry
 * back into the setting, creating one if none was given, and hands it to the
 * OnDaySelectionListener. A day counts as selected only when both its start and end hour are
 * non-null.
 */
package com.zenlara.mentor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.WorkDay
import com.zenlara.mentor.network.model.WorkHoursSetting
import com.zenlara.mentor.util.DateUtil
import com.zenlara.mentor.util.MentorValues
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.SeekBar
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.apache.log4j.Logger

/**
 * The setting passed here, or later through updateData, is the object updateWorkHours assigns
 * into, so the caller's instance is changed in place.
 */
class WorkHoursAdapter(private var workHours: WorkHoursSetting?, callback: OnDaySelectionListener) : RecyclerView.Adapter<WorkHoursAdapter.DayHolder>() {
    private val logger = Logger.getLogger(WorkHoursAdapter::class.java.simpleName)

    /**
     * startHoursList[i] and endHoursList[i] hold the same day's start and end; both hold seven
     * entries once extractDays has run.
     */
    private val startHoursList: MutableList<WorkDay> = ArrayList()
    private val endHoursList: MutableList<WorkDay> = ArrayList()
    /**
     * Slider positions used when a day has no stored hour, and the range an unchecked day is reset
     * to.
     */
    private val normalStartHour = 8.0f
    private val normalEndHour = 18.0f
    private var callback: OnDaySelectionListener? = callback


    init {
        // Fills the lists before the RecyclerView first calls getItemCount, which reads
        // startHoursList's size.
        extractDays()
    }

    fun updateData(workHours: WorkHoursSetting?) {
        // Rebuilding the lists replaces every WorkDay from the previous setting, and
        // notifyDataSetChanged rebinds all rows so checkboxes and sliders show the new values.
        this.workHours = workHours
        extractDays()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.work_hours_item, parent, false)
        return DayHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        holder.dayName.text = getDayName(position)
        // A minute value alone does not count; both hours must be non-null for the row to show as
        // checked.
        holder.daySelection.isChecked = startHoursList[position].workHour != null && endHoursList[position].workHour != null

        if (holder.daySelection.isChecked) {
            holder.timeSlider.setProgressDrawableId(R.drawable.progress_selected)
            holder.timeSlider.isEnabled = true
        } else {
            holder.timeSlider.setProgressDrawableId(R.drawable.gray_rule)
            holder.timeSlider.isEnabled = false
        }

        holder.timeSlider.setEnableThumbOverlap(false)
        // The listener is replaced on each bind and finds its row through bindingAdapterPosition
        // at the time of the change. A checked day stores the slider values, and an unchecked day
        // has all four values nulled. Either way the whole week is then pushed out.
        holder.timeSlider.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                updateTimeSliderText(view!!.leftSeekBar, leftValue)
                updateTimeSliderText(view.rightSeekBar, rightValue)
                if (holder.daySelection.isChecked) {
                    startHoursList[holder.bindingAdapterPosition]?.workHour = DateUtil.convertFloatToHour(leftValue)
                    startHoursList[holder.bindingAdapterPosition]?.workMinute = DateUtil.convertFloatToMin(leftValue)
                    endHoursList[holder.bindingAdapterPosition]?.workHour = DateUtil.convertFloatToHour(rightValue)
                    endHoursList[holder.bindingAdapterPosition]?.workMinute = DateUtil.convertFloatToMin(rightValue)
                } else {
                    startHoursList[holder.bindingAdapterPosition]?.workHour = null
                    startHoursList[holder.bindingAdapterPosition]?.workMinute = null
                    endHoursList[holder.bindingAdapterPosition]?.workHour = null
                    endHoursList[holder.bindingAdapterPosition]?.workMinute = null
                }
                updateWorkHours()
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }
        })


        // Any non-zero minute value is shown as the half-hour step on the slider
        var startTime = normalStartHour
        // Example: hour 9 with minute 30 gives 9.5, hour 17 with minute 0 gives 17.0, and a null
        // hour keeps the 8.0 default whatever the minute is.
        startHoursList[position].workHour?.let {
            startTime = it * 1.0f
            startHoursList[position].workMinute?.let { min ->
                if (min != 0) startTime += 0.5f
            }
        }

        var endTime = normalEndHour
        endHoursList[position].workHour?.let {
            endTime = it *1.0f
            endHoursList[position].workMinute?.let { min ->
                if (min != 0) endTime += 0.5f
            }
        }

        holder.timeSlider.setProgress(startTime, endTime)

        // A CheckBox toggles its checked state before calling its click listener, so isChecked
        // here is already the new state.
        holder.daySelection.setOnClickListener {
            if (holder.daySelection.isChecked) {
                holder.timeSlider.setProgressDrawableId(R.drawable.progress_selected)
                holder.timeSlider.isEnabled = true

                // startTime and endTime hold the values computed when this row was bound, or the
                // defaults once the day has been unchecked. For an
                // unchecked row they are the 8 and 18 defaults, so checking a day stores 8:00 to
                // 18:00. A fractional value is truncated to the whole hour with minute 0, so 8.5
                // is saved as 8:00.
                startHoursList[position]?.workHour = startTime.toInt()
                startHoursList[position]?.workMinute = 0
                endHoursList[position]?.workHour = endTime.toInt()
                endHoursList[position]?.workMinute = 0

            } else {
                holder.timeSlider.setProgressDrawableId(R.drawable.gray_rule)
                holder.timeSlider.isEnabled = false

                // Nulling both hours makes the next bind treat this day as unselected; the slider
                // and the captured times go back to the 8 to 18 defaults.
                startHoursList[position]?.workHour = null
                startHoursList[position]?.workMinute = null
                endHoursList[position]?.workHour = null
                endHoursList[position]?.workMinute = null
                holder.timeSlider.setProgress(normalStartHour, normalEndHour)
                startTime = normalStartHour
                endTime = normalEndHour
            }
            updateWorkHours()
        }
    }

    /**
     * Rewrites all 28 start and end fields from the lists on every change, so the listener always
     * receives the whole week rather than only the edited day. Both lists must hold at least seven
     * entries.
     */
    private fun updateWorkHours() {
        if (workHours == null) {
            workHours = WorkHoursSetting()
        }

        workHours?.let { workHours ->
            workHours.startHour1 = startHoursList[0].workHour
            workHours.startMin1 = startHoursList[0].workMinute
            workHours.startHour2 = startHoursList[1].workHour
            workHours.startMin2 = startHoursList[1].workMinute
            workHours.startHour3 = startHoursList[2].workHour
            workHours.startMin3 = startHoursList[2].workMinute
            workHours.startHour4 = startHoursList[3].workHour
            workHours.startMin4 = startHoursList[3].workMinute
            workHours.startHour5 = startHoursList[4].workHour
            workHours.startMin5 = startHoursList[4].workMinute
            workHours.startHour6 = startHoursList[5].workHour
            workHours.startMin6 = startHoursList[5].workMinute
            workHours.startHour7 = startHoursList[6].workHour
            workHours.startMin7 = startHoursList[6].workMinute

            workHours.endHour1 = endHoursList[0].workHour
            workHours.endMin1 = endHoursList[0].workMinute
            workHours.endHour2 = endHoursList[1].workHour
            workHours.endMin2 = endHoursList[1].workMinute
            workHours.endHour3 = endHoursList[2].workHour
            workHours.endMin3 = endHoursList[2].workMinute
            workHours.endHour4 = endHoursList[3].workHour
            workHours.endMin4 = endHoursList[3].workMinute
            workHours.endHour5 = endHoursList[4].workHour
            workHours.endMin5 = endHoursList[4].workMinute
            workHours.endHour6 = endHoursList[5].workHour
            workHours.endMin6 = endHoursList[5].workMinute
            workHours.endHour7 = endHoursList[6].workHour
            workHours.endMin7 = endHoursList[6].workMinute

            // The same WorkHoursSetting instance is passed on each call, so a listener that keeps
            // it also sees later edits.
            callback?.updateData(workHours)
        }
    }

    /**
     * Builds the indicator label for one thumb, in 24-hour form or with an am or pm suffix
     * depending on DateUtil.is24HoursFormat.
     */
    private fun updateTimeSliderText(seekBar: SeekBar?, value: Float) {
        // Locale.ROOT makes the decimal separator a dot on every device, which the replace below
        // relies on to turn it into a colon.
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT))
        val time = DateUtil.convertFloatToHours(value)
        var text: String

        text = if (DateUtil.is24HoursFormat())
            df.format(time)
        else {
            // Midnight and noon are spelled out because the general branches would print 0:00 am
            // and 0:00 pm for them. For example, 14.3 reaches the last branch, is formatted as
            // 2.30 and ends as 2:30 pm.
            if (time == 0f || time == 24f)
                "12:00 am"
            else if (time == 0.3f)
                "12:30 am"
            else if (time == 12f)
                "12:00 pm"
            else if (time == 12.3f)
                "12:30 pm"
            else if (time < 12f)
                df.format(time) + " am"
            else
                df.format(time - 12f) + " pm"
        }

        text = text.replace(".", ":")
        seekBar!!.setIndicatorText(text)


    }

    /**
     * Maps positions 0 to 6 onto the Monday to Sunday labels; any other position falls back to the
     * Monday label.
     */
    private fun getDayName(position: Int): String {

        val dayName = when (position) {
            0 -> MentorValues.getString(R.string.mon)
            1 -> MentorValues.getString(R.string.tue)
            2 -> MentorValues.getString(R.string.wed)
            3 -> MentorValues.getString(R.string.thu)
            4 -> MentorValues.getString(R.string.fri)
            5 -> MentorValues.getString(R.string.sat)
            6 -> MentorValues.getString(R.string.sun)
            else -> MentorValues.getString(R.string.mon)
        }
        return dayName
    }

    override fun getItemCount(): Int {
        // Both branches of extractDays add seven entries, so this is seven whether or not a
        // setting was given.
        return startHoursList.size
    }

    private fun extractDays() {
        // Clears and refills both lists with new WorkDay objects. With a setting, the numbered
        // fields are copied so that suffix n lands at index n minus 1; without one, each day gets
        // a WorkDay built with no arguments.
        startHoursList.clear()
        endHoursList.clear()

        if (workHours == null) {
            for (i in 0..6) {
                startHoursList.add(i, WorkDay())
                endHoursList.add(i, WorkDay())
            }
        } else {
            startHoursList.add(0, WorkDay(workHours!!.startHour1, workHours!!.startMin1))
            endHoursList.add(0, WorkDay(workHours!!.endHour1, workHours!!.endMin1))

            startHoursList.add(1, WorkDay(workHours!!.startHour2, workHours!!.startMin2))
            endHoursList.add(1, WorkDay(workHours!!.endHour2, workHours!!.endMin2))

            startHoursList.add(2, WorkDay(workHours!!.startHour3, workHours!!.startMin3))
            endHoursList.add(2, WorkDay(workHours!!.endHour3, workHours!!.endMin3))

            startHoursList.add(3, WorkDay(workHours!!.startHour4, workHours!!.startMin4))
            endHoursList.add(3, WorkDay(workHours!!.endHour4, workHours!!.endMin4))

            startHoursList.add(4, WorkDay(workHours!!.startHour5, workHours!!.startMin5))
            endHoursList.add(4, WorkDay(workHours!!.endHour5, workHours!!.endMin5))

            startHoursList.add(5, WorkDay(workHours!!.startHour6, workHours!!.startMin6))
            endHoursList.add(5, WorkDay(workHours!!.endHour6, workHours!!.endMin6))

            startHoursList.add(6, WorkDay(workHours!!.startHour7, workHours!!.startMin7))
            endHoursList.add(6, WorkDay(workHours!!.endHour7, workHours!!.endMin7))
        }

    }

    /**
     * Receives the complete setting after every slider move or checkbox click.
     */
    interface OnDaySelectionListener {
        fun updateData(workHours: WorkHoursSetting)
    }

    /**
     * Inner so it can reach the adapter; the three views are looked up once, when the row is
     * inflated.
     */
    inner class DayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dayName: TextView = itemView.findViewById(R.id.day_of_week_text)
        var daySelection: CheckBox = itemView.findViewById(R.id.day_of_week_selection)
        var timeSlider: RangeSeekBar = itemView.findViewById(R.id.time_selection)
    }
}
