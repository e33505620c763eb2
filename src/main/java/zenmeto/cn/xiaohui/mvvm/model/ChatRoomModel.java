package zenmeto.cn.xiaohui.mvvm.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomInviteOutputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickOutputBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Chat-server service for group membership: inviting members into a room and removing them. The
 * input beans go as JSON bodies.
 */
public interface ChatRoomModel {
    @POST("/business/user/chat/room/invite")
    Observable<ChatRoomInviteOutputBean> invite(@Body ChatRoomInviteInputBean inputBean);

    @POST("/business/user/chat/room/kick")
    Observable<ChatRoomKickOutputBean> kick(@Body ChatRoomKickInputBean inputBean);
}
