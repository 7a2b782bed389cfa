/*
 * Shows the assigned courses in two tabs: courses with no completion date, and courses that have
 * one. It filters the session's course list into one shared mutable list that the adapter reads.
 * onActivityCreated binds the views, wires the tab clicks, fills the list and then builds the
 * adapter. Tab switches, cache-update callbacks and returning from a course each refill that list
 * and notify the adapter. The cache listener is registered in onResume and removed in onPause, so
 * updates arrive only while the fragment is resumed.
 */
package com.zenlara.mentor.ui.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.Course
import com.zenlara.mentor.ui.activity.ModuleWebViewActivity
import com.zenlara.mentor.ui.adapter.CourseAdapter
import com.zenlara.mentor.util.MentorValues

import java.io.Serializable
import java.util.ArrayList

import org.apache.log4j.Logger

/**
 * Playlist Fragment has all the assigned modules
 */
class PlaylistFragment : MainFragment(), CachePolicyManager.CacheUpdateListener, PresentCourseCallBack {

    /**
     * Request code that startCourse passes and onActivityResult checks; results with any other
     * code only reach super.
     */
    private val FINISH_COURSE_RESULT: Int = 1212
    val log: Logger = Logger.getLogger(PlaylistFragment::class.java.simpleName)
    private lateinit var newCourseTab: View
    private lateinit var retakeCourseTab: View
    private lateinit var newCourseTv: TextView
    private lateinit var retakeCourseTv: TextView
    private lateinit var newCourseIndicator: View
    private lateinit var retakeCourseIndicator: View
    private lateinit var noCompletedCourseText: TextView
    /**
     * Read by updatePlaylistFromCourses to decide which courses pass the filter, so it must hold
     * the wanted tab before that call.
     */
    private var currentTab = TAB.NEW_COURSE
    private lateinit var mRecyclerView: RecyclerView
    private var mAdapter: CourseAdapter? = null
    private lateinit var mProgressLayout: View

    /**
     * This same instance is handed to CourseAdapter. It is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged shows the current contents.
     */
    private val courseList: MutableList<Course> = ArrayList()

    /**
     * Returns the layout id
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_playlist
    }

    /**
     * Open the given module/course from the playlist
     */
    override fun startCourse(course: Course?) {
        // A null course starts nothing.
        course?.apply {
            val intent = Intent(context, ModuleWebViewActivity::class.java)
            // The course travels to the activity as a Serializable extra under the key "class".
            intent.putExtra("class", this as Serializable)
            startActivityForResult(intent, FINISH_COURSE_RESULT)
        }
    }

    /**
     * When the cache is updated update the playlist and notify the adapter
     */
    override fun onCacheUpdated() {
        // The list is refilled before the notify call so the adapter redraws from new data; while
        // mAdapter is still null, only the list and the empty-text visibility change.
        updatePlaylistFromCourses()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Reset and refresh the playlist after return from the course module
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FINISH_COURSE_RESULT) {
            // resultCode and data are not inspected, so any return from the course screen
            // refreshes the playlist.
            onCacheUpdated()
            // The block runs only when fragmentManager is non-null, which is why
            // requireFragmentManager inside it does not throw.
            fragmentManager?.run {
                val transaction: FragmentTransaction = requireFragmentManager().beginTransaction()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    transaction.setReorderingAllowed(false)
                }
                // Detaching and reattaching the same fragment in one transaction tears down and
                // rebuilds its view.
                transaction.detach(this@PlaylistFragment).attach(this@PlaylistFragment).commit()
            }
        }
    }

    /**
     * Register for the cache update, Initialize the view resources
     * Initialize the adapter
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitle(MentorValues.getString(R.string.playlist))
        // Order matters: initViewResources binds the lateinit views that initInteraction and
        // updatePlaylistFromCourses touch. Through updateTab it already fills the list once, while
        // mAdapter is still null, so that notify is skipped.
        initViewResources()
        initInteraction()
        updatePlaylistFromCourses()
        // requireActivity would throw if the fragment were not attached, so the adapter is built
        // only when isAdded is true.
        if (isAdded) {
            mAdapter = CourseAdapter(
                requireActivity(),
                courseList,
                this
            )
            mRecyclerView.adapter = mAdapter
        }
    }

    /**
     * Initialise all the view resources
     */
    private fun initViewResources() {
        mProgressLayout = requireView().findViewById(R.id.progress_bar)
        mRecyclerView = requireView().findViewById(R.id.playlist_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        newCourseTab = requireView().findViewById(R.id.new_course_tab)
        retakeCourseTab = requireView().findViewById(R.id.retake_course_tab)
        newCourseTv = requireView().findViewById(R.id.new_course_tv)
        retakeCourseTv = requireView().findViewById(R.id.retake_course_tv)
        newCourseIndicator = requireView().findViewById(R.id.new_course_indicator)
        retakeCourseIndicator = requireView().findViewById(R.id.retake_indicator)
        noCompletedCourseText = requireView().findViewById(R.id.no_complete_course_text)
        // Called only after every view above is bound, because it recolours the tabs and, through
        // updatePlaylistFromCourses, sets the recycler and empty-text visibility.
        updateTab()
    }

    /**
     * Initialise the click listener for playlist tabs
     */
    private fun initInteraction() {
        // Each click sets currentTab before updateTab. Clicking the tab that is already selected
        // still refilters and logs the event again.
        newCourseTab.setOnClickListener {
            currentTab = TAB.NEW_COURSE
            updateTab()
        }
        retakeCourseTab.setOnClickListener {
            currentTab = TAB.RETAKE_COURSE
            updateTab()
        }
    }

    /**
     * Set the playlist tabs based on current tab selection
     * and reload the playlist for the current tab
     */
    private fun updateTab() {
        if (currentTab == TAB.RETAKE_COURSE) {
            retakeCourseTv.setTextColor(MentorValues.getColor(R.color.general_blue_color))
            retakeCourseIndicator.visibility = View.VISIBLE

            newCourseTv.setTextColor(MentorValues.getColor(R.color.main_text_color))
            newCourseIndicator.visibility = View.INVISIBLE
            // Logged on every updateTab run for this tab, including the first run from
            // initViewResources.
            EventTracker.trackFirebaseEvent("Playlist_Completed")
        } else {
            newCourseTv.setTextColor(MentorValues.getColor(R.color.general_blue_color))
            newCourseIndicator.visibility = View.VISIBLE

            retakeCourseTv.setTextColor(MentorValues.getColor(R.color.main_text_color))
            retakeCourseIndicator.visibility = View.INVISIBLE
            EventTracker.trackFirebaseEvent("Playlist_New")

        }
        updatePlaylistFromCourses()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Load courses List from session and update the playlist adapter
     */
    private fun updatePlaylistFromCourses() {
        // If getCourses returns null, courseList stays empty and the empty message is shown.
        val courses = SessionManager.getInstance().getCourses()
        courseList.clear()
        courses?.apply {
            for (course in this) {
                // A course whose completedOn is non-empty goes only to RETAKE_COURSE; a null or
                // empty completedOn goes only to NEW_COURSE. A null element gives a null
                // completedOn and lands in the else branch, but course?.apply skips it, so null
                // entries appear in neither tab.
                if (!course?.getCompletedOn().isNullOrEmpty()) {
                    if (currentTab == TAB.RETAKE_COURSE) {
                        course?.apply {
                            courseList.add(this)
                        }
                    }
                } else {
                    if (currentTab == TAB.NEW_COURSE) {
                        course?.apply {
                            courseList.add(this)
                        }
                    }
                }
            }
        }

        // The empty message depends on the tab: the retake tab says nothing has been completed,
        // the new tab says nothing is assigned.
        if (courseList.isEmpty()) {
            mRecyclerView.visibility = View.GONE
            noCompletedCourseText.visibility = View.VISIBLE

            if (currentTab == TAB.RETAKE_COURSE)
                noCompletedCourseText.text = MentorValues.getString(R.string.you_not_completed_any_module)
            else
                noCompletedCourseText.text = MentorValues.getString(R.string.no_assigned_courses)
        } else {
            mRecyclerView.visibility = View.VISIBLE
            noCompletedCourseText.visibility = View.GONE
        }
    }

    /**
     * Lock the portrait orientation and reset the toolbar for the playlist
     */
    override fun onResume() {
        super.onResume()
        log.info("Cache Policy, PlaylistFragment registerCacheListener: " + CachePolicyManager.CacheField.COURSES)
        // Registered on every resume and paired with the unregister in onPause, so callbacks stop
        // while paused.
        CachePolicyManager.getInstance()
            .registerCacheListener(CachePolicyManager.CacheField.COURSES, this)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        MoreFragment.setCount(0)
        // myActivity and its toolbar views are force-unwrapped, so they must be set before this
        // fragment resumes, or a NullPointerException is thrown.
        myActivity!!.aboveToolbar!!.findViewById<ImageView>(R.id.left_back_button)
            .setVisibility(View.GONE)
        myActivity!!.aboveToolbar!!.findViewById<TextView>(R.id.left_done_text)
            .setVisibility(View.GONE)
        myActivity!!.mainToolbarArea!!.setVisibility(View.VISIBLE)
        myActivity!!.aboveToolbar!!.setBackgroundColor(MentorValues.getColor(R.color.above_toolbar_color))
        requireActivity().window.statusBarColor = MentorValues.getColor(R.color.above_toolbar_color)
        myActivity!!.aboveToolbar!!.isClickable = false
    }

    /**
     * Un Register for the cache update
     */
    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance()
            .unRegisterCacheUpdateListener(CachePolicyManager.CacheField.COURSES, this)
    }

    /**
     * Enum for the playlist tab
     */
    enum class TAB {
        NEW_COURSE,
        RETAKE_COURSE
    }

    companion object {

        /**
         * Return the instance of this fragment
         */
        fun newInstance(): PlaylistFragment {
            // No arguments bundle is set; the tab always starts at NEW_COURSE from the field
            // default.
            return PlaylistFragment()
        }
    }
}
