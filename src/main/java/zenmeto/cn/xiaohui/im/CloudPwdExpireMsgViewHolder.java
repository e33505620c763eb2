/*
 * Binds a chat message about a cloud desktop password expiring into one of two layouts: the
 * receive layout for incoming messages outside a chat with the referenced user, and the send
 * layout otherwise. setData reads the content extras, picks the layout, greys the source-type text
 * or restores its colour from a per-message flag kept in SPUtils, and wires the listeners.
 * Clicking that text posts a request through OnLookService to the callback URL; on success
 * markExpireShown greys the text and stores the flag under the message id, so later binds show it
 * grey and ignore clicks. Long presses open a popup that can offer delete; setData must have run
 * first, since the popup reads the stored message.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class CloudPwdExpireMsgViewHolder extends AbstractMsgViewHolder {

    private String TAG = "CloudPwdExpireMsgViewHolder";
    private Activity activity;

    private TextView receiveMoneyTitle;

    private TextView sendMoneyTitle;
    private View receiveItem;
    private View sendItem;
    private View sendDesktopContainer;
    private View receiveDesktopContainer;
    private TextView receiveSubjectName;
    private TextView sendSubjectName;
    private TextView sendOrderIdTv;
    private TextView sendMoneyTv;
    private TextView receiveSourceType;
    /**
     * Text colours of receiveSourceType as inflated, kept so a recycled holder can undo the grey
     * set for a flagged message.
     */
    private ColorStateList receiveSourceTypeDefaultColors;
    /**
     * Same adapter handed to super; used for multi-select and long-press checks, avatars and
     * deletion.
     */
    private AbstractChatMsgAdapter msgAdapter;
    /**
     * Message from the latest setData; the long-press popup and delete act on it.
     */
    private AbstractIMMessage message;

    CloudPwdExpireMsgViewHolder(AbstractChatMsgAdapter adapter, View view) {
        super(view,adapter);
        msgAdapter = adapter;
        activity = adapter.chatActivity;
        receiveItem = view.findViewById(R.id.receive_item);
        receiveDesktopContainer = view.findViewById(R.id.receive_desktop_container);
        receiveSubjectName = view.findViewById(R.id.receive_subject_name);
        receiveMoneyTitle = view.findViewById(R.id.receive_money_title_tv);
        receiveSourceType = view.findViewById(R.id.receive_source_type);
        // Read before any setTextColor call, otherwise the grey from an earlier bind would be
        // captured as the default.
        receiveSourceTypeDefaultColors = receiveSourceType.getTextColors();


        sendItem = view.findViewById(R.id.send_item);
        sendDesktopContainer = view.findViewById(R.id.send_desktop_container);
        sendMoneyTv = view.findViewById(R.id.send_money_tv);
        sendSubjectName = view.findViewById(R.id.send_subject_name);
        sendOrderIdTv = view.findViewById(R.id.send_order_id_tv);
        sendMoneyTitle = view.findViewById(R.id.send_money_title_tv);
    }

    /**
     * Context.getColor(int), used here and in markExpireShown, needs API 23, hence the M
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;

        IMCloudPwdExpireContent content = (IMCloudPwdExpireContent) message.getContent();
        // With no content the method returns before updateItemVisibility, so both layouts keep
        // their state from the previous bind.
        if (content == null){
            return;
        }
        String title = content.getStringExtra("title");
        String name = content.getStringExtra("name");
        String expireTime = content.getStringExtra("expire_time");
        String callbackUrl = content.getStringExtra("callback_url");
        String desktopId = content.getStringExtra("desktop_id");
        updateItemVisibility(message);
        // Same condition as updateItemVisibility, so fields are filled only in the layout that is
        // visible.
        if (message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message)){
            msgAdapter.showTargetAvatar(message,itemView,targetAvatar);
            // The flag defaults to false for messages never clicked; markExpireShown writes true
            // under the same message-id key.
            boolean isDontShowExpire = (boolean) SPUtils.get(receiveSourceType.getContext().getApplicationContext(), message.getMessageId(), false);
            if (isDontShowExpire){
                receiveSourceType.setTextColor(receiveSourceType.getContext().getColor(R.color.color_9));
            } else {
                receiveSourceType.setTextColor(receiveSourceTypeDefaultColors);
            }
            // The lambda captures the flag as read at bind time, so it is refreshed only when the
            // holder is bound again.
            receiveSourceType.setOnClickListener(view -> onExpireClick(isDontShowExpire,callbackUrl,message,view));
            receiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));
            // String concatenation shows a missing name or expire time as the text null.
            receiveMoneyTitle.setText("您的云桌面\"" + name +"\"的密码将在"+expireTime+"过期，请前往云桌面本地进行修改！");
        }else {
            sendDesktopContainer.setOnLongClickListener(createLongClickListener(true));
            sendMoneyTitle.setText("交易金额:");
        }
        msgAdapter.setAvatarClickListener(itemView,userAvatar,message);
    }

    /**
     * Does nothing while the list is in multi-select mode or when the flag read at bind time was
     * already set; otherwise hands the callback URL and the clicked view to requestDontShowExpire.
     */
    private void onExpireClick(boolean isDontShowAgain,String url, AbstractIMMessage message, View view) {
        if (msgAdapter.isMultiSelectMode()){
            return;
        }
        if (isDontShowAgain){
            return;
        }
        requestDontShowExpire(url,view.getContext(),view,message.getMessageId());
    }

    /**
     * Exactly one of the two items is visible: in the receive case receiveItem is VISIBLE and
     * sendItem GONE, and the reverse otherwise.
     */
    private void updateItemVisibility(AbstractIMMessage message) {
        receiveItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message)?View.VISIBLE:View.GONE);
        sendItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message)?View.GONE:View.VISIBLE);
    }



    /**
     * Resolves a string resource through the application object, formatting it with args, so it
     * does not depend on the holder's own context.
     */
    public String getString(int rid, Object... args) {
        return XiaohuiApp.getApp().getString(rid, args);
    }

    /**
     * Success goes to markExpireShown with the clicked view; failure shows the server message as a
     * toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestDontShowExpire(String url, Context context, View view,String messageId) {
        OnLookService.getInstance().postDontShowCloudPwdExpire(url, result -> markExpireShown(view,context, messageId,result),
                (code, msg) -> showError( code, msg));

    }

    /**
     * Static, so everything it touches is passed in; a view that is not a TextView makes it return
     * before either the colour change or the stored flag.
     */
    private static void markExpireShown(View view, Context context, String messageId,Object result) {
        if(!(view instanceof TextView))return;
        ((TextView) view).setTextColor(context.getColor(R.color.color_9));
        SPUtils.put(context.getApplicationContext(), messageId, true);
    }

    /**
     * Only msg is shown; code is not used.
     */
    private static void showError(int code, String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * isSend is passed through to ChatMsgLongClickPopUtil.show when the popup opens.
     */
    private View.OnLongClickListener createLongClickListener(boolean isSend){
        return v -> onItemLongClick(isSend,v);
    }

    /**
     * Returning true marks the long press handled; in multi-select mode it returns false, leaving
     * the press unhandled so Android still delivers the normal click on release.
     */
    private boolean onItemLongClick(boolean isSend,View view) {
        if (msgAdapter.isLimitLongClick()){
            return true;
        }
        if (msgAdapter.isMultiSelectMode()){
            return false;
        }
        showLongClickPop(view,isSend);
        return true;
    }

    /**
     * Without an activity nothing is shown; otherwise the function list holds delete only when
     * message.canDelete() is true.
     */
    private void showLongClickPop(View view, boolean isSend) {
        if (activity == null){
            return;
        }
        ChatMsgLongClickPopUtil popFactory = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> list = new ArrayList<>();
        if (message.canDelete()){
            list.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        popFactory.preInitFunction(list);
        popFactory.setMItemClickListener(f -> onPopFunctionClick(view, f));
        popFactory.show(view, isSend);
    }

    /**
     * Only delete has an action; every other function is ignored.
     */
    private void onPopFunctionClick(View view, MsgPopExtraFunction f) {
        switch (f){
            case FUNCTION_DELETE:
                msgAdapter.deleteOneMsg(view, message);
                break;
                default:break;
        }
    }

    /**
     * True only for the seven type codes listed.
     */
    private boolean isInterceptType(int msgType){
        return msgType == 2
                ||msgType == 31
                ||msgType == 4
                ||msgType == 52
                ||msgType == 62
                ||msgType == 63
                ||msgType == 7;
    }
}
