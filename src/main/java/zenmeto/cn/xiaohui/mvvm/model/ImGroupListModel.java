package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListInputBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Chat-server service for the group list. The input bean goes as the JSON body: token, whether
 * only the rooms the user owns are wanted (host), and the page.
 */
public interface ImGroupListModel {
    @POST("/business/user/chat/room/list")
    Observable<ChatRoomListBean> getChatRoomList(@Body ChatRoomListInputBean inputBean);
}
