package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;

import org.json.JSONObject;

/**
 * Meeting-level operations: login, host controls, member video binding, status and settings. Most
 * results arrive through ICallback<String>. The setters that return boolean report without a
 * callback. The numeric codes for setState and setOpenMeetingStatus are listed on those methods.
 */
public interface IMeetingOperator {
    /***
     * 登录会议接口
     * @param loginBody
     * @param iCallback
     */

    public void login(JSONObject loginBody, ICallback<JSONObject> iCallback);
    /**
     * 获取会议类型 FREE(自由模式),COMMAND(主持人模式)
     */
    public String getMeetingMode();


    /**
     * 发送文本消息
     *
     * @param content
     */
    public void sendTextMessage(String content,ICallback<String> iCallback);

    /**
     * 设置静音 如果已经静音则取消静音
     */
    public void setMuted(boolean muted,ICallback<String> iCallback);
    /**
     * 主持人踢人
     */
    public void kickSomeone(String name,ICallback<String> iCallback);

    /**
     * 根据成员的name绑定成员的视频流
     *
     * @param name
     */
    public void bindMemberVideoStream(String name, ViewGroup container);
    /**
     * Counterpart of bindMemberVideoStream. It covers every member at once, so it takes no name or
     * container.
     */
    public void unbindAllMemberVideoStream();

    /**
     * 通过用户名(name)设置一个人是否为主持人
     *
     * @param isHost
     */
    public void setSomeoneForHost(String name, boolean isHost,ICallback<String> iCallback);

    /**
     * 主讲人举手/取消举手
     *
     * @param isHandUp true举手，false 放手
     */
    public void handup(boolean isHandUp,ICallback<String> iCallback);

    /**
     * 设置用户的举手状态
     *
     * @param isHandUp true 举手,false非举手
     */
    public void setSomeoneHandupState(String name, boolean isHandUp,ICallback<String> iCallback);
    /**
     * 主持人/主讲人员设置视频播放进度
     * @param videoPath 视频播放路径,通过下载监听接口返回
     * @param playSeek 视频播放进度位置
     * @param playing 视频是否正在播放
     *                @param volume 设置播放的声音
     */
    public boolean setVideoProgress(String videoPath,int playSeek,boolean playing,double volume);

    /**
     * 如果自己为主讲人 则关闭点对点共享,为所有观看着关闭共享
     */
    public void closeMeeting(ICallback<String> iCallback);

    /**
     * Leaves the meeting and closes its connections; the meeting goes on for the others.
     */
    public void leave(ICallback<String> iCallback);

    /**
     * 重置(关闭前调用)
     */
    public void reset(ICallback<String> iCallback);
    /**
     * 设置自己的摄像头采集状态
     */
    public void setCameraEnable(boolean cameraEnable,ICallback<String> iCallback);
    /**
     * 获取自己摄像头的开关状态
     */
    public boolean getCameraState();

    /**
     * 获取自己静音的状态
     */
    public boolean getMutedState();
    /**
     * 主持人调用,设置音视频
     *
     * @param userName
     * @param audio
     */
    public boolean setSomeoneAudioFlag(String userName,boolean audio);

    /**
     * Video counterpart of setSomeoneAudioFlag. Like it, this returns a boolean immediately
     * instead of reporting through a callback.
     */
    public boolean setSomeoneVideoFlag(String userName,boolean video);

    /**
     * 设置成员扬声器状态
     * @param open
     */
    public void setSpeakerStatus(boolean open,ICallback<String> iCallback);

    /**
     * 更新会议状态服务接口
     *
     * @param state -1 视频通话请求 0 正常，1忙碌，2离开
     */
    public void setState(int state,ICallback<String> iCallback);
    /**
     * 快捷共享
     */
    public void setQuickShare(boolean isOpenQuickShare,ICallback<String> iCallback);
    /**
     * 主持人设置会议状态:是锁定还是开放
     *
     * @param state 0开放,1锁定,9禁止发言,11开启发言
     */
    public void setOpenMeetingStatus(int state,ICallback<String> iCallback);

    /***
     * 刷新会议成员信息
     */
    public void uploadRefreshMeeting();
    /**
     * 配置会议加入参数请求 并监听会议是否开始
     * @param iCallback
     */
    public void getMeetingConfig(ICallback<String> iCallback);
    /**
     * 主持人退出会议并关闭会议(所有会议参与着将被强行踢出)
     */
    public void cancelMeeting(ICallback<String> iCallback);
    /**
     * get是否弹出退出确认框
     * @param iCallback
     */
    public void getExitMeetingAlertSetting(ICallback<String> iCallback);
    /**
     * 设置弹出确认框配置参数
     * @param isDisable true表示不弹出 false表示弹出
     * @param iCallback
     */
    public void setExitMeetingDisableAlertSetting(boolean isDisable,ICallback<String> iCallback);
    /**
     * 获取历史聊天消息
     */
    void getChatHistory(ICallback<String> iCallback);
    /**
     * 主持人设置全局水印是否可见,任何模式和角色
     *
     * @param state
     */
    public void setWaterMark(boolean state,ICallback<String> iCallback);


    /**设置直播源画面放的位置
     * */
    public void setDirectPlayVideoContainer(ViewGroup viewGroup);
    /**设置直播源的用户名
     * */
    public boolean setDirectPlayUserName(String directPlayUserName,int  directPlaySource);
    /**图片文件上传接口
     * */
    public void uploadImage(File file,ICallback<String> iCallback);
    /**
     * Returns the host's name as a plain String. Compare it with names passed to setSomeoneForHost
     * or kickSomeone.
     */
    public String getMeetingHost();
    /**
     * 服务名称
     */
    String getUserName();
    /**
     *  获取与会列表
     */
    List getMeetingMembers();
    /**
     *  更新指定成员的时间戳
     */
    void updateMemberTimeByName(String name);
    /**
     *  根据用户名获取用户信息
     */
    JSONObject getMemberInfo(String userName);
    /**
     *  获取会议号
     */
    String getMeetingKey();
    /**
     * 获取服务类
     */
    MeetingServiceImpl getService();
}
