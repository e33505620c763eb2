/*
 * A FrameLayout that adds its own centred ProgressBar and full-size TextView after its children
 * are inflated. It shows one state at a time by toggling visibility. Each state call walks all
 * children: it shows the chosen state view alone, or, for showContent, every child except the two
 * state views.
 */
package com.lc.library.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows its content (the children from the layout), a loading spinner or an "empty" message,
 * one at a time. It starts showing the content.
 */
public class LoadingLayout extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView emptyView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        // Both state views start hidden, so the inflated content is what shows first.
        loadingView.setVisibility(GONE);
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(0xff999999);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adding them after inflation puts them last among the children, so they draw over the
        // content.
        addStateViews();
    }

    private void addStateViews() {
        // The getParent checks make this safe to repeat, since show calls it every time. For a
        // layout built in code, with no inflation, show is where the views are first added.
        if (loadingView.getParent() == null) {
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (emptyView.getParent() == null) {
            // Fills the parent, so the centred text sits in the middle of the whole layout.
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Shows only the given state view, or, for null, only the content children.
     */
    private void show(View state) {
        addStateViews();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == emptyView;
            if (state == null) {
                child.setVisibility(isState ? GONE : VISIBLE);
            } else {
                child.setVisibility(child == state ? VISIBLE : GONE);
            }
        }
    }
}
