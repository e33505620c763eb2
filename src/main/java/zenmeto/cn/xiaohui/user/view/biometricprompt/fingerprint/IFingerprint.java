package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;

import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;

/** One way of asking for a fingerprint (the framework prompt on Android 9+, a dialog before). */
public interface IFingerprint {
    void authenticate(Activity activity, VerificationDialogStyleBean styleOptions, FingerprintCallback callback);

    void cancel();

    boolean canAuthenticate(Context context, FingerprintCallback callback);
}
