/*
 * Root of all analytics event beans, and the decoder that turns a stored record back into the
 * right subclass. Each subclass reports a numeric type, an event class and an event code. The type
 * number is stored with the bean's JSON in a DataAnalystBean record, and getActualBean uses that
 * same number to pick the Gson target class. Subclass constructors call init themselves, since the
 * base constructor does not.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

public abstract class BaseDataAnalystBean implements Serializable {


    /**
     * 点击发送消息
     */
    public static final int TYPE_CLICK_SEND_MSG = 1;
    /**
     * xmpp正式发送消息
     */
    public static final int TYPE_XMPP_SEND_MSG = 2;
    /**
     * 消息发送失败
     */
    public static final int TYPE_FAIL_SEND_MSG = 3;
    /**
     * 发送接收回执
     */
    public static final int TYPE_SEND_RECV_ACK = 4;
    /**
     * 重试发送消息
     */
    public static final int TYPE_RETRY_SEND_MSG = 5;
    /**
     * 发送已读回执
     */
    public static final int TYPE_SEND_READ_ACK = 6;
    /**
     * 收到发送回执
     */
    public static final int TYPE_RECV_SEND_ACK = 7;
    /**
     * 收到消息事件
     */
    public static final int TYPE_RECV_MSG_EVENT = 8;
    /**
     * APP 启动事件
     */
    public static final int TYPE_APP_BOOT_EVENT = 9;
    /**
     * APP Openfire连接事件
     */
    public static final int TYPE_OPENFIRE_CONNECT_EVENT = 10;
    /**
     * APP 消息显示到消息列表事件
     */
    public static final int TYPE_APP_MSG_SHOW = 11;
    /**
     * APP 消息入库事件
     */
    public static final int TYPE_MSG_STORE_EVENT = 12;


    protected BaseDataAnalystBean(){}

    /**
     * Hook that subclasses extend to fill shared fields; it does nothing here, and each concrete
     * constructor calls it before setting its own fields.
     */
    protected void init(){}



    /**
     * True only when DataAnalystService reports a non-blank user name, so callers can skip
     * recording when there is none.
     */
    public static boolean isNeedAdd(){
        return StringUtils.isNotBlank(DataAnalystService.getUserName());
    }

    /**
     * Returns null for a null record or Gson, for a type number with no case, and for JSON that
     * Gson rejects as malformed; e.g. a record of type 9 is parsed as an AppBootEventBean. A new
     * event type needs both a constant and a case here, or its stored records decode to null.
     */
    public static BaseDataAnalystBean getActualBean(DataAnalystBean dataAnalystBean, Gson gson) {
        if(dataAnalystBean == null || gson == null){
            return null;
        }
        try {
            switch (dataAnalystBean.getType()){
                case TYPE_CLICK_SEND_MSG:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), ClickSendMsgBean.class);
                }
                case TYPE_XMPP_SEND_MSG:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), XmppSendMsgBean.class);
                }
                case TYPE_FAIL_SEND_MSG:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), FailSendMsgBean.class);
                }
                case TYPE_SEND_RECV_ACK:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), SendRecvAckBean.class);
                }
                case TYPE_RETRY_SEND_MSG:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), RetrySendMsgBean.class);
                }
                case TYPE_SEND_READ_ACK:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), SendReadAckBean.class);
                }
                case TYPE_RECV_SEND_ACK:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), RecvSendAckBean.class);
                }
                case TYPE_RECV_MSG_EVENT:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), RecvMsgEventBean.class);
                }
                case TYPE_APP_BOOT_EVENT:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), AppBootEventBean.class);
                }
                case TYPE_OPENFIRE_CONNECT_EVENT:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), OpenfireConnetEventBean.class);
                }
                case TYPE_APP_MSG_SHOW:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), AppMsgShowBean.class);
                }
                case TYPE_MSG_STORE_EVENT:{
                    return gson.fromJson(dataAnalystBean.getAnalystBean(), MsgStoreBean.class);
                }
                default:break;
            }
        } catch (JsonSyntaxException e) {
            return null;
        }
        return null;
    }

    /**
     * The number stored beside the bean's JSON; it must match the case in getActualBean that names
     * this subclass.
     */
    public abstract int getType();

    /**
     * Formats the current time through DateUtils, so the result reflects when this is called, not
     * when the event happened.
     */
    protected String initEventTime(){
        return DateUtils.getTime(System.currentTimeMillis());
    }

    /**
     * Category string placed in EventDataBean.eventClass: "im" or "user" in the shown subclasses.
     */
    protected abstract String initEventClass();

    public abstract String initEventCode();




}
