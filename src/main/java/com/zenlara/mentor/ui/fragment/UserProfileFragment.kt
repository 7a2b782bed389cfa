/*
 * Shows one circle member's driving score cards (an overall eco rating plus acceleration, braking
 * and cornering, and optionally distraction and speeding) and a count of their unfinished playlist
 * items. The circle and user ids are put in the arguments by newInstance, read back in
 * onActivityCreated, and then used by initViewResource to look up the member and fill the cards.
 * For a member other than the session user, when eco driving is entitled, a coroutine on the IO
 * dispatcher fetches that member's eco score and updates the overall card on the main thread, with
 * a progress dialog shown meanwhile. While resumed, the fragment listens for COURSES cache updates
 * to refresh the playlist count, and onDestroy cancels the fetch and dismisses the dialog.
 */
package com.zenlara.mentor.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.cache.CachePolicyManager
import com.zenlara.mentor.custom.TrendCard
import com.zenlara.mentor.network.CircleMessageManager
import com.zenlara.mentor.network.EntitlementManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.network.model.PlaylistSummary
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.util.CircleUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.Util
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.zenlara.telematics.api.model.v4.score.ScoreCategory
import com.zenlara.telematics.api.model.v4.score.ScoreRating

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

/**
 * Implements CacheUpdateListener so that a COURSES cache change arrives through onCacheUpdated and
 * re-runs refreshContent.
 */
class UserProfileFragment : EdBaseFragment(), CachePolicyManager.CacheUpdateListener {
    override fun getLayoutId(): Int =
        R.layout.circle_profile_fragment
    private var circleId: String? = null
    private var userId: String? = null

    private lateinit var rootScroll: View
    val log = Logger.getLogger(UserProfileFragment::class.java.simpleName)
    private var currentUser: CircleUser? = null
    private var uiActive = true
    private lateinit var aCard: TrendCard
    private lateinit var bCard: TrendCard
    private lateinit var cCard: TrendCard
    private lateinit var dCard: TrendCard
    private lateinit var sCard: TrendCard
    private lateinit var ficoCard: TrendCard
    private lateinit var scrollContainer: ScrollView
    private var failedToSendMessage: AlertDialog? = null
    private var progressBar: AlertDialog? = null
    /**
     * Kept so that onDestroy can cancel the eco score fetch, because the scope it runs in is not
     * tied to the fragment lifecycle.
     */
    private var ecoScoreJob: Job? = null
    private lateinit var playListCountTv: TextView
    private fun initInteraction() {

    }
    /**
     * initViewResource needs the view and both ids, so it runs here after the arguments are read;
     * without arguments the ids stay null and the non-null assertions in initViewResource throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            circleId = requireArguments().getString(circle_id)
            userId = requireArguments().getString(user_id)
        }
        initViewResource()
    }

    /**
     * Registering here and unregistering in onPause means cache updates reach this fragment only
     * while it is resumed; each resume also refreshes the count once directly.
     */
    override fun onResume() {
        super.onResume()
        log.info("Cache Policy, UserProfileFragment registerCacheListener: "+ CachePolicyManager.CacheField.COURSES)
        CachePolicyManager.getInstance().registerCacheListener(CachePolicyManager.CacheField.COURSES, this)
        refreshContent()
    }
    override fun onPause() {
        super.onPause()
        CachePolicyManager.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.COURSES, this)
    }

    override fun onCacheUpdated() {
        refreshContent()
    }
    /**
     * Binds views, builds the error dialog, resolves the member from the circle data, starts the
     * optional eco score fetch, then chooses which score source fills the cards.
     */
    private fun initViewResource() {
        scrollContainer = requireView().findViewById(R.id.scroll_container)
        rootScroll = requireView().findViewById(R.id.root_scroller)
        playListCountTv = requireView().findViewById(R.id.new_item_tv)
        val builder = AlertDialog.Builder(activity)
        failedToSendMessage = builder.setMessage(MentorValues.getString(R.string.unable_to_send_the_message))
                .setPositiveButton(MentorValues.getString(R.string.ok)) { dialog, which ->
                    uiActive = true }.create()
        // May be null when the member is not found in this circle; the score cards are then left
        // unset.
        currentUser = CircleMessageManager.getInstance().findUserById(userId!!, circleId!!)

        // The remote eco score is fetched only for other members, never for the session user, and
        // only when eco driving is entitled.
        if (userId != SessionManager.getInstance().userId &&
                EntitlementManager.getInstance().isEcoDrivingEnable) {
            // The weak reference lets the dialog builder avoid holding the activity strongly.
            val activityWeakRef = WeakReference(activity)
            progressBar = DialogUtil.progressBarBuilder(activityWeakRef)
            // A fresh scope on the IO dispatcher, so the blocking score call runs off the main
            // thread and only the dialog and card updates switch to Main.
            ecoScoreJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (NetworkUtil.isNetworkAvailable()) {
                        withContext(Dispatchers.Main) {
                            progressBar?.show()
                        }
                        // A true result is the only case that triggers the overall card update;
                        // false just dismisses the dialog.
                        val flag = SessionManager.getInstance().getCircleUserEcoScore(
                                circleId!!, userId!!)
                        withContext(Dispatchers.Main) {
                            if (flag) {
                                try {
                                    ficoCard.setupEcoRatingForOtherUser(userId!!, currentUser?.scores)
                                } catch (e: java.lang.Exception) {
                                    log.error("Failed to update the user eco rating! user:$userId")
                                }
                            }
                            // Also clears progressBar, so any later dismiss calls do nothing.
                            dismissProgressBar()
                        }

                    } else {
                        // With no network the dialog was never shown, so nothing needs dismissing.
                        log.warn("Failed to update the User Eco because no network")
                    }
                } catch (e: java.lang.Exception) {
                    log.error("Failed to update the User Eco! ," + e.localizedMessage)
                    withContext(Dispatchers.Main) {
                        dismissProgressBar()
                    }
                }
            }
        }
        if (currentUser != null) {
            // The session user who is not sharing (or has no circle or user data) gets cards built
            // from the session's own driver score list; every other case uses the scores stored on
            // the circle member.
            if (userId == SessionManager.getInstance().userId && isCurrentUserNotSharing(circleId, currentUser)){
                Toast.makeText(requireContext(), "This is the current User!", Toast.LENGTH_LONG).show()
                val scores = convertModelScoresToTelematicsScores()
                ficoCard = requireView().findViewById(R.id.overall_card)
                ficoCard.setupEcoRatingForMainUser(scores)
                ficoCard.updateBackground(true)
                aCard = requireView().findViewById(R.id.a_card)
                aCard.setupCategory(ScoreCategory.ACCELERATION,scores)
                aCard.updateBackground(true)
                bCard = requireView().findViewById(R.id.b_card)
                bCard.setupCategory(ScoreCategory.BRAKING, scores)
                bCard.updateBackground(true)
                cCard = requireView().findViewById(R.id.c_card)
                cCard.setupCategory(ScoreCategory.CORNERING, scores)
                cCard.updateBackground(true)
                dCard = requireView().findViewById(R.id.d_card)
                sCard = requireView().findViewById(R.id.s_card)
                // With the entitlement limited to the first three categories, the distraction and
                // speeding cards are hidden but still bound.
                if (EntitlementManager.getInstance().isJustAbc) {
                    dCard.visibility = View.GONE
                    sCard.visibility = View.GONE
                } else {
                    dCard.visibility = View.VISIBLE
                    sCard.visibility = View.VISIBLE
                    dCard.setupCategory(ScoreCategory.DISTRACTION, scores)
                    dCard.updateBackground(true);
                    sCard.setupCategory(ScoreCategory.SPEEDING, scores)
                    sCard.updateBackground(true);
                }
            }
            else {
                ficoCard = requireView().findViewById(R.id.overall_card)
                // The session user who does share still takes the main-user rating path, but with
                // the circle copy of the scores.
                if (userId == SessionManager.getInstance().userId){
                    ficoCard.setupEcoRatingForMainUser(currentUser?.scores)
                }
                else{
                    ficoCard.setupEcoRatingForOtherUser(userId!!, currentUser?.scores)
                }
                ficoCard.updateBackground(true)
                aCard = requireView().findViewById(R.id.a_card)
                aCard.setupCategory(ScoreCategory.ACCELERATION,currentUser?.scores)
                aCard.updateBackground(true)
                bCard = requireView().findViewById(R.id.b_card)
                bCard.setupCategory(ScoreCategory.BRAKING,currentUser?.scores)
                bCard.updateBackground(true)
                cCard = requireView().findViewById(R.id.c_card)
                cCard.setupCategory(ScoreCategory.CORNERING,currentUser?.scores)
                cCard.updateBackground(true)
                dCard = requireView().findViewById(R.id.d_card)
                sCard = requireView().findViewById(R.id.s_card)
                if (EntitlementManager.getInstance().isJustAbc) {
                    dCard.visibility = View.GONE
                    sCard.visibility = View.GONE
                } else {
                    dCard.visibility = View.VISIBLE
                    sCard.visibility = View.VISIBLE
                    dCard.setupCategory(ScoreCategory.DISTRACTION,currentUser?.scores)
                    dCard.updateBackground(true);
                    sCard.setupCategory(ScoreCategory.SPEEDING,currentUser?.scores)
                    sCard.updateBackground(true);
                }
            }

        }
    }
    /**
     * Swallows any exception from dismissing and always drops the reference in finally, so it is
     * safe to call from both the coroutine and onDestroy.
     */
    private fun dismissProgressBar() {
        try {
            if (progressBar != null) {
                if (progressBar!!.isShowing) {
                    progressBar!!.dismiss()
                }
            }

        } catch (e: Exception) {
        } finally {
            progressBar = null
        }
    }
    /**
     * Returns true if any rule marks the user as not sharing: missing circle id or user; a
     * non-manager in a work team circle with shareToMyColleague 0; any non-coaching circle with
     * setting 0; or a work team manager with shareToMyReport 0. For example, a work team manager
     * with shareToMyColleague 0, shareToMyReport 1 and a null setting returns false.
     */
    private fun isCurrentUserNotSharing(mCurrentCircleId: String?, mCircleUser: CircleUser?): Boolean {
        if (mCurrentCircleId == null || mCircleUser == null) {
            return true
        }
        if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId)) {
            if (mCircleUser.shareToMyColleague != null &&
                    mCircleUser.shareToMyColleague == 0 &&
                    !mCircleUser.isManager) {
                return true
            }
        }
        if (!CircleUtil.isCoachingCircle(mCurrentCircleId)) {
            if (mCircleUser.setting != null &&
                    mCircleUser.setting!!.toInt() == 0) {
                return true
            }
        }
        if (CircleUtil.isMyWorkTeamCircle(mCurrentCircleId) && mCircleUser.isManager) {
            if (mCircleUser.shareToMyReport != null &&
                    mCircleUser.shareToMyReport == 0) {
                return true
            }
        }
        return false
    }
    /**
     * Copies each session driver score into a telematics Score; a null or empty list gives an
     * empty result, and a rating name that matches no ScoreRating constant makes valueOf throw
     * IllegalArgumentException.
     */
    private fun convertModelScoresToTelematicsScores(): List<com.zenlara.telematics.api.model.v4.score.Score> {
        val list = SessionManager.getInstance().driverScoreList?.scores
        val telematicsScoreList = mutableListOf<com.zenlara.telematics.api.model.v4.score.Score>()
        if (!list.isNullOrEmpty()) {
            for (modelScore in list) {
                val score = com.zenlara.telematics.api.model.v4.score.Score()
                score.value = modelScore.score
                score.category = modelScore.category
                score.rating = ScoreRating.valueOf(modelScore.rating)
                telematicsScoreList.add(score)
            }
        }
        return telematicsScoreList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the coroutine at its next suspension point, such as a withContext
        // switch, before it touches views.
        ecoScoreJob?.cancel()
        ecoScoreJob = null
        dismissProgressBar()
    }

    private fun formMessageBody(msgType: String): CircleMessage {
        val receiverNames: MutableList<String> = ArrayList()
        val user = CircleMessageManager.getInstance().findUserById(userId!!, circleId!!)
        receiverNames.add(Util.getUserName(user!!))
        val receiverIds: MutableList<String> = java.util.ArrayList()
        receiverIds.add(userId!!)
        val circleManagerId = SessionManager.getInstance().getVrmCirclesManagerId(circleId)
        return CircleMessageManager.getInstance().formMessage(
                msgType,
                circleId!!,
                receiverIds,
                receiverNames,
                false,
                true,
                circleManagerId)
    }

    /**
     * Shows total minus completed playlist items for the member; a total of 5 with 3 completed
     * shows "2", while a negative difference such as 3 minus 5 leaves the previous text in place.
     * Nothing changes when the member or summary is missing or the UI is not active, and null
     * totals or completed counts throw through the non-null assertions.
     */
    fun refreshContent() {
        if (isFragmentUIActive) {
            val _playlistSummary: PlaylistSummary? = currentUser?.playlistSummary
            if (_playlistSummary != null) {
                val newItems: Int = _playlistSummary.total!! - (_playlistSummary.completed!!)
                if (newItems >= 0) {
                    val newItem = (_playlistSummary.total!!) - (_playlistSummary.completed!!)
                    playListCountTv.text = newItem.toString()
                }
            }
        }
    }

    /**
     * The argument keys are shared by newInstance and onActivityCreated, so the two must stay in
     * step.
     */
    companion object {
        const val circle_id = "circle_id"
        const val user_id = "user_id"

        /**
         * Use this instead of the bare constructor so that onActivityCreated finds both ids in the
         * arguments.
         */
        fun newInstance(cId: String, uId: String): UserProfileFragment {
            val args = Bundle()
            args.putString(circle_id, cId)
            args.putString(user_id, uId)
            val fragment = UserProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
