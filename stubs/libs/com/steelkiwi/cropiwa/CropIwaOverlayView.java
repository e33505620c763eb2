/*
 * Stand-in for CropIwa (com.steelkiwi.cropiwa): dims everything outside the crop area and frames
 * it, once the overlay is turned on (when an image is there to crop).
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws nothing until setDrawOverlay(true). It then dims the four bands around the shared crop
 * rectangle and outlines the rectangle with a 2 dp white stroke.
 */
public class CropIwaOverlayView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropArea;
    private boolean drawOverlay;

    CropIwaOverlayView(Context context, RectF cropArea) {
        super(context);
        this.cropArea = cropArea;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawOverlay) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), cropArea.top, dimPaint);
        canvas.drawRect(0, cropArea.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropArea.top, cropArea.left, cropArea.bottom, dimPaint);
        canvas.drawRect(cropArea.right, cropArea.top, getWidth(), cropArea.bottom, dimPaint);
        canvas.drawRect(cropArea, borderPaint);
    }
}
