/*
 * Joins a multi-user chat room, allowing only one join per room JID at a time, and requests
 * history so recent messages are delivered on entry. After a successful join it attaches the
 * shared participant listener and a new user status listener for that room. A join timeout
 * triggers one leave-and-rejoin attempt; every other error is only logged.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class JoinRoomProcessor {
	private static String tag = "JoinRoomProcessor";
	private final static int historySeconds = 60; // seconds of history requested when no join time is known
	/**
	 * Set as the enter configuration's wait for the join reply, in milliseconds (15 seconds).
	 */
	public static final long joinTimeoutMillis = 15000;

	public static XMPPParticipantStatusListener participantStatusListener = new XMPPParticipantStatusListener();

	/**
	 * Accessed only while synchronized on itself. An entry marks a room JID whose join is in
	 * progress.
	 */
	private static final Map<String, Boolean> joiningRooms = new HashMap<>();

	public static void joinRoomToFetch(String nick, MultiUserChat muc, long joinTime, String roomJid) {
		MucEnterConfiguration enterConf = null;
		synchronized (joiningRooms) {
			// A second call for the same room JID while the first is still joining returns at once
			// without joining.
			if(joiningRooms.get(roomJid) != null){
				Logger.t(tag).i("there is already presence joining this room, ignore this request");
				return;
			}else
				joiningRooms.put(roomJid, true);
		}
		try {
			MucEnterConfiguration.Builder enterConfBuilder = muc.getEnterConfigurationBuilder(Resourcepart.from(nick));

			// request  history since the last timestamp or only recent history
			if (joinTime > 0) {
				enterConfBuilder.requestHistorySince(new Date(joinTime));
			} else {
				enterConfBuilder.requestHistorySince(historySeconds);
			}

			enterConfBuilder.timeoutAfter(joinTimeoutMillis);
			enterConf = enterConfBuilder.build();
			muc.join(enterConf);
			Logger.t(tag).i("joined room " + muc.getRoom() + " successfully");
			// Listeners are added only after a join succeeds, so a failed join leaves none
			// attached.
			muc.addParticipantStatusListener(participantStatusListener);
			muc.addUserStatusListener(new XMPPUserStatusListener(muc.getRoom()));

		} catch (SmackException.NoResponseException e) {
            Logger.t(tag).e(e, e.getMessage());
            try{
                Logger.t(tag).e("headline join timeout and force leave to join again:"+roomJid);
                // Leaves the room and retries once with the same configuration; if that also
                // fails, the error is logged and there is no further retry.
                muc.leave();
                muc.join(enterConf);
                Logger.t(tag).i("joined room " + muc.getRoom() + " successfully");
                muc.addParticipantStatusListener(participantStatusListener);
                muc.addUserStatusListener(new XMPPUserStatusListener(muc.getRoom()));

            }catch (XMPPException.XMPPErrorException | InterruptedException | SmackException.NoResponseException |
                    SmackException.NotConnectedException | MultiUserChatException.NotAMucServiceException e1){
                Logger.t(tag).e(e1, e1.getMessage());
            }
		} catch (XmppStringprepException | InterruptedException | XMPPException | SmackException e) {
			Logger.t(tag).e(e, e.getMessage());
		}finally {
			synchronized (joiningRooms) {
				// Runs on every path, including early failures, so a later call for the same room
				// can join again.
				joiningRooms.remove(roomJid);
			}
		}
	}



}
