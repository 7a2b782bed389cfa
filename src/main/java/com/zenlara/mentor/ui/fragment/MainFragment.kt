/*
 * Serves as the base for fragments hosted by MainScreenActivity: it stores the host as myActivity
 * in onActivityCreated and provides helpers for screen orientation and the shared toolbar title.
 * Subclasses must call super.onActivityCreated before they use myActivity or setTitle, because
 * both dereference it with !!.
 */
package com.zenlara.mentor.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.ui.activity.MainScreenActivity

/**
 * This Class is a base class for any fragment under MainScreenActivity.
 * not all Fragment are under MainActivity
 */
abstract class MainFragment : EdBaseFragment() {
    @JvmField
    var myActivity: MainScreenActivity? = null

    fun getMyActivity(): MainScreenActivity? = myActivity

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity, or if it has no
        // activity at all.
        myActivity = activity as MainScreenActivity


    }

    protected fun setOrientation(screenOrientation: Int) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        requireActivity().requestedOrientation = screenOrientation
    }

    /**
     * Hides every branding view and the feedback button, then shows the middle text with the given
     * title; it throws if myActivity or the above-toolbar is null.
     */
    protected fun setTitle(title: String) {
        val aboveToolbar = myActivity!!.getAboveToolbar()!!
        (aboveToolbar.findViewById(R.id.feedback_button) as Button).visibility = View.GONE
        (aboveToolbar.findViewById(R.id.company_logo) as ImageView).visibility = View.GONE
        (aboveToolbar.findViewById(R.id.tsp_logo) as ImageView).visibility = View.GONE
        (aboveToolbar.findViewById(R.id.munich_brand) as View).visibility = View.GONE
        (aboveToolbar.findViewById(R.id.red_bar_text) as TextView).visibility = View.GONE
        (aboveToolbar.findViewById(R.id.ddp_logo) as ImageView).visibility = View.GONE
        (aboveToolbar.findViewById(R.id.dsp_logo) as ImageView).visibility = View.GONE
        val middleText = (aboveToolbar.findViewById(R.id.toolbar_middle_text) as TextView)
        middleText.visibility = View.VISIBLE
        middleText.text = title
    }
}
