/*
 * Draws a bar chart of score buckets, with one rounded vertical bar per bucket, scaled against the
 * largest bucket value. The user's photo floats over the bucket whose range holds the user score,
 * and the first and last bucket numbers appear below. updateData copies the buckets, records the
 * peak in maxValue and invalidates. onDraw then paints bars, a white band along the baseline, the
 * avatar and the labels, in that order, so later layers cover earlier ones. Slot spacing and bar
 * width both divide the view width by the bucket count, and maxGraphHeight fixes the baseline
 * above the label row.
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
import com.zenlara.telematics.api.model.v4.score.ScoreBucket
import org.apache.log4j.Logger

class EcoChart(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private var userBitmap: Bitmap? = null
    private var userScore: Int = 0

    private val logger: Logger = Logger.getLogger(EcoChart::class.java.simpleName)
    private val textPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.dark_grey)
        textSize = UiUtil.sp2px(context, fontSize = 10).toFloat()
    }

    fun updateData(newData: List<ScoreBucket>, userBitmap: Bitmap?, userScore: Int) {
        this.userBitmap = userBitmap
        this.userScore = userScore
        dataList.clear()
        dataList.addAll(newData)
        // Starting at 0.01 rather than 0 keeps getBarHeight from dividing by zero when every value
        // is 0.
        maxValue = 0.01f
        newData.forEach {
            // A null bucket value throws here. maxValue starts again for each data set, so bars
            // are scaled against the current peak only.
            if (it.value!! > maxValue) {
                maxValue = it.value.toFloat()
            }
        }
        invalidate()
    }

    private val dataList = mutableListOf<ScoreBucket>()
    private var maxValue = 0.01f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawBars(canvas)
        drawWhiteBar(canvas)
        drawUserAvatar(canvas)
        drawLabels(canvas)
    }

    private fun drawLabels(canvas: Canvas) {
        // Only the first and last entries get a label: "1" and the bucket count, both on the
        // canvas bottom edge.
        dataList.forEachIndexed { index, _ ->
            val barStart = getBarXStart(index)
            if (index == 0) {
                canvas.drawText("1", barStart - (textPaint.measureText("1") / 2.4).toInt(), canvas.height.toFloat(), textPaint)
            } else if (index == (dataList.size - 1)) {
                val textToDraw = dataList.size.toString()
                canvas.drawText(textToDraw, barStart - textPaint.measureText(textToDraw) / 2, canvas.height.toFloat(), textPaint)
            }
        }
    }

    private fun drawBars(canvas: Canvas) {
        val paintYellow = Paint()
        val paintGreen = Paint()
        val paintRed = Paint()
        paintRed.color = ContextCompat.getColor(context, R.color.bar_red)
        paintRed.strokeWidth = getBarWidth()
        paintRed.style = Paint.Style.STROKE
        paintRed.strokeCap = Paint.Cap.ROUND
        paintGreen.color = ContextCompat.getColor(context, R.color.bar_green)
        paintGreen.strokeWidth = getBarWidth()
        paintGreen.style = Paint.Style.STROKE
        paintGreen.strokeCap = Paint.Cap.ROUND
        paintYellow.color = ContextCompat.getColor(context, R.color.bar_yellow)
        paintYellow.strokeWidth = getBarWidth()
        paintYellow.style = Paint.Style.STROKE
        paintYellow.strokeCap = Paint.Cap.ROUND
        dataList.forEach {
            // Both the x slot and the height come from rangeFrom - 1, so getBarHeight reads the
            // list entry at that position. Buckets must therefore be in order, with rangeFrom
            // starting at 1.
            val index = it.rangeFrom - 1
            val barXStart = getBarXStart(index)
            val path = Path()
            path.moveTo(barXStart, maxGraphHeight() )
            path.lineTo(barXStart, getBarHeight(index) )
            // Positions 0 to 2 are red, 3 to 9 yellow, and 10 and up green.
            val barColor = when {
                index < 3 -> paintRed
                index < 10 -> paintYellow
                else -> paintGreen
            }
            // Buckets with a value of 0 draw nothing at all, round cap included.
            if (it.value!! > 0) {
                canvas.drawPath(path, barColor)
            }
        }
    }

    /**
     * Bar baseline: the view height minus one text row and yOffset, leaving room for the labels
     * below.
     */
    private fun maxGraphHeight(): Float = height - textPaint.textSize - yOffset

    private fun drawUserAvatar(canvas: Canvas) {
        val userBarIndex = getUserBarIndex()
        if (userBitmap == null || userScore <= 0 || userBarIndex <= -1) return
        // The photo top sits half a bar width above the bar top, but never lower than photoOffset
        // above the baseline. Example: baseline 200, bar top 180 and width 30 give 165, which is
        // capped to 160.
        var barHeight = getBarHeight(userBarIndex) - getBarWidth() / 2
        if (barHeight >= maxGraphHeight() - photoOffset) {
            barHeight = maxGraphHeight() - photoOffset
        }
        val barHeightStart = getBarXStart(userBarIndex)
        // The photo is centred on the bar; its half width uses integer division.
        canvas.drawBitmap(userBitmap!!, (barHeightStart - (userBitmap?.width ?: 0) / 2) , barHeight, null)
    }

    /**
     * The band's top edge lies on the baseline and it reaches one bar width down, so it covers the
     * lower half of each bar's round cap.
     */
    private fun drawWhiteBar(canvas: Canvas) {
        val whiteBar = Paint().apply {
            color = ContextCompat.getColor(context, R.color.white_color)
            strokeWidth = getBarWidth()
            style = Paint.Style.STROKE
        }
        val whiteBandPath = Path().apply {
            moveTo(0f, maxGraphHeight() + getBarWidth().toInt()/2)
            lineTo(canvas.width.toFloat(), maxGraphHeight() + getBarWidth().toInt()/2)
        }
        canvas.drawPath(whiteBandPath, whiteBar)
    }

    /**
     * Lays 30 px dashes with 30 px gaps along the top edge, starting after the width of the
     * maxValue label, then draws that label at the top left.
     */
    private fun drawDashLineAndPercentageLabel(canvas: Canvas) {
        val graySeparator = Paint().apply {
            color = ContextCompat.getColor(context, R.color.gray_chart)
            strokeWidth = 4f
            style = Paint.Style.FILL_AND_STROKE
        }

        val maxLabelWithPercentage = "$maxValue%"
        var currentPosition = textPaint.measureText(maxLabelWithPercentage)
        val mainPath = Path()
        while (currentPosition < canvas.width) {
            mainPath.moveTo(currentPosition, 0f)
            currentPosition += 30
            mainPath.lineTo(currentPosition, 0f)
            currentPosition += 30
        }

        canvas.drawPath(mainPath, graySeparator)
        canvas.drawText(maxLabelWithPercentage, 0f, textPaint.textSize, textPaint)
    }

    /**
     * Returns the list position of the first bucket whose range holds userScore, counting a null
     * bound as 0. -1 means no match, and drawUserAvatar then skips the photo.
     */
    private fun getUserBarIndex(): Int {
        dataList.forEachIndexed { index, value ->
            if ((value.rangeFrom ?: 0) <= userScore && userScore <= (value.rangeTo ?: 0)) {
                return index
            }
        }
        return -1
    }

    private fun getBarWidth(): Float {
        // Gives half a slot per bar; e.g. 600 px and 10 buckets give 30. An empty list divides by
        // zero, which throws and is caught as 0.
        return try {
            (width / (dataList.size * 2)).toFloat()
        } catch (e: Exception) {
            0f
        }
    }

    private fun getBarHeight(dataIndex: Int): Float {
        // Maps a value onto y with maxValue at the top. With h = 200 and maxValue 40, a value of
        // 10 gives 200 - 50 + 15 = 165 and the peak gives 15; barOffset shifts every bar down 15
        // px.
        val data = dataList[dataIndex].value ?: 0f
        val h = maxGraphHeight()
        return h - data * h / maxValue + barOffset
    }

    private fun getBarXStart(index: Int): Float {
        // Since a bar is half a slot wide, this is the slot's centre: 600 px and 10 buckets put
        // bar 2 at 120 + 30 = 150.
        return ((width.toFloat() / (dataList.size)) * index) + getBarWidth()
    }

    companion object {
        const val barOffset = 15f
        const val yOffset = 12
        const val photoOffset = 40 // floating top padding
    }

}
