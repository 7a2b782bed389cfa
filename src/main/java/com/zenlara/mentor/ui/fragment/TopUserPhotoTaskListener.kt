/*
 * Once a background task completes, copies the top circle user's cached bitmap, if there is one,
 * into the given round image view.
 */
package com.zenlara.mentor.ui.fragment

import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleUser
import com.zenlara.mentor.ui.BackgroundTaskListener
import de.hdodenhof.circleimageview.CircleImageView

class TopUserPhotoTaskListener internal constructor(
    private val topUser: CircleUser,
    private val topUserIcon: CircleImageView?,
    private val fragment: DashboardFragment
) : BackgroundTaskListener {

    override fun onTaskComplete() {
        try {
            // Any exception is caught below and only logged, including one from a null userId or a
            // null image view hitting the !! operators.
            if (SessionManager.getInstance().getCacheImage(topUser.userId!!) != null) {
                topUserIcon!!.setImageBitmap(
                    SessionManager.getInstance().getCacheImage(topUser.userId!!)
                )
            }
        } catch (e: Exception) {
            fragment.log.error("Error in reading circle user image from network " + e.localizedMessage)
        }
    }
}
