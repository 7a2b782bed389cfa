/*
 * Draws a row of 20 colored square marks across the view and places the user's photo over the mark
 * that matches the user score. updateData stores the bitmap and score and invalidates. onDraw then
 * draws the marks first and the avatar on top. Mark x positions come from getBarXStart and mark
 * size from getBarWidth, both worked out from the view width at draw time.
 */
package com.zenlara.mentor.ui.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.util.UiUtil
import org.apache.log4j.Logger

class DashChart(context: Context?, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private var userBitmap: Bitmap? = null
    private var userScore: Int = 0

    private val logger: Logger = Logger.getLogger(DashChart::class.java.simpleName)

    fun updateData(userBitmap: Bitmap, userScore: Int) {
        this.userBitmap = userBitmap
        this.userScore = userScore

        invalidate()
    }

    /**
     * Text paints at 10 sp, in the red and green bar colors.
     */
    private val lowTextPaint = Paint().apply {
        color = ContextCompat.getColor(context!!, R.color.bar_red)
        textSize = UiUtil.sp2px(context, fontSize = 10).toFloat()
    }

    private val highTextPaint = Paint().apply {
        color = ContextCompat.getColor(context!!, R.color.green_bar)
        textSize = UiUtil.sp2px(context, fontSize = 10).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawDashes(canvas)
        drawUserAvatar(canvas)
    }

    private fun drawDashes(canvas: Canvas) {
        // Marks 1 to 3 are red, 4 to 7 yellow and 8 to 20 green.
        for (i in 1..20) {
            val path = Path()
            val dashStart = getBarXStart(i)
            val paint = when {
                i <= max_red -> {
                    drawRedDash()
                }
                i in (max_red + 1)..max_yellow -> drawYellowDash()
                else -> drawGreenDash()
            }
            // The path starts and ends at one point, so the mark's shape comes from the SQUARE cap
            // and the getBarWidth stroke width. offset then moves it down to y = barStartY +
            // offsetY = 128.
            path.moveTo(dashStart, barStartY)
            path.lineTo(dashStart, barStartY)
            path.offset(0f, offsetY)
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Position 0 places the text left of that mark's x by textWidth / 2.4. Any other position
     * right-aligns the text 5 px from the canvas edge. The baseline is the canvas bottom.
     */
    private fun drawLabels(canvas: Canvas, text: Paint, position: Int, textToDraw: String) {
        val textWidth = text.measureText(textToDraw)
        val barStart = getBarXStart(position)
        canvas.drawText(
                textToDraw,
                if (position == 0) barStart - (textWidth / 2.4).toInt() else canvas.width - textWidth - 5,
                canvas.height.toFloat(),
                text
        )
    }

    /**
     * The three dash builders differ only in color; each returns a new stroke Paint whose width is
     * getBarWidth.
     */
    private fun drawRedDash(): Paint {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.bar_red)
        paint.strokeWidth = getBarWidth()
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.SQUARE
        return paint
    }

    private fun drawYellowDash(): Paint {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.bar_yellow)
        paint.strokeWidth = getBarWidth()
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.SQUARE
        return paint
    }

    private fun drawGreenDash(): Paint {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.bar_green)
        paint.strokeWidth = getBarWidth()
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.SQUARE
        return paint
    }


    private fun drawUserAvatar(canvas: Canvas) {
        val userBarIndex = getUserBarIndex()
        // Without a photo, or with a score of 0 or less, only the marks are drawn.
        if (userBitmap == null || userScore <= 0 || userBarIndex <= -1) return
        // barHeight is 10 minus half a mark width, capped at -10, then negated to give the top y.
        // Example: a 640 px wide view gives 20 px marks, so 10 - 10 = 0, capped to -10, and the
        // photo top sits at y = 10.
        var barHeight = getBarHeight() - getBarWidth() / 2
        if (barHeight >= getBarHeight() - photoOffset) {
            barHeight = getBarHeight() - photoOffset
        }
        val barHeightStart = getBarXStart(userBarIndex)
        // The bitmap's right edge is aligned to the mark's x, then moved right by photoXOffset.
        canvas.drawBitmap(
                userBitmap!!,
                barHeightStart - (userBitmap?.width ?: 0) + photoXOffset,
                -barHeight,
                null
        )
    }

    /**
     * Scores 1 to 20 map to the mark with the same number; any other score maps to mark 20.
     */
    private fun getUserBarIndex() =
            if (userScore in 1..20) {
                userScore
            } else {
                20
            }

    private fun getBarWidth(): Float {
        // Integer division: a 650 px view gives 20, not 20.3.
        return try {
            (width / 32).toFloat()
        } catch (e: Exception) {
            10f
        }
    }

    private fun getBarXStart(index: Int): Float {
        // Spreads marks over 21 slots of the width, then shifts them by one mark width minus
        // startPadding; for width 640, mark 1 lands at 30.48 + 20 - 22 = 28.48.
        return ((width.toFloat() / 21) * index + getBarWidth()) - startPadding
    }

    private fun getBarHeight(): Float {
        // A fixed 10 px, which drawUserAvatar uses as the reference for the photo's height.
        return 10f
    }

    companion object {
        const val max_red = 3
        const val max_yellow = 7
        const val startPadding = 22f
        const val offsetY = 98f
        const val barStartY = 30f
        const val photoOffset = 20f // floating top padding
        const val photoXOffset = 25f
    }
}
