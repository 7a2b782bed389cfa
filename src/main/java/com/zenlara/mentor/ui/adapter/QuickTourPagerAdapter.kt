/*
 * Builds quick-tour pages for a ViewPager from an array of layout resource ids. For positions 0,
 * 1, 2 and 5 it loads a description string into a position-specific TextView and raises the first
 * registered-trademark sign in it with a superscript span. Other positions keep their layout's own
 * text. Each inflated page is its own key for removal and lookup.
 */
package com.zenlara.mentor.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.SuperscriptSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.util.MentorValues

class QuickTourPagerAdapter(
    private val mContext: Context,
    private val mData: Array<Int>,
) : PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): ViewGroup {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        val layout: ViewGroup = inflater.inflate(mData[position], collection, false) as ViewGroup
        // -1 matches String.indexOf's result when the sign is absent. It also remains when the
        // position has no description, so no span is attempted.
        var indexOfSuperscript = -1
        var spannable: SpannableString? = null
        var descriptionTextView: TextView? = null
        // isAsteriskAdded records whether the span step finished. isTextLoaded turns false if
        // looking up a view or string fails, which skips the span step entirely.
        var isAsteriskAdded = false
        var isTextLoaded = true

        // Each branch pairs one page position with its TextView id and string. The cast throws if
        // that layout lacks the id or the view is not a TextView, and the catch below handles it.
        try {
            if (position == 0) {
                descriptionTextView = layout.findViewById<View>(R.id.quick_tour_dash_tv) as TextView
                spannable = SpannableString(MentorValues.getString(R.string.quick_tour_desc_1))
                indexOfSuperscript = MentorValues.getString(R.string.quick_tour_desc_1).indexOf("®")
            } else if (position == 1) {
                descriptionTextView = layout.findViewById<View>(R.id.quick_tour_progress_tv) as TextView
                spannable = SpannableString(MentorValues.getString(R.string.quick_tour_desc_2))
                indexOfSuperscript = MentorValues.getString(R.string.quick_tour_desc_2).indexOf("®")
            } else if (position == 2) {
                descriptionTextView = layout.findViewById<View>(R.id.quick_tour_trips_tv) as TextView
                spannable = SpannableString(MentorValues.getString(R.string.quick_tour_desc_3))
                indexOfSuperscript = MentorValues.getString(R.string.quick_tour_desc_3).indexOf("®")
            } else if (position == 5) {
                descriptionTextView = layout.findViewById<View>(R.id.quick_tour_trends_tv) as TextView
                spannable = SpannableString(MentorValues.getString(R.string.quick_tour_desc_6))
                indexOfSuperscript = MentorValues.getString(R.string.quick_tour_desc_6).indexOf("®")
            }

        } catch (e: Exception) {
            isTextLoaded = false
        }

        if (isTextLoaded) {
            isAsteriskAdded =
                try {
                    // The span covers exactly the one sign character. For example, with the sign
                    // at index 7 the range is 7 to 8, exclusive at both ends.
                    if (indexOfSuperscript != -1) {
                        spannable?.setSpan(
                            SuperscriptSpan(),
                            indexOfSuperscript,
                            indexOfSuperscript + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        descriptionTextView?.text = spannable
                    }
                    true
                } catch (e: Exception) {
                    false
                }
        }

        // Fall back to the plain text when the superscript could not be applied
        if (!isAsteriskAdded) {
            // For positions without a description, both descriptionTextView and spannable are
            // still null here, so this null-checked call does nothing.
            descriptionTextView?.text = spannable
        }
        collection.addView(layout)
        return layout
    }

    /**
     * This works because instantiateItem returns the inflated page view itself as its key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return mData.size
    }

}
