/*
 * Shared base for instant-messaging analytics events. init adds the user name. The three
 * initBaseAttr overloads fill stanza id, dialogue id, dialogue type, data type and message time,
 * from an app-level message, a Smack Message or a stored ChatHistory respectively. Fields that an
 * overload cannot find are left unset. Subclasses set their own timing fields around these calls
 * and then hand the bean to DataAnalystUtil.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.AbstractMessageReceiver;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.Jid;

public abstract class BaseDataAnalystImBean extends BaseDataAnalystBean {

    protected String stanzaId;
    protected String userName;
    /*
     *  对话对象Id
     *  若是单聊，此字段为对方jid, 若是群聊，此字段为群jid；
     *  若是登录状态：
     *  即此用户为接收方时（收消息），此字段为此用户jid
     *  即此用户为发送方时（发消息），此字段为对方jid
     */
    protected String dialogueId;
    /**
     * Boxed, so it stays null until setMsgTime runs, e.g. for a Smack message without the xh-data
     * extension.
     */
    protected Long msgTime;//消息发送到IM平台、接收方接收到消息这两个动作的时间
    private static final String EVENT_CLASS = "im";
    public static final String  DIALOGUE＿TYPE_IQ = "iq";
    public static final String  DIALOGUE＿TYPE_HEADLINE = "headline";
    private static final String DIALOGUE＿TYPE = "other";
    /**
     * Set to "chat" or "groupchat" from a ChatHistory, or to the Smack message type string with
     * "other" as the fallback.
     */
    protected String dialogueType;
    protected String dataType;//消息data字段的type字段，值如json、ecard

    protected BaseDataAnalystImBean(){}

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public void setDialogueType(String dialogueType) {
        this.dialogueType = dialogueType;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDialogueType() {
        return dialogueType;
    }

    @Override
    protected void init(){
        super.init();
        setUserName(DataAnalystService.getUserName());
    }

    /**
     * The dialogue type and data type come from the ChatHistory found by the message's history id;
     * if none is found both stay unset, while stanza id, dialogue id and time are still filled. A
     * history of ChatType.user gives "chat", any other chat type gives "groupchat", and an empty
     * data type in the extend data is not applied.
     */
    public void initBaseAttr(AbstractIMMessage message) {
        setStanzaId(message.getMessageId());
        setDialogueId(message.getTargetAtDomain());
        ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(message.getHistoryId());
        if(chatHistory != null){
            if(ChatType.user.equals(chatHistory.getChatType())){
                setDialogueType("chat");
            }else{
                setDialogueType("groupchat");
            }
            if(!TextUtils.isEmpty(chatHistory.getExtendData())){
                String dataType = new ExtendData(chatHistory.getExtendData()).getDataType();
                if(!TextUtils.isEmpty(dataType)){
                    setDataType(dataType);
                }
            }
        }
        setMsgTime(message.getCreateTime());
    }

    /**
     * Uses the Smack message type name as the dialogue type, and the recipient's local part and
     * domain as the dialogue id, so a recipient of u1@host/phone gives "u1@host". Data type and
     * message time are read only from an "xh-data" extension in the "jabber:client" namespace that
     * is a DataExtension; otherwise both stay unset.
     */
    protected void initBaseAttr(Message message){
        setStanzaId(message.getStanzaId());
        String dialogueType = message.getType().toString();
        if(StringUtils.isNotBlank(dialogueType)){
            setDialogueType(dialogueType);
        }else{
            setDialogueType(DIALOGUE＿TYPE);
        }
        Jid jid = message.getTo();
        setDialogueId(jid.getLocalpartOrNull()+"@"+jid.getDomain().toString());
        ExtensionElement extensionElement = message.getExtension("xh-data", "jabber:client");
        if(extensionElement instanceof DataExtension){
            String dataStr = ((DataExtension) extensionElement).getData();
            if(!TextUtils.isEmpty(dataStr)){
                ExtendData extendData = new ExtendData(dataStr);
                setDataType(extendData.getDataType());
            }
            String extensionDataStr = AbstractMessageReceiver.getExtendData(extensionElement);
            long createTime = AbstractMessageReceiver.getCreateTime(extensionDataStr);
            setMsgTime(createTime);
        }
    }

    /**
     * Sent messages get an empty dialogue id and received ones the sender address; dialogue and
     * data types follow the same rules as the AbstractIMMessage overload, and the time is the
     * history's creation date in milliseconds.
     */
    public void initBaseAttr(ChatHistory chatHistory){
        setStanzaId(chatHistory.getStanzaId());
        setDialogueId(chatHistory.isSendFromMe()?"":chatHistory.getFrom());
        if(chatHistory != null){
            if(ChatType.user.equals(chatHistory.getChatType())){
                setDialogueType("chat");
            }else{
                setDialogueType("groupchat");
            }
            if(!TextUtils.isEmpty(chatHistory.getExtendData())){
                String dataType = new ExtendData(chatHistory.getExtendData()).getDataType();
                if(!TextUtils.isEmpty(dataType)){
                    setDataType(dataType);
                }
            }
        }
        setMsgTime(chatHistory.getCreateTime().getTime());
    }


    @Override
    protected String initEventClass() {
        return EVENT_CLASS;
    }
}
