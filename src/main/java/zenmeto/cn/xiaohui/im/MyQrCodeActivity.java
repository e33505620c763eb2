/*
 * Shows the logged-in user's QR code and avatar. Each window-focus change shows a loading image
 * and asks SystemTimeService for the server time, sending errors to handleBizError. On success the
 * callback moves to the UI thread and builds a code URL from that time and the current user's
 * getXiaohuiHao value. It then renders the URL with QRCode.show and only after that loads the
 * avatar.
 */
package zenmeto.cn.xiaohui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

public class MyQrCodeActivity extends BaseNeedLoginBizActivity {
    private UserService userService = UserService.getInstance();
    private SystemTimeService systemTimeService = SystemTimeService.getInstance();
    @BindView(R.id.user_avatar)
    ImageView ivUserAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        initBackButton();
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not checked, so gaining and losing focus both restart the request and show
        // the loading image again.
        loadQrCode();
    }

    private void initBackButton() {
        // The back button id comes from a different R class than the one used for this activity's
        // layout.
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
    }

    private void loadQrCode() {
        ImageView qrCodeImage = findViewById(R.id.my_qr_code);
        qrCodeImage.setImageResource(R.drawable.qrcode_loading);
        systemTimeService.loadAppccDbTime(this::onServerTimeLoaded, this::handleBizError);
    }

    private void onServerTimeLoaded(Long serverTime) {
        HandlerThreadUtils.runOnUIThread(() -> buildQrCodeUrl(serverTime));

    }

    private void buildQrCodeUrl(Long serverTime) {
        long localTime = System.currentTimeMillis();
        // Uses serverTime when present and local millis otherwise; with serverTime null and a
        // local time of 123456, the query gets t=123456.
        String qrUrl = "https://qr.example/s?T=9&t=" + ((serverTime != null ? String.valueOf(serverTime) : String.valueOf(localTime))) + "&n=" + userService.getCurrentUser().getXiaohuiHao();
        showQrCode(qrUrl);
    }

    private void showQrCode(String qrUrl) {
        QRCode.show(qrUrl, (ImageView) this.findViewById(R.id.my_qr_code));
        loadUserAvatar();
    }

    private void loadUserAvatar() {
        // The avatar becomes visible only after the QR code is drawn; Glide circle-crops it and
        // shows default_avatar while loading and on failure.
        ivUserAvatar.setVisibility(View.VISIBLE);
        String avatarUrl = userService.getCurrentUser().getAvatarURL();
        GlideApp.with(this)
                .load(avatarUrl).circleCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(ivUserAvatar);
    }
}
