/*
 * Logs a desktop in remotely using the phone's current location, showing an animated progress
 * image meanwhile. The desktop id and scan key come from the launching intent. After location
 * permission is granted, one location fix is requested and its coordinates are passed to
 * GetXiaohuiListService.powerdudeLogin. The screen closes on login success, on login error, on
 * location failure, or when the close button is tapped. The locationListener field is set while a
 * location request is running and cleared once it answers, so onDestroy only stops a request that
 * is still pending.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class RemoteLoginActivity extends BaseNeedLoginBizActivity {


    /**
     * Shared instance; stopLocation must be given the same listener object that was passed to
     * startLocation.
     */
    private LongitudeAndLatitudeUtil locationUtil = LongitudeAndLatitudeUtil.getInstance();

    /**
     * Non-null only between startLocation and the first updateSuc or updateFail callback.
     */
    private LongitudeAndLatitudeUtil.UpdateLocationListener locationListener;

    @BindView(R.id.ongoing)
    ImageView ongoing;

    private String desktopId, scanKey;

    @OnClick({
            R.id.close
    })
    public void onclick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_login);
        ButterKnife.bind(this);

        initLogin();
    }

    private void initLogin() {
        // If either extra is missing, startLocationLogin returns early, so no location request
        // starts and the progress image keeps showing.
        this.desktopId = getIntent().getStringExtra("desktopId");
        this.scanKey = getIntent().getStringExtra("scan_key");

        //初始化加载进度
        Glide.with(this)
                .load(R.drawable.ongoing)
                .into(ongoing);

        //登陆
        requestLocationPermission(() -> onLocationPermissionGranted());
    }

    private void onLocationPermissionGranted() {
        startLocationLogin();
    }

    private void startLocationLogin() {
        if (StringUtils.isBlank(desktopId) || StringUtils.isBlank(scanKey)) {
            return;
        }
        // The permission callback can arrive after the screen has closed; a listener registered
        // then would never be stopped, because onDestroy has already run.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        locationListener = new LongitudeAndLatitudeUtil.UpdateLocationListener() {
            @Override
            public void updateSuc() {
                String longitude = locationUtil.getLongitude();
                String latitude = locationUtil.getLatitude();
                // Stopping after the first fix means later updates cannot send further login
                // calls.
                locationUtil.stopLocation(this);
                // Cleared so onDestroy does not stop an already stopped request.
                locationListener = null;
                // Both outcomes close the screen, so exactly one of handleSuccess or handleError
                // ends it.
                GetXiaohuiListService.getInstance().powerdudeLogin(desktopId, scanKey, longitude, latitude, () -> handleSuccess(), (i, s) -> handleError(i, s));
            }

            private void handleSuccess() {
                displayToast(R.string.login_success);
                finish();
            }

            private void handleError(int errcode, String errMsg) {
                // Error display is left to the base activity's handleBizError before finishing.
                handleBizError(errcode, errMsg);
                finish();
            }

            @Override
            public void updateFail(String errmsg) {
                // Failure is handled like success: updates stop, the field is cleared, and the
                // message is shown before closing.
                locationUtil.stopLocation(this);
                locationListener = null;
                displayToast(errmsg);
                finish();
            }
        };
        locationUtil.startLocation(locationListener);
    }


    @Override
    protected void onDestroy() {
        // A null listener means no request was started or it has already answered.
        if (locationListener != null) {
            locationUtil.stopLocation(locationListener);
        }
        super.onDestroy();
    }
}
