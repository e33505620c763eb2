/*
 * Builds a header or footer view for a pull-to-refresh layout entirely in code. A title sits
 * centred in the parent, with an arrow image and a progress image placed at the same spot to its
 * left, and visibility decides which one shows. The refresh layout calls onStartAnimator when
 * refreshing begins; it swaps the arrow for the ring and starts the ring turning. It calls
 * onFinish when refreshing ends; that stops and hides the ring and returns how many milliseconds
 * to hold the finished state. Setters return self() typed as the subclass T, so calls chain
 * without casts.
 */
package com.lanvalor.xhcommonlib.widget.refreshlayout.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshInternal;
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.SpinnerStyle;

/**
 * Base of the classic header and footer: a centred title with an arrow (while pulling) or a
 * turning progress ring (while refreshing) to its left, 60 dp high. The primary colour is the
 * background, the accent colour the text and icons.
 */
public abstract class AbstractInternalClassics<T extends AbstractInternalClassics<T>> extends RelativeLayout
        implements RefreshInternal {
    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected ArrowDrawable mArrowDrawable;
    protected ProgressDrawable mProgressDrawable;
    /**
     * Reported by getSpinnerStyle; it is protected, so a subclass may set another style.
     */
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    /**
     * Milliseconds that onFinish hands back to the refresh layout, 500 unless a subclass changes
     * it.
     */
    protected int mFinishDuration = 500;
    /**
     * Stays 0 until setPrimaryColor is called; the constructor sets no background from it.
     */
    protected int mPrimaryColor;
    /**
     * Opaque grey. The constructor paints the title, arrow and ring with it until setAccentColor
     * is called.
     */
    protected int mAccentColor = 0xff666666;

    public AbstractInternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pixels per dp: at density 3.0 the 60 dp minimum height becomes 180 px and each 20 dp
        // icon 60 px.
        float dp = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * dp));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        // Both icon views are placed with LEFT_OF against this id, so the centre block needs a
        // unique id before those rules are added.
        center.setId(View.generateViewId());
        mTitleText = new TextView(context);
        mTitleText.setTextColor(mAccentColor);
        center.addView(mTitleText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);

        int icon = (int) (20 * dp);
        mArrowView = new ImageView(context);
        mArrowDrawable = new ArrowDrawable();
        mArrowDrawable.setColor(mAccentColor);
        mArrowView.setImageDrawable(mArrowDrawable);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(icon, icon);
        arrowParams.addRule(CENTER_VERTICAL);
        arrowParams.addRule(LEFT_OF, center.getId());
        arrowParams.rightMargin = (int) (20 * dp);
        addView(mArrowView, arrowParams);

        mProgressView = new ImageView(context);
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(mAccentColor);
        mProgressView.setImageDrawable(mProgressDrawable);
        // Same size, rules and margin as the arrow, so both icons occupy one spot.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(icon, icon);
        progressParams.addRule(CENTER_VERTICAL);
        progressParams.addRule(LEFT_OF, center.getId());
        progressParams.rightMargin = (int) (20 * dp);
        addView(mProgressView, progressParams);
        // Hidden until onStartAnimator, so only the arrow shows while the user is pulling.
        mProgressView.setVisibility(GONE);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        // The unchecked cast holds as long as each subclass passes itself as T.
        return (T) this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // The arrow is hidden and the ring shown before the ring starts, so the two stacked icons
        // never appear together.
        mArrowView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
        Drawable drawable = mProgressView.getDrawable();
        // The check covers a drawable set through setProgressDrawable that does not animate; the
        // built-in ProgressDrawable does.
        if (drawable instanceof android.graphics.drawable.Animatable) {
            ((android.graphics.drawable.Animatable) drawable).start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The ring is stopped before it is hidden, so its animator does not keep invalidating an
        // invisible drawable.
        Drawable drawable = mProgressView.getDrawable();
        if (drawable instanceof android.graphics.drawable.Animatable) {
            ((android.graphics.drawable.Animatable) drawable).stop();
        }
        mProgressView.setVisibility(GONE);
        return mFinishDuration;
    }

    /**
     * The first colour is the primary (background) colour, the second the accent colour.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Each colour is applied only if present, so an empty array changes nothing and a single
        // colour leaves the accent as it was.
        if (colors.length > 0) {
            setPrimaryColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }

    public T setPrimaryColor(@ColorInt int color) {
        mPrimaryColor = color;
        setBackgroundColor(color);
        return self();
    }

    public T setAccentColor(@ColorInt int color) {
        mAccentColor = color;
        mTitleText.setTextColor(color);
        // Null once setArrowDrawable or setProgressDrawable has replaced the built-in drawable, so
        // a custom drawable keeps its own colours.
        if (mArrowDrawable != null) {
            mArrowDrawable.setColor(color);
        }
        if (mProgressDrawable != null) {
            mProgressDrawable.setColor(color);
        }
        return self();
    }

    public T setArrowDrawable(Drawable drawable) {
        // Dropping the reference stops setAccentColor from recolouring a drawable that is no
        // longer on screen.
        mArrowDrawable = null;
        mArrowView.setImageDrawable(drawable);
        return self();
    }

    public T setProgressDrawable(Drawable drawable) {
        mProgressDrawable = null;
        mProgressView.setImageDrawable(drawable);
        return self();
    }

    /**
     * Size of the arrow and progress icons in dp.
     */
    public T setDrawableArrowSize(float dp) {
        // Truncates to whole pixels: 18 dp at density 1.5 gives 27 px. Both icons get the same
        // size, so they stay stacked.
        int px = (int) (dp * getResources().getDisplayMetrics().density);
        mArrowView.getLayoutParams().width = px;
        mArrowView.getLayoutParams().height = px;
        mProgressView.getLayoutParams().width = px;
        mProgressView.getLayoutParams().height = px;
        requestLayout();
        return self();
    }
}
