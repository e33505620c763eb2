/*
 * A FrameLayout that pairs a vertical letter index with a floating letter bubble and keeps both in
 * step with a RecyclerView. Touching the index calls scrollToSection, which maps the section to an
 * adapter position through the adapter's SectionIndexer, scrolls the LinearLayoutManager there and
 * moves the bubble beside the chosen letter. Scrolling the list works the other way: the scroll
 * listener turns the first visible item into a section and highlights it in the index.
 * bindRecyclerView must run after the RecyclerView has its adapter and layout manager, because it
 * reads both only then.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.groupchat.discuss.LetterIndexView;

public class LetterIndexBubbleView extends FrameLayout {
    /**
     * Bubble height in pixels, used to centre the bubble on the chosen letter.
     */
    private final static int bubbleSize = DisplayUtil.dp2px(36.0F);
    private TextView bubbleText;
    private LetterIndexView letterIndexView;
    /**
     * One listener instance is reused; each bindRecyclerView call adds it to the RecyclerView it
     * is given.
     */
    private LetterRecyclerViewScrollChangeListener scrollListener = new LetterRecyclerViewScrollChangeListener();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Stays null until an adapter implementing SectionIndexer is bound; once set, later binds do
     * not register another observer.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = null;
    /**
     * Set only by the two-argument bindRecyclerView; while set, pull-to-refresh is allowed only
     * when the list is at its top.
     */
    private SmartRefreshLayout refreshLayout;

    public LetterIndexBubbleView(Context context) {
        this(context, null);
    }

    public LetterIndexBubbleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);

    }

    public LetterIndexBubbleView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates the widget layout directly into this FrameLayout, so the views found in
        // initViews are its children.
        View v = layoutInflater.inflate(R.layout.widget_letter_index, this);
        initViews(v);
        bindIndexListener();
    }

    private void initViews(View root) {
        bubbleText = root.findViewById(com.yunbiaoju.online.R.id.tvLetterToast);
        letterIndexView = root.findViewById(R.id.letterIndexView);
        letterIndexView.setTextViewDialog(bubbleText);
    }

    private void bindIndexListener(){
        letterIndexView.setUpdateListView(LetterIndexBubbleView.this::scrollToSection);
    }

    /**
     * position is a section index coming from the index view, not an adapter position.
     */
    private void scrollToSection(int position) {
        // The bubble is shown only when a SectionIndexer adapter with at least one item is bound;
        // otherwise it is hidden and nothing scrolls.
        boolean bindedSafe = adapter != null && adapter instanceof SectionIndexer && adapter.getItemCount() > 0;
        if (bindedSafe) {
            if (bubbleText.getVisibility() == View.GONE) {
                bubbleText.setVisibility(View.VISIBLE);
            }
        } else {
            if (bubbleText.getVisibility() == View.VISIBLE) {
                bubbleText.setVisibility(View.GONE);
            }
        }
        if (!bindedSafe){
            return;
        }
        //这里可以将section的position to view position
        int realPosition = ((SectionIndexer) adapter).getPositionForSection(position);
        // Without a LinearLayoutManager nothing scrolls and the bubble keeps its old text and
        // place.
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(realPosition, 0);
            updateBubbleText();
        }
    }

    /**
     * A null RecyclerView clears the stored list but leaves the adapter and layout manager from an
     * earlier bind in place.
     */
    public void bindRecyclerView(RecyclerView rvMemberList) {
        this.recyclerView = rvMemberList;
        if (recyclerView == null) {
            return;
        }
        adapter = recyclerView.getAdapter();
        // Any other layout manager leaves layoutManager as it was, so scrolling from the index
        // does nothing unless an earlier bind set it.
        if (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        }
        this.recyclerView.addOnScrollListener(scrollListener);
        if (adapter instanceof SectionIndexer){
            if (adapterDataObserver == null) {
                adapterDataObserver = new MAdapterDataObserver();
                adapter.registerAdapterDataObserver(adapterDataObserver);
            }
        }
    }

    public void bindRecyclerView(SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        // Load-more is switched off here; refresh is toggled later by the scroll listener.
        this.refreshLayout.setEnableLoadMore(false);
        bindRecyclerView(recyclerView);
    }

    /**
     * Only onChanged is overridden, so the index letters are rebuilt from getSections() after a
     * full data change but not after item-range notifications.
     */
    private class MAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            //数据更新后 更新index
            letterIndexView.updateLettersAndIndexView(((SectionIndexer) adapter).getSections());

        }
    }

    private void updateBubbleText() {
        String choosedChar = letterIndexView.getChoosedChar();
        bubbleText.setText(choosedChar);
        // Aligns the bubble's centre with the chosen letter: row height times row index, plus the
        // letter's centre within a row, minus half the bubble, clamped at 0. Example: 30 px rows,
        // letter 4, centre 15 and a 108 px bubble give 30*4+15-54 = 81.
        float y = Math.max(0, letterIndexView.getPerTextHeight()
                * letterIndexView.getChoosedPosition()
                + letterIndexView.getSingleTextCenterY() - bubbleSize / 2);
        bubbleText.setTranslationY(y);
    }

    public class LetterRecyclerViewScrollChangeListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPos = llm.findFirstVisibleItemPosition();
                // Pull-to-refresh is enabled only while item 0 is the first visible item.
                if (refreshLayout != null) {
                    refreshLayout.setEnableRefresh(firstVisibleItemPos == 0);
                }
                // Without a SectionIndexer adapter the index highlights section 0.
                int sectionPos = 0;
                if (adapter instanceof SectionIndexer) {
                    sectionPos = ((SectionIndexer) adapter).getSectionForPosition(firstVisibleItemPos);
                }
                letterIndexView.updateLetterIndexView(sectionPos);
            }
        }
    }
}
