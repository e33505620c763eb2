/*
 * Shows search results from a message record as rows that can be checked to pick messages to
 * quote. Each check change goes to a shared QuoteSelectedCallBack, which owns the selected list;
 * the fragment only reads that list back. While three or more messages are selected, checking is
 * switched off in the adapter. New search results are wrapped and pre-checked against the
 * callback's list before display, and the enable state is checked again whenever the fragment is
 * shown after being hidden. getInstance should be used, so the callback is set before results
 * arrive.
 */
package zenmeto.cn.xiaohui.im.quote.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.groupseach.SearchMsgRecordFragment;
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack;
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteSearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.quote.bean.QuoteGroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;

public class QuoteSearchMsgRecordFragment extends SearchMsgRecordFragment {
    /**
     * Owns the selected list and gets every check change; while it is null, no results are shown
     * and check changes are dropped.
     */
    private QuoteSelectedCallBack selectedCallBack;
    /**
     * The rows now shown; it is cleared and refilled on each new result set and passed to the
     * adapter as its list.
     */
    private ArrayList<QuoteGroupChatMessage> quoteMessages = new ArrayList<>();

    public static QuoteSearchMsgRecordFragment getInstance(Intent oldIntent,QuoteSelectedCallBack selectedCallBack){
        QuoteSearchMsgRecordFragment msgRecordDetailFragment = new QuoteSearchMsgRecordFragment();
        msgRecordDetailFragment.initIntent(oldIntent);
        msgRecordDetailFragment.setSelectedCallBack(selectedCallBack);
        return  msgRecordDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initRecyclerView must run before bindListeners, because bindListeners only attaches the
        // check listener if the adapter is already the quote adapter.
        rootView = inflater.inflate(R.layout.fragment_quote_search_msg_record_detail, container, false);
        ButterKnife.bind(this, rootView);
        initRecyclerView();
        bindListeners();
        initEmptyState();
        return rootView;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Drops the first existing decoration, if any, before adding a divider inset 56dp from the
        // left, so two dividers are not stacked.
        if(rvRecordDetailList.getItemDecorationCount()>0){
            rvRecordDetailList.removeItemDecorationAt(0);
        }
        rvRecordDetailList.addItemDecoration(new DividerItemDecoration.Builder(getContext(), LinearLayoutManager.VERTICAL)
                .setDividerLeft(DensityUtils.dp2px(56.0F)).build());
        // Replaces the adapter set up by the superclass with one that shows check boxes.
        adapter = new QuoteSearchMsgRecordAdapter();
        rvRecordDetailList.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        if(adapter instanceof QuoteSearchMsgRecordAdapter){
            ((QuoteSearchMsgRecordAdapter) adapter).setOnCheckedChangeListener((message, checked) -> notifyQuoteChange(message,checked));
        }
    }

    /**
     * Reports the change first and then reads the updated list back, so the limit is judged on the
     * new count. For example, a third check makes the size 3, so enableCheck turns false and the
     * adapter is updated. A null list here also disables checking. The adapter is updated only
     * when its state really changes.
     */
    private void notifyQuoteChange(AbstractIMMessage message, boolean checked){
        if(selectedCallBack!=null){
            selectedCallBack.onQuoteChange(message,checked);
            ArrayList<AbstractIMMessage> quoteSelectedMessages = selectedCallBack.getQuoteList();
            boolean enableCheck = quoteSelectedMessages == null || quoteSelectedMessages.size() >= 3 ? false : true;
            if (((QuoteSearchMsgRecordAdapter)adapter).isEnableCheck()==enableCheck){
                return;
            }
            ((QuoteSearchMsgRecordAdapter)adapter).updateCheckStatus(enableCheck);
        }
    }

    @Override
    protected void setMessages(List<AbstractIMMessage> result) {
        // With no callback there is no selected list to match against, so the results are dropped
        // and the view stays as it was.
        if(selectedCallBack==null){
            return;
        }
        this.quoteMessages.clear();
        quoteMessages.addAll(IMMsgQuoteHelper.convertMessageToQuoteMessage(result));
        ArrayList<AbstractIMMessage> quoteSelectedMessages = selectedCallBack.getQuoteList();
        // A row is checked if its message id equals that of any selected message. The isChecked
        // guard keeps a match from being cleared by later, non-matching selected messages. With
        // selected ids A and B, row B is false after A, true after B, and stays true.
        if(CommonUtils.isListNotEmpty(quoteSelectedMessages)){
            for(AbstractIMMessage groupMessage : quoteSelectedMessages){
                for(QuoteGroupChatMessage quoteGroupChatMessage : quoteMessages){
                    boolean checked = groupMessage.getMessageId().equals(quoteGroupChatMessage.getMessage().getMessageId());
                    if(!quoteGroupChatMessage.isChecked()){
                        quoteGroupChatMessage.setChecked(checked);
                    }
                }
            }
        }
        // The results are stored in quoteMessages, so the text passed here is only used as the
        // highlight keyword.
        showResults(searchKey);
    }

    @Override
    protected void showResults(String text) {
        // An empty or null result list shows the no-data view instead of the list.
        if (quoteMessages != null&& quoteMessages.size()>0) {
            rvRecordDetailList.setVisibility(View.VISIBLE);
            notDataView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            adapter.setKeyword(text);
            // Unlike notifyQuoteChange, a missing callback or null list counts as enabled here;
            // checking is only disabled at three or more selections.
            boolean enableCheck = selectedCallBack==null || selectedCallBack.getQuoteList() == null || selectedCallBack.getQuoteList().size() < 3;
            ((QuoteSearchMsgRecordAdapter)adapter).setEnableCheck(enableCheck);
            ((QuoteSearchMsgRecordAdapter)adapter).setList(quoteMessages);
            adapter.notifyDataSetChanged();
        } else {
            notDataView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            rvRecordDetailList.setVisibility(View.GONE);
        }
    }

    /**
     * Usually set through getInstance; setting it after results have loaded does not re-mark rows
     * already shown.
     */
    public void setSelectedCallBack(QuoteSelectedCallBack selectedCallBack) {
        this.selectedCallBack = selectedCallBack;
    }

    /**
     * 此方法是fragment显示隐藏时调用的
     * @param hidden true when hide, false when show
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Selections may have changed in another screen that shares the callback while this one
        // was hidden, so the limit is checked again on show. The list is rebound only when the
        // state flips, to avoid needless refreshes.
        if(!hidden){
            boolean enableCheck = selectedCallBack==null
                    || selectedCallBack.getQuoteList() == null
                    || selectedCallBack.getQuoteList().size() < 3;
            if(((QuoteSearchMsgRecordAdapter)adapter).isEnableCheck() != enableCheck){
                ((QuoteSearchMsgRecordAdapter)adapter).setEnableCheck(enableCheck);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
