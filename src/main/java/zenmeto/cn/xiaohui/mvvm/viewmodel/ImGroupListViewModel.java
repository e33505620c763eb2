/*
 * Loads the chat room list from the chat server and publishes it through a LiveData taken from
 * LiveDataBus under key getChatRoomList. Each getChatRoomList call builds a service through
 * createChatServerApi and passes it to toSubscribe. Both handlers go through the lazy getter, so
 * no setup call is needed first. An error becomes a ChatRoomListBean carrying the message and
 * RxThrowable error code.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import zenmeto.cn.xiaohui.mvvm.Utils.LiveDataBus;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListInputBean;
import zenmeto.cn.xiaohui.mvvm.model.ImGroupListModel;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;
import zenmeto.com.xhbizlib.network.RxThrowable;

public class ImGroupListViewModel extends BaseViewModel {

    public static final int PAGE_SIZE = 20;

    /**
     * Builds a new chat-server service on every call; no reference is kept.
     */
    public ImGroupListModel getDevicesModel() {
        ImGroupListModel imAddFriendModel = RetrofitServiceGenerator.createChatServerApi(ImGroupListModel.class);
        return imAddFriendModel;
    }


    private MutableLiveData<ChatRoomListBean> chatRoomListData;

    public MutableLiveData<ChatRoomListBean> getChatRoomListData() {
        if (chatRoomListData == null) {
            chatRoomListData = LiveDataBus.getInstance().with("getChatRoomList", ChatRoomListBean.class);
        }
        return chatRoomListData;
    }

    public void getChatRoomList(ChatRoomListInputBean inputBean) {
        ImGroupListModel devicesModel = getDevicesModel();
        toSubscribe(devicesModel.getChatRoomList(inputBean), this::handleChatRoomListResult, this::handleChatRoomListError);
    }

    private void handleChatRoomListResult(Object o) throws Exception {
        getChatRoomListData().postValue((ChatRoomListBean) o);
    }

    /**
     * The cast assumes an RxThrowable; any other error type throws ClassCastException.
     */
    private void handleChatRoomListError(Throwable e) throws Exception {
        ChatRoomListBean bean = new ChatRoomListBean();
        bean.message = e.getMessage();
        bean.code = ((RxThrowable) e).getErrorCode();
        getChatRoomListData().postValue(bean);
    }

}
