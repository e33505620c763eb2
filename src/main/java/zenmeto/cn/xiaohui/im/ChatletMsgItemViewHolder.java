/*
 * Binds a mini-program message to one of two WebViews in a chat list row. Received messages go to
 * the left side; sent ones, and messages the adapter marks as a chat with the reference user, go
 * to the right. The message text is rendered as HTML, and the adapter wires the avatar click after
 * each bind. The click and long-click handlers on both WebViews are fixed static methods that take
 * no action.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

/**
 * 小程序消息显示逻辑
 */
public class ChatletMsgItemViewHolder extends AbstractMsgViewHolder {
    AbstractIMMessage message;
    View.OnClickListener clickListener = ChatletMsgItemViewHolder::onItemClick;

    View.OnLongClickListener longClickListener = ChatletMsgItemViewHolder::onItemLongClick;
    private View leftItem;
    private View rightItem;
    private WebView leftWebView;
    private WebView rightWebView;
    private Context context;
    private AbstractChatMsgAdapter msgAdapter;

    /**
     * Both WebViews are set up once here, so setData only has to load new content when the row is
     * reused.
     */
    ChatletMsgItemViewHolder(AbstractChatMsgAdapter adapter, View item) {
        super(item, adapter);
        this.msgAdapter = adapter;
        this.context = item.getContext();
        leftItem = item.findViewById(R.id.left_item);
        rightItem = item.findViewById(R.id.right_item);
        leftWebView = (WebView) item.findViewById(R.id.left_msg);
        leftWebView.setOnLongClickListener(longClickListener);
        leftWebView.setOnClickListener(clickListener);
        rightWebView = (WebView) item.findViewById(R.id.right_msg);
        rightWebView.setOnLongClickListener(longClickListener);
        rightWebView.setOnClickListener(clickListener);
        WebViewUtil.initWebView(leftWebView);
        WebViewUtil.initWebView(rightWebView);
    }

    /**
     * The content must be an IMTextContent, or the cast throws. With null content the method
     * returns before touching the views, so a reused row keeps whatever it showed before.
     */
    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;
        IMTextContent msgContent = (IMTextContent)message.getContent();
        if(msgContent == null) {
            return ;
        }
        boolean isLeftMsg = message.isLeftMsg();
        if(isLeftMsg&& !msgAdapter.isChatWithRefUser(message)) {
            leftItem.setVisibility(View.VISIBLE);
            rightItem.setVisibility(View.GONE);
            // A null base URL makes the WebView load the markup with about:blank as its base; the
            // text is rendered as HTML, not shown as plain text.
            leftWebView.loadDataWithBaseURL(null, msgContent.getText(), "text/html; charset=utf-8", "utf-8", null);
        } else {
            leftItem.setVisibility(View.GONE);
            rightItem.setVisibility(View.VISIBLE);
            rightWebView.loadDataWithBaseURL(null, msgContent.getText(), "text/html; charset=utf-8", "utf-8", null);
        }
        msgAdapter.setAvatarClickListener(itemView, userAvatar, message);
    }

    // long clicks on the message are not consumed
    private static boolean onItemLongClick(View view) {
        return false;
    }

    // clicks on the message do nothing
    private static void onItemClick(View view) {
    }
}
