/*
 * Stand-in for CropIwa (com.steelkiwi.cropiwa): the image under the crop area. Each new image is
 * scaled to cover the area and centred on it; one finger moves it, two fingers zoom it, and it is
 * kept covering the area.
 */
package com.steelkiwi.cropiwa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an image under a crop rectangle that it shares with the overlay. Setting a drawable refits
 * it to cover that rectangle and centres it. A one-finger drag moves the matrix, and a pinch
 * scales it around the fingers' focus. After each step, keepCovering enlarges the image and shifts
 * it back until it again covers the whole rectangle.
 */
@SuppressLint("ViewConstructor")
class CropIwaImageView extends AppCompatImageView {
    private final RectF cropArea;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    CropIwaImageView(Context context, RectF cropArea) {
        super(context);
        this.cropArea = cropArea;
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovering();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToArea();
    }

    /** Scales the image to cover the crop area and centres it there. */
    void fitToArea() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || cropArea.isEmpty()) {
            return;
        }
        float scale = Math.max(cropArea.width() / d.getIntrinsicWidth(), cropArea.height() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropArea.centerX() - d.getIntrinsicWidth() * scale / 2,
                cropArea.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    private void keepCovering() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(shown);
        if (shown.width() < cropArea.width() || shown.height() < cropArea.height()) {
            float grow = Math.max(cropArea.width() / shown.width(), cropArea.height() / shown.height());
            matrix.postScale(grow, grow, cropArea.centerX(), cropArea.centerY());
            shown.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(shown);
        }
        float dx = shown.left > cropArea.left ? cropArea.left - shown.left : shown.right < cropArea.right ? cropArea.right - shown.right : 0;
        float dy = shown.top > cropArea.top ? cropArea.top - shown.top : shown.bottom < cropArea.bottom ? cropArea.bottom - shown.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }
}
