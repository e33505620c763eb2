/*
 * Lists the card messages of one conversation, or shows an empty view when there are none.
 * onCreateView binds the views, sets up the list and its divider, and loads the messages right
 * away from a group or one-to-one message service, chosen by isFromGroup. It then installs an item
 * click listener that does nothing. It relies on onCreate in the base class having already read
 * target, subjectId, conversationName and isFromGroup, because onCreate runs before onCreateView.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.adapter.SearchCardAdapter;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

public class SearchCardRecordFragment extends BaseSearchFragment {

    private View rootView;
    @BindView(R.id.rv_search_card)
    RecyclerView rvSearchCard;

    @BindView(R.id.list_empty_view)
    LinearLayout emptyView;

    private SearchCardAdapter adapter;
    /**
     * Kept across view recreation; loadCardMessages appends to it rather than replacing its
     * contents.
     */
    private List<AbstractIMMessage> messages = new ArrayList<>();
    private AbstractIMMessageService messageService;

    public SearchCardRecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_seach_group_card, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter must exist before initData hands it the list and before setupItemClick sets
        // its listener.
        initRecyclerView();
        initData();
        setupItemClick();

        return rootView;
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener((view, message) -> {
            onItemClick(view, message);
        });
    }

    // Clicks on card messages are ignored.
    private static void onItemClick(View view, AbstractIMMessage message) {
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSearchCard.setLayoutManager(layoutManager);
        adapter = new SearchCardAdapter(getActivity());
        rvSearchCard.setAdapter(adapter);

        // The divider is added only while the activity is alive; otherwise the list has none.
        if (getActivity() != null && !getActivity().isFinishing()&&!getActivity().isDestroyed()) {
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable drawable = getResources().getDrawable(R.drawable.message_list_divider);
            DividerItemDecoration divLeft = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
            divLeft.setDrawable(drawable);
            rvSearchCard.addItemDecoration(divLeft);
        }
    }

    private void initData() {
        loadCardMessages();
    }

    private void loadCardMessages() {
        // Group messages are looked up by target, subjectId and conversation name, one-to-one
        // messages by target alone.
        if (isFromGroup) {
            messageService = new GroupMessageService(target, subjectId, conversationName);
        } else {
            messageService = new CoupleMessageService(target);
        }

        // The service returns the list directly, so the messages are read on the thread running
        // onCreateView before the view is returned.
        List<AbstractIMMessage> messagesByAll = messageService.getCardMessages();
        messages.addAll(messagesByAll);
        Log.e("xxxxxx", "initData: "+messages.size() );
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The adapter gets the list only when it is not empty. With no messages it keeps whatever
        // list it had.
        if (messages != null && messages.size() > 0) {
            emptyView.setVisibility(View.GONE);
            rvSearchCard.setVisibility(View.VISIBLE);
            adapter.setList(messages);
            adapter.notifyDataSetChanged();
        } else {
            rvSearchCard.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
