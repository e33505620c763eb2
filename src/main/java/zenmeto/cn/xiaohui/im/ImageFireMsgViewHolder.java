/*
 * Binds a burn-after-reading image message in a chat list row. setData puts outgoing messages, and
 * those the adapter reports as chatting with a ref user, on the send side; all others go on the
 * receive side. It picks a fire or destroyed placeholder from expiry and fire time, then installs
 * the tap and long-press handlers. Expiry also writes a fire time of "0" back into the stored chat
 * history. A tap either shows a destroyed toast or opens the zoomed image through the chat
 * activity, and a long press opens a withdraw/delete popup that calls back into the adapter.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageFireMsgViewHolder extends AbstractMsgViewHolder {

    View sendImageItem;
    ImageView sendImageIcon;
    View receiveImageItem;
    ImageView receiveImageIcon;
    /**
     * Taken from adapter.chatActivity; showLongClickPopup does nothing while it is null.
     */
    private Activity activity;
    /**
     * Holds the last bound message; the listeners read it when they fire, while the content given
     * to showSendLayout/showReceiveLayout is fixed at bind time.
     */
    private AbstractIMMessage message;

    ImageFireMsgViewHolder(View msgView, AbstractChatMsgAdapter adapter) {
        super(msgView, adapter);
        this.activity = adapter.chatActivity;
        sendImageItem = msgView.findViewById(R.id.send_image_item);
        sendImageIcon = msgView.findViewById(R.id.send_image_icon);
        receiveImageItem = msgView.findViewById(R.id.receive_image_item);
        receiveImageIcon = msgView.findViewById(R.id.receive_image_icon);
    }

    /**
     * 判断阅后即焚消息是否过期：创建满一天后就不能查看了
     */
    private boolean isExpired(long createTime) {
        // Adds one calendar day to createTime; the lenient Calendar rolls past month end, so 10:00
        // on the 31st of a 31-day month becomes 10:00 on the 1st of the next month. The message
        // counts as expired once the current time reaches that instant.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(createTime);
        now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + 1);
        long tomorrowMilli = now.getTimeInMillis();
        return tomorrowMilli < System.currentTimeMillis() || tomorrowMilli == System.currentTimeMillis();
    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;

        boolean expired = isExpired(message.getCreateTime());
        // The cast expects fire-image content; null content returns before any visibility or
        // listener is set, so both stay as they were.
        IMImageFireContent content = (IMImageFireContent) message.getContent();
        if (content == null) {
            return;
        }

        LogUtils.v("ImageFireMsg", "setData: "+content);
        if (!message.isLeftMsg() || adapter.isChatWithRefUser(message)) {
            updateSendStatus(message);
            // An expired message gets the destroyed placeholder and no long-click listener from
            // this branch.
            if (expired) {
                resetFireTime(content);
                showSendLayout(content);
                ImageService.getInstance().showDefaultFireImage(adapter.chatActivity, sendImageIcon, R.drawable.read_destroy);
            } else {
                // fireTime is parsed as an int; "10" shows the fire placeholder, while "0" or a
                // blank value shows the destroyed one.
                if (StringUtils.isNotBlank(content.getFireTime())
                        && Integer.parseInt(content.getFireTime()) > 0) {
                    showSendLayout(content);
                    ImageService.getInstance().showDefaultFireImage(adapter.chatActivity, sendImageIcon, R.drawable.read_fire);
                } else {
                    showSendLayout(content);
                    ImageService.getInstance().showDefaultFireImage(adapter.chatActivity, sendImageIcon, R.drawable.read_destroy);
                }
                sendImageIcon.setOnLongClickListener(createLongClickListener(true));
            }
        } else {
            // arrange left
            showTargetAvatar(message, itemView, targetAvatar);
            if (expired) {
                resetFireTime(content);
                showReceiveLayout(content);
                ImageService.getInstance().showDefaultFireImage(adapter.chatActivity, receiveImageIcon, R.drawable.read_destroy);
            } else {
                if (StringUtils.isNotBlank(content.getFireTime())
                        && Integer.parseInt(content.getFireTime()) > 0) {
                    showReceiveLayout(content);
                    ImageService.getInstance().showDefaultFireImage(adapter.chatActivity, receiveImageIcon, R.drawable.read_fire);
                } else {
                    showReceiveLayout(content);
                    ImageService.getInstance().showDefaultFireImage(adapter.chatActivity, receiveImageIcon, R.drawable.read_destroy);
                }
                receiveImageIcon.setOnLongClickListener(createLongClickListener(false));
            }
        }

        adapter.setAvatarClickListener(itemView, userAvatar, message);
    }

    private void resetFireTime(IMImageFireContent content) {
        // Loads the history row by chatHistoryId, sets fire_time to "0" inside the extendData
        // JSON's data object and saves the row. If extendData doesn't parse, the exception is
        // printed and the row is saved unchanged.
        ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(content.chatHistoryId);
        String extendData = chatHistory.getExtendData();
        try {
            JSONObject extObject = new JSONObject(extendData);
            JSONObject dataObject = extObject.optJSONObject("data");
            if (dataObject != null) {
                dataObject.put("fire_time","0");
            }
            chatHistory.setExtendData(extObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IMChatDataDao.getInstance().updateChatHistory(chatHistory);
    }

    private View.OnLongClickListener createLongClickListener(boolean isSidRight) {
        // A limited long press is consumed with no action, and multi-select mode returns false so
        // the event is not consumed. Null content is consumed with no popup.
        return v -> {
            if (adapter.isLimitLongClick()) {
                return true;
            }
            if (adapter.isMultiSelectMode()) {
                return false;
            }
            IMImageFireContent content = (IMImageFireContent) message.getContent();
            if (content == null)
                return true;
            showLongClickPopup(v, isSidRight);
            return true;
        };
    }

    private void showReceiveLayout(IMImageFireContent content) {
        receiveImageItem.setVisibility(View.VISIBLE);
        sendImageItem.setVisibility(View.GONE);

        // An expired message or a fire time of exactly 0 shows the destroyed toast. Otherwise a
        // blank or positive value opens the zoomed image, using the content captured at bind time.
        receiveImageIcon.setOnClickListener(v -> {
            if (adapter.isMultiSelectMode()) return;
            if (isExpired(message.getCreateTime()) || content != null && StringUtils.isNotBlank(content.getFireTime())
                    && Integer.parseInt(content.getFireTime()) == 0) {
                adapter.chatActivity.displayToast(R.string.firepic_msg_destroy);
            } else {
                adapter.chatActivity.zoomFireImg(receiveImageIcon, content, false);
            }
        });
    }

    private void showSendLayout(IMImageFireContent content) {
        sendImageItem.setVisibility(View.VISIBLE);
        receiveImageItem.setVisibility(View.GONE);

        // Same tap rule as the receive side: a blank fire time skips the zero check and opens the
        // zoomed image, while "0" shows the destroyed toast.
        sendImageIcon.setOnClickListener(v -> {
            if (adapter.isMultiSelectMode()) return;
            if (isExpired(message.getCreateTime()) || content != null && StringUtils.isNotBlank(content.getFireTime())
                    && Integer.parseInt(content.getFireTime()) == 0) {
                adapter.chatActivity.displayToast(R.string.firepic_msg_destroy);
            } else {
                adapter.chatActivity.zoomFireImg(sendImageIcon, content, false);
            }
        });
    }

    public void showTargetAvatar(AbstractIMMessage chatHistory, View chatContainer, ImageView targetAvatar) {
        adapter.showTargetAvatar(chatHistory, chatContainer, targetAvatar);
    }

    private void showLongClickPopup(final View view, final boolean isSendMsg) {
        if(activity == null) {
            return;
        }

        // A new popup is built on every long press, and each option is offered only when the
        // message allows it.
        ChatMsgLongClickPopUtil chatMsgLongClickPopUtil = new ChatMsgLongClickPopUtil(activity);

        ArrayList<MsgPopExtraFunction> enabledFunctions = new ArrayList<>();
        if (message.canWithdraw()) {
            enabledFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (message.canDelete()) {
            enabledFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        chatMsgLongClickPopUtil.preInitFunction(enabledFunctions);

        //选中某个功能项后回调
        chatMsgLongClickPopUtil.setMItemClickListener(function -> {
            switch (function) {
                case FUNCTION_WITHDRAW:
                    adapter.withdraw(view, message);
                    break;
                case FUNCTION_DELETE:
                    adapter.deleteOneMsg(view, message);
                    break;
                default:
                    break;
            }
        });

        //显示弹出框
        chatMsgLongClickPopUtil.show(view, isSendMsg);
    }

}
