/*
 * Shows the message thread of a circle, either all of its messages or only those with one user,
 * and lets the user send a new message. onActivityCreated reads the circle id and the optional
 * user id from the arguments, then initViewResource binds the views and fills the adapter from
 * CircleMessageManager. While the fragment is resumed it listens to CachePolicyManager for
 * LOAD_MESSAGES. Pull-to-refresh, flinging at either end of the list, sending and the China-build
 * timer each ask for a cache refresh, and onCacheUpdated then reloads the adapter through
 * refreshContent. The listeners share the flags uiActive, isPullRefresh and sendMessageFlag to
 * gate sending and to decide when to jump to the newest message.
 */
package com.zenlara.mentor.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.network.CircleMessageManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.NetworkResponseStatus
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.ui.BackgroundTaskListenerWithContent
import com.zenlara.mentor.ui.adapter.CircleMessageAdapter
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util

import org.apache.log4j.Logger

class CircleMessageFragment : EdBaseFragment(), CachePolicyManager.CacheUpdateListener {

    companion object {

        /**
         * These keys are written by both newInstance overloads and read back in onActivityCreated.
         */
        const val circle_id = "circle_id"
        const val user_id = "user_id"

        /**
         * Without user_id, userId stays null, so the whole circle's messages are listed and a sent
         * message goes to the circle.
         */
        fun newInstance(currentCircleId: String): CircleMessageFragment {
            val bundle = Bundle()
            bundle.putString(circle_id, currentCircleId)
            val fragment = CircleMessageFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * With a user id, the list is filtered to that user in this circle, and a sent message is
         * addressed to that user only if findUserById finds them.
         */
        fun newInstance(currentCircleId: String, currentUserId: String): CircleMessageFragment {
            val bundle = Bundle()
            bundle.putString(circle_id, currentCircleId)
            bundle.putString(user_id, currentUserId)
            val fragment = CircleMessageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * circleId is dereferenced with !! whenever the list is built or reloaded, so each instance
     * needs circle_id in its arguments.
     */
    private var circleId: String? = null
    private var userId: String? = null
    private lateinit var myAdapter: CircleMessageAdapter
    lateinit var messageEditText: EditText
    private lateinit var messageContainer: View
    private lateinit var sendIcon: ImageView
    private lateinit var recyclerView: RecyclerView
    /**
     * Built once in initViewResource; its OK button calls enableSendButton so the user can try
     * again.
     */
    var failedToSendMessage: AlertDialog? = null
    /**
     * Assigned only when EnvironmentManager.isChinaApp() is true, and the uses in onResume and
     * onPause sit behind the same check.
     */
    private lateinit var mainHandler: Handler
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var pullUpProgressbar: ProgressBar
    private var layoutManager: LinearLayoutManager? = null
    override fun getLayoutId(): Int =
        R.layout.fragment_circle_message

    val log = Logger.getLogger(CircleMessageFragment::class.java.simpleName)!!
    /**
     * True while the input holds text and no send is in progress; the send click handler returns
     * early while it is false.
     */
    private var uiActive = false
    /**
     * In the China build, this flag and sendMessageFlag are the only triggers for refreshContent
     * to scroll to the newest item, and refreshContent clears both after scrolling.
     */
    private var isPullRefresh = false
    private var sendMessageFlag = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The arguments are read before initViewResource because it uses userId to choose which
        // message list to load.
        if (arguments != null) {
            circleId = arguments!!.getString(circle_id)
            userId = arguments!!.getString(user_id)
        }
        initViewResource()
    }

    override fun onResume() {
        super.onResume()

        log.info("Cache Policy,CircleMessageFragment registerCacheListener: ${CachePolicyManager.CacheField.LOAD_MESSAGES}")
        // This is paired with the unregister in onPause, so cache updates reach the fragment only
        // while it is resumed.
        CachePolicyManager.getInstance().registerCacheListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)

        // Reloads on every resume to pick up messages cached while the fragment was paused.
        refreshContent()
        // The China build polls for new messages every ten minutes
        if (EnvironmentManager.isChinaApp()) {
            try {
                mainHandler.postDelayed(updateMessageTaskRunnable, (1000 * 60 * 10).toLong())
            }catch (e:Exception){
                error("Error: ${e.localizedMessage}")
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Clears any spinner left running when the fragment is paused.
        swipeRefreshLayout.isRefreshing = false

        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.LOAD_MESSAGES, this)
        if (EnvironmentManager.isChinaApp()) {
            // Stops the self-reposting chain started in onResume; without this it would keep
            // posting itself every ten minutes.
            mainHandler.removeCallbacks(updateMessageTaskRunnable)
        }
    }

    /**
     * Each run requests a refresh and then reposts itself 600000 ms (1000 * 60 * 10) later, so one
     * post from onResume keeps polling going until onPause removes it.
     */
    private val updateMessageTaskRunnable = object : Runnable {
        override fun run() {
            try {
                updateMessageTask()
                mainHandler.postDelayed(this, 1000 * 60 * 10.toLong())
            }catch (e:Exception){
                log.error("Error: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Only requests the refresh; the reloaded list comes back through onCacheUpdated.
     */
    fun updateMessageTask() {
        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
    }

    /**
     * Called by CachePolicyManager for LOAD_MESSAGES while this fragment is registered between
     * onResume and onPause.
     */
    override fun onCacheUpdated() {
        refreshContent()
    }

    private fun initViewResource() {
        messageContainer = view!!.findViewById(R.id.input_container)
        messageEditText = view!!.findViewById(R.id.message_etv)
        sendIcon = view!!.findViewById(R.id.send_btn)
        recyclerView = view!!.findViewById(R.id.message_recycler_view)
        swipeRefreshLayout = view!!.findViewById(R.id.circle_message_list_ui_refresh)
        pullUpProgressbar = view!!.findViewById(R.id.progress_bar)
        swipeRefreshLayout.setProgressViewEndTarget(false, 0)

        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager

        // This is the same user-or-circle choice that refreshContent makes when it reloads the
        // data.
        myAdapter = if (userId != null)
            (CircleMessageAdapter(CircleMessageManager.getInstance().getMessagesByUserAndCircle(circleId!!, userId!!)))
        else
            (CircleMessageAdapter(CircleMessageManager.getInstance().getMessagesByCircleId(circleId!!)))

        recyclerView.adapter = myAdapter

        if (::myAdapter.isInitialized) {
            // Opens at the newest message: with 5 items it scrolls to position 4, and an empty
            // list is left as it is.
            if (myAdapter.itemCount >= 1) {
                recyclerView.scrollToPosition(myAdapter.itemCount - 1)
            }
        }
        failedToSendMessage = AlertDialog.Builder(activity)
                .setMessage(MentorValues.getString(R.string.unable_to_send_the_message))
                .setPositiveButton(MentorValues.getString(R.string.ok)) { _, _ -> enableSendButton() }
                .create()

        messageEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text turns the icon blue and enables sending; clearing the text turns
                // it gray and blocks sending.
                uiActive = if (!TextUtils.isEmpty(s)) {
                    sendIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.circle_send_blue)
                    true
                } else {
                    sendIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.circle_send_gray)
                    false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


        // The spinner is stopped at once instead of when the data arrives; isPullRefresh makes the
        // next refreshContent scroll to the newest message in the China build.
        swipeRefreshLayout.setOnRefreshListener {
            CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
            SessionManager.getInstance().resetCircleMemberModuleSummary()
            swipeRefreshLayout.isRefreshing = false
            isPullRefresh = true
        }
        if (EnvironmentManager.isChinaApp()) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When a fling starts settling while the first item or the last item is visible,
                // the bar is shown and a refresh is requested; refreshContent hides the bar once
                // the update arrives.
                val lastPosition = layoutManager!!.findLastVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (layoutManager!!.findFirstVisibleItemPosition() == 0 || lastPosition == layoutManager!!.itemCount - 1) {
                        pullUpProgressbar.visibility = View.VISIBLE
                        CachePolicyManager.getInstance().refreshCache(CachePolicyManager.CacheField.LOAD_MESSAGES)
                        SessionManager.getInstance().resetCircleMemberModuleSummary()
                    }
                }
            }
        })

        sendIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!uiActive) {
                    return
                }
                // Input is disabled and uiActive cleared before the network call, so a second tap
                // is ignored until onTaskComplete or enableSendButton restores it.
                uiActive = false
                messageEditText.isEnabled = false
                sendIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.circle_send_gray)

                val text = messageEditText.text.toString()
                var circleMessage: CircleMessage? = null

                // With no user, a circle-wide message is formed; otherwise it is addressed to that
                // single user, with the user's name and the manager id from SessionManager.
                if (userId == null) {
                    circleMessage = CircleMessageManager.getInstance().formMessage(text, circleId!!, false)
                } else {
                    val user: CircleUser? = CircleMessageManager.getInstance().findUserById(userId!!, circleId!!)
                    if (user != null) {
                        circleMessage = CircleMessageManager.getInstance().formMessage(text, circleId!!, arrayListOf(user.userId!!), arrayListOf(Util.getUserName(user)), false, false, SessionManager.getInstance().getVrmCirclesManagerId(circleId))
                    }
                }
                // If the user could not be found, no message is formed and sending is re-enabled
                // immediately.
                if (circleMessage != null) {
                    CircleMessageManager.getInstance().sendCircleMessage(circleMessage, object : BackgroundTaskListenerWithContent {
                        override fun onTaskComplete(status: NetworkResponseStatus) {
                            messageEditText.isEnabled = true
                            if (status.isSuccessStatus) {
                                messageEditText.setText("")

                                // The response content becomes the message id before the message
                                // is stored through SessionManager.
                                circleMessage.setMessageId(status.content)
                                SessionManager.getInstance().addCircleMessage(circleMessage, object : BackgroundTaskListener {
                                    override fun onTaskComplete() {
                                        // refreshContent touches views, so it is posted to the
                                        // main looper instead of running directly in the callback.
                                        val mainHandler = Handler(Looper.getMainLooper())
                                        mainHandler.post(Runnable {
                                            refreshContent()
                                        })
                                    }
                                })
                            } else {
                                log.info("Failed to send the message ")
                                // The dialog is shown only while the fragment has an activity;
                                // otherwise sending is re-enabled directly and the typed text
                                // stays.
                                if (failedToSendMessage != null && activity != null) {
                                    failedToSendMessage?.show()
                                } else {
                                    enableSendButton()
                                }
                            }
                        }
                    })
                } else {
                    enableSendButton()
                }
                // This is set as soon as the send is started rather than on completion, so the
                // next refreshContent scrolls to the bottom.
                sendMessageFlag = true
            }
        })
    }

    /**
     * Restores the send state after a failed or impossible send; the text in the input is kept.
     */
    fun enableSendButton() {
        uiActive = true
        messageEditText.isEnabled = true
        sendIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.circle_send_blue)
    }

    /**
     * Always hides both progress indicators, but reloads the adapter only when
     * isFragmentUIActive() is true.
     */
    fun refreshContent() {
        log.info("Start updating the message list:" + isFragmentUIActive())
        pullUpProgressbar.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = false
        if (isFragmentUIActive()) {
            if (userId != null)
                myAdapter.setData(CircleMessageManager.getInstance().getMessagesByUserAndCircle(circleId!!, userId!!))
            else
                myAdapter.setData(CircleMessageManager.getInstance().getMessagesByCircleId(circleId!!))
        }
        // Outside the China build, every refresh scrolls to the last item. In the China build it
        // scrolls only after a pull-to-refresh or a send. For example, a timer-driven update with
        // both flags false leaves the user's scroll position where it is.
        if (!EnvironmentManager.isChinaApp() || ((EnvironmentManager.isChinaApp() && (isPullRefresh || sendMessageFlag)))) {
            if (::myAdapter.isInitialized) {
                if (myAdapter.itemCount >= 1) {
                    recyclerView.scrollToPosition(myAdapter.itemCount - 1)
                }
            }
            isPullRefresh = false
            sendMessageFlag = false
        }
    }
}
