/*
 * Draws a bar chart of how users are spread across score buckets, and marks the bucket that holds
 * the current user's score with the user's bitmap. updateData merges every bucket that ends below
 * 500 into one leading bucket, scales the values to percentages and requests a redraw. onDraw then
 * gives each bucket an equal-width segment with a thin vertical bar centered in it. Bar tops, the
 * dashed guide line and the user marker all come from getBarHeight, which scales against the
 * largest value so the tallest bar spans the full view height. The user's bucket, found by
 * getUserBarIndex, also always gets its label drawn.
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
import com.zenlara.mentor.network.model.ScoreBucket
import com.zenlara.mentor.util.UiUtil

class LineChart : View {
    private var userBitmap: Bitmap? = null
    private var userScore = 0
    private var dataList: List<ScoreBucket> = listOf()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    companion object {
        const val fontSize = 10
        const val yAxisOffset = 30
    }

    fun updateData(newData: List<ScoreBucket>, userBitmap: Bitmap, userScore: Int) {
        this.userBitmap = userBitmap
        this.userScore = userScore

        // A null rangeTo counts as 0, so that bucket lands in the merged group.
        val (lessThan500List, remainingBars) = newData.partition { (it.rangeTo ?: 0) < 500 }

        // reduce keeps the later bucket as its base, so the merged entry carries the rangeFrom and
        // rangeTo of the last bucket below 500 together with the summed value. It is placed at
        // index 0, which onDraw labels "<500".
        val _updatedDataList = listOf(lessThan500List.reduce { acc, scoreBucket ->
            scoreBucket.copy(value = ((scoreBucket.value ?: 0.0) + (acc.value ?: 0.0)))
        }) + remainingBars

        dataList = _updatedDataList.map {
            val percentageOfUsers = it.value ?: 0.0
            // Values are multiplied by 100, so 0.125 becomes 12.5, and are passed through Float,
            // so they keep only Float precision.
            val roundedValue = (percentageOfUsers * 100).toFloat().toDouble()
            it.copy(value = roundedValue)
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val bluePaint = Paint()
        val greenPaint = Paint()
        val redPaint = Paint()
        val textPaint = Paint()
        val gridPaint = Paint()

        // Draw Text
        textPaint.color = context.getColor(R.color.black)
        textPaint.textSize = UiUtil.sp2px(context, fontSize).toFloat()

        // Draw Red Line
        redPaint.color = context.getColor(R.color.bar_red)
        redPaint.strokeWidth = getBarWidth()
        redPaint.style = Paint.Style.STROKE

        // Draw Green Line
        greenPaint.color = context.getColor(R.color.bar_green)
        greenPaint.strokeWidth = getBarWidth()
        greenPaint.style = Paint.Style.STROKE

        // Draw Yellow Line
        bluePaint.color = context.getColor(R.color.bar_yellow)
        bluePaint.strokeWidth = getBarWidth()
        bluePaint.style = Paint.Style.STROKE

        //Draw Grid and text
        gridPaint.color = context.getColor(R.color.gray_chart)
        gridPaint.strokeWidth = 4f
        gridPaint.style = Paint.Style.FILL_AND_STROKE

        //find largest data
        val largestDataValue = dataList.maxOfOrNull { it.value ?: 0.0 } ?: 100.0

        val gridPath = Path()
        // The guide line is dashed, with 30 px strokes and 30 px gaps, starting 50 px from the
        // left. The tallest bar is scaled to end at getBarBase() minus the view height, so adding
        // yAxisOffset places this line at y = 0, the top of the view.
        var currentX = getBarStart(0f) + 50
        gridPath.moveTo(currentX, getBarHeight(largestDataValue) + yAxisOffset)
        while (currentX < width) {
            gridPath.lineTo(currentX, getBarHeight(largestDataValue) + yAxisOffset)
            currentX += 30f
            gridPath.moveTo(currentX, getBarHeight(largestDataValue) + yAxisOffset)
            currentX += 30f
        }

        canvas?.drawPath(gridPath, gridPaint)

        val gridText = "${largestDataValue.toInt()}%"
        // The percentage label sits at the left edge, one text height below the guide line.
        canvas?.drawText(gridText, 0f, getBarHeight(largestDataValue) + yAxisOffset + textPaint.textSize, textPaint)

        // Draw Line
        val rank = getUserBarIndex()
        for ((index, entry) in dataList.withIndex()) {
            val percentageOfUsers = entry.value ?: 0.0
            val left = getBarStart(index + 0.5f)
            val minScore = entry.rangeFrom ?: 0
            val maxScore = entry.rangeTo ?: 0
            val difference = if (entry.rangeTo != null) maxScore - minScore else 0
            // The midpoint uses integer division, so 500..599 gives 500 + 49 = 549.
            val midPoint = difference / 2
            val midPointText = if (index == 0) {
                "<500"
            } else {
                entry.rangeFrom?.let { it + midPoint }.toString()
            }

            // Labels appear only on every third bucket plus the first, the last and the user's
            // bucket, which keeps text from crowding narrow segments.
            if (index == 0 || index % 3 == 0 || index == rank || index == dataList.size - 1) {
                val textWidth = textPaint.measureText(midPointText)
                val labelLeft = left - textWidth / 2
                canvas?.drawText(midPointText, labelLeft, getTextRow(), textPaint)
            }

            val path = Path()
            path.moveTo(left, getBarBase())
            path.lineTo(left, getBarHeight(percentageOfUsers))

            // Color follows the bucket's lower bound: below 400 is red, 400 to 699 is yellow and
            // 700 or more is green. bluePaint holds the yellow color.
            val paintColor = if (minScore < 400) {
                redPaint
            } else if (minScore < 700) {
                bluePaint//yellow
            } else {
                greenPaint
            }

            canvas?.drawPath(path, paintColor)
        }

        //draw user bitmap
        if (userBitmap != null && userScore > 0 && rank > -1) {
            val percentageOfUsers = dataList[rank].value ?: 0.0
            val height = getBarHeight(percentageOfUsers)
            val finalHeight =
                if (getUserBarIndex() == getMexBarIndex()) (height + userBitmap!!.height / 2) else (height - userBitmap!!.height / 2)
            // The bitmap is drawn from the left edge of the user's segment, not from its center
            // like the bar.
            val left = getBarStart(rank.toFloat())
            canvas?.drawBitmap(userBitmap!!, left, finalHeight, null)
        }
    }

    /**
     * Strict comparison starting from the first value: ties keep the earliest bucket, and this
     * returns -1 only when the list is empty.
     */
    fun getMexBarIndex(): Int {
        var maxVal = dataList.firstOrNull()?.value ?: 0.0
        var maxIndex = if (dataList.isEmpty()) -1 else 0
        for ((index, bucket) in dataList.withIndex()) {
            if ((bucket.value ?: 0.0) > maxVal) {
                maxVal = bucket.value ?: 0.0
                maxIndex = index
            }
        }
        return maxIndex
    }

    /**
     * Returns the first bucket whose inclusive range contains userScore, so a score on a shared
     * boundary picks the lower bucket. Null bounds count as 0, and the result is -1 when no bucket
     * matches.
     */
    fun getUserBarIndex(): Int {
        for ((index, item) in dataList.withIndex()) {
            val lowerLimit = item.rangeFrom ?: 0
            val upperLimit = item.rangeTo ?: 0
            if (userScore in lowerLimit..upperLimit) {
                return index
            }
        }
        return -1
    }

    /**
     * The bar is half a segment wide, so bars and gaps alternate. This uses integer division:
     * width 600 with 10 buckets gives 30. An empty list divides by zero, and the caught exception
     * yields 0.
     */
    fun getBarWidth(): Float {
        return try {
            (width / (dataList.size * 2)).toFloat()
        } catch (exception: Exception) {
            0f
        }
    }

    private fun getBarHeight(percentageOfUsers: Double): Float {
        val barMaxValue = dataList.maxOfOrNull { it.value ?: 0.0 } ?: 100.0
        // Scale the percentageOfUsers to fit within the desired height
        val sampleMax = 100
        // The result works out to getBarBase() minus height * percentageOfUsers / max. For
        // example, height 400, max 20 and value 10 give 5 * 40 = 200, so the top is 370 - 200 =
        // 170.
        val heightPercentage = sampleMax / barMaxValue
        val heightOfBar = height.toFloat() * percentageOfUsers.toFloat() / 100
        val finalHeight = (heightPercentage * heightOfBar).toFloat()
        // Calculate the top so this bar is shown from the bottom
        return getBarBase() - finalHeight
    }

    private fun getBarBase(): Float {
        return 1f * height - yAxisOffset
    }

    private fun getTextRow(): Float {
        // The label baseline lies between the bar base (height - 30) and the bottom, at height -
        // 5dp + 15.
        return (1f * height) - UiUtil.dp2px(context, 5) + yAxisOffset / 2f
    }

    private fun getBarStart(index: Float): Float {
        // Float division means an empty list gives a non-finite width instead of throwing. The
        // index is a Float so that index + 0.5 lands on segment centers.
        val segmentWidth = 1f * width / dataList.size
        return segmentWidth * index
    }
}
