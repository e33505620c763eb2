package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint;

import android.app.Activity;

import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;
import zenmeto.cn.xiaohui.user.view.biometricprompt.uitls.AndrVersionUtil;

/**
 * Starts a fingerprint check as soon as it is built: the framework prompt on Android 9+, the
 * FingerprintManager dialog on 6 to 8. With noAuthenticate it only checks that a sensor and an
 * enrolled finger exist (the callback hears only when not).
 */
public class FingerprintVerifyManager {
    private IFingerprint fingerprint;

    private FingerprintVerifyManager(Builder builder) {
        if (AndrVersionUtil.isAboveAndrP()) {
            fingerprint = FingerprintAndrP.newInstance();
        } else if (AndrVersionUtil.isAboveAndrM()) {
            fingerprint = FingerprintAndrM.newInstance();
        } else {
            builder.callback.onHwUnavailable();
            return;
        }
        if (!fingerprint.canAuthenticate(builder.activity, builder.callback) || builder.noAuthenticate) {
            return;
        }
        fingerprint.authenticate(builder.activity, new VerificationDialogStyleBean(), builder.callback);
    }

    public void cancelFinger() {
        if (fingerprint != null) {
            fingerprint.cancel();
        }
    }

    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;
        private boolean noAuthenticate;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder noAuthenticate(boolean noAuthenticate) {
            this.noAuthenticate = noAuthenticate;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
