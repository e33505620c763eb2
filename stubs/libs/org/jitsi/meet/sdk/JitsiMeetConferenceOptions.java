package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the customised Jitsi Meet SDK (org.jitsi.meet.sdk): what a conference is (room, who, features); passed in intents. */
public class JitsiMeetConferenceOptions implements Parcelable {
    private String room;
    private boolean audioOnly;
    private boolean welcomePageEnabled;
    private Bundle featureFlags = new Bundle();
    private JitsiMeetUserInfo userInfo;
    private JitsiPipModeOptions pipModeOptions;
    private JitsiMeetToastOptions toastOptions;

    private JitsiMeetConferenceOptions() {
    }

    public String getRoom() {
        return room;
    }

    public JitsiMeetUserInfo getUserInfo() {
        return userInfo;
    }

    /** Whether this is an audio call now shown picture-in-picture. */
    public boolean isInAudioPipMode() {
        return pipModeOptions != null && pipModeOptions.isAudioCall() && pipModeOptions.isIniPipMode();
    }

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            options.audioOnly = audioOnly;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            options.welcomePageEnabled = enabled;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            options.featureFlags.putBoolean(flag, value);
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setPipModeOptions(JitsiPipModeOptions pipModeOptions) {
            options.pipModeOptions = pipModeOptions;
            return this;
        }

        public Builder setToastOptions(JitsiMeetToastOptions toastOptions) {
            options.toastOptions = toastOptions;
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            // Hands out the builder's single instance, so setters called after build() still
            // change it; the Jitsi SDK's build() copies into a new object each time.
            return options;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room);
        dest.writeInt(audioOnly ? 1 : 0);
        dest.writeInt(welcomePageEnabled ? 1 : 0);
        dest.writeBundle(featureFlags);
        dest.writeBundle(userInfo == null ? null : userInfo.asBundle());
        dest.writeBundle(pipModeOptions == null ? null : pipModeOptions.asBundle());
        dest.writeBundle(toastOptions == null ? null : toastOptions.asBundle());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();
            options.room = in.readString();
            options.audioOnly = in.readInt() == 1;
            options.welcomePageEnabled = in.readInt() == 1;
            options.featureFlags = in.readBundle(getClass().getClassLoader());
            Bundle userInfo = in.readBundle(getClass().getClassLoader());
            options.userInfo = userInfo == null ? null : new JitsiMeetUserInfo(userInfo);
            Bundle pip = in.readBundle(getClass().getClassLoader());
            options.pipModeOptions = pip == null ? null : new JitsiPipModeOptions(pip);
            Bundle toast = in.readBundle(getClass().getClassLoader());
            options.toastOptions = toast == null ? null : new JitsiMeetToastOptions(toast);
            return options;
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
