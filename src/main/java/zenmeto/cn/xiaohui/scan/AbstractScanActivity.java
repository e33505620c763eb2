package zenmeto.cn.xiaohui.scan;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.zxing.Result;

import org.json.JSONException;
import org.json.JSONObject;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

/**
 * Base of the QR scanning screens: shows the camera scanner, parses each decoded text into a
 * ScanResult, drops codes older than their time limit and hands the rest to onScanResult. The
 * "type" extra sets the scan type (the finder view's look, and the type a subclass may require).
 */
public abstract class AbstractScanActivity extends BaseNeedLoginBizActivity implements ZXingScannerView.ResultHandler {
    private static final String TAG = "AbstractScanActivity";
    protected String scanType;
    protected ScannerView scannerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanType = getIntent().getStringExtra("type");
        scannerView = new ScannerView(this, scanType);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    /**
     * @return true when the result was taken on (the handler resumes or finishes later); false
     * when it was refused, and the camera scans again unless the screen is closing.
     */
    protected abstract boolean onScanResult(ScanResult scanResult, String source);

    @Override
    public void handleResult(Result rawResult) {
        String text = rawResult.getText();
        handleScanText(text);
    }

    protected void handleScanText(String text) {
        ScanResult scanResult;
        try {
            scanResult = new ScanResult(text);
        } catch (ScanException e) {
            showToast(getString(R.string.scan_fail_tips));
            resumeCamera();
            return;
        }
        scanResult.isTimeValid(() -> {
            if (!onScanResult(scanResult, text) && !isFinishing()) {
                resumeCamera();
            }
        }, () -> {
            showToast(getString(R.string.scan_fail_tips));
            resumeCamera();
        });
    }

    public void resumeCamera() {
        if (scannerView != null) {
            scannerView.resumeCameraPreview(this);
        }
    }

    public void showNetworkError() {
        showToast(getString(R.string.network_error));
    }

    /** Tells the code's owner (a PC waiting on key) that the phone has scanned it. */
    public void sendScanData(String key, BizIgnoreResultListener listener) {
        SendScanDataService.getInstance().send(key, scannedData(), listener,
                SendScannedFailListener.INSTANCE);
    }

    public static void sendScanned(String key) {
        SendScanDataService.getInstance().send(key, scannedData(), AbstractScanActivity::ignore,
                SendScannedFailListener.INSTANCE);
    }

    private static String scannedData() {
        JSONObject data = new JSONObject();
        try {
            data.put("action", "scanned");
        } catch (JSONException e) {
            LogUtils.e(TAG, "json error", e);
        }
        return data.toString();
    }

    private static void ignore() {
    }

    static void logSendScannedFailed(int code, String message) {
        LogUtils.i(TAG, "send scanned fail " + code + " " + message);
    }
}
