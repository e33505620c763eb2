/*
 * Lays out the subclass's content with a margin of half a handle. The remove and control handles
 * sit at two opposite corners, centred on the content's corners, and a dashed frame is drawn along
 * the content's edge. The content view is made inside this constructor, before any subclass field
 * initialiser runs. Finger gestures go to StickerFingerTouchHelper and the control handle to
 * StickerMatrixTouchHelper. Scale is clamped here whichever path changes it.
 */
package zenmeto.cn.xiaohui.editor.ui.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import zenmeto.cn.xiaohui.editor.sticker.StickerFingerTouchHelper;
import zenmeto.cn.xiaohui.editor.sticker.StickerMatrixTouchHelper;

/**
 * A sticker laid over the picture being edited: its content in a dashed frame, moved, pinched and
 * turned with the fingers, scaled and turned with the corner handle, and taken off with the "×".
 * A sticker dropped outside the picture goes back to where the drag began.
 */
public abstract class AbstractStickerView extends FrameLayout {
    private static final float MIN_SCALE = 0.3f;
    /**
     * Bounds for setScale; for example, a request of 0.2 becomes 0.3.
     */
    private static final float MAX_SCALE = 6f;
    private final StickerFingerTouchHelper fingerTouchHelper;
    private final GestureDetector tapDetector;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View removeView;
    private final View controlView;
    private boolean showHelpBox = true;

    public AbstractStickerView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Handle size in pixels; the content margin and the frame inset are each half of it.
        int handle = dp(24);
        View content = onCreateContentView(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(content, contentParams);

        removeView = handle(context, "×", handle, Gravity.START | Gravity.TOP);
        removeView.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) getParent();
            // Detaches from whatever parent holds the sticker; nothing happens once it is
            // detached.
            if (parent != null) {
                parent.removeView(this);
            }
        });
        controlView = handle(context, "↻", handle, Gravity.END | Gravity.BOTTOM);
        new StickerMatrixTouchHelper(this, controlView);

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(1));
        framePaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(4)}, 0));

        fingerTouchHelper = new StickerFingerTouchHelper(this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onContentTap();
                return true;
            }
        });
    }

    /** The view the sticker shows. */
    public abstract View onCreateContentView(Context context);

    /** A tap on the sticker; nothing by default. */
    public void onContentTap() {
    }

    private View handle(Context context, String label, int size, int gravity) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector sees every event but never decides consumption; the finger helper's
        // answer does.
        tapDetector.onTouchEvent(event);
        return fingerTouchHelper.onTouch(this, event);
    }

    public float getScale() {
        // Reads X only, since setScale always sets both axes alike.
        return getScaleX();
    }

    public void setScale(float scale) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
    }

    public void addScale(float factor) {
        // Multiplies and then clamps; for example, scale 2 times factor 4 gives 8, stored as 6.
        setScale(getScale() * factor);
    }

    /** Whether the sticker's centre has left its parent, the picture's area. */
    public boolean isMoveToOutside() {
        View parent = (View) getParent();
        if (parent == null) {
            return false;
        }
        // Scale and rotation are left out because they pivot on the view's centre by default and
        // do not move it. For example, in a 1080 px wide parent a centre at 1100 counts as
        // outside.
        float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
        float centerY = getTop() + getTranslationY() + getHeight() / 2f;
        return centerX < 0 || centerY < 0 || centerX > parent.getWidth() || centerY > parent.getHeight();
    }

    public void invalidateParent() {
        View parent = (View) getParent();
        if (parent != null) {
            parent.invalidate();
        }
    }

    /** Shows or hides the frame and handles, which are hidden while the picture is saved. */
    public void setShowHelpBox(boolean show) {
        showHelpBox = show;
        // INVISIBLE rather than GONE, so the sticker's size and layout stay the same while saving.
        removeView.setVisibility(show ? VISIBLE : INVISIBLE);
        controlView.setVisibility(show ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it lies on top, at the content's edge.
        super.dispatchDraw(canvas);
        if (showHelpBox) {
            float inset = dp(12);
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
