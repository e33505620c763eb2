package org.jitsi.meet.sdk;

import android.os.Bundle;

import java.net.URL;

/** Stand-in for the customised Jitsi Meet SDK (org.jitsi.meet.sdk): who is calling whom. */
public class JitsiMeetUserInfo {
    private String displayName;
    private URL avatar;
    private String friendAvatarURL;
    private String friendName;
    private boolean isVoiceMode;
    private boolean isHost;

    public JitsiMeetUserInfo() {
    }

    JitsiMeetUserInfo(Bundle bundle) {
        displayName = bundle.getString("displayName");
        friendAvatarURL = bundle.getString("friendAvatarURL");
        friendName = bundle.getString("friendName");
        isVoiceMode = bundle.getBoolean("isVoiceMode");
        isHost = bundle.getBoolean("isHost");
        try {
            avatar = bundle.getString("avatarURL") == null ? null : new URL(bundle.getString("avatarURL"));
        } catch (java.net.MalformedURLException e) {
            avatar = null;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatar(URL avatar) {
        this.avatar = avatar;
    }

    public void setFriendAvatarURL(String friendAvatarURL) {
        this.friendAvatarURL = friendAvatarURL;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setIsVoiceMode(boolean isVoiceMode) {
        this.isVoiceMode = isVoiceMode;
    }

    public boolean isVoiceMode() {
        return isVoiceMode;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("displayName", displayName);
        bundle.putString("avatarURL", avatar == null ? null : avatar.toString());
        bundle.putString("friendAvatarURL", friendAvatarURL);
        bundle.putString("friendName", friendName);
        bundle.putBoolean("isVoiceMode", isVoiceMode);
        bundle.putBoolean("isHost", isHost);
        return bundle;
    }
}
