/*
 * Footer view for a pull-to-load list that shows an arrow, a progress image and a title whose
 * wording follows the load state. The constructor reads the ClassicsFooter styled attributes by
 * integer index to set the sizes of the arrow and progress views, their drawables, the text size,
 * the colors, the finish duration and the spinner style. It also lets attributes override any of
 * the seven state texts. After that, onStateChanged, onFinish and setNoMoreData swap the title and
 * the arrow visibility. While mNoMoreData is set, animator starts, finishes and state changes
 * leave the view as it is.
 */
package zenmeto.cn.xiaohui.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshFooter;
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState;
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.SpinnerStyle;
import com.lanvalor.xhcommonlib.widget.refreshlayout.internal.AbstractInternalClassics;
import com.lanvalor.xhcommonlib.widget.refreshlayout.internal.ArrowDrawable;
import com.lanvalor.xhcommonlib.widget.refreshlayout.internal.ProgressDrawable;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.R;

/**
 * 经典底部刷新
 */
public class ClassicsExFooter extends AbstractInternalClassics<ClassicsExFooter> implements RefreshFooter {

    /**
     * Shared by every instance: each is read from string resources only while it is still null, so
     * the first footer's context fixes the values and later instances reuse them. A value assigned
     * before construction is kept instead of the resource text.
     */
    public static String defaultPullingText;
    public static String defaultReleaseText;
    public static String defaultLoadingText;
    public static String defaultRefreshingText;
    public static String defaultFinishText;
    public static String defaultFailedText;
    public static String defaultNothingText;

    /**
     * Per-instance texts, seeded from the static defaults in the constructor and then replaced by
     * any matching styled attribute.
     */
    protected String mPullingText = null;
    protected String mReleaseText = null;
    protected String mLoadingText = null;
    protected String mRefreshingText = null;
    protected String mFinishText = null;
    protected String mFailedText = null;
    protected String mNothingText = null;
    /**
     * While true, the title shows mNothingText and the arrow stays hidden until
     * setNoMoreData(false) clears it.
     */
    protected boolean mNoMoreData = false;


    //<editor-fold desc="abstract AbstractInternalClassics">
    public ClassicsExFooter(Context context) {
        this(context,null);
    }

    public ClassicsExFooter(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The static defaults must be filled first, because the initial title and the per-instance
     * texts below read them.
     */
    public ClassicsExFooter(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);

        if (null == defaultPullingText) defaultPullingText = context.getString(R.string.srl_footer_pulling);
        if (null == defaultReleaseText) defaultReleaseText = context.getString(R.string.srl_footer_release);
        if (null == defaultLoadingText) defaultLoadingText = context.getString(R.string.srl_footer_loading);
        if (null == defaultRefreshingText) defaultRefreshingText = context.getString(R.string.srl_footer_refreshing);
        if (null == defaultFinishText) defaultFinishText = context.getString(R.string.srl_footer_finish);
        if (null == defaultFailedText) defaultFailedText = context.getString(R.string.srl_footer_failed);
        if (null == defaultNothingText) defaultNothingText = context.getString(R.string.srl_footer_nothing);

        View arrowView = mArrowView;
        View progressView = mProgressView;

        DensityUtil density = new DensityUtil();
        mTitleText.setTextColor(0xff666666);
        // In the layout editor the loading text is shown so a preview has visible wording; at
        // runtime the footer starts on the pulling text.
        mTitleText.setText(isInEditMode() ? defaultLoadingText : defaultPullingText);

        // The styled array is read by plain indices below and is recycled only after the last
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.lanvalor.xhcommonlib.R.styleable.ClassicsFooter);

        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) progressView.getLayoutParams();

        // Arrow and progress share one right margin, which defaults to 20dp converted to pixels;
        // the arrow copies whatever the progress view got.
        lpProgress.rightMargin = ta.getDimensionPixelSize(4,density.dip2px(20));
        lpArrow.rightMargin = lpProgress.rightMargin;
        lpArrow.width = ta.getLayoutDimension(3, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(3, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(6,lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(6,lpProgress.height);
        // Index 7, when present, sets width and height for both views at once and overrides sizes
        // taken from indices 3 and 6; any absent attribute leaves the previous value.
        lpArrow.width = ta.getLayoutDimension(7,lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(7,lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(7,lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(7,lpProgress.height);

        mFinishDuration = ta.getInt(8,mFinishDuration);
        // The stored int is used as a SpinnerStyle ordinal, so it must lie inside values() or the
        // lookup throws; when absent, the current style's ordinal keeps it unchanged.
        mSpinnerStyle = SpinnerStyle.values()[ta.getInt(1,mSpinnerStyle.ordinal())];

        // A supplied drawable replaces the arrow image; otherwise a built-in ArrowDrawable is
        // tinted with the same color as the title text.
        if (ta.hasValue(2)) {
            mArrowView.setImageDrawable(ta.getDrawable(2));
        } else {
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            mArrowView.setImageDrawable(mArrowDrawable);
        }


        if (ta.hasValue(5)) {
            mProgressView.setImageDrawable(ta.getDrawable(5));
        } else {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            mProgressView.setImageDrawable(mProgressDrawable);
        }

        // A supplied size is applied in raw pixels; without one, setTextSize(16) uses the TextView
        // default unit, scaled pixels.
        if (ta.hasValue(17)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(17, DensityUtil.dp2px(16)));
        } else {
            mTitleText.setTextSize(16);
        }
        // Colors are passed on only when given, so the superclass keeps its own colors otherwise.
        if (ta.hasValue(9)) {
            super.setPrimaryColor(ta.getColor(9, 0));
        }
        if (ta.hasValue(0)) {
            super.setAccentColor(ta.getColor(0, 0));
        }

        // Each text starts from its shared default, and a matching attribute then replaces it for
        // this instance only.
        mPullingText = defaultPullingText;
        mReleaseText = defaultReleaseText;
        mLoadingText = defaultLoadingText;
        mRefreshingText = defaultRefreshingText;
        mFinishText = defaultFinishText;
        mFailedText = defaultFailedText;
        mNothingText = defaultNothingText;
        if (ta.hasValue(14)) {
            mPullingText = ta.getString(14);
        }
        if (ta.hasValue(16)) {
            mReleaseText = ta.getString(16);
        }
        if (ta.hasValue(12)) {
            mLoadingText = ta.getString(12);
        }
        if (ta.hasValue(15)) {
            mRefreshingText = ta.getString(15);
        }
        if (ta.hasValue(11)) {
            mFinishText = ta.getString(11);
        }
        if (ta.hasValue(10)) {
            mFailedText = ta.getString(10);
        }
        if (ta.hasValue(13)) {
            mNothingText = ta.getString(13);
        }
        // No reads of ta may follow the recycle.
        ta.recycle();

    }

    //</editor-fold>

    //<editor-fold desc="RefreshFooter">
    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int footerHeight, int extendHeight) {
        // With no more data flagged, the loading animation is not started, so the static
        // nothing-text display stays unchanged.
        if (!mNoMoreData) {
            super.onStartAnimator(layout, footerHeight, extendHeight);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (!mNoMoreData) {
            mTitleText.setText(success ? mFinishText : mFailedText);
            return super.onFinish(layout, success);
        }
        return 0;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only FixedBehind footers take the theme colors; other spinner styles ignore the call.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            View arrowView = mArrowView;
            if (noMoreData) {
                mTitleText.setText(mNothingText);
                arrowView.setVisibility(GONE);
            } else {
                mTitleText.setText(mPullingText);
                arrowView.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        if (!mNoMoreData) {
            // None has no break, so it falls through into PullUpToLoad: it re-shows an arrow
            // hidden during loading, then applies the pulling text and a 180-degree rotation.
            // ReleaseToLoad rotates back to 0, so the arrow flips as the drag crosses the release
            // point. States not listed leave the view unchanged.
            switch (newState) {
                case None:
                    arrowView.setVisibility(VISIBLE);
                case PullUpToLoad:
                    mTitleText.setText(mPullingText);
                    arrowView.animate().rotation(180);
                    break;
                case Loading:
                case LoadReleased:
                    arrowView.setVisibility(GONE);
                    mTitleText.setText(mLoadingText);
                    break;
                case ReleaseToLoad:
                    mTitleText.setText(mReleaseText);
                    arrowView.animate().rotation(0);
                    break;
                case Refreshing:
                    mTitleText.setText(mRefreshingText);
                    arrowView.setVisibility(GONE);
                    break;
            }
        }
    }
    //</editor-fold>
}
