/*
 * Shows a full-screen dialog for claiming one welfare red bag, whose id is given to show().
 * Tapping the button starts a looping 3D spin and sends a getWelfare request with the current
 * user's token and the id. The request runs on the io scheduler and is observed on the main
 * thread. Success and error both wait a further 200 ms and then stop the spin. On success,
 * PayStatusChanged is posted, WelfareDetailActivity is opened in mode 1 with the response, and the
 * dialog is dismissed. On error, a server-busy toast is shown and the dialog stays open for
 * another try. The rotating flag blocks new taps while a request is in flight.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged;
import zenmeto.cn.xiaohui.wallet.bean.WelfareDetailData;
import zenmeto.cn.xiaohui.wallet.tool.Rotate3dAnimation;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

import org.greenrobot.eventbus.EventBus;

/**
 * 抢福利红包对话框
 */
public class WelfareRedBagDialog implements View.OnClickListener {

    private Dialog dialog;
    /**
     * Source of the getWelfare call, which goes through its getInstance().
     */
    ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    private ImageView okButton;

    private BaseNeedLoginBizActivity activity;
    /**
     * True from the tap until a success or error handler runs; it blocks taps and drives
     * StartNextRotate's loop.
     */
    private boolean rotating = false;
    private Rotate3dAnimation rotateAnimation;

    /**
     * Set by show(long) and sent as the "id" parameter.
     */
    long redBagId;

    public WelfareRedBagDialog(BaseNeedLoginBizActivity activity) {
        this.activity = activity;
        initDialog();
    }

    private void initDialog() {
        this.dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must precede the findViewById calls below, which look inside this layout.
        dialog.setContentView(R.layout.dialog_welfare_redbag);
        // Outside touches are ignored, so the dialog is left only by the close view, success or a
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow != null) {
            WindowManager.LayoutParams lp = dlgWindow.getAttributes();
            // The bottom gravity has no visible effect on position, because the window is sized to
            // fill the screen.
            lp.gravity = Gravity.BOTTOM;
            dlgWindow.setWindowAnimations(R.style.AnimScale);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dlgWindow.setAttributes(lp);
        }
        okButton = (ImageView) dialog.findViewById(R.id.filter_btn_ok);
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
                // Ignoring taps while spinning keeps only one request in flight at a time.
                if (rotating) {
                    return;
                }
                startRotation(0, 360);
                // The spin starts before the request, so it covers the whole wait.
                requestRedBag();
                break;
            case R.id.filter_ll_close:
                dismiss();
                break;
        }
    }

    private void requestRedBag() {
        // Raw map with two entries: "token" holds the current user's token, and "id" holds
        // redBagId boxed as a Long.
        HashMap map = new HashMap<>();
        map.put("token", UserService.getInstance().getCurrentUserToken());
        map.put("id", redBagId);
        WelfareRedBagDialog self = this;
        // The subscription is added to the activity's composite disposable, so disposing that
        // container also disposes this request.
        activity.compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(activity)
                        .onlyReadNetwork()
                        .dontWriteCache()
                        .errorToastShown(false)
                        .build()
                        .loadData(dataSource.getInstance().getWelfare(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(self::onRequestSuccess, self::onRequestError));
    }

    private void onRequestSuccess(Object response) throws Exception {
        WelfareRedBagDialog self = this;
        // Finishing waits 200 ms after the response, so even a very fast reply shows part of a
        // turn.
        okButton.postDelayed(() -> self.finishWithData(response), 200);
    }

    private void finishWithData(Object response) {
        rotateAnimation.cancel();
        okButton.clearAnimation();
        rotating = false;
        EventBus.getDefault().post(new PayStatusChanged());
        // The response is cast to WelfareDetailData; any other type throws here on the UI thread.
        WelfareDetailActivity.start(activity, redBagId, 1, (WelfareDetailData) response);
        dismiss();
    }

    /**
     * Receives the error as a plain Object and ignores its content; every failure leads to the
     * same toast.
     */
    private void onRequestError(Object response) throws Exception {
        WelfareRedBagDialog self = this;
        okButton.postDelayed(() -> self.showServerBusy(), 200);
    }

    /**
     * The dialog stays open with rotating false, so the user can tap again to retry.
     */
    private void showServerBusy() {
        rotateAnimation.cancel();
        okButton.clearAnimation();
        rotating = false;
        ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试");
    }

    public void show(long redBagId) {
        // The id is stored before showing, so any tap on this showing uses it.
        this.redBagId = redBagId;
        dialog.show();
    }

    public boolean isShowing() {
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
