/*
 * Base for screens that create a video meeting. It holds the chosen single and group conversations
 * and wraps the dispatcher utility calls that build request parameters from them and send the
 * meeting invitation. The wrappers add only the application context. They take the lists as
 * arguments, so subclasses may pass these fields or any other lists.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;

/**
 *  创建视频会议的基类Activity,存放创建会议成功后需要的一些通用的方法,例如分发会议邀请消息等
 */
public class CreateVideoMeetingBaseActivity extends BaseNeedLoginBizActivity {

    /**
     * Both lists start empty rather than null, so they can be passed to the helpers before any
     * conversation is chosen.
     */
    protected List<Conversation> conversations=new ArrayList<>();
    protected List<AbstractGroupConversation> groupConversations=new ArrayList<>();

    protected void sendVideoMeetingMsg(List<Conversation> conversations, List<AbstractGroupConversation> groupConversations,String chatServerId,String url,String password,long startTime,long endTime,String topic){
        VideoMeetingDispatcherUtils.sendMsgToCouple(getApplicationContext(),conversations,groupConversations,chatServerId,url,password,startTime,endTime,topic);
    }

    protected String getDomainParam(List<Conversation> conversations){
        return VideoMeetingDispatcherUtils.appendDomainParam(conversations);
    }

    protected String getGroupIdsParam(List<AbstractGroupConversation> groupConversations){
        return VideoMeetingDispatcherUtils.appendGroupIds(groupConversations);
    }

    protected String extractDomain(String url){
        return  VideoMeetingDispatcherUtils.subStringDomain(url);
    }


}
