package com.zenlara.mentor.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.TypedValue

/**
 * Unit conversions for the custom charts, and the round crop of a user photo.
 */
object UiUtil {

    fun sp2px(context: Context?, fontSize: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat(), metrics).toInt()
    }

    fun dp2px(context: Context?, size: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), metrics).toInt()
    }

    /**
     * Scales the bitmap to a square of the given size (when it is not that size already) and
     * cuts the largest circle out of it; outside the circle the result is transparent.
     */
    fun getRoundCroppedBitmap(bitmap: Bitmap, radius: Int): Bitmap {
        val scaled = if (bitmap.width != radius || bitmap.height != radius) {
            Bitmap.createScaledBitmap(bitmap, radius, radius, false)
        } else {
            bitmap
        }
        val output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, radius, radius)
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.isDither = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaled, rect, rect, paint)
        return output
    }
}
