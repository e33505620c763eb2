/*
 * Loads the user's system messages once, in onCreate, through MessageService.getList and shows
 * each one as title, content and time in a RecyclerView. The anonymous adapter reads straight from
 * the messages list, which showMessages clears and refills before it notifies the adapter, so the
 * rows and the item count change together. When a reply holds no usable entries, the empty-view
 * text is shown instead. A failure goes to handleBizErrorWithoutToastCommonErr and leaves the list
 * unchanged.
 */
package zenmeto.cn.xiaohui.user.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

/**
 * The user's system messages, newest first: title, content and time of each.
 */
public class MessageListActivity extends BaseTitleActivity {
    private final MessageService messageService = new MessageService();
    /**
     * The only data the adapter reads; keeping raw JSONObjects lets the bind step pick each field
     * with optString or optLong and their defaults.
     */
    private final List<JSONObject> messages = new ArrayList<>();
    private RecyclerView.Adapter<MessageHolder> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.system_message_title), R.layout.activity_system_message_list));
        emptyView = findViewById(R.id.tv_system_message_empty);
        RecyclerView list = findViewById(R.id.rv_system_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<MessageHolder>() {
            @NonNull
            @Override
            public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_system_message, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
                JSONObject message = messages.get(position);
                holder.title.setText(message.optString("title"));
                holder.content.setText(message.optString("content"));
                long createdAt = message.optLong("created_at");
                // DateFormat.format reads created_at as epoch milliseconds; a missing or zero
                // value gives 0, and the time is then left blank instead of showing the epoch
                // start.
                holder.time.setText(createdAt > 0 ? android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", createdAt) : "");
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };
        list.setAdapter(adapter);
        // Method references route the reply: success fills the list, and a business error is
        // handled by the base activity.
        messageService.getList(this::showMessages, this::handleBizErrorWithoutToastCommonErr);
    }

    private void showMessages(JsonRestResponse response) {
        // Cleared first so that a repeated call replaces the rows instead of appending to them.
        messages.clear();
        JSONArray array = response.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // optJSONObject gives null for entries that are not objects, and those are
                // skipped; for example, a list of one object and the number 5 shows one row.
                if (item != null) {
                    messages.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Set after notifying so that it matches the refilled list; until the first reply arrives,
        // the view keeps the visibility the layout gives it.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds the three text views of one row so that binding does not repeat findViewById.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_system_message_title);
            content = itemView.findViewById(R.id.tv_system_message_content);
            time = itemView.findViewById(R.id.tv_system_message_time);
        }
    }
}
