/*
 * Shows a full-screen welfare red-bag dialog whose button starts a continuous 3D spin when tapped.
 * About 200 ms after the tap, the spin stops and a PayStatusChanged event is posted on the default
 * EventBus. WelfareDetailActivity is then opened for redBagId in mode 2 with no data, and the
 * dialog is dismissed. No network request is made here. The rotating flag links the pieces: it
 * blocks repeat taps and keeps the animation listener restarting the spin. finishRedBag clears it.
 * redBagId is not set by show(), so code in the package must assign it before the tap.
 */
package zenmeto.cn.xiaohui.wallet;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged;
import zenmeto.cn.xiaohui.wallet.tool.Rotate3dAnimation;

import org.greenrobot.eventbus.EventBus;

/**
 * 抢福利红包对话框
 */
public class WelfareMultipleRedBagDialog implements View.OnClickListener {

    /**
     * Built once in the constructor; show and dismiss reuse this instance.
     */
    private Dialog dialog;
    ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    private ImageView okButton;

    private BaseNeedLoginBizActivity activity;
    /**
     * True from startRotation until finishRedBag; it blocks repeat taps and keeps StartNextRotate
     * looping the spin.
     */
    private boolean rotating = false;
    private Rotate3dAnimation rotateAnimation;

    /**
     * Package-private and never set here; it is passed unchanged to WelfareDetailActivity.
     */
    long redBagId;

    public WelfareMultipleRedBagDialog(BaseNeedLoginBizActivity activity) {
        this.activity = activity;
        initDialog();
    }

    private void initDialog() {
        this.dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before the findViewById calls below, or they return null.
        dialog.setContentView(R.layout.dialog_welfare_multiple_redbag);
        // Touches outside the dialog do nothing, so it closes only through the close view, the
        // finish path or a cancel.
        dialog.setCanceledOnTouchOutside(false);
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow != null) {
            WindowManager.LayoutParams lp = dlgWindow.getAttributes();
            // Anchored at the bottom, but with both sizes at MATCH_PARENT the window covers the
            // whole screen.
            lp.gravity = Gravity.BOTTOM;
            dlgWindow.setWindowAnimations(R.style.AnimScale);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dlgWindow.setAttributes(lp);
        }
        okButton = (ImageView) dialog.findViewById(R.id.filter_btn_ok);
        // Both the OK button and the close view go to onClick, which tells them apart by view id.
        okButton.setOnClickListener(this::onClick);
        dialog.findViewById(R.id.filter_ll_close).setOnClickListener(this::onClick);
    }

    public void setAnimate(boolean animate) {
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow != null) {
            // A true argument selects the NoAnimationDialog style; false restores the AnimScale
            // style set in initDialog.
            int anim = animate ? R.style.NoAnimationDialog : R.style.AnimScale;
            dlgWindow.setWindowAnimations(anim);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_btn_ok:
                // Taps while spinning are ignored, so the finish sequence is scheduled only once
                // per spin.
                if (rotating) {
                    return;
                }
                startRotation(0, 360);
                // The finish runs 200 ms after the tap, about half of one 400 ms turn.
                scheduleFinish();
                break;
            case R.id.filter_ll_close:
                dismiss();
                break;
        }
    }

    private void scheduleFinish() {
        WelfareMultipleRedBagDialog self = this;
        // Posting through the button's view queue runs the finish on the UI thread after the
        // delay.
        okButton.postDelayed(() -> self.finishRedBag(), 200);
    }

    private void finishRedBag() {
        // rotating is reset here, so the listener stops restarting the spin after it is cancelled
        // and cleared.
        rotateAnimation.cancel();
        okButton.clearAnimation();
        rotating = false;
        EventBus.getDefault().post(new PayStatusChanged());
        // Mode 2 with null data, whereas WelfareRedBagDialog passes mode 1 with the server
        // response.
        WelfareDetailActivity.start(activity, redBagId, 2, null);
        dismiss();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // Also returns false before any dialog exists rather than failing.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void startRotation(float start, float end) {
        okButton.clearAnimation();

        // The pivot is the button's centre; the button has been laid out by the time it can be
        // tapped.
        final float centerX = okButton.getWidth() / 2f;
        final float centerY = okButton.getHeight() / 2f;

        rotateAnimation = new Rotate3dAnimation(start, end, centerX, centerY, 0, true);
        // Each turn lasts 400 ms, fillAfter keeps the final pose, and the linear interpolator lets
        // turns join without easing.
        rotateAnimation.setDuration(400);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A fresh listener is attached to each new animation.
        animationListener = new StartNextRotate();
        rotateAnimation.setAnimationListener(animationListener);

        okButton.startAnimation(rotateAnimation);
        rotating = true;
    }

    private StartNextRotate animationListener;

    /**
     * Makes the spin loop: every time the animation ends, it restarts the same animation for as
     * long as rotating is true.
     */
    private class StartNextRotate implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (rotating) {
                okButton.startAnimation(rotateAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
