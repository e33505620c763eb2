/*
 * Lets a small control handle on a sticker act as a combined scale and rotate knob. Each touch
 * point on the handle is expressed as an offset from the sticker's pivot, treating the handle's
 * position and the pivot as sharing one coordinate space. On each move the sticker is scaled by
 * the ratio of the new distance from the pivot to the previous one, and rotated by the change in
 * angle around the pivot. ACTION_DOWN must come first to set the previous distance and angle.
 */
package zenmeto.cn.xiaohui.editor.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import zenmeto.cn.xiaohui.editor.ui.sticker.AbstractStickerView;

public class StickerMatrixTouchHelper implements View.OnTouchListener {
    private final Matrix matrix = new Matrix();
    private final View     view;
    private final AbstractStickerView stickerView;
    private double lastDistance;
    private double lastAngle;

    public StickerMatrixTouchHelper(AbstractStickerView ssv, View control) {
        view = control;
        stickerView = ssv;
        // Because the listener is registered in the constructor, creating the helper is enough to
        // wire up the handle.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                float touchY = event.getY();
                float touchXInParent = touchX + view.getX() - stickerView.getPivotX();
                float touchYInParent = touchY + view.getY() - stickerView.getPivotY();
                lastDistance = distanceOf(0, 0, touchXInParent, touchYInParent);
                lastAngle=angleOf(touchYInParent, touchXInParent);
                float leftTopX = touchXInParent - touchX;
                float leftTopY = touchYInParent - touchY;
                matrix.setTranslate(leftTopX, leftTopY);
                matrix.postRotate(-(float) angleOf(touchYInParent, touchXInParent), 0, 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] pointArr = new float[]{event.getX(), event.getY()};
                float x = view.getX() + pointArr[0] - stickerView.getPivotX();
                float y = view.getY() + pointArr[1] - stickerView.getPivotY();
                double distance = distanceOf(0, 0, x, y);
                double angle = angleOf(y, x);
                // For example, dragging from 100 to 120 pixels away from the pivot passes a factor
                // of 1.2, which is applied on top of the current scale.
                float factor = (float) (distance / lastDistance);
                stickerView.addScale(factor);
                stickerView.setRotation((float) (stickerView.getRotation() + angle - lastAngle));
                lastDistance = distance;
                lastAngle = angle;
                return true;
        }
        // Other actions are not consumed.
        return false;
    }

    private static double angleOf(float y, float x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    private static double distanceOf(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
}
