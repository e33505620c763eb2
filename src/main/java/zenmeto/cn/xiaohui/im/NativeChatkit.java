/*
 * Builds the built-in chat toolbar entries ("chatkits") from five index-aligned tables: keys, icon
 * drawables, ChatkitType values, skin icon URI resolvers and name strings. getNativeChatkit looks
 * up a single entry by string key through a lazily filled static cache. getNativeCustomViews
 * builds a fresh list of every entry without the cache. Both leave out the FIRE_PIC and
 * OPEN_ANONYMITY entries when the user has the salable version enabled.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.IconUriListener;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

import static zenmeto.cn.xiaohui.im.ChatkitType.CAMERA;
import static zenmeto.cn.xiaohui.im.ChatkitType.CLOUD_DESKTOP;
import static zenmeto.cn.xiaohui.im.ChatkitType.CLOUD_DESKTOP_FILE;
import static zenmeto.cn.xiaohui.im.ChatkitType.CLOUD_DESKTOP_GROUP;
import static zenmeto.cn.xiaohui.im.ChatkitType.CLOUD_SITE_ACCOUNT;
import static zenmeto.cn.xiaohui.im.ChatkitType.CLOUD_SSH_DESKTOP;
import static zenmeto.cn.xiaohui.im.ChatkitType.CLOUD_VNC_DESKTOP;
import static zenmeto.cn.xiaohui.im.ChatkitType.CREATE_VIDEO_MEETING;
import static zenmeto.cn.xiaohui.im.ChatkitType.DESKTOP_LIVE;
import static zenmeto.cn.xiaohui.im.ChatkitType.FILE;
import static zenmeto.cn.xiaohui.im.ChatkitType.FIRE_PIC;
import static zenmeto.cn.xiaohui.im.ChatkitType.OPEN_ANONYMITY;
import static zenmeto.cn.xiaohui.im.ChatkitType.PICTURE;
import static zenmeto.cn.xiaohui.im.ChatkitType.TODO;
import static zenmeto.cn.xiaohui.skin.SkinService.getSkinEntity;

public class NativeChatkit {

    /**
     * These strings are the keys accepted by getNativeChatkit; a lookup must match the value
     * exactly, case included, so "voicecall" is found but "VoiceCall" is not.
     */
    private static final String meeting = "meeting";
    private static final String VOICE_CALL = "voicecall";
    private static final String VIDEO_CALL = "videocall";
    private static final String photo = "photo";
    private static final String camera = "camera";
    private static final String localFile = "localFile";
    private static final String backlog = "backlog";
    private static final String cloudDesktop = "cloudDesktop";
    private static final String cloudDesktopGroup = "cloudDesktopGroup";
    private static final String cloudFile = "cloudFile";
    private static final String sameScreenDesktop = "sameScreenDesktop";
    private static final String websiteAccount = "websiteAccount";
    private static final String sshAccount = "sshAccount";
    private static final String vncAccount = "vncAccount";
    private static final String firePic = "firePic";
    private static final String anonymousChat = "anonymousChat";

    /**
     * The five arrays are parallel: position i in each describes the same chatkit, e.g. position
     * 12 is key "firePic", drawable im_chat_firepic, type FIRE_PIC, resolver snapchatUri and
     * string fire_pic. Adding, removing or reordering an entry means editing all five the same
     * way. A shorter array makes populateCache or getNativeCustomViews throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] chatkitKeys = {meeting, backlog, cloudDesktop, cloudDesktopGroup, cloudFile,
            sameScreenDesktop, websiteAccount, photo, camera, localFile, sshAccount, vncAccount, firePic, anonymousChat, VOICE_CALL, VIDEO_CALL};
    private static final int[] iconResIds = {R.drawable.videomeeting, R.drawable.im_chat_share_desktop,
            R.drawable.im_chat_share_desktop, R.drawable.im_chat_share_desktop_group, R.drawable.im_chat_share_deskfile,
            R.drawable.im_chat_share_desklive, R.drawable.im_chat_share_site_account, R.drawable.im_chat_share_picture,
            R.drawable.im_chat_share_camera, R.drawable.send_file, R.drawable.cloudaccount_ssh, R.drawable.cloudaccount_vnc,
            R.drawable.im_chat_firepic, R.drawable.open_anonymity, R.drawable.chatlet_audio, R.drawable.chatlet_video};
    private static final ChatkitType[] chatkitTypes = {CREATE_VIDEO_MEETING, TODO, CLOUD_DESKTOP, CLOUD_DESKTOP_GROUP,
            CLOUD_DESKTOP_FILE, DESKTOP_LIVE, CLOUD_SITE_ACCOUNT, PICTURE, CAMERA, FILE, CLOUD_SSH_DESKTOP, CLOUD_VNC_DESKTOP,
            ChatkitType.FIRE_PIC, ChatkitType.OPEN_ANONYMITY, ChatkitType.AUDIO_COMMUNICATE, ChatkitType.VIDEO_COMMUNICATE};
    /**
     * Each method reference is stored as an IconUriListener rather than called now, so the icon
     * URI is resolved only when the listener is invoked.
     */
    private static final IconUriListener[] uriListeners = {NativeChatkit::videoMeetingUri, NativeChatkit::todoUri,
            NativeChatkit::cloudDesktopUri, NativeChatkit::cloudDesktopGroupUri, NativeChatkit::cloudDesktopFileUri,
            NativeChatkit::sameScreenUri, NativeChatkit::browserUri, NativeChatkit::imageUri,
            NativeChatkit::cameraUri, NativeChatkit::fileUri, NativeChatkit::sshUri, NativeChatkit::vncUri,
            NativeChatkit::snapchatUri, NativeChatkit::anonymousUri, NativeChatkit::audioUri, NativeChatkit::videoUri};
    private static final int[] nameStrIds = {R.string.chat_video_meeting, R.string.chat_uncoming2, R.string.tab_name_desktop,
            R.string.tab_name_desktop_group, R.string.clouddeskfile_title, R.string.tab_name_desktop_live, R.string.tab_name_http_accounts,
            R.string.tab_name_picture, R.string.tab_name_camera, R.string.tab_name_file, R.string.tab_name_ssh_desktop,
            R.string.tab_name_vnc_desktop, R.string.fire_pic, R.string.user_im_open_anonymity, R.string.user_im_audio_communication,
            R.string.user_im_video_communication};

    /**
     * Each resolver calls getSkinEntity on every invocation and then reads one theme field. A
     * cached bean therefore picks up the skin that is active when its icon is requested, not the
     * one active when the bean was built.
     */
    private static String videoMeetingUri() {
        return getSkinEntity().getLoginFunctionTheme().getFunction_video_conference();
    }

    private static String todoUri() {
        return getSkinEntity().getHomeTheme().getHome_todo();
    }

    private static String cloudDesktopUri() {
        return getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop();
    }

    private static String cloudDesktopGroupUri() {
        return getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_group();
    }

    private static String cloudDesktopFileUri() {
        return getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_file();
    }

    private static String sameScreenUri() {
        return getSkinEntity().getChatTheme().getChat_send_samescreen();
    }

    private static String browserUri() {
        return getSkinEntity().getListCloudAccountTheme().getList_browser();
    }

    private static String imageUri() {
        return getSkinEntity().getChatTheme().getChat_send_image();
    }

    private static String cameraUri() {
        return getSkinEntity().getChatTheme().getChat_send_camera();
    }

    private static String fileUri() {
        return getSkinEntity().getChatTheme().getChat_send_file();
    }

    private static String sshUri() {
        return getSkinEntity().getListCloudAccountTheme().getList_ssh();
    }

    private static String vncUri() {
        return getSkinEntity().getListCloudAccountTheme().getList_vnc();
    }

    private static String snapchatUri() {
        return getSkinEntity().getChatTheme().getChat_send_snapchat();
    }

    private static String anonymousUri(){
        return getSkinEntity().getChatTheme().getChatlet_anonymous();
    }

    private static String audioUri() {
        return getSkinEntity().getChatletTheme().getChatlet_audio();
    }

    private static String videoUri() {
        return getSkinEntity().getChatletTheme().getChatlet_video();
    }

    /**
     * Maps each chatkitKeys value to a shared bean instance; callers of getNativeChatkit all
     * receive the same object for a given key. ConcurrentHashMap lets lookups and refills run from
     * several threads without external locking.
     */
    private static final Map<String, FixedChatkitViewBean> beanCache = new ConcurrentHashMap<>();

    /**
     * Returns the cached bean for key, or null when the key is unknown or the entry is hidden for
     * this user.
     */
    @Nullable
    public static FixedChatkitViewBean getNativeChatkit(String key, User user) {
        FixedChatkitViewBean chatkitViewBean = beanCache.get(key);
        if (chatkitViewBean == null) {
            // Any miss rebuilds all entries, not just the requested one. An unknown key therefore
            // repeats the full rebuild on every call and still yields null.
            populateCache();
        }
        chatkitViewBean = beanCache.get(key);
        // Salable versions hide the fire-pic and anonymous chatkits
        if (chatkitViewBean != null
                && user.isSalableVersionEnable()
                && (chatkitViewBean.getChatkitType()==FIRE_PIC||chatkitViewBean.getChatkitType()==OPEN_ANONYMITY)) {
            return null;
        }
        return chatkitViewBean;
    }

    /**
     * Creates a new bean for every position and puts it under its key, replacing any existing
     * entry. Two threads missing at once may both run this; the last put wins, and the beans they
     * build are equivalent.
     */
    private static void populateCache() {
        for(int i=0; i<chatkitKeys.length; i++) {
            FixedChatkitViewBean chatkitViewBean = new FixedChatkitViewBean();
            chatkitViewBean.setNameStrId(nameStrIds[i]);
            chatkitViewBean.setChatkitType(chatkitTypes[i]);
            chatkitViewBean.setIconDrawable(iconResIds[i]);
            chatkitViewBean.setUriListener(uriListeners[i]);
            beanCache.put(chatkitKeys[i], chatkitViewBean);
        }
    }

    /**
     * Unlike getNativeChatkit, this builds new, uncached beans on every call, in array order, so
     * callers may modify them freely. The current user from UserService is dereferenced
     * unconditionally inside the loop and must be non-null.
     */
    public static ArrayList<ChatkitViewBean> getNativeCustomViews()
    {
        User user = UserService.getInstance().getCurrentUser();
        ArrayList<ChatkitViewBean> result = new ArrayList<>();
        for(int i=0; i<chatkitTypes.length; i++) {
            ChatkitType chatkitType = chatkitTypes[i];
            // An entry is kept unless the salable version is enabled and the type is one of the
            // two hidden ones. With the salable version enabled the result has 14 of the 16
            // entries; without it, all 16.
            if (!user.isSalableVersionEnable()||(chatkitType!=FIRE_PIC&&chatkitType!=OPEN_ANONYMITY)){
                FixedChatkitViewBean chatkitViewBean = new FixedChatkitViewBean();
                chatkitViewBean.setNameStrId(nameStrIds[i]);
                chatkitViewBean.setChatkitType(chatkitTypes[i]);
                chatkitViewBean.setIconDrawable(iconResIds[i]);
                chatkitViewBean.setUriListener(uriListeners[i]);
                result.add(chatkitViewBean);
            }
        }
        return result;
    }
}
