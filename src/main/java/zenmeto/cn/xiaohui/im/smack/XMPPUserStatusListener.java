package zenmeto.cn.xiaohui.im.smack;

import android.content.Intent;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

/**
 * Logs changes to the current user's own room status. Only room destruction updates storage and
 * notifies the app; being kicked here is only logged.
 */
public class XMPPUserStatusListener implements UserStatusListener {
    private String logTag = XMPPUserStatusListener.class.getName();
    private final EntityBareJid room;

    /**
     * @param room the room this listener is added to; listeners for the same room are equal, so
     *             adding one again on a rejoin does not add a second
     */
    public XMPPUserStatusListener(EntityBareJid room) {
        this.room = room;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XMPPUserStatusListener && room.equals(((XMPPUserStatusListener) o).room);
    }

    @Override
    public int hashCode() {
        return room.hashCode();
    }

    @Override
    public void kicked(Jid actor, String reason) {
        LogUtils.v(logTag,"you are kicked by "+actor+" reason:"+reason);
    }

    @Override
    public void voiceGranted() {
        LogUtils.v(logTag,"voiceGranted");
    }

    @Override
    public void voiceRevoked() {
        LogUtils.v(logTag,"voiceRevoked");
    }

    @Override
    public void banned(Jid actor, String reason) {
        LogUtils.v(logTag,"you are banned by "+actor+" reason:"+reason);
    }

    @Override
    public void membershipGranted() {
        LogUtils.v(logTag,"membershipGranted");
    }

    @Override
    public void membershipRevoked() {
        LogUtils.v(logTag,"membershipRevoked");
    }

    @Override
    public void moderatorGranted() {
        LogUtils.v(logTag,"moderatorGranted");
    }

    @Override
    public void moderatorRevoked() {
        LogUtils.v(logTag,"moderatorRevoked");
    }

    @Override
    public void ownershipGranted() {
        LogUtils.v(logTag,"ownershipGranted");
    }

    @Override
    public void ownershipRevoked() {
        LogUtils.v(logTag,"ownershipRevoked");
    }

    @Override
    public void adminGranted() {
        LogUtils.v(logTag,"adminGranted");
    }

    @Override
    public void adminRevoked() {
        LogUtils.v(logTag,"adminRevoked");
    }

    @Override
    public void roomDestroyed(MultiUserChat alternateMUC, String reason) {
        LogUtils.v(logTag,room+" room is destroyed, alternate:"+alternateMUC+" reason:"+reason);
        EntityBareJid entityBareJid = room;
        // The bare room id is localpart@domain of the destroyed room, not of the alternate room
        // (which is null when none is given). The same id is used for the database and for the
        // broadcast.
        String roomId = entityBareJid.getLocalpart()+"@"+entityBareJid.getDomain();
        String user = UserService.getInstance().getCurrentUser().getImUser();
        // Status 2 is stored before the broadcast, so receivers that reread storage see the new
        // state.
        IMChatDataDao.getInstance().updateGroupStatus(roomId,2,user);
        XiaohuiApp app = XiaohuiApp.getApp();
        Intent intent = new Intent();
        intent.putExtra("roomAtDomain", roomId);
        intent.setAction("zenmeto.xiaohui.group.statechange");
        app.sendBroadcast(intent);
    }
}
