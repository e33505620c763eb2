/*
 * Renders an incoming friend-approval card from template content (thumbnail, title, body and
 * subtitle), and a tap opens the template URL in the in-app web view route. setData must run
 * before any click, because the click handler and the long-press menu both read the message it
 * stores. A long press shows a menu that can hold only a delete entry, and only when the message
 * allows deletion; the adapter carries out the delete.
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

public class CommonFriendApproveMsgViewHolder extends AbstractMsgViewHolder {
    TextView timeText;
    ImageView thumbImage, targetAvatar;
    LinearLayout receiveItem;
    View receiveContainer;
    TextView titleText, contentText, subTitleText;

    /**
     * Set by setData and read later by the click handler and the long-press menu, so it refers to
     * the message last bound to this row.
     */
    private AbstractIMMessage message;
    /**
     * Taken from the adapter's chat activity; when it is null the long-press menu is skipped.
     */
    private Activity activity;

    CommonFriendApproveMsgViewHolder(View convertView, AbstractChatMsgAdapter adpter) {
        super(convertView, adpter);
        activity = adpter.chatActivity;
        timeText = convertView.findViewById(R.id.chat_msg_time);
        targetAvatar = convertView.findViewById(R.id.target_avatar);
        receiveItem = convertView.findViewById(R.id.receive_item);
        sendStatusIcon = convertView.findViewById(R.id.send_status_tag);
        receiveContainer = convertView.findViewById(R.id.llReceiveContainer);
        thumbImage = convertView.findViewById(R.id.ivThumbImage);
        titleText = convertView.findViewById(R.id.tvTitle);
        contentText = convertView.findViewById(R.id.tvContent);
        subTitleText = convertView.findViewById(R.id.tvSubTitle);
        // The container is the receiving side, so the menu is anchored with isSend false.
        receiveContainer.setOnLongClickListener(createLongClickListener(false));
        // A tap navigates only when the content has a non-empty template URL; otherwise it does
        // nothing.
        receiveContainer.setOnClickListener(this::openTemplateUrl);
    }

    private void openTemplateUrl(View view) {
        CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) this.message.getContent();
        if (content != null) {
            String templateUrl = content.getTemplateUrl();
            if (!TextUtils.isEmpty(templateUrl)) {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", templateUrl)
                        .navigation();
            }
        }
    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        // Stored before the null check, so later clicks see this message even when its content is
        // missing.
        this.message = message;
        CommonCarForFriendAndAssistantContent content = (CommonCarForFriendAndAssistantContent) message.getContent();
        if (content == null) {
            // With no content, returns before touching the views, leaving visibility, image and
            // texts as the previous bind left them.
            return;
        }

        updateVisibility(message);
        Glide.with(thumbImage).load(content.getTemplateThumbImage()).into(thumbImage);
        titleText.setText(content.getTemplateTitle());
        contentText.setText(content.getTemplateContent());
        subTitleText.setText(content.getTemplateSubTitle());
    }


    View.OnLongClickListener createLongClickListener(boolean isSend) {
        return v -> onLongClick(isSend, v);
    }


    private boolean onLongClick(boolean isSend, View v) {
        // Both guards still return true, so the long press is consumed and no menu appears while
        // long clicks are limited or multi-select mode is on.
        if (adapter.isLimitLongClick()) {
            return true;
        }
        if (adapter.isMultiSelectMode()) {
            return true;
        }
        showLongClickMenu(v, isSend);

        return true;
    }

    private void updateVisibility(AbstractIMMessage message) {
        boolean isLeftMsg = message.isLeftMsg();
        // The card shows only for left-side messages outside a chat with the referenced user;
        // every other case hides it with GONE.
        receiveItem.setVisibility(isLeftMsg && !adapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
    }

    /**
     * 长按菜单显示
     */
    private void showLongClickMenu(View v, boolean send) {
        if (activity == null) {
            return;
        }
        ChatMsgLongClickPopUtil menu = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> extraFunctions = new ArrayList<>();

        // Delete is the only entry this menu can offer; when the message can't be deleted the list
        // passed on stays empty.
        if (message.canDelete()) {
            extraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }

        menu.preInitFunction(extraFunctions);
        menu.setMItemClickListener(item -> onMenuFunctionClick(v, item));
        menu.show(v, send);
    }

    private void onMenuFunctionClick(View v, MsgPopExtraFunction item) {
        // Only the delete item has an action here; any other item is ignored.
        switch (item) {
            case FUNCTION_DELETE:
                adapter.deleteOneMsg(v, message);
                break;
        }
    }
}
