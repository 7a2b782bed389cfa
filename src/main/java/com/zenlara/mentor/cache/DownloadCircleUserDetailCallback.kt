/*
 * A Retrofit callback that merges one downloaded circle member's stats and playlistSummary into
 * the matching member already in the local cache, then writes the cache back.
 * CircleUtil.isPredefinedCircle picks the cache entry to patch. For a predefined circle it patches
 * the predefined-circle list, matched by currentUserId. Otherwise it patches the per-circle
 * detail, matched by the response's userId. On success or failure the NetworkTaskCallback runs
 * only while CacheHelper.isUiVisible is true, so a result that arrives after the screen is gone
 * only updates the cache.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.ui.uimodel.NetworkTaskCallback
import com.zenlara.mentor.util.CircleUtil
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadCircleUserDetailCallback
(private val currentCircleId: String,
                                           private val helper: CacheHelper,
                                           private val currentUserId: String,
                                           private val callBack: NetworkTaskCallback) : Callback<CircleUser> {


    // A successful response with a null body or null userId skips the merge but still reports
    // onTaskComplete when the UI is visible.
    override fun onResponse(call: Call<CircleUser>, response: Response<CircleUser>) {

        if (response.isSuccessful) {
            val circleUser: CircleUser? = response.body()

            if (circleUser != null && circleUser.userId != null) {
                if (CircleUtil.isPredefinedCircle(currentCircleId)) {
                    val circleList = helper.getPredefinedCircle()?.toMutableList()

                    // toMutableList copies the list but not its elements, so the fields set on the
                    // matched user change the same objects that are then saved.
                    circleList?.forEach {
                        if (it.id == currentCircleId) {
                            if (it.users != null) {
                                for (existingCircleUser in it.users!!) {
                                    if (existingCircleUser.userId.equals(currentUserId)) {
                                        existingCircleUser.stats = circleUser.stats
                                        existingCircleUser.playlistSummary = circleUser.playlistSummary
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // Saving is skipped when no predefined list is cached, but the coaching
                    // timestamp below is refreshed either way.
                    circleList?.let { helper.setPredefinedCircleList(it) }
                    // Update circle update time
                    SessionManager.getInstance().lastCoachingUpdateTimeStamp = Date().time

                } else {
                    // Non-predefined circle
                    // Get a fresh copy from the local cache and only update the specific items
                    val circleDetail = helper.getCircleDetail(currentCircleId)
                    // The cached circle detail may be null, then nothing is updated
                    if (circleDetail != null) {
                        for (existingCircleUser in circleDetail.users!!) {
                            if (existingCircleUser.userId.equals(circleUser.userId!!)) {
                                existingCircleUser.stats = circleUser.stats
                                existingCircleUser.playlistSummary = circleUser.playlistSummary
                                break
                            }
                        }
                        helper.setCircleDetail(currentCircleId, circleDetail)
                    }
                }
            }
            // If UI is currently visible, then update it else fail silently
            if (CacheHelper.isUiVisible) {
                callBack.onTaskComplete()
            }
        } else {
            // HTTP error codes go to SessionManager before the UI is told about the failure.
            SessionManager.getInstance().handleRetrofitErrors(response.raw(), response.code())
            // If UI is currently visible, then update it else fail silently
            if (CacheHelper.isUiVisible) {
                callBack.onTaskFailed()
            }
        }
    }

    // Transport failures do not go through handleRetrofitErrors; only a visible UI is notified.
    override fun onFailure(call: Call<CircleUser>, t: Throwable) {
        if (CacheHelper.isUiVisible) {
            callBack.onTaskFailed()
        }
    }
}
