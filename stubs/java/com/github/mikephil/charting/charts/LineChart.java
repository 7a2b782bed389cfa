// Stand-in for MPAndroidChart (a JitPack library, not served here): a line chart. onDraw draws, inside the axes, each data
// set's line through its entries (filled, with icons and values if set), the y-axis labels, grid and
// lines, the x-axis likewise, the legend, and a marker over each highlighted entry. A tap (or a drag)
// highlights the nearest entry within the highlight distance and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View implements LineDataProvider {
    protected LineData mData;
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    /**
     * The description is kept but never drawn here; MPAndroidChart draws an enabled description's
     * text in the chart's bottom-right corner.
     */
    private final Description mDescription = new Description();
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDrawGridBackground;
    private boolean mDrawMarkers = true;
    private float mMaxHighlightDistance = 500f;
    private OnChartValueSelectedListener mSelectionListener;
    private final GestureDetector mGestureDetector;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One fixed light-grey paint draws every grid line, axis line and zero line here;
     * MPAndroidChart takes those colours and widths from each axis's own settings.
     */
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGridPaint.setColor(Color.rgb(230, 230, 230));
        mGridPaint.setStrokeWidth(1f);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                if (h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
                    h = null;
                }
                highlightValue(h, true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mDragEnabled) {
                    Highlight h = getHighlightByTouchPoint(e2.getX(), e2.getY());
                    if (h != null && !(valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
                        highlightValue(h, true);
                    }
                }
                return true;
            }
        });
    }

    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** With drag on, dragging over the chart highlights the entry under the finger. */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Pinch zoom is not part of this stand-in (the app switches scaling off), so there is nothing to set. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public boolean isDrawMarkersEnabled() {
        return mDrawMarkers;
    }

    /** Farthest distance (dp) from an entry at which a touch still highlights it. */
    public void setMaxHighlightDistance(float distance) {
        mMaxHighlightDistance = distance;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Sets the highlights without telling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Highlights the entry of the data set closest to x, telling the listener if asked. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Highlight h = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount()) {
            h = new Highlight(x, dataSetIndex);
            Entry e = mData.getEntryForHighlight(h);
            if (e != null) {
                float[] px = pixelsOf(e);
                h = new Highlight(x, dataSetIndex, px[0], px[1]);
            }
        }
        highlightValue(h, callListener);
    }

    private void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = mData.getEntryForHighlight(high);
        }
        if (e == null) {
            high = null;
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{high};
        }
        if (callListener && mSelectionListener != null) {
            if (valuesToHighlight()) {
                mSelectionListener.onValueSelected(e, high);
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    /** The highlight of the entry nearest the touch, or null if none is within reach. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        Highlight best = null;
        float bestDistance = Utils.convertDpToPixel(mMaxHighlightDistance);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] px = pixelsOf(e);
                float distance = (float) Math.hypot(px[0] - x, px[1] - y);
                if (distance <= bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), s, px[0], px[1]);
                }
            }
        }
        return best;
    }

    public float[] getMarkerPosition(Highlight high) {
        return new float[]{high.getDrawX(), high.getDrawY()};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null && mDragEnabled) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Every entry is placed on the left axis's range here; MPAndroidChart places each data set on
     * the left or right axis that its axis dependency names.
     */
    private float[] pixelsOf(Entry e) {
        RectF content = mViewPortHandler.getContentRect();
        float xRange = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        float yRange = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        float x = content.left + (xRange == 0 ? 0 : (e.getX() - mXAxis.mAxisMinimum) / xRange * content.width());
        float y = content.bottom - (yRange == 0 ? 0 : (e.getY() - mAxisLeft.mAxisMinimum) / yRange * content.height());
        return new float[]{x, y};
    }

    private float yPixel(float value) {
        RectF content = mViewPortHandler.getContentRect();
        return content.bottom - (value - mAxisLeft.mAxisMinimum) / (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum) * content.height();
    }

    private float xPixel(float value) {
        RectF content = mViewPortHandler.getContentRect();
        return content.left + (value - mXAxis.mAxisMinimum) / (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) * content.width();
    }

    /** Works out the axis ranges from the data and the content rectangle from the labels. */
    private void calculate() {
        float[] bounds = mData.getBounds();
        mXAxis.calculate(bounds[0], bounds[1]);
        mAxisLeft.calculate(bounds[2], bounds[3]);
        mAxisRight.calculate(bounds[2], bounds[3]);
        float pad = Utils.convertDpToPixel(8f);
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += widestLabel(mAxisLeft) + pad / 2;
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right -= widestLabel(mAxisRight) + pad / 2;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
            bottom -= mTextPaint.getTextSize() + pad / 2;
        }
        if (mLegend.isEnabled()) {
            bottom -= Utils.convertDpToPixel(mXAxis.getTextSize()) + pad;
        }
        mViewPortHandler.setContentRect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    private float widestLabel(YAxis axis) {
        mTextPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        float widest = 0;
        for (float value : axis.labelValues()) {
            widest = Math.max(widest, mTextPaint.measureText(axis.getFormattedLabel(value)));
        }
        return widest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        calculate();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mGridPaint.setStyle(Paint.Style.FILL);
            mGridPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mGridPaint);
            mGridPaint.setColor(Color.rgb(230, 230, 230));
        }
        mGridPaint.setStyle(Paint.Style.STROKE);
        drawYAxis(canvas, mAxisLeft, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, content.right, Paint.Align.LEFT);
        drawXAxis(canvas);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlights(canvas);
        drawLegend(canvas);
        if (valuesToHighlight()) {
            drawMarkers(canvas);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mTextPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
        float gap = Utils.convertDpToPixel(4f) * (align == Paint.Align.RIGHT ? -1 : 1);
        List<Float> values = axis.labelValues();
        for (float value : values) {
            float y = yPixel(value);
            // Grid lines come only from the left axis here; MPAndroidChart also draws the right
            // axis's grid lines when they are enabled.
            if (axis.isDrawGridLinesEnabled() && axis == mAxisLeft) {
                canvas.drawLine(content.left, y, content.right, y, mGridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), x + gap, y + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, mGridPaint);
        }
        if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum <= 0 && axis.mAxisMaximum >= 0) {
            float y = yPixel(0f);
            canvas.drawLine(content.left, y, content.right, y, mGridPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mTextPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (float value : mXAxis.labelValues()) {
            float x = xPixel(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, mGridPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                // X labels always sit below the content here; MPAndroidChart's XAxis is drawn at
                // the top by default, and its position can be set.
                canvas.drawText(mXAxis.getFormattedLabel(value), x, content.bottom + mTextPaint.getTextSize() + 2, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mGridPaint);
        }
    }

    /**
     * Entries are joined only by straight segments, and no circles are drawn at them;
     * MPAndroidChart draws circles by default and also has cubic and stepped line modes.
     */
    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
        if (count == 0) {
            return;
        }
        Path path = new Path();
        float[] first = null;
        float[] last = null;
        for (int i = 0; i < count; i++) {
            float[] px = pixelsOf(set.getEntryForIndex(i));
            if (first == null) {
                path.moveTo(px[0], px[1]);
                first = px;
            } else {
                path.lineTo(px[0], px[1]);
            }
            last = px;
        }
        if (set.isDrawFilledEnabled() && count > 1) {
            float fillY = set.getFillFormatter() != null
                    ? yPixel(set.getFillFormatter().getFillLinePosition(set, this))
                    : mViewPortHandler.getContentRect().bottom;
            Path fill = new Path(path);
            fill.lineTo(last[0], fillY);
            fill.lineTo(first[0], fillY);
            fill.close();
            mLinePaint.setStyle(Paint.Style.FILL);
            // The fill takes the line's colour here; MPAndroidChart fills with the set's own fill
            // colour, whose default differs from the line colour.
            mLinePaint.setColor(set.getColor());
            mLinePaint.setAlpha(85);
            canvas.drawPath(fill, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        canvas.drawPath(path, mLinePaint);
        // Value labels use a fixed 9 dp black text here; MPAndroidChart takes the value text size
        // and colour from the data set.
        mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float[] px = pixelsOf(e);
            Drawable icon = e.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) Utils.convertDpToPixel(12f);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) Utils.convertDpToPixel(12f);
                icon.setBounds((int) px[0] - w / 2, (int) px[1] - h / 2, (int) px[0] + w / 2, (int) px[1] + h / 2);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(ValueFormatter.format(e.getY()), px[0], px[1] - Utils.convertDpToPixel(6f), mTextPaint);
            }
        }
    }

    /** Stores where each highlighted entry is drawn, and draws its indicator lines if the set wants them. */
    private void drawHighlights(Canvas canvas) {
        if (!valuesToHighlight()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight high : mIndicesToHighlight) {
            ILineDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(high);
            if (set == null || e == null) {
                continue;
            }
            float[] px = pixelsOf(e);
            high.setDraw(px[0], px[1]);
            if (set.isDrawHighlightIndicatorsEnabled()) {
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setColor(Color.rgb(255, 187, 115));
                mLinePaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
                canvas.drawLine(px[0], content.top, px[0], content.bottom, mLinePaint);
                canvas.drawLine(content.left, px[1], content.right, px[1], mLinePaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        // Legend squares and labels take the x-axis text size here; MPAndroidChart sizes them from
        // the legend's own form size and text size.
        float size = Utils.convertDpToPixel(mXAxis.getTextSize());
        float x = mViewPortHandler.getContentRect().left;
        float y = getHeight() - getPaddingBottom() - Utils.convertDpToPixel(4f);
        mTextPaint.setTextSize(size);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : mData.getDataSets()) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(set.getColor());
            canvas.drawRect(x, y - size, x + size, y, mLinePaint);
            x += size * 1.5f;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, mTextPaint);
            x += mTextPaint.measureText(label) + size;
        }
    }

    /** Draws the marker over each highlighted entry the data has reached. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            ILineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(highlight);
            if (set == null || e == null || set.getEntryIndex(e) > set.getEntryCount() * mAnimator.getPhaseX()) {
                continue;
            }
            float[] pos = getMarkerPosition(highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }
            mMarker.refreshContent(e, highlight);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }
}
