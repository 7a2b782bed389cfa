package com.zenlara.mentor.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Horizontal score bar: the reached part, drawn in the reached colour, covers the given percent of
 * the width, and the value text sits at its end on a label of its own colour.
 */
class NumberProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
    }
    private val rect = RectF()

    private var text = ""
    private var percent = 0
    private var shownPercent = 0
    private var step = 0

    fun setReachedBarColor(color: Int) {
        barPaint.color = color
        invalidate()
    }

    fun setProgressTextBgColor(color: Int) {
        textBgPaint.color = color
        invalidate()
    }

    // Shows the text and fills the bar to the percent at once.
    fun showProgress(text: String, percent: Int) {
        this.text = text
        this.percent = percent.coerceIn(0, 100)
        shownPercent = this.percent
        step = 0
        invalidate()
    }

    // Fills the bar from empty to the percent, step percent per frame, starting right away.
    fun showProgressWithNoDelay(text: String, percent: Int, step: Int) {
        this.text = text
        this.percent = percent.coerceIn(0, 100)
        this.step = step.coerceAtLeast(1)
        shownPercent = 0
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((24 * density).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val labelWidth = if (text.isEmpty()) 0f else textPaint.measureText(text) + 12 * density
        val barEnd = (width - labelWidth) * shownPercent / 100f
        rect.set(0f, h / 4, barEnd, h * 3 / 4)
        canvas.drawRect(rect, barPaint)
        if (labelWidth > 0) {
            rect.set(barEnd, 0f, barEnd + labelWidth, h)
            canvas.drawRoundRect(rect, h / 4, h / 4, textBgPaint)
            val baseline = h / 2 - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text, rect.centerX(), baseline, textPaint)
        }
        if (shownPercent < percent) {
            shownPercent = (shownPercent + step).coerceAtMost(percent)
            postInvalidateOnAnimation()
        }
    }
}
