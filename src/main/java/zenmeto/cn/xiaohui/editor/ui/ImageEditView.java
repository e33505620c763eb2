/*
 * Keeps the picture, a matrix that fits it centred into the view, and that matrix's inverse.
 * Touches are mapped through the inverse, so strokes are stored in picture pixels. onDraw maps
 * them back through the matrix. The inverse is also what lets save place stickers, laid out in
 * view pixels, onto a bitmap of the picture's size. Stickers are plain child views, and in doodle
 * mode the view intercepts touches so none reach them.
 */
package zenmeto.cn.xiaohui.editor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.editor.ui.sticker.AbstractStickerView;

/**
 * The picture being edited, fitted into the view, with doodle strokes drawn over it (in doodle
 * mode a finger draws in the current colour) and stickers laid on top as child views. save()
 * draws all of it onto a bitmap of the picture's own size.
 */
public class ImageEditView extends FrameLayout {
    /**
     * One doodle line, with its path and width in picture pixels, so it stays in place at any view
     * size.
     */
    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    /**
     * Kept in drawing order; undo removes from the end.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Maps picture pixels to view pixels; inverse maps back.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private Bitmap image;
    private boolean doodleMode;
    private int doodleColor = 0xFFFF0000;
    /**
     * The stroke being drawn by the current gesture, or null between gestures.
     */
    private Stroke current;

    public ImageEditView(Context context) {
        this(context, null);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        // Old strokes are dropped because their coordinates belong to the previous picture.
        strokes.clear();
        updateMatrix();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return image;
    }

    public void setDoodleMode(boolean doodleMode) {
        this.doodleMode = doodleMode;
    }

    public boolean isDoodleMode() {
        return doodleMode;
    }

    public void setDoodleColor(int color) {
        doodleColor = color;
    }

    /** Takes back the last doodle stroke; false when there is none. */
    public boolean undoDoodle() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.remove(strokes.size() - 1);
        invalidate();
        return true;
    }

    public int getDoodleCount() {
        return strokes.size();
    }

    public void addSticker(AbstractStickerView sticker) {
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        matrix.reset();
        // Falls back to identity with no picture or before layout. For example, 4000×3000 in a
        // 1000×1000 view gives scale 0.25 and a vertical offset of (1000 − 750) / 2 = 125.
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawPicture(canvas);
        canvas.restore();
    }

    /** The picture and the strokes, in the picture's coordinates. */
    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While doodling, every touch is taken from the stickers and handled here.
        return doodleMode;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!doodleMode || image == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Converts the touch point into picture pixels.
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The inverse's scale. At view scale 0.25 it is 4, so 6dp at density 3 becomes a
                // 72 px stroke in the picture and looks 6dp on screen.
                float scale = inverse.mapRadius(1f);
                current = new Stroke(doodleColor, 6 * getResources().getDisplayMetrics().density * scale);
                current.path.moveTo(point[0], point[1]);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                }
                break;
            default:
                // Up, cancel and also a second finger end the stroke, so later moves add nothing.
                current = null;
                break;
        }
        invalidate();
        // Claims the gesture so the following move events arrive here.
        return true;
    }

    /** The picture with its strokes and stickers, at the picture's size; null without a picture. */
    public Bitmap save() {
        if (image == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawPicture(canvas);
        // From here on, drawing uses view coordinates mapped onto the picture, matching where the
        // stickers sit on screen.
        canvas.concat(inverse);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof AbstractStickerView)) {
                continue;
            }
            AbstractStickerView sticker = (AbstractStickerView) child;
            // Hides the frame and handles for the capture and shows them again afterwards.
            sticker.setShowHelpBox(false);
            canvas.save();
            canvas.translate(sticker.getLeft(), sticker.getTop());
            // View.draw does not apply a view's own position or transform, so the layout offset
            // and the view matrix (translation, scale, rotation) are applied by hand.
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
            sticker.setShowHelpBox(true);
        }
        return result;
    }
}
