/*
 * A SwipeRefreshLayout whose spinner image can be swapped for any drawable. An Animatable drawable
 * is started when a pull triggers a refresh or setRefreshing(true) is called, and stopped by
 * setRefreshing(false). Refresh listeners, including those of the nested OnRefreshListener type,
 * go through the overridden setter so the drawable starts before the listener's own work.
 */
package zenmeto.cn.xiaohui.cof.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout whose spinner can be replaced by another drawable (setProgressView); an
 * animatable one runs while refreshing.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Told that the user pulled to refresh.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    /**
     * Null until setProgressView is called, and then only checked for being Animatable.
     */
    private Drawable progressDrawable;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast selects the overriding setter below, so listeners of this type get the same
     * wrapping.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) listener);
    }

    @Override
    public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
        // A null listener clears the callback instead of being wrapped.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The drawable starts before the listener, so the animation is already running
                // while the listener works.
                if (progressDrawable instanceof Animatable) {
                    ((Animatable) progressDrawable).start();
                }
                listener.onRefresh();
            }
        });
    }

    /**
     * Shows the drawable in the spinner circle instead of the built-in arrow.
     */
    public void setProgressView(Drawable drawable) {
        progressDrawable = drawable;
        // Only the first ImageView child found gets the drawable; with no ImageView child nothing
        // is shown, although the drawable is still kept for starting and stopping.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(drawable);
                break;
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // setRefreshing(true) starts the animation and false stops it, while a non-Animatable
        // drawable is only displayed.
        if (progressDrawable instanceof Animatable) {
            if (refreshing) {
                ((Animatable) progressDrawable).start();
            } else {
                ((Animatable) progressDrawable).stop();
            }
        }
    }
}
