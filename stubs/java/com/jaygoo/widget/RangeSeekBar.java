// Stand-in for RangeSeekBar (a JitPack library, not served here): a slider with two thumbs over a
// range (layout attributes rsb_min, rsb_max, default 0..100, and rsb_steps to snap to equal steps).
// It draws the track, the part between the thumbs with the progress drawable, the thumbs and their
// texts, and lets the user drag the nearer thumb.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private int steps;
    private boolean enableThumbOverlap = true;
    private Drawable progressDrawable;
    private OnRangeChangedListener listener;

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private SeekBar touching;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Only rsb_min, rsb_max and rsb_steps are read here, by name alone. The library's other
        // rsb_ attributes, such as its colours and rsb_mode, are ignored, so this stub always
        // shows two thumbs.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("rsb_min".equals(name)) {
                    min = Float.parseFloat(attrs.getAttributeValue(i));
                } else if ("rsb_max".equals(name)) {
                    max = Float.parseFloat(attrs.getAttributeValue(i));
                } else if ("rsb_steps".equals(name)) {
                    steps = Integer.parseInt(attrs.getAttributeValue(i));
                }
            }
        }
        leftSeekBar.value = min;
        rightSeekBar.value = max;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setProgressDrawableId(int drawableId) {
        progressDrawable = getContext().getDrawable(drawableId);
        invalidate();
    }

    public void setEnableThumbOverlap(boolean enableThumbOverlap) {
        this.enableThumbOverlap = enableThumbOverlap;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Sets both values (kept within the range, left not above right) and reports them. */
    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(Math.min(leftValue, rightValue));
        float right = clamp(Math.max(leftValue, rightValue));
        leftSeekBar.value = left;
        rightSeekBar.value = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, false);
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius() - trackLeft());
    }

    private float xOf(float value) {
        return trackLeft() + (value - min) / (max - min) * trackWidth();
    }

    private float valueAt(float x) {
        float value = clamp(min + (x - trackLeft()) / trackWidth() * (max - min));
        if (steps > 0) {
            float step = (max - min) / steps;
            value = min + Math.round((value - min) / step) * step;
        }
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (getPaddingTop() + getPaddingBottom() + 2 * thumbRadius() + textPaint.getTextSize() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - thumbRadius();
        float leftX = xOf(leftSeekBar.value);
        float rightX = xOf(rightSeekBar.value);
        canvas.drawLine(trackLeft(), cy, trackLeft() + trackWidth(), cy, trackPaint);
        if (progressDrawable != null) {
            float half = trackPaint.getStrokeWidth() / 2;
            progressDrawable.setBounds((int) leftX, (int) (cy - half), (int) rightX, (int) (cy + half));
            progressDrawable.draw(canvas);
        }
        drawThumb(canvas, leftSeekBar, leftX, cy);
        drawThumb(canvas, rightSeekBar, rightX, cy);
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float x, float cy) {
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(isEnabled() ? Color.WHITE : Color.LTGRAY);
        canvas.drawCircle(x, cy, thumbRadius(), thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, cy, thumbRadius(), thumbPaint);
        if (seekBar.indicatorText != null) {
            canvas.drawText(seekBar.indicatorText, x, cy - thumbRadius() - textPaint.descent() - 2 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                touching = Math.abs(x - xOf(leftSeekBar.value)) <= Math.abs(x - xOf(rightSeekBar.value))
                        ? leftSeekBar : rightSeekBar;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touching == leftSeekBar);
                }
                moveTouching(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching != null) {
                    moveTouching(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != null && listener != null) {
                    listener.onStopTrackingTouch(this, touching == leftSeekBar);
                }
                touching = null;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the dragged thumb; it never passes the other one, nor covers it when overlap is off. */
    private void moveTouching(float x) {
        float gap = enableThumbOverlap ? 0f : 2 * thumbRadius() / trackWidth() * (max - min);
        float value = valueAt(x);
        if (touching == leftSeekBar) {
            value = Math.min(value, rightSeekBar.value - gap);
        } else {
            value = Math.max(value, leftSeekBar.value + gap);
        }
        if (value == touching.value || value < min || value > max) {
            return;
        }
        touching.value = value;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, true);
        }
    }
}
