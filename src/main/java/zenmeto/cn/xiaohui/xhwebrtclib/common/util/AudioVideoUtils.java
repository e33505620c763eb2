/*
 * Keeps a static registry of remote MediaStreams keyed by user name and sets the enabled flag and
 * volume of their audio tracks from shared static state: the last volume triple and a calling
 * state. setAudioVolume stores the triple and reapplies it to every registered stream, and
 * setLastAudioVolume replays it once a triple has been stored. isAudioEnabled turns volume and
 * calling state into one on/off decision for setMediaStreamAudioVolume and setAudioTrackFlag,
 * while setCallingState sets tracks from the calling value alone. Video tracks are switched
 * separately by setVideoTrackFlag, and clear empties both static maps without disposing any
 * stream.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.utils.LogUtils;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public class AudioVideoUtils {

    private static final String LOG_TAG = "xhwebrtclib>>AudioVideoUtils";
    private static Map<String, MediaStream> memberMediaStreamMap = new Hashtable<>();
    private static Map<String, SoftReference<ViewGroup>> memberRenderViewMap = new ConcurrentHashMap<>();
    /**
     * -1 means no calling state has been set; once set, isAudioEnabled lets audio through only
     * when it is 0.
     */
    private static int callingState = -1;
    /**
     * Stays -1 until setAudioVolume runs, which is how setLastAudioVolume knows whether a triple
     * exists to replay.
     */
    private static int minVolume = -1;
    private static int maxVolume;
    private static int curVolume;
    /**
     * Multiplier on the curVolume/maxVolume ratio that gives the value passed to
     * AudioTrack.setVolume.
     */
    private static float volumeScale = 9.5f;

    //调节声音
    public static void setLastAudioVolume() {
        if (minVolume > -1) {
            setAudioVolume(curVolume, minVolume, maxVolume);
        }
    }

    public static void setAudioVolume(int _curVolume, int _minVolume, int _maxVolume) {
        LogUtils.i(LOG_TAG, "set audioVolume. curVolume=" + _curVolume + ",minVolume=" + _minVolume + ",maxVolume=" + _maxVolume);
        curVolume = _curVolume;
        minVolume = _minVolume;
        maxVolume = _maxVolume;
        for (MediaStream mediaStream : memberMediaStreamMap.values()) {
            setMediaStreamAudioVolume(mediaStream);
        }

    }

    private static boolean isAudioEnabled() {
        // Strictly above the minimum counts as on, so cur 0 with min 0 gives off.
        boolean audioEnabled = curVolume > minVolume;
        // Below Android P with a max under 10, being equal to the minimum also counts as on, so
        // cur 0, min 0, max 7 gives on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && maxVolume < 10) {
            audioEnabled = curVolume >= minVolume;
        }
        if (audioEnabled) {
            // A set calling state can only turn a volume-on result off (any value other than 0);
            // it never turns a volume-off result on.
            if (callingState != -1) {
                audioEnabled = callingState == 0;
            }
        }
        return audioEnabled;
    }

    public static void setMediaStreamAudioVolume(MediaStream mediaStream) {
        LogUtils.i(LOG_TAG, "set mediaStreamAudioVolume. mediaStream.=" + mediaStream);
        if (mediaStream != null && mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
            for (int i = 0, size = mediaStream.audioTracks.size(); i < size; i++) {
                AudioTrack audioTrack = mediaStream.audioTracks.get(i);
                // Reads only static state, so every track of the stream gets the same decision.
                boolean audioEnabled = isAudioEnabled();
                if (audioTrack.enabled() != audioEnabled)
                    audioTrack.setEnabled(audioEnabled);


                // The maxVolume check keeps the ratio from dividing by zero; e.g. cur 5, max 10
                // gives 9.5 * 5 / 10 = 4.75.
                if (audioEnabled && maxVolume > 0) {
                    audioTrack.setVolume(volumeScale * curVolume / maxVolume);
                }
                Log.d("--->", "setMediaStreamAudioVolume.audioTrack=" + audioTrack.enabled());
            }
        }
    }

    public static void setAudioTrackFlag(MediaStream mediaStream, boolean audioState) {
        LogUtils.i(LOG_TAG, "set audioTrackFlag. mediaStream=" + mediaStream + ",audioState=" + audioState);
        int i, size;
        AudioTrack audioTrack;
        if (mediaStream != null && mediaStream.audioTracks != null)
            for (i = 0, size = mediaStream.audioTracks.size(); i < size; i++) {
                audioTrack = mediaStream.audioTracks.get(i);
                if (audioTrack != null) {
                    // A true request is narrowed by isAudioEnabled, while false is applied as is;
                    // the result is written back into audioState, so later tracks in the loop
                    // reuse it.
                    if (audioState)
                        audioState = isAudioEnabled();
                    if (audioTrack.enabled() != audioState)
                        audioTrack.setEnabled(audioState);
                    Log.d("--->", "setAudioTrackFlag.audioTrack=" + audioTrack.enabled());
                }
            }
    }

    /**
     * Disposes each non-null stream and logs a failing dispose so the remaining streams are still
     * handled, then empties the map.
     */
    private static void disposeMediaStreams(Map<String, MediaStream> streams) {
        if (streams != null) {
            for (Map.Entry<String, MediaStream> entry : streams.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    try {
                        entry.getValue().dispose();
                    } catch (Exception e) {
                        LogUtils.e(LOG_TAG, e.toString());
                    }
                }
            }
            streams.clear();
        }
    }

    /**
     * 保存别人的视频流
     *
     * @param userName
     * @param remoteMediaStream
     */
    public static void putRemoteMediaStream(String userName, MediaStream remoteMediaStream) {
        LogUtils.i(LOG_TAG, "put remote mediaStream. userName=" + userName + ",mediaStream=" + remoteMediaStream);
        // Empty names and null streams are ignored without touching the map.
        if (!TextUtils.isEmpty(userName) && remoteMediaStream != null) {
            if (memberMediaStreamMap.containsKey(userName)) {
                MediaStream oldMediaStream = memberMediaStreamMap.get(userName);
                // A stream being replaced for the same user has its audio switched off so it does
                // not stay enabled once it leaves the map; the new stream's tracks are left as
                // they are.
                if (oldMediaStream != null)
                    setAudioTrackFlag(oldMediaStream, false);
            }
            memberMediaStreamMap.put(userName, remoteMediaStream);
        }
    }

    public static void setCallingState(int calling) {
        LogUtils.i(LOG_TAG, "set calling state. calling=" + calling);
        // Stored so that later isAudioEnabled decisions also apply it.
        callingState = calling;
        int i, size;
        AudioTrack audioTrack;
        boolean audioEnabled;
        for (MediaStream mediaStream : memberMediaStreamMap.values()) {
            if (mediaStream != null && mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
                for (i = 0, size = mediaStream.audioTracks.size(); i < size; i++) {
                    audioTrack = mediaStream.audioTracks.get(i);
                    // Unlike isAudioEnabled, the volume is not consulted here: calling 0 enables
                    // every audio track and any other value disables them all.
                    audioEnabled = calling == 0;
                    if (audioTrack.enabled() != audioEnabled) {
                        audioTrack.setEnabled(audioEnabled);
                    }
                    Log.d("--->", "setCallingState.audioTrack=" + audioTrack.enabled());
                }
            }
        }
    }

    /**
     * 设置视频流开关
     *
     * @param videoState true是打开，false是关闭
     */
    public static void setVideoTrackFlag(MediaStream mediaStream, boolean videoState) {
        LogUtils.i(LOG_TAG, "set videoTrackFlag. mediaStream=" + mediaStream + ",videoState=" + videoState);
        int i, size;
        VideoTrack videoTrack;
        if (mediaStream != null && mediaStream.videoTracks != null)
            for (i = 0, size = mediaStream.videoTracks.size(); i < size; i++) {
                videoTrack = mediaStream.videoTracks.get(i);
                // Null tracks are skipped, and a track is only touched when its flag differs from
                // the request.
                if (videoTrack != null && videoTrack.enabled() != videoState) {
                    videoTrack.setEnabled(videoState);
                    LogUtils.i(LOG_TAG, "videoTrack enabled. enabled=" + videoTrack.enabled());
                }

            }
    }


    public static void removeMediaStream(String userName) {
        LogUtils.i(LOG_TAG, "remove mediaStream. userName=" + userName + ",mMemberMediaStreamMap:" + memberMediaStreamMap.toString());
        // The stream leaves the registry without being disposed and without its tracks being
        // disabled.
        memberMediaStreamMap.remove(userName);
    }

    public static MediaStream getMemberMediaStream(String userName) {
        return memberMediaStreamMap.get(userName);
    }

    public static Map<String, MediaStream> getMemberMediaStreamMap() {
        // Returns the live static map, so changes made by callers change the registry itself.
        return memberMediaStreamMap;
    }

    public static void setTrackEnabled(boolean audioEnabled, boolean videoEnabled) {
        for (MediaStream memberMediaStream : memberMediaStreamMap.values()) {
            if (memberMediaStream == null)
                continue;
            // The audio request passes through isAudioEnabled inside setAudioTrackFlag, whereas
            // the video request is applied directly.
            setAudioTrackFlag(memberMediaStream, audioEnabled);
            setVideoTrackFlag(memberMediaStream, videoEnabled);
        }
    }

    public static void clear() {
        if (memberMediaStreamMap != null) {
            memberMediaStreamMap.clear();
        }
        if (memberRenderViewMap != null) {
            memberRenderViewMap.clear();
        }
    }
}
