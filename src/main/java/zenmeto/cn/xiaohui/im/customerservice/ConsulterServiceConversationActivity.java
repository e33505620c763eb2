/*
 * Shows one customer-service room's consultant conversations. onCreate reads the room id and title
 * from the intent and creates the conversation service. It then backs a RecyclerView with a
 * SortedList that orders rows with ConversationAutoSortedComparator and tells the adapter of every
 * change. onResume swaps in the service's cached list each time, so changes made while the screen
 * was hidden appear on return.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.alibaba.android.arouter.facade.annotation.Route;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.ConversationAutoSortedComparator;
import zenmeto.cn.xiaohui.im.ConsulterServiceConversationListItemAdapter;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * The consultants' conversations of one customer-service room ("ref_room_id", titled
 * "ref_room_name"), newest first; opened from that room's chat screen.
 */
@Route(path = "/im/ConsulterServiceConversationActivity")
public class ConsulterServiceConversationActivity extends BaseNeedLoginBizActivity {

    private ConsultantServiceConversationService conversationService;
    private SortedList<Conversation> conversations;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulter_service_conversation);
        // Without a "ref_room_id" extra the service is built for room 0.
        conversationService = new ConsultantServiceConversationService(getIntent().getLongExtra("ref_room_id", 0L));
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("ref_room_name"));
        findViewById(R.id.llBack).setOnClickListener(v -> finish());

        RecyclerView list = findViewById(R.id.rvConversations);
        list.setLayoutManager(new LinearLayoutManager(this));
        ConsulterServiceConversationListItemAdapter adapter = new ConsulterServiceConversationListItemAdapter(this, null);
        ConversationAutoSortedComparator comparator = new ConversationAutoSortedComparator();
        // SortedListAdapterCallback passes each insert, move, change and removal straight to the
        // adapter, so no manual notify calls are needed.
        conversations = new SortedList<>(Conversation.class, new SortedListAdapterCallback<Conversation>(adapter) {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
                // Decides whether a conversation already present needs its row redrawn.
                return ConsultantServiceConversationService.areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Conversation item1, Conversation item2) {
                // Decides which old and new entries are the same conversation, so replaceAll
                // updates them instead of removing and re-adding.
                return ConsultantServiceConversationService.areItemsTheSameTarget(item1, item2);
            }
        });
        // The adapter reads its rows from this sorted list, so it is wired before the list view
        // gets the adapter.
        adapter.setConList(conversations);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display as well as on every return, so the list is filled here
        // and not in onCreate.
        conversations.replaceAll(conversationService.getCacheConList(true));
    }
}
