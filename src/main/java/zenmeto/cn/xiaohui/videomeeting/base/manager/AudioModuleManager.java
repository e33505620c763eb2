/*
 * Manages a meeting's audio output on Android. It puts the system into communication mode and
 * tracks which output devices exist. It picks a route among Bluetooth, wired or USB headphones,
 * speaker and earpiece, and forwards system volume changes to the meeting service. Device changes
 * from an AudioDeviceCallback or headset broadcasts trigger a scan on a background executor; the
 * scan replaces the device set, re-routes and posts an AvailableDevicesChangeEvent. Volume
 * broadcasts are either gated by recent volume-key events received through EventBus or debounced
 * per stream, then applied on a main-thread handler that also saves the last volume to
 * SharedPreferences. Phone-state broadcasts close the meeting microphone during a phone call and
 * reopen it afterwards, and dispose() drops every registration and restores the mode, speakerphone
 * and SCO state captured in the constructor.
 */
package zenmeto.cn.xiaohui.videomeeting.base.manager;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity;
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.bean.event.AvailableDevicesChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as its own audio-focus listener and EventBus subscriber, so dispose() has to run to drop
 * both registrations along with the receiver and the device callback.
 */
public class AudioModuleManager implements AudioManager.OnAudioFocusChangeListener, IDispose {
    private static final String logTag = "xhmeeting";
    /**
     * Set once by dispose() and never cleared.
     */
    private boolean released;
    /**
     * Compared with the headset intent's state and microphone extras; stateOff also means no
     * recent volume key in volumeKeyState.
     */
    private static final int stateOff = 0;
    private static final int stateOn = 1;
    private AudioManager audioManager = null;
    private boolean audioFocusGained = true;
    private SystemBroadcastReceiver systemReceiver = null;
    /**
     * Time of the last change that opened or extended the debounce window in queueVolumeChange;
     * starting at 0 makes the very first change open a new window.
     */
    private long lastVolumeChangeTime = 0;
    private static final int defaultRouting = 1;
    /**
     * Sentinel -1 for a missing stream type or volume extra, and for no previous stream in
     * lastVolumeType.
     */
    private static final int noVolumeType = -1;
    /**
     * Used as the SharedPreferences file name; the saved JSON sits under lastVolumeValueKey in
     * that file.
     */
    private static final String lastVolumeKey = "lastVolume";
    private static final String usbStateAction = "android.hardware.usb.action.USB_STATE";
    private static final String phoneStateAction = "android.intent.action.PHONE_STATE";
    public static final String headsetPlugAction = "android.intent.action.HEADSET_PLUG";
    public static final String usbDeviceAttachedAction = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String usbDeviceDetachedAction = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    private boolean microphoneOn = false;
    private int currentVolumeType = noVolumeType;
    public static final int headsetUnplugged = 0;
    public static final int headsetPlugged = 1;

    /**
     * 音量变化间隔时间（毫秒）
     */
    private static final int volumeChangeWindowMs = 300;
    private static final int volumeKeyTimeoutMs = 300;

    /**
     * 同一个按键音量间隔大小
     */
    private int volumeInterval = 0;
    /**
     * 1 after a volume-up key, -1 after volume-down, and back to stateOff 300 ms after the last
     * key via handler message 1; handleVolumeBroadcast only tests it against stateOff.
     */
    private int volumeKeyState = 0;

    private AudioFocusRequest audioFocusRequest = null;

    /**
     * Runs on the main looper. Message 0 carries a pending volume (arg1 new level, arg2 previous
     * level, obj the stream type as a string); message 1 ends the volume-key window. Both volume
     * send helpers remove any earlier message 0 first, so at most one volume apply is pending at a
     * time.
     */
    private Handler volumeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                int volume = msg.arg1;
                int preVolume = msg.arg2;
                int type = Integer.valueOf((String) msg.obj);
                // Stored before the minimum is computed because below API 28 getStreamMinVolume
                // derives the minimum from this step size, e.g. a change from 5 to 7 gives 2.
                volumeInterval = Math.abs(preVolume-volume);
                int maxVolume = getStreamMaxVolume(type);
                int minVolume = getStreamMinVolume(type);
                setAudioVolume(type,volume,minVolume,maxVolume);
            }else if (msg.what == 1){
                //音量按键变化已停止
                volumeKeyState = stateOff;
            }

        }
    };
    private Context context;

    private static final String extraVolumeStreamType = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String extraVolumeStreamValue = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    private static final String extraPrevVolumeStreamValue = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";
    private static final String volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION";
    private static final String typeKey = "type";
    private static final String currentVolumeKey = "currentAudioVolume";
    private static final String minVolumeKey = "minAudioVolume";
    private static final String maxVolumeKey = "maxAudioVolume";
    private static final String lastVolumeValueKey = "lastVolume";


    public static final String deviceBluetooth = "BLUETOOTH";
    public static final String deviceEarpiece = "EARPIECE";
    public static final String deviceHeadphones = "HEADPHONES";
    public static final String deviceSpeaker = "SPEAKER";
    /**
     * Captured in the constructor before the mode is changed, and restored by dispose().
     */
    private int originalAudioMode;
    private boolean originalSpeakerphone;
    private boolean originalBluetoothSco;
    /**
     * True while the meeting microphone was closed by onCallStarted and has to be reopened by
     * onCallEnded.
     */
    private boolean pendingCallAudio;
    /**
     * Runs on ThreadPoolUtils' single executor, not the main thread. It builds a fresh set instead
     * of modifying availableDevices, so a set already handed out is not changed by the scan.
     * Earpiece and speaker are always listed; e.g. a wired headset plus an A2DP device gives
     * EARPIECE, SPEAKER, HEADPHONES and BLUETOOTH.
     */
    private final Runnable deviceUpdateTask = new Runnable() {
        @TargetApi(23)
        @Override
        public void run() {
            Set<String> devices = new HashSet<String>();
            AudioDeviceInfo[] deviceInfos=audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS );
            devices.add(deviceEarpiece);
            devices.add(deviceSpeaker);
            for (AudioDeviceInfo deviceInfo : deviceInfos){
                MeetingLog.d(logTag,"AudioDeviceInfo type="+deviceInfo.getType()+";"+deviceInfo.getProductName().toString());
                switch (deviceInfo.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_USB_DEVICE:
                    case AudioDeviceInfo.TYPE_USB_ACCESSORY:
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                        devices.add(deviceHeadphones);
                        break;

                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        devices.add(deviceBluetooth);
                        break;

                    default:
                        break;
                }
            }
            availableDevices = devices;
            MeetingLog.i(logTag," Available audio devices: " + availableDevices.toString());
            // The constructor sets audioRoutingState to defaultRouting before any scan can start,
            // so after construction each scan re-routes.
            if (audioRoutingState != -1) {
                updateAudioRouting();
            }
            EventBus.getDefault().post(new AvailableDevicesChangeEvent(availableDevices));
        }
    };
    /**
     * Holds -1 only until the constructor assigns defaultRouting; deviceUpdateTask skips
     * re-routing while it is -1.
     */
    private int audioRoutingState = -1;
    /**
     * Read on the main thread by updateAudioRouting and by callers while deviceUpdateTask replaces
     * it from the executor; below API 23 it is filled once in the constructor.
     */
    private Set<String> availableDevices = new HashSet<String>();
    /**
     * Tie-breaker in updateAudioRouting when both Bluetooth and headphones are listed; only the
     * device callback writes it.
     */
    private boolean bluetoothConnected = false;
    /**
     * Chooses between speaker and earpiece when no headset or Bluetooth device is listed; starts
     * true and is forced back to true on every device removal.
     */
    private boolean speakerphoneOn = true;
    private MeetingServiceImpl meetingService = null;
    private AudioDeviceCallback deviceCallback = null;
    private int lastVolumeType = noVolumeType;
    /**
     * Becomes true when a stream already seen in the window changes again; while true, each change
     * cancels the pending apply and extends the window instead of scheduling one.
     */
    private boolean volumeSequenceActive = true;

    /**
     * Per-stream record of the first change seen in the current debounce window and how many
     * changes followed; cleared whenever a new window opens.
     */
    private Map<Integer, VolumeHolder> volumeHolders = new ConcurrentHashMap<Integer, VolumeHolder>();

    /**
     * Dispatches on the action string; an action that matches no case is ignored.
     */
    class SystemBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case volumeChangedAction:
                    handleVolumeBroadcast(intent);
                    break;
                case headsetPlugAction:
                    handleHeadsetPlug(intent);
                    break;
                case phoneStateAction:
                    handlePhoneState(intent);
                    break;
            }
        }
    }


    public AudioModuleManager(final Context context, MeetingServiceImpl meetingService) {
        this.context = context;
        this.meetingService = meetingService;
        // Set before any callback or scan is started so that every device scan, including one
        // triggered during construction, re-routes.
        audioRoutingState = defaultRouting;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        originalAudioMode = audioManager.getMode();
        originalSpeakerphone = audioManager.isSpeakerphoneOn();
        originalBluetoothSco = audioManager.isBluetoothScoOn();

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerDeviceCallback();
        }
        registerVolumeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAudioDeviceChange();
        } else {
            // Below API 23 no device query is made: the earpiece is listed only when the device
            // has telephony hardware, and the speaker always.
            if (context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
                availableDevices.add(deviceEarpiece);
            }
            availableDevices.add(deviceSpeaker);
        }
        requestMusicFocus(true);
        loadLastAudioVolume();
        // Registration lets onKeyDown receive KeyEvent objects posted on the default EventBus.
        EventBus.getDefault().register(this);
    }

    /**
     * Every applied volume is stored as JSON so the next session can restore it. apply() writes
     * asynchronously. `released` is per instance, so after this instance is disposed it applies no
     * volumes.
     */
    public void setAudioVolume(int type, int volume, int minVolume,int maxVolume) {
        if (released) {
            return;
        }
        currentVolumeType = type;
        meetingService.setAudioVolume(volume,minVolume,maxVolume);
        // E.g. stream 3 at volume 7 with range 1..15 saves type 3, currentAudioVolume 7,
        // minAudioVolume 1 and maxAudioVolume 15.
        JSONObject lastVolumeJson = new JSONObject();
        try {
            lastVolumeJson.put(typeKey, type);
            lastVolumeJson.put(currentVolumeKey, volume);
            lastVolumeJson.put(minVolumeKey,minVolume);
            lastVolumeJson.put(maxVolumeKey,maxVolume);
        } catch (Exception ex) {
            MeetingLog.e(logTag, ex);
        }
        context.getSharedPreferences(lastVolumeKey, Context.MODE_PRIVATE)
                .edit().putString(lastVolumeValueKey, lastVolumeJson.toString()).apply();
        MeetingLog.d(logTag, "type="+type+ " "+currentVolumeKey+"=" + volume+" "+minVolumeKey+"="+minVolume+
                " "+maxVolumeKey+"="+maxVolume+" volumeInterval="+volumeInterval);
    }

    /**
     * Restores the saved range but not the saved level: the stream's current system volume is
     * applied with the saved minimum and maximum. A missing key or bad JSON throws, is caught, and
     * nothing is applied. E.g. a saved min 1 and max 15 with a live level of 6 calls
     * setAudioVolume(type, 6, 1, 15), while a live level of 0 is skipped because 0 < 1.
     */
    public void loadLastAudioVolume() {
        String lastVolumeValue = context.getSharedPreferences(lastVolumeKey, Context.MODE_PRIVATE).getString(lastVolumeValueKey, null);
        MeetingLog.d(logTag, "lastVolumeValue=" + lastVolumeValue);
        if (lastVolumeValue != null && lastVolumeValue.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(lastVolumeValue);
                int type = jsonObject.optInt(typeKey, noVolumeType);
                // the saved current volume is only required to be present; the stream's live volume is applied
                jsonObject.getInt(currentVolumeKey);
                int minVolume = jsonObject.getInt(minVolumeKey);
                int maxVolume = jsonObject.getInt(maxVolumeKey);
                // Recorded even when the live level falls below the saved minimum and nothing is
                // applied.
                currentVolumeType = type;
                // getStreamVolume returns -1 when the system call throws, which fails the check
                // below whenever the saved minimum is 0 or more.
                int curVolume = getStreamVolume(type);
                MeetingLog.d(logTag, "lastVolumeValue curVolume=" + curVolume + " minVolume=" + minVolume);
                if (curVolume>=minVolume) {
                    setAudioVolume(type,curVolume,minVolume,maxVolume);
                }
            } catch (Exception ex) {
                MeetingLog.e(logTag, ex);
            }
        }
    }

    /**
     * true requests transient exclusive focus on the music stream with this object as listener;
     * false abandons the focus held by this listener.
     */
    public void requestMusicFocus(boolean requestFocus) {
        if (requestFocus) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * The null check keeps a second call from registering a second receiver; dispose() unregisters
     * it.
     */
    private void registerVolumeReceiver() {
        if (systemReceiver == null) {
            systemReceiver = new SystemBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(volumeChangedAction);
            intentFilter.addAction(headsetPlugAction);
            intentFilter.addAction(phoneStateAction);
            intentFilter.addAction(usbDeviceAttachedAction);
            intentFilter.addAction(usbDeviceDetachedAction);
            intentFilter.addAction(usbStateAction);
            context.registerReceiver(systemReceiver, intentFilter);
        }
    }

    /**
     * Below API 23 nothing happens, because getDevices and the device callback need API 23; the
     * device list stays as the constructor set it.
     */
    public void onAudioDeviceChange() {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            ThreadPoolUtils.executeOnSingle(deviceUpdateTask);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                audioFocusGained = false;
                MeetingLog.d(logTag," Audio focus lost:"+focusChange);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                audioFocusGained = true;
                MeetingLog.d(logTag," Audio focus gained");
                updateAudioRouting();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                break;
        }
    }

    /**
     * Bluetooth turns SCO on and speaker off, speaker turns SCO off and speaker on, and headphones
     * or earpiece turn both off.
     */
    private void selectAudioDevice(String device) {
        MeetingLog.i(logTag," Selected audio device: " + device);
        setBluetoothSco(deviceBluetooth.equals(device));
        setSpeakerphone(deviceSpeaker.equals(device));
    }

    /**
     * Posts the unchanged device set so subscribers refresh. The value set here holds until a
     * device removal forces speakerphoneOn back to true.
     */
    public void changeSpeakerPhoneON(boolean on) {
        setSpeakerphone(on);
        EventBus.getDefault().post(new AvailableDevicesChangeEvent(availableDevices));
    }
    /**
     * Keeps the cached flag in step with the system so a later updateAudioRouting keeps this
     * speaker or earpiece choice.
     */
    private void setSpeakerphone(boolean on) {
        MeetingLog.i(logTag," SpeakerphoneOn: " + on);
        speakerphoneOn = on;
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * Queries the system rather than speakerphoneOn, so it also reflects changes made outside this
     * class.
     */
    public boolean getCurrentSpeakerPhoneStatus(){
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * SCO is started before being marked on, and marked off before being stopped.
     */
    private void setBluetoothSco(boolean on) {
        if (on) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    /**
     * With no handler given, the callbacks run on the main looper. Both callbacks end in
     * onAudioDeviceChange, so the device set always comes from a fresh scan rather than from the
     * arrays passed in.
     */
    private void registerDeviceCallback() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(final AudioDeviceInfo[] addedDevices) {
                    MeetingLog.d(logTag," Audio devices added");
                    for (AudioDeviceInfo deviceInfo : addedDevices) {
                        // The flag follows each added device until a Bluetooth one is found: [USB,
                        // A2DP] leaves it true, while [USB] alone sets it false even if Bluetooth
                        // was connected before. An empty array leaves it unchanged.
                        bluetoothConnected = (deviceInfo.getType()==AudioDeviceInfo.TYPE_BLUETOOTH_A2DP||
                                deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
                        MeetingLog.d(logTag,"onAudioDevicesAdded type == "+ deviceInfo.getType()+"  Audio devices added");

                        if (bluetoothConnected) {
                            break;
                        }
                    }
                    onAudioDeviceChange();
                }

                @Override
                public void onAudioDevicesRemoved(final AudioDeviceInfo[] removedDevices) {
                    MeetingLog.d(logTag," Audio devices removed");
                    for (AudioDeviceInfo deviceInfo : removedDevices) {
                        boolean btDeviceRemoved = (deviceInfo.getType()==AudioDeviceInfo.TYPE_BLUETOOTH_A2DP||
                                deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
                        MeetingLog.d(logTag,"onAudioDevicesRemoved type == "+ deviceInfo.getType()+"  Audio devices removed");
                        // Only a Bluetooth removal clears the flag; removing a wired headset
                        // leaves it as it was.
                        if (btDeviceRemoved) {
                            bluetoothConnected = false;
                            break;
                        }
                    }
                    // Any removal resets the speaker preference, so losing the last headset routes
                    // to the speaker rather than the earpiece.
                    speakerphoneOn = true;
                    onAudioDeviceChange();
                }

            };
            audioManager.registerAudioDeviceCallback(deviceCallback, null);
        }
    }

    /**
     * Priority: Bluetooth together with headphones is resolved by bluetoothConnected, then
     * Bluetooth alone, then headphones, then speaker or earpiece by speakerphoneOn. E.g. EARPIECE,
     * SPEAKER, HEADPHONES with speakerphoneOn true selects HEADPHONES, which turns both SCO and
     * speakerphone off.
     */
    private void updateAudioRouting() {
        boolean hasBluetooth = availableDevices.contains(deviceBluetooth);
        boolean hasWiredHeadset = availableDevices.contains(deviceHeadphones);
        String device;
        if (hasBluetooth && hasWiredHeadset) {
            device = bluetoothConnected ? deviceBluetooth : deviceHeadphones;
        } else if (hasBluetooth) {
            device = deviceBluetooth;
        } else if (hasWiredHeadset) {
            device = deviceHeadphones;
        }else if (speakerphoneOn) {
            device = deviceSpeaker;
        } else {
            device = deviceEarpiece;
        }
        selectAudioDevice(device);
    }


    /**
     * Debounces volume broadcasts received outside the meeting screen. A change arriving more than
     * 300 ms after lastVolumeChangeTime opens a new window and is scheduled 300 ms later. If the
     * same stream changes again inside the window, the window becomes a sequence: the pending
     * apply is removed and each further change only moves lastVolumeChangeTime forward. Nothing is
     * scheduled until a gap of over 300 ms lets the next change open a new window.
     */
    private void queueVolumeChange(int volume, int preVolume, int streamType) {
        MeetingLog.d(logTag, "doVolumeChange curVolume=" + volume + " preVolume=" + preVolume + " type=" + streamType);
        long cur = System.currentTimeMillis();
        if ((cur-lastVolumeChangeTime)>volumeChangeWindowMs) {
            lastVolumeChangeTime = cur;
            volumeHolders.clear();
            volumeSequenceActive = false;
            lastVolumeType = noVolumeType;
        }
        // First change for this stream in a window that is not a sequence; sending message 0 also
        // drops another stream's pending apply, since all streams share that message.
        if (!volumeSequenceActive && !volumeHolders.containsKey(streamType)) {
            sendDelayedVolumeMessage(volume,preVolume,streamType);
        }else {
            // A stream seen earlier in the window changes again after a different stream changed
            // exactly once: that single held change is posted at once, the window state is
            // cleared, and the call repeats so the current change is scheduled as a first change.
            if (!volumeSequenceActive && lastVolumeType != streamType && volumeHolders.get(lastVolumeType) != null && volumeHolders.get(lastVolumeType).getCount() == 1) {
                VolumeHolder holder = volumeHolders.get(lastVolumeType);
                sendVolumeMessageNow(holder.volume,holder.preVolume,holder.streamType);
                volumeHolders.clear();
                volumeSequenceActive = false;
                queueVolumeChange(volume, preVolume, streamType);
                return;
            }
            volumeSequenceActive = true;
            lastVolumeChangeTime = cur;
            if (volumeHandler.hasMessages(0)) {
                volumeHandler.removeMessages(0);
            }
        }
        // Kept for the next call's mixed-stream check above.
        lastVolumeType = streamType;

        // Only the count grows here; the held volume and preVolume stay those of the first change.
        VolumeHolder holder = volumeHolders.get(streamType);
        if (holder == null) {
            holder = new VolumeHolder(streamType, volume,preVolume);
            volumeHolders.put(streamType,holder);
        }else {
            holder.increase();
        }
    }

    private void sendDelayedVolumeMessage(int curVolume,int preVolume,int type){
        // applied after the change window unless a newer change replaces it
        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = curVolume;
        message.arg2 = preVolume;
        message.obj = String.valueOf(type);
        volumeHandler.removeMessages(0);
        volumeHandler.sendMessageDelayed(message,volumeChangeWindowMs);
    }

    /**
     * Returns -1 when the AudioManager call throws; callers treat -1 as unusable.
     */
    private int getStreamVolume(int type) {
        int volume = -1;
        try {
            volume = audioManager.getStreamVolume(type);
        } catch (Exception ex) {
            MeetingLog.e(logTag, ex);
        }
        return volume;
    }

    /**
     * Below API 28 the minimum is computed from the last step size, capped at a fifth of the
     * maximum: with max 15, a step of 1 gives 1 and a step of 5 gives 3. From API 28 the system
     * minimum is returned. -1 means failure, and handleVolumeBroadcast then drops the broadcast.
     */
    private int getStreamMinVolume(int type){
        int minVolume = -1;
        try {
            if (Build.VERSION.SDK_INT<28){
                int curVolume = volumeInterval;
                // If the maximum fails as -1, integer division gives 0, so the minimum returned is
                // 0.
                int max = getStreamMaxVolume(type) / 5;
                return curVolume > max ? max : curVolume;
            }
        } catch (Exception ex) {
            MeetingLog.e(logTag, ex);
            return -1;
        }
        try {
            minVolume = audioManager.getStreamMinVolume(type);
        } catch (Exception ex) {
            return -1;
        }
        return minVolume;
    }

    private int getStreamMaxVolume(int type) {
        int maxVolume = -1;
        try {
            maxVolume = audioManager.getStreamMaxVolume(type);
        } catch (Exception ex) {
            MeetingLog.e(logTag, ex);
        }
        return maxVolume;
    }

    /**
     * On plug, only a headset reporting a microphone triggers a rescan. On unplug, a rescan
     * happens only if such a headset had been recorded, so plugging and unplugging headphones
     * without a microphone never rescans here.
     */
    private void handleHeadsetPlug(Intent intent) {
        if (intent.getIntExtra("state", 0) == stateOn) {
            if (intent.getIntExtra("microphone", 0) == stateOn) {
                microphoneOn = true;
                onAudioDeviceChange();
            }
        } else {
            if (microphoneOn) {
                microphoneOn = false;
                onAudioDeviceChange();
            }
        }
    }

    /**
     * Order matters: speakerphoneOn takes the saved value before updateAudioRouting, so the final
     * route uses it when no headset or Bluetooth device is listed. A listed headset or Bluetooth
     * device still outranks that saved setting. SCO is restored after routing, so the original SCO
     * state overrides the one routing chose.
     */
    @Override
    public void dispose() {
        released = true;
        if (systemReceiver != null) {
            context.unregisterReceiver(systemReceiver);
        }
        if (deviceCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.unregisterAudioDeviceCallback(deviceCallback);
            }
        }
        speakerphoneOn=originalSpeakerphone;
        audioManager.setMode(originalAudioMode);
        updateAudioRouting();
        setBluetoothSco(originalBluetoothSco);
        requestMusicFocus(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Missing extras read as -1. A minimum of -1 means the stream cannot be queried, and the
     * broadcast is dropped. In the meeting screen, only a broadcast within 300 ms of a volume key
     * is applied, and immediately; the key state is consumed, so a second broadcast from the same
     * press is ignored. Elsewhere, changes go through queueVolumeChange.
     */
    private void handleVolumeBroadcast(Intent intent) {
        int type = intent.getIntExtra(extraVolumeStreamType, noVolumeType);
        int volume = intent.getIntExtra(extraVolumeStreamValue, noVolumeType);
        int preVolume = intent.getIntExtra(extraPrevVolumeStreamValue, noVolumeType);
        int minVolume = getStreamMinVolume(type);
        if (minVolume == -1){
            return;
        }
        if (TopActivityUtils.getTopActivity() instanceof XhMeetingActivity) {
            // only changes caused by a recent volume key press are applied in the meeting screen
            if (volumeKeyState != stateOff) {
                volumeKeyState = stateOff;
                sendVolumeMessageNow(volume,preVolume,type);
            }
        } else {
            queueVolumeChange(volume, preVolume, type);
        }
    }

    /**
     * Still runs on a later main-loop turn, since it is queued on the handler rather than called
     * directly.
     */
    private void sendVolumeMessageNow(int curVolume,int preVolume,int type){
        // applied immediately
        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = curVolume;
        message.arg2 = preVolume;
        message.obj = String.valueOf(type);
        volumeHandler.removeMessages(0);
        volumeHandler.sendMessage(message);
    }


    private void onPhoneRinging() {

    }


    /**
     * Remembers whether the meeting microphone was open and closes it for the call; with no media
     * capture the flag keeps its previous value. The meeting service is then told a call is active
     * with state 1.
     */
    private void onCallStarted() {
        IMediaCapture mediaCapture = meetingService.getMediaCaptureImpl();
        if (mediaCapture != null) {
            pendingCallAudio = mediaCapture.getAudioFlag();
            if (pendingCallAudio) {
                mediaCapture.openAudio(false, null);
            }
        }
        meetingService.setCallingState(1);
        requestVoiceCallFocus(false);
    }

    /**
     * An IDLE broadcast can arrive with no call before it; pendingCallAudio is then false, and
     * only the calling state 0 and the focus call run.
     */
    private void onCallEnded() {
        if (pendingCallAudio) {
            IMediaCapture mediaCapture = meetingService.getMediaCaptureImpl();
            if (mediaCapture != null) {
                mediaCapture.openAudio(true, null);
            }
            pendingCallAudio = false;
        }
        meetingService.setCallingState(0);
        requestVoiceCallFocus(true);
    }

    public void requestVoiceCallFocus(boolean requestFocus) {
    }


    /**
     * Holds the first change seen for one stream in a debounce window; count starts at 1 and rises
     * with each later change of that stream.
     */
    class VolumeHolder{
        int streamType;
        int volume;
        int preVolume;
        int count;

        public VolumeHolder(int streamType, int volume, int preVolume) {
            this.streamType = streamType;
            this.volume = volume;
            this.preVolume = preVolume;
            this.count = 1;
        }

        public int getCount() {
            return count;
        }

        public void increase(){
            this.count++;
        }

        public void reset(){
            this.count = 0;
        }
    }

    /**
     * IDLE ends a call, OFFHOOK starts one and RINGING changes nothing here; any other or missing
     * state is ignored.
     */
    private void handlePhoneState(Intent intent) {
        String phoneState = intent.getStringExtra("state");
        MeetingLog.d(logTag, "PHONE_STATE=" + intent.getAction() + " state=" + phoneState);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
            onCallEnded();
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
            onPhoneRinging();
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
            onCallStarted();
        }
    }

    @Subscribe
    @Keep
    public void onKeyDown(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            onVolumeUpKey();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            onVolumeDownKey();
        }
    }

    private void onVolumeUpKey() {
        volumeKeyState = stateOn;
        // Each press restarts the 300 ms timer, so repeated key events keep the window open until
        // 300 ms after the last one.
        volumeHandler.removeMessages(1);
        volumeHandler.sendEmptyMessageDelayed(1,volumeKeyTimeoutMs);
        MeetingLog.d(logTag, "volumeKeyState="+volumeKeyState);
    }


    private void onVolumeDownKey() {
        // Down uses -1 rather than stateOn; handleVolumeBroadcast only tests against stateOff, so
        // both directions act alike there.
        volumeKeyState = -1;
        volumeHandler.removeMessages(1);
        volumeHandler.sendEmptyMessageDelayed(1,volumeKeyTimeoutMs);
        MeetingLog.d(logTag, "volumeKeyState="+volumeKeyState);
    }

    /**
     * Returns the field itself: below API 23 the set built in the constructor, from API 23 the set
     * from the latest scan, which later scans replace rather than modify.
     */
    public Set<String> getAvailableDevicesList(){return availableDevices;}
}
