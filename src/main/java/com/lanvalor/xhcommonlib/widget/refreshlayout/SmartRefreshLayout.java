/*
 * Lays out a header above a content child and slides both down by one shared offset, spinner, as
 * the user drags or an animation runs. onInterceptTouchEvent and onTouchEvent turn a downward drag
 * past the touch slop into spinner changes at half the finger's distance, moving the state through
 * PullDownToRefresh and ReleaseToRefresh. On release the layout either animates to the header
 * height and starts a refresh, or animates back to zero; finishRefresh later closes it. Each
 * spinner change requests a layout, and onLayout places the children from spinner. State changes
 * are forwarded to a header that implements RefreshInternal.
 */
package com.lanvalor.xhcommonlib.widget.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshHeader;
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshInternal;
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState;
import com.lanvalor.xhcommonlib.widget.refreshlayout.listener.OnRefreshListener;

/**
 * Pull-to-refresh container. With two or more children the first is the header, shown above the
 * content as it is pulled down, and the next is the content; with one child that child is the
 * content and a pull shows nothing above it. A pull starts only when the content cannot scroll up;
 * it follows the finger at half speed. Released past the header's height, the layout holds the
 * header open, enters Refreshing and calls the OnRefreshListener; finishRefresh() closes it.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /**
     * Fraction of finger travel applied to spinner: a 40 px move adds 20 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private RefreshState state = RefreshState.None;
    private OnRefreshListener onRefreshListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private int[] primaryColors;
    private View headerView;
    private View contentView;
    /**
     * Pixels the content is pushed down, which is also where the header's bottom edge sits below
     * the top padding; 0 means closed, and it is never negative.
     */
    private int spinner;
    private float downY;
    /**
     * downY is where the gesture began, used for the slop test; lastY is the point from which the
     * next drag step is measured.
     */
    private float lastY;
    private boolean dragging;
    /**
     * Set on the first onLayout, the first moment when header colours and height can be applied
     * with real measurements.
     */
    private boolean layoutReady;
    private ValueAnimator animator;
    /**
     * Minimum downward travel in pixels before a gesture counts as a pull, taken from the system's
     * scaled value.
     */
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /**
     * Colours by resource id: the first is the header's background, the second its text colour.
     */
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            // Each id is resolved to a colour through the context, so the ids must be colour
            // resources.
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        primaryColors = colors;
        applyPrimaryColors();
        return this;
    }

    /**
     * Colours as values, in the order setPrimaryColorsId takes them.
     */
    public SmartRefreshLayout setPrimaryColors(int... colors) {
        primaryColors = colors;
        applyPrimaryColors();
        return this;
    }

    private void applyPrimaryColors() {
        // Does nothing until onMeasure has picked a header; onLayout calls this again on the first
        // layout, so colours set before that still reach the header.
        if (primaryColors == null || headerView == null) {
            return;
        }
        // A RefreshInternal header gets the whole array; any other header only gets the first
        // colour as its background, and an empty array then changes nothing.
        if (headerView instanceof RefreshInternal) {
            ((RefreshInternal) headerView).setPrimaryColors(primaryColors);
        } else if (primaryColors.length > 0) {
            headerView.setBackgroundColor(primaryColors[0]);
        }
    }

    /**
     * Opens the header and shows it refreshing, without calling the refresh listener.
     */
    public SmartRefreshLayout autoRefreshAnimationOnly() {
        // Acts only from None, so calls during a drag, a refresh or its closing are ignored.
        // Before measuring, headerHeight is 1 for an existing header, which is why onLayout
        // repeats this call once the layout is ready.
        if (state == RefreshState.None) {
            moveSpinnerTo(headerHeight(), null);
            setState(RefreshState.Refreshing);
            startHeaderAnimator();
        }
        return this;
    }

    /**
     * Ends the refresh: the header shows its finished state and the layout closes.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        int delay = 0;
        // The header decides how long its finished text stays: its returned delay postpones the
        // close, and a negative delay counts as 0.
        if (state.isOpening && headerView instanceof RefreshInternal) {
            delay = ((RefreshInternal) headerView).onFinish(this, true);
        }
        if (state.isOpening) {
            setState(RefreshState.RefreshFinish);
        }
        // The close runs even when no refresh was open: spinner animates to 0 and only then does
        // the state return to None, so canPull refuses drags until the header is fully shut.
        postDelayed(() -> moveSpinnerTo(0, () -> setState(RefreshState.None)), Math.max(delay, 0));
        return this;
    }

    /**
     * Called once, after the layout has been laid out for the first time.
     */
    protected void onLayoutReady() {
    }

    private int headerHeight() {
        // Zero without a header; with one it is at least 1, so the release threshold and the
        // held-open position are never 0 before measuring.
        return headerView == null ? 0 : Math.max(headerView.getMeasuredHeight(), 1);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        // Repeated states are dropped, so the header hears about each change once even though
        // every move event sets a state.
        if (old == newState) {
            return;
        }
        state = newState;
        if (headerView instanceof RefreshInternal) {
            ((RefreshInternal) headerView).onStateChanged(this, old, newState);
        }
    }

    private void startHeaderAnimator() {
        if (headerView instanceof RefreshInternal) {
            ((RefreshInternal) headerView).onStartAnimator(this, headerHeight(), headerHeight());
        }
    }

    /**
     * Rebuilt on every measure. The first child implementing RefreshHeader becomes the header
     * wherever it sits; failing that, child 0 is the header when there are at least two children.
     * The content is the first child that is not the header, so children [list, ClassicsHeader]
     * give header index 1 and content index 0.
     */
    private void pickChildren() {
        headerView = null;
        contentView = null;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && headerView == null) {
                headerView = child;
            }
        }
        if (headerView == null && count >= 2) {
            headerView = getChildAt(0);
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        pickChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == contentView) {
                // Content fills the area inside the padding exactly, with a negative remaining
                // height clamped to 0.
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
            } else {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // Other children span the full width, ignoring padding; a positive layout height
                // is used exactly, and anything else, including MATCH_PARENT (the default here),
                // lets the child choose its own height.
                int h = lp != null && lp.height > 0 ? lp.height : 0;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == contentView) {
                int top = getPaddingTop() + spinner;
                child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else if (child == headerView) {
                // The header's bottom edge meets the content's top, so at spinner 0 it sits wholly
                // above the padding; a 100 px header at spinner 120 has its top 20 px below the
                // top padding.
                int top = getPaddingTop() + spinner - child.getMeasuredHeight();
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            } else {
                // Children other than the header and content get zero-size bounds, so they are not
                // shown.
                child.layout(0, 0, 0, 0);
            }
        }
        if (!layoutReady) {
            layoutReady = true;
            applyPrimaryColors();
            // A refresh started before layout used a placeholder height; dropping to None lets
            // autoRefreshAnimationOnly run again with the measured height.
            if (state == RefreshState.Refreshing) {
                setState(RefreshState.None);
                autoRefreshAnimationOnly();
            }
            onLayoutReady();
        }
    }

    private void setSpinner(int value) {
        spinner = value;
        if (contentView != null) {
            // Movement is done by layout position, so any translation left on the content is
            // cleared.
            contentView.setTranslationY(0);
        }
        // onLayout reads spinner; without this call the children would not move.
        requestLayout();
    }

    private void cancelAnimator() {
        if (animator != null) {
            // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
            // otherwise run a superseded end action, such as starting a refresh.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private void moveSpinnerTo(int target, Runnable end) {
        cancelAnimator();
        // When spinner is already at the target, the end action runs at once, since no animation
        // would fire onAnimationEnd.
        if (spinner == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_DURATION);
        // Each frame sets spinner and triggers a new layout pass over ANIMATION_DURATION ms.
        animator.addUpdateListener(a -> setSpinner((int) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private boolean canPull() {
        // A pull is allowed only with refresh enabled and a content child scrolled to its top,
        // while no refresh is open or closing.
        return enableRefresh && contentView != null && !contentView.canScrollVertically(-1)
                && !state.isOpening && state != RefreshState.RefreshFinish;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond touchSlop that canPull accepts starts a drag, and
                // lastY is reset there so the slop distance does not jump the spinner. From then
                // on, returning true takes the rest of the gesture from the content.
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    // A running open or close animation is stopped, so the finger alone sets
                    // spinner.
                    cancelAnimator();
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Reached only when no child took the down event; the layout keeps the stream only
                // if a pull could start.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (ev.getY() - downY > touchSlop && canPull()) {
                        dragging = true;
                        cancelAnimator();
                        lastY = ev.getY();
                    }
                    return dragging;
                }
                // Spinner follows the finger's travel since lastY at DRAG_RATE and cannot go below
                // 0, so dragging up closes the header but never pulls the content above its place.
                int next = Math.max(0, spinner + (int) ((ev.getY() - lastY) * DRAG_RATE));
                // lastY moves only when the scaled step is non-zero, so small moves add up: two 1
                // px moves give steps of 0 and then 1 px, instead of being lost to truncation.
                if ((int) ((ev.getY() - lastY) * DRAG_RATE) != 0) {
                    lastY = ev.getY();
                }
                setSpinner(next);
                // At or past the header's height the state becomes ReleaseToRefresh, below it
                // PullDownToRefresh; without a header it stays PullDownToRefresh, so a release
                // never refreshes.
                setState(next >= headerHeight() && headerView != null ? RefreshState.ReleaseToRefresh
                        : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // A refresh needs a lift, not a cancel, while in ReleaseToRefresh. The header
                // animates to exactly its height, and only when it arrives does the state become
                // Refreshing and the listener run.
                if (state == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(RefreshState.RefreshReleased);
                    moveSpinnerTo(headerHeight(), () -> {
                        setState(RefreshState.Refreshing);
                        startHeaderAnimator();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    });
                } else {
                    // Any other release, including ACTION_CANCEL past the threshold, animates back
                    // to 0 and ends in None.
                    setState(RefreshState.PullDownCanceled);
                    moveSpinnerTo(0, () -> setState(RefreshState.None));
                }
                return true;
            default:
                return dragging;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running spinner animation when the view leaves the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get this layout's LayoutParams. checkLayoutParams rejects any other type,
        // so addView converts such params through generateLayoutParams(p).
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Layout parameters of a SmartRefreshLayout child.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
