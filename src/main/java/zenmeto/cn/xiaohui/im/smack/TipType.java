/*
 * String identifiers for kinds of tip events in group and contact handling, such as joining,
 * quitting, dismissal, renaming, avatar changes and permission grants. Each value is a lowercase,
 * underscore-separated word sequence matching its constant's name.
 */
package zenmeto.cn.xiaohui.im.smack;

/**
 * Holds only constants and no methods. Two constants describe group dismissal: DISMISS_GROUP is
 * deprecated while DISMISS_ROOM is not; QUIT_ROOM and QUIT_MEMBER likewise share a description but
 * carry different values.
 */
public class TipType {
    //添加关联群
    public final static String ADD_ANSWER = "add_answer";
    //删除关联群
    public final static String REMOVE_ANSWER = "remove_answer";
    //主题讨论组创建
    public final static String CREATE_INVITED="create_invited";
    //手动添加主题讨论组成员
    public final static String ADD_INVITED="add_invited";
    //开启匿名群
    public final static String ENABLE_ANONYMITY = "enable_anonymity";
    //关闭匿名群
    public final static String DISABLE_ANONYMITY = "disable_anonymity";
    //手动移除成员
    public final static String REMOVE_MEMBER = "remove_member";
    //退出群
    public final static String QUIT_ROOM = "quit_room";
    //修改群主
    public final static String CHANGE_OWNER = "change_owner";
    //修改群模式
    public final static String ROOM_MODE = "room_mode";
    //被踢出群
    public final static String KICK_ROOM = "kick_room";
    //赋权限给群成员
    public final static String ROOM_GRANT = "room_grant";
    //收回群成员权限
    public final static String ROOM_WITHDRAW = "room_withdraw";
    //退出群
    public final static String QUIT_MEMBER = "quit_member";
    //恢复群
    public final static String ENABLE_ROOM = "enable_room";
    //修改群头像
    public final static String ROOM_AVATAR = "room_avatar";
    //群解散
    @Deprecated
    public final static String DISMISS_GROUP = "dismiss_group";
    //群解散
    public final static String DISMISS_ROOM = "dismiss_room";
    //加入群
    public final static String JOIN_ROOM = "join_room";
    //删除好友
    public final static String REMOVE_FRIENDS = "remove_friends";
    //群名称修改
    public final static String GROUP_RENAME="group_rename";


    //助手欢迎消息
    public final static String XIAO_HUI_ASSISTANT_WELCOME = "xiao_hui_assistant_welcome";
    //聊天置顶
    public final static String USER_CHAT_TOP = "user_chat_top";
    //群请求
    public final static String ROOM_REQUEST = "room_request";

}
