/*
 * Builds the pages of a ViewPager from an array of layout resource ids, one page per entry. When
 * the SOS flag is set, the page at position 5 gets text from a string resource in which two
 * phrases become white clickable links. Tapping either link asks the hosting activity, through the
 * nested callback interface, to open a web view with a URL and a page title. Each page view serves
 * as its own key, and destroyItem and isViewFromObject rely on that.
 */
package com.zenlara.mentor.ui.adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.TextUtil
import org.apache.log4j.Logger
import java.util.Locale

class NewFeatureQuickTourPagerAdapter(
    private val mContext: Activity, private val mData: Array<Int>,
    private val isSos: Boolean
) :
    PagerAdapter() {

    /**
     * The activity passed in must implement NewFeatureAdaptorInterface. The cast runs at
     * construction, so any other activity makes the constructor throw ClassCastException.
     */
    private val callBack: NewFeatureAdaptorInterface? = mContext as NewFeatureAdaptorInterface
    private val logger = Logger.getLogger(NewFeatureQuickTourPagerAdapter::class.java.simpleName)

    override fun instantiateItem(collection: ViewGroup, position: Int): ViewGroup {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        // mData holds layout resource ids, so position must lie within it. The page is inflated
        // unattached and is added to the container only at the end, after any spans are set.
        val layout: ViewGroup = inflater.inflate(mData[position], collection, false) as ViewGroup

        if (isSos && position == 5) {
            // Two clickable links inside the same text
            val ss = SpannableString(MentorValues.getString(R.string.sos_quick_main_text6))
            try {

                // Tapping the first phrase passes the FAQ URL and the FAQ page title string. That
                // same title string is the phrase searched for in the text below.
                val clickableSpanFaq: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val ersFaqUrl = MentorValues.getString(R.string.ers_faq_url)
                        callBack?.callWebView(ersFaqUrl, MentorValues.getString(R.string.ers_faq_page))
                    }

                    // super applies the default link styling, which copies linkColor into the
                    // paint colour and underlines the text. Because linkColor is changed only
                    // after that copy, ds.color must also be set for the link text to turn white.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.linkColor = MentorValues.getColor(R.color.white_color) // Set the text color for clickable span
                        ds.color = MentorValues.getColor(R.color.white_color) // Set the text color for clickable span
                    }
                }


                // This follows the same pattern for the second phrase: the guide title string is
                // both the search target and the title handed to the web view.
                val clickableSpanEmergency: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val ersFaqUrl = MentorValues.getString(R.string.ers_guide_url)
                        callBack?.callWebView(ersFaqUrl, MentorValues.getString(R.string.emergency_response_services_guide))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.linkColor = MentorValues.getColor(R.color.white_color) // Set the text color for clickable span
                        ds.color = MentorValues.getColor(R.color.white_color) // Set the text color for clickable span
                    }
                }

                // Each link's range is found by looking up its title phrase inside the full text,
                // with both strings lowercased using the default locale. The resulting indices are
                // then applied to the original-case SpannableString.
                val startIndex: Int =
                    TextUtil.findStartIndexOfString(MentorValues.getString(R.string.ers_faq_page).lowercase(Locale.getDefault()), MentorValues.getString(R.string.sos_quick_main_text6).lowercase(Locale.getDefault()))
                val endIndex: Int =
                    TextUtil.findEndIndexOfString(MentorValues.getString(R.string.ers_faq_page).lowercase(Locale.getDefault()), MentorValues.getString(R.string.sos_quick_main_text6).lowercase(Locale.getDefault()))
                val startIndexUrl: Int =
                    TextUtil.findStartIndexOfString(MentorValues.getString(R.string.emergency_response_services_guide).lowercase(Locale.getDefault()), MentorValues.getString(R.string.sos_quick_main_text6).lowercase(Locale.getDefault()))
                val endIndexUrl: Int =
                    TextUtil.findEndIndexOfString(MentorValues.getString(R.string.emergency_response_services_guide).lowercase(Locale.getDefault()), MentorValues.getString(R.string.sos_quick_main_text6).lowercase(Locale.getDefault()))
                // If a lookup yields a range outside the text, or an end before its start, setSpan
                // throws. The catch then logs it, and the TextView keeps whatever text the layout
                // defined.
                ss.setSpan(clickableSpanFaq, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(clickableSpanEmergency, startIndexUrl, endIndexUrl, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                val dashTextView: TextView = layout.findViewById(R.id.quick_tour_dash_tv)
                dashTextView.text = ss
                dashTextView.movementMethod = LinkMovementMethod.getInstance() // Needed to make the clickable span work
            } catch (e: Exception) {
                logger.error("Failed to highlight the text!!, " + e.localizedMessage)
            }
        }
        collection.addView(layout)
        return layout
    }

    /**
     * instantiateItem returns the page view itself as the key, so the key can be cast straight
     * back to View and removed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * This is true only when the pager's view is the very object returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * The hosting activity implements this; it receives the link's URL and the title to show for
     * the opened page.
     */
    interface NewFeatureAdaptorInterface {
        fun callWebView(url: String?, pageTitle: String)
    }
}
