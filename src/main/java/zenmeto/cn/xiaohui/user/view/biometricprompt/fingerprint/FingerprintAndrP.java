/*
 * Runs fingerprint verification through the system BiometricPrompt and turns its results into
 * FingerprintCallback calls. newInstance hands out one shared instance and builds a fresh
 * cipher-backed CryptoObject on each call, which authenticate then passes to the prompt.
 * authenticate stores the caller's callback and a new CancellationSignal in instance fields, so
 * the shared object reports to, and cancel() stops, only the most recent request. canAuthenticate
 * is a separate pre-check of hardware and enrolled fingerprints.
 */
package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;
import zenmeto.cn.xiaohui.user.view.biometricprompt.uitls.CipherHelper;

@RequiresApi(api = Build.VERSION_CODES.P)
public class FingerprintAndrP implements IFingerprint {
    /**
     * Static and replaced on every newInstance call; if cipher creation throws, it keeps its
     * previous value, which is null until the first success.
     */
    private static BiometricPrompt.CryptoObject cryptoObject;
    private static FingerprintAndrP instance;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback callback;

    @Override
    public void authenticate(Activity activity, VerificationDialogStyleBean styleOptions, FingerprintCallback callback) {
        this.callback = callback;
        // Empty or null title and cancel text fall back to string resources; subtitle and
        // description are set only when non-empty.
        String title = TextUtils.isEmpty(styleOptions.getTitle()) ? activity.getString(R.string.biometricprompt_fingerprint_verification) : styleOptions.getTitle();
        String negativeText = TextUtils.isEmpty(styleOptions.getCancelBtnText()) ? activity.getString(R.string.biometricprompt_cancel) : styleOptions.getCancelBtnText();
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                .setTitle(title)
                .setNegativeButton(negativeText, runnable -> runOnExecutor(runnable), (dialog, which) -> onNegativeClick(dialog, which));
        if (!TextUtils.isEmpty(styleOptions.getSubTitle())) {
            builder.setSubtitle(styleOptions.getSubTitle());
        }
        if (!TextUtils.isEmpty(styleOptions.getDescription())) {
            builder.setDescription(styleOptions.getDescription());
        }
        BiometricPrompt biometricPrompt = builder.build();
        // A new signal per request is what cancel() acts on, so an earlier prompt can no longer be
        // cancelled through this object.
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> onSignalCancelled());
        // getMainExecutor makes the prompt deliver authCallback events on the activity's main
        // thread.
        biometricPrompt.authenticate(cryptoObject, cancellationSignal, activity.getMainExecutor(), authCallback);
    }

    private static void runOnExecutor(Runnable runnable) {
    }

    private static void onNegativeClick(DialogInterface dialog, int which) {
    }

    private static void onSignalCancelled() {
    }

    /**
     * Maps prompt outcomes onto the stored callback, checking it for null each time; help messages
     * are passed to the superclass only and not forwarded.
     */
    private BiometricPrompt.AuthenticationCallback authCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);

        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            if (callback != null) {
                callback.onSucceeded();
            }
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // The canceled error code is forwarded as a cancel. Any other error code is reported as a failure.
            if (callback != null && errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
                callback.onCancel();
            } else if (callback != null) {
                callback.onFailed();
            }

        }

        // Called when a fingerprint is read but not recognized; it is reported as onFailed, the
        // same as any non-cancel error.
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (callback != null) {
                callback.onFailed();
            }
        }
    };

    public static FingerprintAndrP newInstance() {
        if (instance == null) {
            synchronized (FingerprintAndrM.class) {
                if (instance == null) {
                    instance = new FingerprintAndrP();
                }
            }
        }
        // Cipher creation runs on every call, even when the instance already exists; an exception
        // is only printed, and the instance is still returned.
        try {
            cryptoObject = new BiometricPrompt.CryptoObject(new CipherHelper().createCipher());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public void cancel() {
        // Skips a signal that is already cancelled, and does nothing before the first authenticate
        // call.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public boolean canAuthenticate(Context context, FingerprintCallback callback) {
        //硬件检测
        if (!FingerprintManagerCompat.from(context).isHardwareDetected()) {
            callback.onHwUnavailable();
            return false;
        }
        //指纹信息录入检测
        if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return false;
        }
        return true;
    }
}
