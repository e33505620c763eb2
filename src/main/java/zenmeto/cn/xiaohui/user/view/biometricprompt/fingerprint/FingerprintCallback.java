package zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint;

/**
 * Outcome of a fingerprint check. A device without a sensor gets onHwUnavailable, one without an
 * enrolled finger onNoneEnrolled; neither starts the prompt.
 */
public interface FingerprintCallback {
    void onSucceeded();

    void onFailed();

    void onUsepwd();

    void onCancel();

    void onHwUnavailable();

    void onNoneEnrolled();
}
