/*
 * Shows the activity list of one circle in a RecyclerView with pull-to-refresh. newInstance stores
 * the circle id in the arguments, and onActivityCreated reads it and binds the views. Every
 * onResume subscribes to LOAD_MESSAGES cache updates and rebuilds the list, and onPause
 * unsubscribes. A swipe asks the cache manager to refresh LOAD_MESSAGES, and new data reaches the
 * screen through onCacheUpdated, which builds a fresh adapter from CircleMessageManager.
 */
package com.zenlara.mentor.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.CircleMessageManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.ui.adapter.CircleActivityAdapter
import org.apache.log4j.Logger

class CircleActivityFragment:EdBaseFragment(), CachePolicyManager.CacheUpdateListener {
    val log: Logger = Logger.getLogger(CircleActivityFragment::class.java.simpleName)
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var myAdapter: CircleActivityAdapter
    private var circleId: String? = null

    companion object {
        /**
         * This is the bundle key shared by newInstance and onActivityCreated.
         */
        const val circle_id = "circle_id"

        fun newInstance(currentCircleId: String): CircleActivityFragment {
            val bundle = Bundle()
            bundle.putString(circle_id, currentCircleId)
            val fragment = CircleActivityFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_circle_activity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            circleId = requireArguments().getString(circle_id)
        }
        // Binds the lateinit views before onResume runs, because refreshContent and onPause both
        // use them.
        initViewResource()
    }

    override fun onResume() {
        super.onResume()
        log.info(
            "Cache Policy,CircleActivityFragment registerCacheListener: " + CachePolicyManager.CacheField.LOAD_MESSAGES
        )
        // Registered on every resume, since it is removed in every onPause.
        CachePolicyManager.getInstance().registerCacheListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)
        refreshContent()
    }

    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)
        // Clears the spinner so it is not still showing when the fragment comes back.
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onCacheUpdated() {
        refreshContent()
    }

    private fun initViewResource() {
        recyclerView = view!!.findViewById(R.id.activity_recycler_view)
        swipeRefreshLayout = view!!.findViewById(R.id.circle_activity_ui_refresh)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The spinner is hidden at once rather than when data arrives. The list itself changes
        // only through onCacheUpdated, and only while the listener is registered.
        swipeRefreshLayout.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
            SessionManager.getInstance().resetCircleMemberModuleSummary()
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun refreshContent() {
        // Skips the rebuild while the UI is not active. circleId must have been supplied through
        // newInstance, or the !! throws.
        if (isFragmentUIActive){
            val activity = activity!!
            val activities = CircleMessageManager.getInstance().getActivitiesByCircleId(circleId!!)
            // Builds a new adapter on every call instead of updating the old one.
            myAdapter = CircleActivityAdapter(activity, activities)
            recyclerView.adapter = myAdapter
        }

    }

}
