/*
 * Schedules and runs delayed reconnect attempts for WebRTC peer connections on the main thread.
 * Callers post a per-user message with sendTryReconnectDelay or sendTryReconnectDesktopDelay;
 * after 8 seconds handleMessage checks the connection's ICE state. If the state is still CHECKING,
 * the check is scheduled again. CONNECTED stops the retries, and any other state triggers a
 * reconnect, which for members also depends on mode and track conditions. Every message is dropped
 * while the service is not running, and a single soft reference carries the extra object for
 * retries with start source 2.
 */
package zenmeto.cn.xiaohui.videomeeting.base.meeting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.SoftReference;

import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.impl.PeerConnectionWrapper;

import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class MeetingHandler extends Handler {
    private MeetingServiceImpl meetingService;
    public static final int MSG_STATE = 0;
    public static final int MSG_UNHANDLED = 1;
    public static final int MSG_RECONNECT_MEMBER = 2;
    public static final int MSG_RECONNECT_DESKTOP = 3;
    /**
     * Only one slot exists for all users, so the object saved by the latest start-source-2 retry
     * is the one any such retry receives. The garbage collector may clear it under memory
     * pressure, and then null is passed on.
     */
    private SoftReference<Object> softReference;

    public MeetingHandler(MeetingServiceImpl meetingService) {
        // Using the main looper makes handleMessage and all reconnect work run on the UI thread,
        // whatever thread posted the message.
        super(Looper.getMainLooper());
        this.meetingService = meetingService;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // A stopped service drops the message, which also ends any chain of pending retries.
        if (!meetingService.isServiceRunning()) {
            return;
        }
        switch (msg.what) {
            case MSG_STATE:
                // Only the host applies this state; MSG_UNHANDLED has no case and is ignored.
                applyHostState(2);
                break;
            case MSG_RECONNECT_MEMBER://尝试重连
                Object object = null;
                // The saved object is only looked up for start source 2, and it may be null if it
                // was never stored or has been cleared.
                if(msg.arg1 == 2){
                    if(this.softReference != null){
                        object = this.softReference.get();
                    }
                }
                reconnectMember((String) msg.obj , msg.arg1 , object);
                break;
            case MSG_RECONNECT_DESKTOP:
                reconnectDesktop((String)msg.obj);
                break;
        }
    }

    private void applyHostState(int state) {
        if (meetingService.isHost()) {
            meetingService.getMeetingOperatorImpl().setState(state, null);
        }
    }
    /**
     * 尝试重连
     */
    private void reconnectMember(String userName ,int startSource , Object object) {
        // If the user has no connection in the member map, nothing happens and the retry chain
        // ends.
        PeerConnectionWrapper peerConnectionWrapper = meetingService.getMemberPeerConnectionMap().get(userName);
        if (peerConnectionWrapper != null) {
            if (peerConnectionWrapper.getConnectState() == PeerConnection.IceConnectionState.CHECKING) {
                //当前正在尝试连接，延迟8s强制重连
                sendTryReconnectDelay(userName , startSource , object);
            } else if (peerConnectionWrapper.getConnectState() != PeerConnection.IceConnectionState.CONNECTED) {
                boolean needReConnect = false;
                String webRtcMode = meetingService.getWebRtcMode();
                // Direct playing or start source 2 forces a reconnect in any mode. Otherwise SFU
                // mode requires an audio or video track flag, MESH asks the service, and any other
                // mode string leaves needReConnect false.
                if(meetingService.isDirectPlaying(userName) || startSource == 2){
                    needReConnect = true;
                }else{
                    if ("SFU".equalsIgnoreCase(webRtcMode)) {
                        needReConnect = this.hasMediaTracks(userName);
                    } else if ("MESH".equalsIgnoreCase(webRtcMode)) {
                        needReConnect = this.needsMeshConnection(userName);
                    }
                }
                if(needReConnect){
                    //非连接状态强制重连
                    meetingService.putConnectMemberToQueue(userName , startSource , object);
                }
            }
        }
    }

    /**
     * 延迟8秒重连
     */
    public void sendTryReconnectDelay(String userName , int startSource , Object object) {
        removeTryReconnectDelay(userName);
        // When start source is 2 but object is null, the earlier stored reference is kept, so a
        // later retry may receive an object saved for another call.
        if(startSource == 2){
            if(object != null){
                this.softReference = new SoftReference<>(object);
            }
        }
        Message message = Message.obtain();
        message.what = MSG_RECONNECT_MEMBER;
        message.obj = userName;
        message.arg1 = startSource;
        sendMessageDelayed(message, 8000);
    }

    /**
     * 移除延迟处理
     */
    public void removeTryReconnectDelay(String userName) {
        // Handler matches obj by reference, so this removes only a pending message that was posted
        // with the same String instance.
        removeMessages(MSG_RECONNECT_MEMBER, userName);
    }

    private boolean hasMediaTracks(String userName) {
        JSONObject json = null;
        // The name "janus" is looked up as the local member's own info rather than in the member
        // list; missing flags read as false through optBoolean.
        if ("janus".equalsIgnoreCase(userName)) {
            json = meetingService.getMyselfMemberInfo();
        } else {
            json = meetingService.getMemberInfo(userName);
        }
        boolean hasMediaTracks = false;
        if (json != null) {
            boolean audioEnable = json.optBoolean("audioTrackFlag");
            boolean videoEnable = json.optBoolean("videoTrackFlag");
            hasMediaTracks = audioEnable || videoEnable;
        }
        return hasMediaTracks;
    }

    private boolean needsMeshConnection(String userName) {
        return meetingService.needCreateConnectionToUserNameOnMESH(userName);
    }

    public void sendTryReconnectDesktopDelay(String userName){
        removeTryReconnectDesktopDelay(userName);
        Message message = Message.obtain();
        message.what = MSG_RECONNECT_DESKTOP;
        message.obj = userName;
        sendMessageDelayed(message,8000);
    }

    public void removeTryReconnectDesktopDelay(String userName){
        removeMessages(MSG_RECONNECT_DESKTOP, userName);
    }

    private void reconnectDesktop(String userName){
        PeerConnectionWrapper peerConnectionWrapper = meetingService.getDesktopPeerConnection(userName);
        if (peerConnectionWrapper != null) {
            if (peerConnectionWrapper.getConnectState() == PeerConnection.IceConnectionState.CHECKING) {
                //当前正在尝试连接，延迟8s强制重连
                sendTryReconnectDesktopDelay(userName);
            } else if (peerConnectionWrapper.getConnectState() != PeerConnection.IceConnectionState.CONNECTED) {
                // The new wrapper keeps the old wrapper's local desktop info, replaces it in the
                // service, and then the peer is told through signalling that the local desktop
                // share was lost.
                PeerConnectionWrapper reConnectionWrapper = new PeerConnectionWrapper(meetingService);
                reConnectionWrapper.createPeerConnectionForDesktopLocalShared(userName);
                reConnectionWrapper.setLocalDesktopInfo(peerConnectionWrapper.getLocalDesktopInfo());
                meetingService.putDesktopPeerConnection(userName , reConnectionWrapper);
                meetingService.getSignalImpl().sendDesktopLocalLost(userName);
            }
        }
    }
}
