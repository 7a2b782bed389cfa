package com.zenlara.mentor.ui.uimodel

import android.graphics.Bitmap

/**
 * Told when a background task has produced a bitmap, or null when there is none.
 */
interface BackgroundTaskWithValueBitmapListener {
    fun onTaskComplete(bitmap: Bitmap?)
}
