package zenmeto.cn.xiaohui.xhwebrtclib.webrtc;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class RtcConfig {

    private String webRtcMode = null;
    private JSONArray iceServers = null;
    private PeerConnection.RTCConfiguration rtcConfiguration = null;

    /**
     * Only stored here; nothing in this class reads it except the getter.
     */
    public void setmWebRtcMode(String mode) {
        this.webRtcMode = mode;
    }

    public String getWebRtcMode() {
        return webRtcMode;
    }

    public void release() {
        iceServers = null;
        rtcConfiguration = null;
        webRtcMode = null;
    }

    /**
     * Builds the configuration once. Later calls are ignored until release() clears it, and a JSON
     * object without "iceServers" changes nothing.
     */
    public void setIceServersInfo(JSONObject jsonObject) {
        if (jsonObject.has("iceServers")) {
            if (this.rtcConfiguration == null) {
                this.iceServers = jsonObject.optJSONArray("iceServers");
                LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
                // A missing or empty array still produces a configuration, with no ICE servers.
                // Entries that are not objects are skipped.
                if (this.iceServers != null && this.iceServers.length() > 0) {
                    int length = this.iceServers.length();
                    for (int j = 0; j < length; j++) {
                        final JSONObject jsObj = this.iceServers.optJSONObject(j);
                        if (null != jsObj) {
                            final String iceUrl = jsObj.optString("urls");
                            final String password = jsObj.optString("credential");
                            final String userName = jsObj.optString("username");
                            PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(iceUrl);
                            // optString yields an empty string for absent keys, so credential and
                            // username are set only when present and non-empty.
                            if (!TextUtils.isEmpty(password)) {
                                builder = builder.setPassword(password);
                            }
                            if (!TextUtils.isEmpty(userName)) {
                                builder = builder.setUsername(userName);
                            }
                            iceServers.add(builder.createIceServer());
                        }
                    }
                }
                PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
                // Only UDP candidates are gathered. Gathering continues after setup so candidates
                // keep coming on network changes.
                rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
                rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
                // DTLS-SRTP is always on in the served WebRTC, which has no switch for it.
                // All media share one transport with RTCP multiplexed on it, so the remote side
                // must support bundling and rtcp-mux.
                rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
                rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
                rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
                rtcConfig.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
                this.rtcConfiguration = rtcConfig;
            }
        }
    }

    /**
     * Null until setIceServersInfo has built a configuration, and again after release().
     */
    public PeerConnection.RTCConfiguration getRTCConfiguration() {
        return rtcConfiguration;
    }
}
