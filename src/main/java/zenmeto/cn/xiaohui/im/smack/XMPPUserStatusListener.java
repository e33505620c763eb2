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
        LogUtils.v(logTag,alternateMUC+" room is destroyed, reason:"+reason);
        EntityBareJid entityBareJid = alternateMUC.getRoom();
        // The bare room id is localpart@domain of the chat passed in. The same id is used for the
        // database and for the broadcast.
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
