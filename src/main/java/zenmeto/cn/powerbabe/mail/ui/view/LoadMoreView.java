/*
 * loadMore is the only path to the listener. It fires only in the HAS_MORE state, with a listener
 * set, while the view is attached. It switches to LOADING first, so a second trigger from a tap,
 * an attach or a post does not request the same page twice. After each page the owner must call
 * showHasMore or showNoMore; otherwise the footer stays in LOADING.
 */
package zenmeto.cn.powerbabe.mail.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import zenmeto.cn.powerbabe.mail.R;

/**
 * Footer row of the mail lists. In the "has more" state, coming into view (or a tap) asks the
 * listener for the next page and shows "loading"; "no more" ends the list.
 */
public class LoadMoreView extends AppCompatTextView {
    private static final int HAS_MORE = 0;
    private static final int LOADING = 1;
    private static final int NO_MORE = 2;

    private int state = HAS_MORE;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // 14dp of padding converted to pixels; at density 2.0 that is 28 px on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setOnClickListener(v -> loadMore());
        showHasMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void showLoading() {
        state = LOADING;
        setText(R.string.mail_load_more_loading);
    }

    public void showHasMore() {
        state = HAS_MORE;
        setText(R.string.mail_load_more_has_more);
        // If the footer is still on screen after a page, for example because the page was short,
        // the posted loadMore fetches the next page without scrolling.
        if (isAttachedToWindow()) {
            post(this::loadMore);
        }
    }

    public void showNoMore() {
        state = NO_MORE;
        setText(R.string.mail_load_more_no_more);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadMore();
    }

    private void loadMore() {
        if (state == HAS_MORE && loadMoreListener != null && isAttachedToWindow()) {
            showLoading();
            // null is passed where a refresh layout would go, so the listener must not use its
            // argument.
            loadMoreListener.onLoadMore(null);
        }
    }
}
