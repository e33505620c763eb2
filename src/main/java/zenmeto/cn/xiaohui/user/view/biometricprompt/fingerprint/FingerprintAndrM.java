package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;
import zenmeto.cn.xiaohui.user.view.biometricprompt.uitls.CipherHelper;

/**
 * Fingerprint check for Android 6 to 8: FingerprintManager listens while a plain dialog shows the
 * title and a cancel button.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAndrM implements IFingerprint {
    private static FingerprintAndrM instance;
    private static FingerprintManagerCompat.CryptoObject cryptoObject;
    private CancellationSignal cancellationSignal;
    private AlertDialog dialog;
    private FingerprintCallback callback;

    public static FingerprintAndrM newInstance() {
        if (instance == null) {
            synchronized (FingerprintAndrM.class) {
                if (instance == null) {
                    instance = new FingerprintAndrM();
                }
            }
        }
        try {
            cryptoObject = new FingerprintManagerCompat.CryptoObject(new CipherHelper().createCipher());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public void authenticate(Activity activity, VerificationDialogStyleBean styleOptions, FingerprintCallback callback) {
        this.callback = callback;
        String title = TextUtils.isEmpty(styleOptions.getTitle()) ? activity.getString(R.string.biometricprompt_fingerprint_verification) : styleOptions.getTitle();
        String negativeText = TextUtils.isEmpty(styleOptions.getCancelBtnText()) ? activity.getString(R.string.biometricprompt_cancel) : styleOptions.getCancelBtnText();
        cancellationSignal = new CancellationSignal();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(styleOptions.getDescription())
                .setCancelable(false)
                .setNegativeButton(negativeText, (d, which) -> {
                    cancel();
                    if (this.callback != null) {
                        this.callback.onCancel();
                    }
                })
                .create();
        dialog.show();
        FingerprintManagerCompat.from(activity).authenticate(cryptoObject, 0, cancellationSignal, authCallback, null);
    }

    private final FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dismissDialog();
            if (callback != null) {
                callback.onSucceeded();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            dismissDialog();
            if (callback != null && (cancellationSignal == null || !cancellationSignal.isCanceled())) {
                callback.onFailed();
            }
        }
    };

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        dismissDialog();
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public boolean canAuthenticate(Context context, FingerprintCallback callback) {
        if (!FingerprintManagerCompat.from(context).isHardwareDetected()) {
            callback.onHwUnavailable();
            return false;
        }
        if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return false;
        }
        return true;
    }
}
