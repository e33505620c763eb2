/*
 * Sends chat-room invite and kick requests and reports both outcomes through the listener's
 * onResult. The Retrofit model is created on first use against the chat server currently chosen by
 * NetReqInitHelp, then reused. Errors become an output bean that carries the throwable's message
 * and error code, so listeners receive failures as ordinary results and must check the code.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickOutputBean;
import zenmeto.cn.xiaohui.mvvm.model.ChatRoomModel;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class ChatRoomViewModel extends BaseViewModel {
    public ChatRoomModel model;
    /**
     * The server address is fixed at the first call, so a later change of the current chat server
     * does not reach this instance.
     */
    private  ChatRoomModel getModel() {
        if(model == null) {
            model = RetrofitServiceGenerator.Companion.create(
                    ChatRoomModel.class,
                    NetReqInitHelp.getInstance()
                            .chatServerApi
                            .getCurrentChatServerApi());
        }
        return model;
    }

    public void invite(ChatRoomInviteInputBean inputBean, ViewModelListener<ChatRoomInviteOutputBean> listener) {
        toSubscribe(getModel().invite(inputBean), (result) -> {
            onInviteResult(listener, result);
        }, (error) -> {
            onInviteError(listener, error);
        });
    }

    /**
     * The raw Observable delivers an Object, which is cast to the invite output type before it
     * reaches the listener.
     */
    private static void onInviteResult(ViewModelListener<ChatRoomInviteOutputBean> listener, Object result) throws Exception {
        listener.onResult((ChatRoomInviteOutputBean) result);
    }

    private static void onInviteError(ViewModelListener<ChatRoomInviteOutputBean> listener, Throwable error) throws Exception {
        ChatRoomInviteOutputBean chatRoomInviteOutputBean = new ChatRoomInviteOutputBean();
        chatRoomInviteOutputBean.message = error.getMessage();
        // This line requires the error to be an RxThrowable; any other Throwable makes the cast
        // throw inside the error consumer.
        chatRoomInviteOutputBean.code = ((RxThrowable)error).getErrorCode();
        listener.onResult(chatRoomInviteOutputBean);
    }


    public void kick(ChatRoomKickInputBean inputBean, ViewModelListener<ChatRoomKickOutputBean> listener) {
        toSubscribe(getModel().kick(inputBean), (result) -> {
            onKickResult(listener, result);
        }, (error) -> {
            onKickError(listener, error);
        });
    }

    private static void onKickResult(ViewModelListener<ChatRoomKickOutputBean> listener, Object result) throws Exception {
        listener.onResult((ChatRoomKickOutputBean) result);
    }

    /**
     * Follows the invite error path: the message and error code come from the throwable, and the
     * same RxThrowable cast applies.
     */
    private static void onKickError(ViewModelListener<ChatRoomKickOutputBean> listener, Throwable error) throws Exception {
        ChatRoomKickOutputBean chatRoomKickOutputBean = new ChatRoomKickOutputBean();
        chatRoomKickOutputBean.message = error.getMessage();
        chatRoomKickOutputBean.code = ((RxThrowable)error).getErrorCode();
        listener.onResult(chatRoomKickOutputBean);
    }


}
