/*
 * Draws a histogram of score buckets as 18 vertical stroked bars, with score labels underneath and
 * a percentage label at the top left. updateData stores the buckets, user score and photo, then
 * the private updateGraph turns each bucket's user count into a bar height relative to the largest
 * bucket and invalidates. onDraw reads chartBars and maxPercentage from that pass. Horizontal
 * positions come from getBarStart, and vertical ones from getBarHeight, getBarButton and
 * getTextRow, all worked out from the view size at draw time. A separate progress counter is
 * advanced by the public updateGraph overload up to a given value.
 */
package com.zenlara.mentor.ui.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.ui.custom.model.ScoreData
import com.zenlara.mentor.util.UiUtil
import kotlin.math.roundToInt

class Chart(context: Context?, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private var dataList: List<ScoreData> = mutableListOf()
    /**
     * Holds numberOfBars + 1 heights, each on a 0 to 100 scale where 100 fills the chart; onDraw
     * reads every index, so the size must stay at 18.
     */
    private val chartBars = MutableList(numberOfBars + 1) { 0F }
    private var userPhoto: Bitmap? = null
    private var userScore = 0
    /**
     * The largest bucket's share of all users, as a fraction; it is the divisor for every bar and
     * the source of the top-left label. It keeps its last value when a later data set is empty.
     */
    private var maxPercentage = 0f

    private var progress = 0
    /**
     * Values of 0 or less are ignored, so max stays positive; setProgress uses it as the upper
     * bound.
     */
    var max = 100
        set(maxProgress) {
            if (maxProgress > 0) {
                field = maxProgress
                invalidate()
            }
        }

    private fun setProgress(progress: Int) {
        // Out-of-range values are dropped and progress keeps its old value.
        if (progress in 0..max) {
            this.progress = progress
            invalidate()
        }
    }

    /**
     * Sets max to percentage, then steps progress one unit at a time, invalidating on each step,
     * until it equals percentage. With a percentage of 0 or less, or progress already at or above
     * it, progress does not move.
     */
    fun updateGraph(display: String?, percentage: Int, userPhoto: Bitmap?) {
        max = percentage
        while (progress < percentage) {
            incrementProgress()
        }
    }

    private fun incrementProgress(){
        setProgress(progress + 1)
    }

    /**
     * A null list leaves the data empty, so the next pass draws every bar at 0.
     */
    fun updateData(newData: List<ScoreData>?, userScore: Int, userPhoto: Bitmap?) {
        dataList = mutableListOf()
        newData?.let {
            dataList = it
        }
        this.userScore = userScore
        this.userPhoto = userPhoto
        updateGraph()
    }

    private fun updateGraph() {
        // The list is rebuilt rather than zeroed in place, so it always ends with numberOfBars + 1
        // entries.
        chartBars.clear()
        for (i in 0..numberOfBars) {
            chartBars.add(i, 0F)
        }
        // An empty dataList gives a max of 0, which leaves every bar at 0. Otherwise the loop below
        // needs at least numberOfBars entries.
        val max = dataList.maxOfOrNull { it.numberOfUsers * 1F } ?: 0F
        var totalCount = 0
        dataList.forEach {
            totalCount += it.numberOfUsers
        }
        if (max != 0F) {
            // Example: counts peaking at 50 out of 200 users give 0.25. A bucket of 20 then gets
            // (20 / 200 * 100) / 0.25 = 40, and the peak bucket gets exactly 100.
            maxPercentage = max / totalCount
            // Only indices 0 to 16 are filled, so the last bar, index 17, stays at 0.
            for (i in 0 until numberOfBars) {
                chartBars[i] = (((dataList[i].numberOfUsers * 1F / totalCount) * 100) / maxPercentage)
            }
        }
        invalidate()
    }

    class ChartData(
            val userPercentage: Float
    )


    companion object {
        /**
         * Stroke width in pixels of each bar, not the chart's horizontal extent, which
         * getChartWidth gives.
         */
        const val chartWidth = 30f
        const val yAxisOffset = 30
        const val xAxisOffset = 35
        const val numberOfBars = 17
        const val minRed = 500
        const val dashPathOffset = 25f
        const val scoreSteps = 30
        const val fontSize = 10
    }

    /**
     * Paints are built anew on each draw; text is drawn first, so the separator path and the bars
     * paint over it.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = Paint()
        val redBar = Paint()
        val greenBar = Paint()
        val whiteBar = Paint()
        val graySeparator = Paint()
        showTextData(canvas)

        // bar
        redBar.color = context.getColor(R.color.bar_red)
        redBar.strokeWidth = chartWidth
        redBar.style = Paint.Style.STROKE

        greenBar.color = context.getColor(R.color.bar_green)
        greenBar.strokeWidth = chartWidth
        greenBar.style = Paint.Style.STROKE

        paint.color = context.getColor(R.color.bar_yellow)
        paint.strokeWidth = chartWidth
        paint.style = Paint.Style.STROKE

        whiteBar.color = context.getColor(R.color.white_color)
        whiteBar.strokeWidth = chartWidth
        whiteBar.style = Paint.Style.STROKE

        val mainPath = Path()
        var currentPosition = getBarStart(0) + scoreSteps
        mainPath.moveTo(currentPosition, dashPathOffset)

        // line
        graySeparator.color = context.getColor(R.color.gray_chart)
        graySeparator.strokeWidth = 4f
        graySeparator.style = Paint.Style.FILL_AND_STROKE

        // Each pass adds a segment at currentPosition and then advances 60 px in total; the loop
        // ends once x reaches the view width.
        while (currentPosition < width) {
            mainPath.lineTo(currentPosition, scoreSteps.toFloat() - 5)
            currentPosition += scoreSteps
            mainPath.moveTo(currentPosition, dashPathOffset)
            currentPosition += scoreSteps
        }
        canvas?.drawPath(mainPath, graySeparator)

        val paths = mutableListOf<Path>()
        for (i in 0..numberOfBars) {
            paths.add(i, Path())
            paths[i].moveTo(getBarStart(i), getBarButton())
            paths[i].lineTo(getBarStart(i), getBarHeight(chartBars[i]))
            var barColor: Paint = greenBar
            // Bars 0 to 5 are red, 6 to 12 yellow and 13 to 17 green, matching the 710 and 799
            // labels placed at bars 6 and 12.
            if (i <= 5) {
                barColor = redBar
            } else if (i <= 12) barColor = paint

            canvas?.drawPath(paths[i], barColor)
        }
    }

    private fun showTextData(canvas: Canvas?) {
        val textpPaint = Paint()
        textpPaint.color = context.getColor(R.color.black)
        textpPaint.textSize = UiUtil.sp2px(context, fontSize).toFloat()
        // The fraction is shown as a percent with two decimals, so 0.6234 becomes 62.34.
        val user = (maxPercentage * 10000.0).roundToInt() / 100f
        // Labels sit under bars 0, 6, 12 and 17. Each is shifted left by half a score step, or by
        // 25 px for the last one.
        canvas?.drawText("<$minRed", 0f, getTextRow(), textpPaint)
        canvas?.drawText("710", getBarStart(6) - scoreSteps / 2, getTextRow(), textpPaint)
        canvas?.drawText("799", getBarStart(12) - scoreSteps / 2, getTextRow(), textpPaint)
        canvas?.drawText("850", getBarStart(17) - (scoreSteps - 5), getTextRow(), textpPaint)
        canvas?.drawText("$user%", 0f, dashPathOffset, textpPaint)
    }

    /**
     * Maps 0 to 100 onto a y coordinate: 100 gives yAxisOffset at the top, and 0 gives chartHeight
     * + yAxisOffset, the same y as getBarButton, so a zero bar has no length.
     */
    private fun getBarHeight(percentageOfUsers: Float): Float {
        val chartHeight = (height * 1f) - UiUtil.dp2px(context = context, size = yAxisOffset - 10)
        val barSize = chartHeight - (percentageOfUsers / 100) * chartHeight
        return barSize + yAxisOffset
    }

    private fun getChartWidth(): Float {
        return (width * 1f) - UiUtil.dp2px(context, size = 50)
    }

    private fun getBarStart(index: Int): Float {
        // Spreads bars evenly over getChartWidth and shifts them right by xAxisOffset; for a chart
        // width of 850 px, bar 6 starts at 50 * 6 + 35 = 335.
        return (getChartWidth() / numberOfBars) * index + xAxisOffset
    }

    private fun getBarButton(): Float {
        return (height * 1f) - UiUtil.dp2px(context, size = yAxisOffset - 10) + yAxisOffset
    }

    private fun getTextRow(): Float {
        // Puts the label baseline dp2px(5) up from the view bottom, then 15 px back down.
        return (height * 1f) - UiUtil.dp2px(context, size = yAxisOffset - 25) + (yAxisOffset / 2)
    }

}
