/*
 * Receives multi-user chat occupant events from Smack and logs each one at verbose level. Only
 * kicked does more: it marks the room's stored group status as 3 for the signed-in user through
 * IMChatDataDao. Apart from its log tag the listener holds no state.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.parts.Resourcepart;

public class XMPPParticipantStatusListener implements ParticipantStatusListener {
    private String logTag = XMPPParticipantStatusListener.class.getName();
    @Override
    public void joined(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " joined");
    }

    @Override
    public void left(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " left");
    }

    @Override
    public void kicked(EntityFullJid participant, Jid actor, String reason) {
        LogUtils.v(logTag,participant + " kicked by " + actor);
        // An occupant JID has the form room@service/nickname; joining localpart and domain drops
        // the nickname, so "team@service/nick" becomes "team@service", the bare room id handed to
        // updateGroupStatus.
        String room = participant.getLocalpart().toString()+"@"+participant.getDomain();
        // The status is written under the current user's IM id, not the kicked participant's, so
        // it is recorded the same way whichever occupant was kicked; getCurrentUser must return a
        // user here.
        String user = UserService.getInstance().getCurrentUser().getImUser();
        IMChatDataDao.getInstance().updateGroupStatus(room,3,user);
    }

    @Override
    public void voiceGranted(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " voiceGranted");
    }

    @Override
    public void voiceRevoked(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " voiceRevoked");
    }

    @Override
    public void banned(EntityFullJid participant, Jid actor, String reason) {
        LogUtils.v(logTag,participant + " banned by " + actor);
    }

    @Override
    public void membershipGranted(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " membershipGranted");
    }

    @Override
    public void membershipRevoked(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " membershipRevoked");
    }

    @Override
    public void moderatorGranted(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " moderatorGranted");
    }

    @Override
    public void moderatorRevoked(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " moderatorRevoked");
    }

    @Override
    public void ownershipGranted(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " ownershipGranted");
    }

    @Override
    public void ownershipRevoked(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " ownershipRevoked");
    }

    @Override
    public void adminGranted(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " adminGranted");
    }

    @Override
    public void adminRevoked(EntityFullJid participant) {
        LogUtils.v(logTag,participant + " adminRevoked");
    }

    @Override
    public void nicknameChanged(EntityFullJid participant, Resourcepart newNickname) {
        LogUtils.v(logTag,participant + " nicknameChanged newNickname:" + newNickname);
    }
}
