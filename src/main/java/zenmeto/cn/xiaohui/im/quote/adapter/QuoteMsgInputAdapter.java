/*
 * Shows the messages a user has picked to quote above the chat input, one row per message, each
 * with a one-line summary and a delete button. The adapter reads its rows straight from the list
 * given to its constructor. QuoteMsgInputViewHolder.setData builds each summary from the content
 * type and asks the chat activity for the sender name. Pressing a row's delete button hands that
 * message to the registered OnQuoteMsgDeleteListener; this class never removes the message or
 * refreshes the rows itself.
 */
package zenmeto.cn.xiaohui.im.quote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMChatletContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMComplexChatletContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.smack.EssenceQuoteMsgContent;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;

public class QuoteMsgInputAdapter extends RecyclerAdapterSafe<QuoteMsgInputAdapter.QuoteMsgInputViewHolder> {

    private final AbstractChatActivity  chatActivity;
    private final ArrayList<AbstractIMMessage> messages;
    private OnQuoteMsgDeleteListener deleteListener;

    /**
     * The given list is kept by reference, not copied, so changes the caller makes to it show up
     * here once the adapter is notified. A null list becomes an empty one, so getItemCount returns
     * 0.
     */
    public QuoteMsgInputAdapter(AbstractChatActivity abstractChatActivity, ArrayList<AbstractIMMessage> messages) {
        this.chatActivity = abstractChatActivity;
        if (messages == null){
            this.messages = new ArrayList<>();
        }else {
            this.messages = messages;
        }
    }

    @NonNull
    @Override
    public QuoteMsgInputViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_input_quote_item, parent, false);
        return new QuoteMsgInputViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull QuoteMsgInputViewHolder holder, int position) {
        super.onBindViewHolderSafe(holder, position);
        holder.setData(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setOnQuoteMsgDeleteListener(OnQuoteMsgDeleteListener listener){
        this.deleteListener = listener;
    }

    public class QuoteMsgInputViewHolder extends RecyclerView.ViewHolder{
        private TextView quoteText;
        private ImageView deleteButton;
        public QuoteMsgInputViewHolder(@NonNull View itemView) {
            super(itemView);
            quoteText = (TextView) itemView.findViewById(R.id.tvQuote);
            deleteButton = (ImageView) itemView.findViewById(R.id.ivQuoteDelete);

        }

        public void setData(AbstractIMMessage message) {
            if (message == null){
                return;
            }
            AbstractIMMessageContent abstractIMMessageContent = message.getContent();
            // name stays empty when the activity is null, which gives summaries such as " :
            // hello".
            String name = "";
            boolean isEssenceMsg = abstractIMMessageContent instanceof EssenceQuoteMsgContent;
            if (QuoteMsgInputAdapter.this.chatActivity != null && !isEssenceMsg ){

                name = QuoteMsgInputAdapter.this.chatActivity.getQuoteMsgName(message);
            }
            // Essence quotes carry their own sender nickname in their content, so the activity
            // lookup is skipped for them.
            if (isEssenceMsg ){
                name = ((EssenceQuoteMsgContent)abstractIMMessageContent).getSenderNickName();
            }
            // The first matching type wins, and a content type that matches none of the branches
            // leaves the row text empty. For example, a text message "hello" from a sender named A
            // is shown as "A : hello".
            String quote = "";
            if (abstractIMMessageContent instanceof IMImageContent){
                quote =  name+ " : [图片]";
            }else if (abstractIMMessageContent instanceof IMTextContent){
                quote = name+ " : " + ((IMTextContent)abstractIMMessageContent).getText();
            }else if (abstractIMMessageContent instanceof ImForwardUrlContent){
                quote = name+ " : [链接]" + ((ImForwardUrlContent)abstractIMMessageContent).getTitle();
            }else if (isEssenceMsg){
                quote = name+ " : " + ((EssenceQuoteMsgContent)abstractIMMessageContent).getContent();
            }
            else if (abstractIMMessageContent instanceof IMSimpleChatletContent){
                quote = name+ " : " + Cxt.getStr(R.string.user_im_quote_leave);
            } else if (abstractIMMessageContent instanceof IMComplexChatletContent) {
                // Complex chatlet content is summarised by IMMsgQuoteHelper rather than by the
                // fixed string resource used for simple chatlets.
                String chatLetQuoteContent = IMMsgQuoteHelper.getChatLetQuoteContent((AbstractIMChatletContent) abstractIMMessageContent);
                quote = name + " : " +chatLetQuoteContent;
            }

            quoteText.setText(quote);
            // A new listener is set on every bind, so a recycled holder always reports the message
            // it currently shows. deleteListener is read at click time, so a listener registered
            // after binding still receives clicks.
            deleteButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    if (deleteListener != null){
                        deleteListener.onQuoteMsgDelete(message);
                    }
                }
            });
        }
    }

    /**
     * Receives the message whose delete button was pressed.
     */
    public interface OnQuoteMsgDeleteListener{
        void onQuoteMsgDelete(AbstractIMMessage message);
    }
}
