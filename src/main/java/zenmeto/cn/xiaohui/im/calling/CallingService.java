/*
 * Singleton that sends audio and video call invitations into a conversation. Each send builds a
 * fresh CoupleMessageService for the given id and sends an invitation text together with the room.
 * The text is the user name followed by a fixed invitation phrase. The listener passed with each
 * send has an empty callback, so nothing here reacts to the send result.
 */
package zenmeto.cn.xiaohui.im.calling;

import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.smack.AbstractTimeoutAsFailedMessageListener;

import org.jivesoftware.smack.packet.Message;

public class CallingService {
    private CallingService(){}

    public static final CallingService getInstance() {return instance;}

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CallingService instance = new CallingService();

    public void sendAudioCallMsg(String subJoinId, String userName, String room){
        CoupleMessageService coupleMessageService = new CoupleMessageService(subJoinId);
        // The room is sent as its own argument beside the text, so the receiver gets the room
        // separately from the display text.
        coupleMessageService.sendAudioCall(userName+"邀请你语音通话",room, new AbstractTimeoutAsFailedMessageListener() {
            @Override
            public void callback(int i, String s, int i1, Message message) {

            }
        });
    }



    public void sendVideoCallMsg(String subJoinId, String userName, String room) {
        CoupleMessageService coupleMessageService = new CoupleMessageService(subJoinId);
        coupleMessageService.sendVideoCall(userName+"邀请你视频通话",room, new AbstractTimeoutAsFailedMessageListener() {
            @Override
            public void callback(int i, String s, int i1, Message message) {

            }
        });
    }
}
