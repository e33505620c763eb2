/*
 * Screen that confirms binding a cloudy desktop device found through a QR code key. onCreate reads
 * the key from the intent extra and asks DesktopService for the device data. showDeviceData stores
 * the data and shows the device name, or closes the screen if the data is null. Confirm sends the
 * stored data to addCloudyDesktopQrCodeDevice and disables the button until the error callback
 * restores it. Success shows a toast and finishes; cancel finishes directly.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class BindingCloudyDesktopActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra name under which callers pass the QR code key.
     */
    private static final String EXTRA_KEY = "d";
    private String qrCodeKey;
    @BindView(R.id.cloudy_desktop_device_name)
    TextView tvDeviceName;
    @BindView(R.id.cloudy_desktop_device_icon)
    ImageView ivIcon;
    @BindView(R.id.confirm)
    Button btnConfirm;

    private DesktopService desktopService = DesktopService.getInstance();

    @OnClick({R.id.confirm, R.id.cancel2})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel2) {
            finish();
        } else if (id == R.id.confirm) {
            bindDevice();
        }
    }

    /**
     * Stays null until the lookup succeeds. bindDevice does nothing while it is null, so a confirm
     * tap made before the data arrives is ignored.
     */
    private CloudyDesktopDeviceData deviceData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop_activity_clouddyy_desktop_add);
        qrCodeKey = getIntent().getStringExtra(EXTRA_KEY);
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(color);
        fetchQrCode();
    }

    private void fetchQrCode() {
        desktopService.getCloudyDesktopQrCodeData(qrCodeKey, this::showDeviceData, this::onQrCodeError);
    }

    private void showDeviceData(CloudyDesktopDeviceData deviceData) {
        if (deviceData != null) {
            this.deviceData = deviceData;
            tvDeviceName.setText(this.deviceData.getName());
        } else {
            displayToast(R.string.sys_error_network);
            finish();
        }
    }

    /**
     * Logs and shows the fetch error but leaves the screen open with no device data, so confirm
     * does nothing.
     */
    private void onQrCodeError(int resultCode, String msg) {
        Log.e(getLocalClassName(), resultCode + " - " + msg);
        displayToast(msg);
    }

    private void bindDevice() {
        if (deviceData == null) {
            return;
        }
        // Shows a binding label and disables the button so the request cannot be sent twice.
        btnConfirm.setText(R.string.cloudy_binding);
        btnConfirm.setEnabled(false);
        desktopService.addCloudyDesktopQrCodeDevice(deviceData, this::onBindSuccess, this::onBindError);
    }

    private void onBindSuccess(long id) {
        displayToast(R.string.cloudy_bind_success);
        this.finish();
    }

    /**
     * Restores the confirm label and re-enables the button so the user can try again.
     */
    private void onBindError(int resultCode, String msg) {
        displayToast(msg + ",请重试");
        btnConfirm.setText(R.string.confirm);
        btnConfirm.setEnabled(true);
    }
}
