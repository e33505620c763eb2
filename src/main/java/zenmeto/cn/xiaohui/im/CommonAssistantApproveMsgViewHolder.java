/*
 * Renders a receive-only card for an assistant template message, with thumbnail, title, status and
 * content taken from CommonCarForFriendAndAssistantContent. Listeners are attached once in the
 * constructor and read the message field, so setData must run before any tap or long press. A tap
 * opens the template URL through the /h5/webview route via ARouter. A long press shows a popup
 * that lists delete when the message allows it.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonCarForFriendAndAssistantContent;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CommonAssistantApproveMsgViewHolder extends AbstractMsgViewHolder {

    TextView contentText;

    TextView statusText;

    TextView titleText;

    View receiveContainer;

    ImageView thumbImage;

    TextView msgTime;
    ImageView targetAvatar4;

    LinearLayout receiveItem;
    /**
     * Latest bound message; the click and long-press handlers read it.
     */
    private AbstractIMMessage message;
    private Activity activity;

    CommonAssistantApproveMsgViewHolder(View view, AbstractChatMsgAdapter adapter) {
        super(view, adapter);
        activity = adapter.chatActivity;
        msgTime = view.findViewById(R.id.chat_msg_time);
        targetAvatar4 = view.findViewById(R.id.target_avatar);
        receiveItem = view.findViewById(R.id.receive_item);
        // Assigns the inherited status-icon field from this layout.
        sendStatusIcon = view.findViewById(R.id.send_status_tag);
        receiveContainer = view.findViewById(R.id.clReceiveContainer);
        thumbImage = view.findViewById(R.id.ivThumbImage);
        // These three ids come from R classes of other modules, not from this app's R.
        titleText = view.findViewById(com.lc.library.R.id.tvTitle);
        statusText = view.findViewById(com.yunbiaoju.online.R.id.tvStatus);
        contentText = view.findViewById(com.yunbiaoju.online.R.id.tvContent);
        // Cards are always treated as received, so the popup opens with isSend false.
        receiveContainer.setOnLongClickListener(createLongClickListener(false));
        receiveContainer.setOnClickListener(v -> onCardClick(v));
    }

    /**
     * Does nothing when the content is null or the URL is null or empty.
     */
    private void onCardClick(View v) {
        CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) message.getContent();
        if (content != null) {
            String templateUrl = content.getTemplateUrl();
            if (!TextUtils.isEmpty(templateUrl)) {
                ARouter.getInstance().build("/h5/webview").withString("url", templateUrl).navigation();
            }
        }
    }

    @Override
    public void setData(AbstractIMMessage message) {

        super.setData(message);
        this.message = message;

        CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) message.getContent();
        // Returns before the visibility update, leaving the item as the previous bind set it.
        if (content == null) {
            return;
        }

        updateItemVisibility(message);

        // Glide.with(view) ties the load to the view, and into() on a recycled image view replaces
        // its earlier request.
        Glide.with(thumbImage).load(content.getTemplateThumbImage()).into(thumbImage);
        titleText.setText(content.getTemplateTitle());
        statusText.setText(content.getTemplateStatus());
        contentText.setText(content.getTemplateContent());

    }

    View.OnLongClickListener createLongClickListener(boolean isSend) {
        return v -> onItemLongClick(isSend, v);
    }

    /**
     * Both limited mode and multi-select mode consume the press without showing the popup;
     * otherwise the popup opens and the press is still consumed.
     */
    private boolean onItemLongClick(boolean isSend, View view) {
        if (adapter.isLimitLongClick()) {
            return true;
        }
        if (adapter.isMultiSelectMode()) {
            return true;
        }
        showLongClickPop(view, isSend);
        return true;
    }

    /**
     * Only the receive item is toggled: visible for incoming messages outside a chat with the
     * referenced user, gone otherwise.
     */
    private void updateItemVisibility(AbstractIMMessage message) {
        receiveItem.setVisibility(message.isLeftMsg() && !adapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
    }

    /**
     * Without an activity nothing is shown; delete is listed only if message.canDelete() is true.
     */
    private void showLongClickPop(View view, boolean isSend) {
        if (activity == null) {
            return;
        }
        ChatMsgLongClickPopUtil popFactory = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> list = new ArrayList<>();
        if (message.canDelete()) {
            list.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        popFactory.preInitFunction(list);
        popFactory.setMItemClickListener(f -> onPopFunctionClick(view, f));
        popFactory.show(view, isSend);
    }

    /**
     * Only delete has an action, removing the bound message through the adapter.
     */
    private void onPopFunctionClick(View view, MsgPopExtraFunction f) {
        switch (f) {
            case FUNCTION_DELETE:
                adapter.deleteOneMsg(view, message);
                break;
            default:
                break;
        }
    }
}
