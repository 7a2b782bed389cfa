package com.zenlara.mentor.ui.fragment

import android.graphics.Bitmap
import com.zenlara.mentor.ui.uimodel.BackgroundTaskWithValueBitmapListener
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Sets the top user's icon from the bitmap read from the cache; a null bitmap leaves the icon as
 * it is.
 */
class TopUserPhotoBitmapListener internal constructor(private val topUserIcon: CircleImageView?) :
    BackgroundTaskWithValueBitmapListener {

    override fun onTaskComplete(bitmap: Bitmap?) {
        if (bitmap != null) {
            topUserIcon?.setImageBitmap(bitmap)
        }
    }
}
