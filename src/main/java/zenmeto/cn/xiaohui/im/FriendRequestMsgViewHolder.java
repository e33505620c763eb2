/*
 * Binds a friend-request message row in the chat list: it shows the request text and a confirm
 * button that opens the route carried by the message content. The constructor looks up the three
 * views once, and setData fills them for each message the adapter binds.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.route.RouteProxy;

public class FriendRequestMsgViewHolder extends AbstractMsgViewHolder{

    private ConstraintLayout tipLayout;
    private TextView tipText;
    private TextView confirmText;

    FriendRequestMsgViewHolder(View itemView, AbstractChatMsgAdapter msgAdapter) {
        super(itemView, msgAdapter);
        tipLayout = itemView.findViewById(R.id.clTip);
        tipText = itemView.findViewById(com.yunbiaoju.online.R.id.tvTip);
        confirmText = itemView.findViewById(com.lc.library.R.id.tvConfirm);
    }
    @Override
    public void setData(AbstractIMMessage baseChatMessage) {
        // The cast assumes the adapter routes only friend-request messages here; null content
        // leaves the row as it was.
        ImFriendRequestContent imFriendRequestContent = (ImFriendRequestContent) baseChatMessage.getContent();
        if (imFriendRequestContent == null) {
            return;
        }

        // Empty text leaves tipText showing whatever it held before, which in a reused row may be
        // an earlier message's text.
        if (!TextUtils.isEmpty(imFriendRequestContent.getText())) {
            tipText.setText(imFriendRequestContent.getText());
        }
        confirmText.setVisibility(View.VISIBLE);
        // A new listener is set on each bind, replacing any earlier message's listener, so a click
        // always uses this content.
        confirmText.setOnClickListener(v -> {
            onConfirmClick(imFriendRequestContent, v);
        });
    }

    /**
     * The view argument is unused; the route and the item's context are handed to RouteProxy.
     */
    private void onConfirmClick(ImFriendRequestContent imFriendRequestContent, View v) {
        RouteProxy.navigate(imFriendRequestContent.getRoute(), itemView.getContext());
    }
}
