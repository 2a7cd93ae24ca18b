// Small working replacement for the Android Image Cropper library (not served): shows an image with
// a crop window over it. The window starts on the whole image; dragging near an edge or corner
// moves that edge, dragging inside moves the window. With Guidelines.ON the window is split into
// thirds.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /**
     * Only OFF and ON exist here; the library's Guidelines enum also has ON_TOUCH, which shows the
     * thirds only while the crop window is being touched.
     */
    public enum Guidelines {
        OFF, ON
    }

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private Bitmap mBitmap;
    private Guidelines mGuidelines = Guidelines.OFF;
    /** Where the image is drawn, and the crop window, both in view coordinates. */
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private int mDrag;
    private float mLastX, mLastY;
    private final float mTouchRadius, mMinSize;
    private final Paint mDimPaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only a Context constructor exists, unlike the library, which also has a (Context,
     * AttributeSet) constructor, so this view cannot be inflated from a layout XML file.
     */
    public CropImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinSize = 40 * density;
        mDimPaint.setColor(0xAA000000);
        mLinePaint.setColor(0xFFFFFFFF);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        fitImage();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * The part of the image under the crop window, at the image's own resolution.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return mBitmap;
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        int w = Math.max(1, Math.min(mBitmap.getWidth() - x, Math.round(mCropRect.width() * scale)));
        int h = Math.max(1, Math.min(mBitmap.getHeight() - y, Math.round(mCropRect.height() * scale)));
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the image at the largest size that fits, and puts the crop window on all of it. */
    private void fitImage() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mBitmap == null || width <= 0 || height <= 0) {
            mImageRect.setEmpty();
            mCropRect.setEmpty();
            return;
        }
        float scale = Math.min((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (width - w) / 2, top = getPaddingTop() + (height - h) / 2;
        mImageRect.set(left, top, left + w, top + h);
        mCropRect.set(mImageRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mDimPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mDimPaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect, mLinePaint);
        if (mGuidelines == Guidelines.ON) {
            float w = mCropRect.width() / 3, h = mCropRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mCropRect.left + i * w, mCropRect.top, mCropRect.left + i * w, mCropRect.bottom, mLinePaint);
                canvas.drawLine(mCropRect.left, mCropRect.top + i * h, mCropRect.right, mCropRect.top + i * h, mLinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropRect.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrag = 0;
                boolean inRows = y > mCropRect.top - mTouchRadius && y < mCropRect.bottom + mTouchRadius;
                boolean inColumns = x > mCropRect.left - mTouchRadius && x < mCropRect.right + mTouchRadius;
                if (inRows && Math.abs(x - mCropRect.left) < mTouchRadius) mDrag |= LEFT;
                else if (inRows && Math.abs(x - mCropRect.right) < mTouchRadius) mDrag |= RIGHT;
                if (inColumns && Math.abs(y - mCropRect.top) < mTouchRadius) mDrag |= TOP;
                else if (inColumns && Math.abs(y - mCropRect.bottom) < mTouchRadius) mDrag |= BOTTOM;
                if (mDrag == 0 && mCropRect.contains(x, y)) mDrag = MOVE;
                mLastX = x;
                mLastY = y;
                return mDrag != 0;
            case MotionEvent.ACTION_MOVE:
                drag(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrag = 0;
                return true;
        }
        return false;
    }

    /** Moves the dragged edges (or the whole window) by dx, dy, inside the image. */
    private void drag(float dx, float dy) {
        RectF r = mCropRect;
        if (mDrag == MOVE) {
            dx = Math.max(mImageRect.left - r.left, Math.min(mImageRect.right - r.right, dx));
            dy = Math.max(mImageRect.top - r.top, Math.min(mImageRect.bottom - r.bottom, dy));
            r.offset(dx, dy);
            return;
        }
        float minW = Math.min(mMinSize, mImageRect.width()), minH = Math.min(mMinSize, mImageRect.height());
        if ((mDrag & LEFT) != 0) r.left = Math.max(mImageRect.left, Math.min(r.right - minW, r.left + dx));
        if ((mDrag & RIGHT) != 0) r.right = Math.min(mImageRect.right, Math.max(r.left + minW, r.right + dx));
        if ((mDrag & TOP) != 0) r.top = Math.max(mImageRect.top, Math.min(r.bottom - minH, r.top + dy));
        if ((mDrag & BOTTOM) != 0) r.bottom = Math.min(mImageRect.bottom, Math.max(r.top + minH, r.bottom + dy));
    }
}
