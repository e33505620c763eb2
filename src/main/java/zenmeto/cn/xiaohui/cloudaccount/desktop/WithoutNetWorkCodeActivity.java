/*
 * Shows a verification code fetched from DesktopService for the key passed in the launching
 * intent, and counts its validity period down once a second on a Handler. When the count passes
 * zero the runnable stops itself and fetches a fresh code, whose reply starts a new countdown, so
 * the code refreshes in a loop while the screen is open; onDestroy removes the pending tick.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class WithoutNetWorkCodeActivity extends BaseNeedLoginBizActivity {

    /**
     * Intent extra holding the key sent with every verification code request.
     */
    private static final String EXTRA_KEY = "k";

    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;
    @BindView(R.id.tv_verify_code_period)
    TextView tvVerifyCodePeriod;

    private final DesktopService desktopService = DesktopService.getInstance();

    private String verifyKey;

    private int secs;
    private Handler handler;
    private Runnable runnable;

    @OnClick({R.id.cancel})
    void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_network_code);
        verifyKey = getIntent().getStringExtra(EXTRA_KEY);
        requestVerifyCode();
    }

    private void startCountdown(int periodSec) {
        secs = periodSec;
        tvVerifyCodePeriod.setText(getString(R.string.verify_code_period_ing, secs));
        // The handler uses the looper of the thread running startCountdown, and each call replaces
        // the handler and runnable that onDestroy will cancel.
        handler = new Handler(Looper.myLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Decrement before checking: with a 3 second period the label shows 3, 2, 1, 0,
                // and the next tick, about 4 seconds in, reaches -1 and requests a new code.
                secs--;
                if (secs < 0) {
                    handler.removeCallbacks(this);
                    requestVerifyCode();
                } else {
                    tvVerifyCodePeriod.setText(getString(R.string.verify_code_period_ing, secs));
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    private void requestVerifyCode() {
        showLoadingDialog();
        desktopService.getVerifyCode(verifyKey, this::showVerifyCode, this::showError);
    }

    private void showVerifyCode(VerifyCodeData verifyCodeData) {
        dismissLoadingDialog();
        // A reply that comes after onDestroy starts no countdown, so no requests go on for a closed screen.
        if (isDestroyed()) {
            return;
        }
        if (verifyCodeData != null) {
            tvVerifyCode.setText(verifyCodeData.getVerifyCode());
            tvVerifyCodePeriod.setText(getString(R.string.verify_code_period_ing, verifyCodeData.getPeriodSec()));
            startCountdown(verifyCodeData.getPeriodSec());
        } else {
            // A null reply is shown as a network error and the screen closes after a delay.
            displayToast(R.string.sys_error_network);
            finishSelfDelay();
        }
    }

    /**
     * A failed request clears the period label and starts no countdown, so no further code is
     * fetched after it.
     */
    private void showError(int code, String message) {
        dismissLoadingDialog();
        Log.e(getLocalClassName(), code + " - " + message);
        displayToast(message);
        tvVerifyCodePeriod.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
