/*
 * Stand-in for SuperTextView (com.coorchice.library): a TextView that paints its solid colour
 * with fully rounded ends (a circle on a square view, as the avatars use it) and can show an image
 * in place of its text. setUrlImage loads the image through Glide; setDrawable sets it.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class SuperTextView extends AppCompatTextView {
    private final Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int solid;
    private Drawable drawable;
    private String urlImage;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSolid() {
        return solid;
    }

    public SuperTextView setSolid(int color) {
        solid = color;
        invalidate();
        return this;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public SuperTextView setDrawable(@Nullable Drawable drawable) {
        this.drawable = drawable;
        invalidate();
        return this;
    }

    /** Loads url (null clears it); the image shows once it arrives unless another url was set meanwhile. */
    public SuperTextView setUrlImage(@Nullable final String url) {
        urlImage = url;
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(this);
            return this;
        }
        Glide.with(this).load(url).into(new CustomViewTarget<SuperTextView, Drawable>(this) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (TextUtils.equals(url, urlImage)) {
                    setDrawable(resource);
                }
            }
        });
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (solid != 0) {
            solidPaint.setColor(solid);
            canvas.drawRoundRect(bounds, radius, radius, solidPaint);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
            return;
        }
        super.onDraw(canvas);
    }
}
