package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * Same fields as SomeoneJoinEvent but no toString, so logs show only the default identity.
 */
class SomeoneDiscussEvent:Serializable{
    var client : Int = 0  //1为pc 2为安卓 3为ios
    var key: String? = null
    var userName: String? = null

    //additional info after entry meeting.
    var nickName: String? = null
    var avatar: String? = null

    /**
     * Nullable flags keep null apart from false; test for null first.
     */
    var myself: Boolean? = null
    var audience: Boolean? = null
    var host: Boolean? = null
    var audioTrackFlag: Boolean? = null
    var videoTrackFlag: Boolean? = null
    var kicked : Int = 0  //1 was kicked
    var allowMic : Int  = 0  //1.允许  0.不允许
    var allowCamera : Int = 0 //1.允许 0.不允许
    var micStatus : Int = 0 //0.初始状态 1.主持人打开 2. 被邀请打开 3.自己打开
    var cameraStatus : Int = 0 //0.初始状态 1.主持人打开 2. 被邀请打开 3.自己打开
    var micOpenTime : Long? = null // 麦克风管理全体开启处理
}
