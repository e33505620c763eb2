/*
 * Routes popup message display events to an IComplexChatLetHost window. callback drops the tracked
 * message when its data extension carries no data; everything else goes to the base listener. The
 * display and close methods then tell the host to cancel, load a template or close its popup,
 * depending on the result code and the toast. The host may be null, and every host call checks for
 * that.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.Objects;

import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * 监听弹框消息的展示及关闭
 */
public class ComplexChatLetHostDisplayListener extends AbstractComplexChatletDisplayListener {

    private static String logTag = "AbstractComplexChatletDisplayListener";

    /**
     * 当前窗口主体
     */
    private final IComplexChatLetHost host;

    /**
     * Only incoming callbacks whose id equals this one are checked for empty data. A blank id
     * turns that check off.
     */
    private String messageId = null;

    public ComplexChatLetHostDisplayListener(IComplexChatLetHost host, String messageId) {
        this.host = host;
        this.messageId = messageId;
    }

    @Override
    public void callback(int resultCode, String messageId, int displayTime, Message imMessage) {
        // For the tracked message, a DataExtension whose parsed data has length 0 ends handling
        // here, so the base callback never sees it. Other extension types, and non-empty data,
        // fall through to super.
        if (StringUtils.isNotBlank(this.messageId) && this.messageId.equals(messageId)) {
            ExtensionElement dataExtension = imMessage.getExtension("xh-data", "jabber:client");
            String xhDataString = AbstractMessageReceiver.getExtendData(dataExtension);
            if(dataExtension instanceof DataExtension){
                ExtendData xhData = new ExtendData(xhDataString);
                if(xhData.getData().length() == 0){
                    return;
                }
            }
        }
        super.callback(resultCode, messageId, displayTime, imMessage);
    }

    @Override
    public void doHostDisplay(int resultCode, String messageId, String content, JSONObject toast) {
        // Any non-zero result cancels the host before the toast is looked at.
        if (resultCode != 0) {//处理失败 直接取消
            LogUtils.i(logTag, "doPopupDisplay-cancel:" + messageId + "\tchatletId:" + content);
            if (host != null) {
                host.cancel();
            }
        } else if (toast != null && Objects.equals(toast.optString("type"), "popup")) {
            String templateUrl = toast.optString("content");
            if (host != null) {
                host.loadData(templateUrl);
            }
            LogUtils.i(logTag, "doPopupDisplay-Display:" + messageId + "\nchatletId:" + content + "\ncontent:" + templateUrl);
        } else if (toast == null) {
            if (host != null) {
                host.closePopupWindowIfOpen();
            }
        }
    }

    @Override
    public void closeHostDisplay(int resultCode, String messageId, JSONObject toast) {
        // Same order as doHostDisplay: a failure cancels, a null toast closes, and a non-null
        // toast leaves the host alone.
        if (resultCode != 0) {
            LogUtils.e(logTag, "closePopupDisplay--cancel:" + resultCode + "\tmessageId:" + messageId);
            if (host != null) {
                host.cancel();
            }
        } else if (toast == null) {
            if (host != null)
                host.closePopupWindowIfOpen();
        }
    }

    @Override
    public void doHiddenDisplay(int resultCode, String messageId, JSONObject toast) {
        // nothing to do
    }

}
