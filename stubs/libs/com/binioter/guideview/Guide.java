/*
 * Stand-in for GuideView (com.binioter.guideview): a mask over the activity with a hole around
 * the target view and the components placed beside it. show() adds it to the activity's content
 * frame; dismiss() removes it and tells the listener.
 */
package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder config;
    private MaskView mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public void show(Activity activity) {
        if (mask != null || config.targetView == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        mask = new MaskView(activity);
        content.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : config.components) {
            mask.addView(component.getView(inflater), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (config.visibilityListener != null) config.visibilityListener.onShown();
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        if (config.visibilityListener != null) config.visibilityListener.onDismiss();
    }

    @SuppressLint("ViewConstructor")
    private class MaskView extends FrameLayout {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(Color.argb(config.alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private int dp(int value) {
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }

        /** The target's bounds in this view's coordinates, grown by the padding. */
        private void locateTarget() {
            int[] self = new int[2];
            int[] at = new int[2];
            getLocationInWindow(self);
            config.targetView.getLocationInWindow(at);
            float pad = config.highTargetPadding;
            target.set(at[0] - self[0] - pad, at[1] - self[1] - pad,
                    at[0] - self[0] + config.targetView.getWidth() + pad,
                    at[1] - self[1] + config.targetView.getHeight() + pad);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            locateTarget();
            for (int i = 0; i < getChildCount() && i < config.components.size(); i++) {
                View child = getChildAt(i);
                Component c = config.components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = target.left - w;
                        y = along(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = along(c.getFitPosition(), target.left, target.right, w);
                        y = target.top - h;
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = target.right;
                        y = along(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = along(c.getFitPosition(), target.left, target.right, w);
                        y = target.bottom;
                        break;
                    default:
                        x = target.centerX() - w / 2f;
                        y = target.centerY() - h / 2f;
                        break;
                }
                int l = (int) x + dp(c.getXOffset());
                int t = (int) y + dp(c.getYOffset());
                child.layout(l, t, l + w, t + h);
            }
        }

        private float along(int fit, float start, float end, int size) {
            if (fit == Component.FIT_END) {
                return end - size;
            }
            if (fit == Component.FIT_CENTER) {
                return (start + end - size) / 2f;
            }
            return start;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            if (!config.overlayTarget) {
                locateTarget();
                canvas.drawRoundRect(target, config.highTargetCorner, config.highTargetCorner, clearPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && config.autoDismiss) {
                dismiss();
                return true;
            }
            boolean inTarget = target.contains(event.getX(), event.getY());
            return !(config.outsideTouchable || (inTarget && !config.overlayTarget));
        }
    }
}
