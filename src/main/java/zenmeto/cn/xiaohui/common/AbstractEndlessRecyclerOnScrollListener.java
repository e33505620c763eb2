/*
 * Asks the subclass for the next page when a downward scroll reaches the last item. The loading
 * flag blocks repeat requests until the caller clears it with setLoading(false) or setLoadFailed.
 * setLoadedAll stops further requests for good. page starts at 1 and is incremented before
 * onLoadMore, so the first request is for page 2.
 */
package zenmeto.cn.xiaohui.common;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractEndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "AbstractEndlessRecyclerOnScrollListener";

    private final LinearLayoutManager layoutManager;

    private boolean loading = false;
    private boolean loadedAll = false;
    private int page = 1;

    public AbstractEndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy < 0) {//向上滑动
            return;
        }
        // 前面的判断满足后可能有多个滚动事件, 同步以免重复加载
        synchronized (this) {
            // page is incremented before loading is set, so a failed request must go through
            // setLoadFailed to roll both back.
            if (!loading && !loadedAll && isLastItemVisible()) {
                page++;
                onLoadMore(page);
                loading = true;
            }
        }
    }


    private boolean isLastItemVisible() {
        // With 20 items and index 19 last visible, 20 <= 19 + 1 is true. For an empty list the -1
        // no-position value gives 0 <= 0, which also counts as the end.
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() + 1;
        return layoutManager.getItemCount() <= lastVisibleItemPosition;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadFailed() {
        this.setLoading(false);
        this.page--;
    }

    public void setLoadedAll() {
        // Undoes the increment of the request that found no more data.
        this.page--;
        this.loadedAll = true;
    }

    public abstract void onLoadMore(int page);
}
