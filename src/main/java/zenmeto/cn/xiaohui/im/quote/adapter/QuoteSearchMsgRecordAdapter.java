/*
 * Lists message search results as rows that can be ticked for quoting, reusing the parent
 * adapter's row rendering and adding a check box. Rows come from its own messages2 list of
 * QuoteGroupChatMessage wrappers, each holding a message and a checked flag, and setList fills
 * that list. A full bind draws the message and then the check state. A payload bind, triggered by
 * updateCheckStatus, only reapplies the check state. Tapping a row flips the wrapper's flag,
 * subject to enableCheck, and reports the change to the listener.
 */
package zenmeto.cn.xiaohui.im.quote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener;
import zenmeto.cn.xiaohui.im.quote.bean.QuoteGroupChatMessage;

public class QuoteSearchMsgRecordAdapter extends SearchMsgRecordAdapter {
    /**
     * The item count and binding read this list, not the parent's.
     */
    private ArrayList<QuoteGroupChatMessage> messages2 = new ArrayList<>();
    private boolean enableCheck = true;
    private OnCheckedChangeListener<AbstractIMMessage> checkListener;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quote_msg_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(currentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull SearchMsgRecordAdapter.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            QuoteGroupChatMessage quoteGroupChatMessage = messages2.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // bindMessage receives the unwrapped message, so the parent draws the row as it would
            // a plain search result. The check box is then set from the wrapper.
            bindMessage(quoteGroupChatMessage.getMessage(), holder, position);
            viewHolder.bindData(quoteGroupChatMessage);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull SearchMsgRecordAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // After the parent's payload handling, only the check box is redone from the wrapper's
        // flag; the whole row is not redrawn.
        super.onBindViewHolderSafe(holder, position, payloads);
        if (holder instanceof ViewHolder) {
            QuoteGroupChatMessage quoteGroupChatMessage = messages2.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.handleCheckStatus(quoteGroupChatMessage);
        }

    }

    @Override
    public int getItemCount() {
        return messages2 == null ? 0 : messages2.size();
    }



    public class ViewHolder extends SearchMsgRecordAdapter.ViewHolder {
        @BindView(com.yunbiaoju.online.R.id.cbCheck)
        CheckBox cbCheck;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(QuoteGroupChatMessage message) {
            handleCheckStatus(message);
        }

        public void handleCheckStatus(QuoteGroupChatMessage message) {
            cbCheck.setVisibility(View.VISIBLE);
            if (message.isChecked()) {
                cbCheck.setEnabled(true);
                cbCheck.setChecked(true);
            } else {
                cbCheck.setChecked(false);
            }
            // The click listener is replaced on every bind, so a recycled holder toggles the
            // wrapper it currently shows.
            itemView.setOnClickListener(v -> toggleCheck(message, v));
        }

        private void toggleCheck(QuoteGroupChatMessage msg, View v) {
            boolean checked = msg.isChecked();
            if (enableCheck) {
                cbCheck.setChecked(!checked);
                msg.setChecked(!checked);
            } else {
                // 不可勾选时，仍允许把已选中的复选框重新设置为未选中状态
                if (cbCheck.isChecked()) {
                    cbCheck.setChecked(!checked);
                    msg.setChecked(!checked);
                }
            }
            if (checkListener != null) {
                // The listener receives the unwrapped message and the inverse of the flag read
                // before the tap. For example, a row that was unchecked before the tap is reported
                // as true.
                checkListener.onCheckChanged(msg.getMessage(), !checked);
            }
        }

    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener<AbstractIMMessage> checkListener) {
        this.checkListener = checkListener;
    }


    public void setEnableCheck(boolean enableCheck) {
        this.enableCheck = enableCheck;
    }

    public boolean isEnableCheck() {
        return enableCheck;
    }


    /**
     * Null input leaves the current rows untouched. Otherwise the entries are copied into
     * messages2, so later changes to the caller's list are not seen, though the wrapper objects
     * are shared. The caller must notify the adapter to redraw.
     */
    public void setList(ArrayList<QuoteGroupChatMessage> groupChatMessages) {
        if (groupChatMessages == null) {
            return;
        }
        messages2.clear();
        messages2.addAll(groupChatMessages);
    }

    /**
     * 通过 payload 只刷新全部条目的勾选状态
     */
    public void updateCheckStatus(boolean enableCheck) {
        // The flag is set before notifying, so the rebinds and any later taps use the new value.
        this.enableCheck = enableCheck;
        notifyItemRangeChanged(0, messages2.size(), "UpdateAll");

    }


}
