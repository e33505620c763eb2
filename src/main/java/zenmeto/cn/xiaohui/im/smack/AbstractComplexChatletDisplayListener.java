/*
 * Routes the result of a sent chatlet message to one of three display actions that subclasses
 * supply. A timeout-aware base calls callback with a result code and the message. Only a message
 * whose xh-data extension is a DataExtension of data type "Chatlet" and carries a "display" object
 * gets routed by that object's type. In every other case, hidden display and then closing of the
 * host display are both run with no display object.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public abstract class AbstractComplexChatletDisplayListener  extends AbstractTimeoutAsFailedMessageListener {
    private static String TAG = "AbstractComplexChatletDisplayListener";
    @Override
    public void callback(int code,String messageStanzaId,int userStatus, Message messageObj) {
        // A code of 0 forces the status passed on to 0, whatever userStatus was.
        int userStatus1=code==0?0:userStatus;

        if (null!=messageObj) {
            LogUtils.d(TAG,"stanzaId:"+messageObj.getStanzaId()+" message :"+messageObj.toXML(null));
            // The extension is looked up by element name "xh-data" in the "jabber:client"
            // namespace. Its text is read before the instanceof check.
            ExtensionElement extension = messageObj.getExtension("xh-data", "jabber:client");
            String extra = AbstractMessageReceiver.getExtendData(extension);
            if (extension instanceof DataExtension) {
                ExtendData extendData = new ExtendData(extra);
                JSONObject data = extendData.getData();
                JSONObject chatlet=extendData.getChatletData();
                // org.json's optString gives an empty string for a missing key, so chatletId is
                // null only when there is no chatlet object and may otherwise be "".
                String chatletId=null!=chatlet?null!=chatlet.optString("chatlet-id")?chatlet.optString("chatlet-id"):null:null;
                if("Chatlet".equals(extendData.getDataType())){
                    JSONObject display = data.optJSONObject("display");
                    if(null!=display) {
                        // Only "popup" shows the host display, with the chatlet id. "ajax", an
                        // empty type and any other value all take the hidden path.
                        switch (display.optString("type")) {
                            case "popup":
                                LogUtils.i(TAG,"Complex-ChatLet-Xmpp-MessageCallBack->doPopupDisplay:"+userStatus1+"\nstanzaId:"+messageStanzaId+"\ndisplay:"+display);
                                doHostDisplay(userStatus1,messageStanzaId,chatletId,display);
                                break;
                            case "ajax":
                                LogUtils.i(TAG,"Complex-ChatLet-Xmpp-MessageCallBack->doHiddenDisplay:"+userStatus1+"\nstanzaId:"+messageStanzaId+"\ndisplay:"+display);
                                doHiddenDisplay(userStatus1,messageStanzaId,display);
                                break;
                            default:
                                LogUtils.i(TAG,"Complex-ChatLet-Xmpp-MessageCallBack->doHiddenDisplay:"+userStatus1+"\nstanzaId:"+messageStanzaId+"\ndisplay:"+display);
                                doHiddenDisplay(userStatus1,messageStanzaId,display);
                                break;
                        }
                    }else{
                        // This and the other fallback branches call doHiddenDisplay before
                        // closeHostDisplay with a null display, so subclasses must accept null
                        // there.
                        doHiddenDisplay(userStatus1,messageStanzaId,null);
                        closeHostDisplay(userStatus1,messageStanzaId,null);
                    }
                }else{
                    doHiddenDisplay(userStatus1,messageStanzaId,null);
                    closeHostDisplay(userStatus1,messageStanzaId,null);
                }
            }else{
                doHiddenDisplay(userStatus1,messageStanzaId,null);
                closeHostDisplay(userStatus1,messageStanzaId,null);
            }
        }else{
            doHiddenDisplay(userStatus1,messageStanzaId,null);
            closeHostDisplay(userStatus1,messageStanzaId,null);
        }

    }

    /**
     * Called only for the "popup" display type, with chatletId possibly null or empty.
     */
    public abstract void doHostDisplay(int userStatus, String messageStanzaId, String chatletId, JSONObject display);
    public abstract void closeHostDisplay(int userStatus, String messageStanzaId,JSONObject display);
    public abstract void doHiddenDisplay(int userStatus, String messageStanzaId,JSONObject display);


}
