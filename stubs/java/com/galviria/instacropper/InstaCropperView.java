// Stand-in for the InstaCropper photo-crop view (not served here): shows the image of a Uri under a
// centred square frame; the user drags and pinches the image within it, and crop() returns the
// part of the image inside the frame, scaled to the requested size.
package com.galviria.instacropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class InstaCropperView extends View {
    private static final int MAX_DECODE_SIZE = 2048;
    private static final float MAX_ZOOM = 4f;

    /** Receives the cropped bitmap, or null when there is no image to crop. */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public InstaCropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = Math.max(coverScale() / scale, Math.min(detector.getScaleFactor(), coverScale() * MAX_ZOOM / scale));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /** Loads the image of the Uri (scaled down if large) and fits it to the frame. */
    public void setImageUri(Uri uri) {
        mBitmap = decode(uri);
        resetMatrix();
        invalidate();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Crops the image inside the frame. Its size follows the specs (View.MeasureSpec): EXACTLY sets a
     * side, AT_MOST caps it, UNSPECIFIED leaves it to the other side; the frame's shape is kept.
     */
    public void crop(int widthSpec, int heightSpec, BitmapCallback callback) {
        if (mBitmap == null || mFrame.isEmpty()) {
            callback.onBitmapReady(null);
            return;
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF area = new RectF(mFrame);
        inverse.mapRect(area);
        if (!area.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            callback.onBitmapReady(null);
            return;
        }
        int left = Math.round(area.left);
        int top = Math.round(area.top);
        int width = Math.max(1, Math.min(Math.round(area.width()), mBitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(area.height()), mBitmap.getHeight() - top));
        float scaleW = specScale(widthSpec, width);
        float scaleH = specScale(heightSpec, height);
        float scale = Float.isNaN(scaleW) ? (Float.isNaN(scaleH) ? 1f : scaleH)
                : (Float.isNaN(scaleH) ? scaleW : Math.min(scaleW, scaleH));
        Matrix scaling = new Matrix();
        scaling.setScale(scale, scale);
        callback.onBitmapReady(Bitmap.createBitmap(mBitmap, left, top, width, height, scaling, true));
    }

    private static float specScale(int spec, int size) {
        int specSize = MeasureSpec.getSize(spec);
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return specSize / (float) size;
            case MeasureSpec.AT_MOST:
                return Math.min(1f, specSize / (float) size);
            default:
                return Float.NaN;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        float side = Math.min(getWidth(), getHeight());
        mFrame.set((getWidth() - side) / 2f, (getHeight() - side) / 2f, (getWidth() + side) / 2f, (getHeight() + side) / 2f);
        mMatrix.reset();
        if (mBitmap == null || side <= 0) {
            return;
        }
        float scale = coverScale();
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2f,
                mFrame.centerY() - mBitmap.getHeight() * scale / 2f);
    }

    /** The smallest scale at which the image covers the frame. */
    private float coverScale() {
        return Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the image back so that it covers the whole frame. */
    private void keepFrameCovered() {
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > mFrame.left) {
            dx = mFrame.left - image.left;
        } else if (image.right < mFrame.right) {
            dx = mFrame.right - image.right;
        }
        if (image.top > mFrame.top) {
            dy = mFrame.top - image.top;
        } else if (image.bottom < mFrame.bottom) {
            dy = mFrame.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepFrameCovered();
                    invalidate();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
