package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * Fields match SomeoneDiscussEvent one for one; keep both in step when adding fields.
 */
class SomeoneJoinEvent:Serializable{
    var client : Int = 0  //1为pc 2为安卓 3为ios
    var key: String? = null
    var userName: String? = null

    //additional info after entry meeting.
    var nickName: String? = null
    var avatar: String? = null

    /**
     * Nullable flags keep null distinct from false; callers must test for null before use.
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

    /**
     * Lists every field with avatar last; extend it whenever a field is added.
     */
    override fun toString(): String {
        return "SomeoneJoinEvent:[userName=$userName,nickName=$nickName,key=$key,myself=$myself,audience=$audience,host=$host,audioTrackFlag=$audioTrackFlag,videoTrackFlag=$videoTrackFlag," +
                "client=$client," +
                "kicked=$kicked,allowMic=$allowMic,allowCamera=$allowCamera,micStatus=$micStatus,cameraStatus=$cameraStatus,micOpenTime=$micOpenTime,avatar=$avatar]"
    }
}
