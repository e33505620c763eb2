/*
 * Lets the user enter an external transaction number for an order and send it to the server, in a
 * plain Dialog laid out full screen at the bottom. The constructor builds the dialog and looks up
 * its views at once, but nothing is shown until show(orderId, status, outerOrderId), which also
 * stores the order id that a later submit sends. OK validates the input, then posts token,
 * order_id and outer_order_id through the RxRetrofitEnhancer pipeline, working on the io scheduler
 * and delivering on the main thread. On success the dialog closes and the host activity finishes
 * after a delay; on failure it stays open for another try.
 */
package zenmeto.cn.xiaohui.wallet;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.AlertsDialog;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

public class InputWxOrderIdDialog implements View.OnClickListener {
    private EditText etOuterOrderId;
    private Button btnOk;
    private TextView tvOrderId;
    private TextView tvOrderStatus;
    private ImageView ivHelp;
    /**
     * Host activity: supplies the context, the strings, the compositeDisposable that holds the
     * submit request and finishSelfDelay.
     */
    private BaseNeedLoginBizActivity activity;
    ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    private Dialog dialog;
    /**
     * Set only by show; a submit made before show would send a null order_id.
     */
    String orderId;
    int orderType;

    public InputWxOrderIdDialog(BaseNeedLoginBizActivity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        // Views can only be looked up after setContentView, so every findViewById below depends on
        // this order.
        dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_charge_wxorder);
        // Taps outside the window do not close it; the close row is the on-screen way out.
        dialog.setCanceledOnTouchOutside(false);
        Window dlgWindow = dialog.getWindow();
        // getWindow can return null, in which case the position, size and animation are left at
        // the style's defaults.
        if (dlgWindow != null) {
            WindowManager.LayoutParams lp = dlgWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            dlgWindow.setWindowAnimations(R.style.AnimBottom);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dlgWindow.setAttributes(lp);
        }
        btnOk = dialog.findViewById(R.id.filter_btn_ok);
        btnOk.setOnClickListener(this::onClick);
        dialog.findViewById(R.id.filter_ll_close).setOnClickListener(this::onClick);
        dialog.findViewById(R.id.help_iv).setOnClickListener(this::onClick);
        tvOrderId = dialog.findViewById(com.yunbiaoju.online.R.id.payment_order_id_tv);
        tvOrderStatus = dialog.findViewById(com.yunbiaoju.online.R.id.payment_order_status);
        etOuterOrderId = dialog.findViewById(R.id.question_edittext);
        ivHelp = dialog.findViewById(R.id.help_iv);
    }

    public void setAnimate(boolean animate) {
        Window dlgWindow = dialog.getWindow();
        if (dlgWindow != null) {
            dlgWindow.setWindowAnimations(animate ? R.style.NoAnimationDialog : R.style.AnimBottom);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id that reaches this listener is ignored.
        switch (v.getId()) {
            case R.id.filter_ll_close:
                dismiss();
                break;
            case R.id.filter_btn_ok:
                submitOrderId();
                break;
            case R.id.help_iv:
                showHelpDialog();
                break;
        }
    }

    /**
     * One-button notice whose button closes it automatically, leaving this dialog open underneath.
     */
    private void showHelpDialog() {
        AlertsDialog.newInstance(activity, activity.getString(R.string.clouder_menu_help), activity.getString(R.string.xhpay_wxorder_help_content))
                .setOneButtonOnly(true)
                .setRightButtonText(activity.getString(R.string.ok))
                .setRightBtnTextColor(activity.getResources().getColor(R.color.pay_green))
                .setRightButtonClickAutoDismiss(true)
                .show();
    }

    private void submitOrderId() {
        // Input is trimmed, so a whitespace-only entry counts as empty and no request is sent.
        if (TextUtils.isEmpty(etOuterOrderId.getText().toString().trim())) {
            ToastUtil.getInstance().showToast("交易单号不能为空");
            return;
        }
        HashMap map = new HashMap<>();
        map.put("token", UserService.getInstance().getCurrentUserToken());
        map.put("order_id", orderId);
        map.put("outer_order_id", etOuterOrderId.getText().toString().trim());
        InputWxOrderIdDialog dialog = this;
        // errorToastShown(false) turns off the pipeline's own error toast, so the only failure
        // message is the one in onSubmitError; onTerminateDetach drops references to the callbacks
        // once the stream ends.
        activity.compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(activity).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .load(dataSource.getInstance().submitOuterOrderId(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(o -> dialog.onSubmitSuccess(o), o2 -> dialog.onSubmitError(o2)));
    }

    /**
     * Success path: close the dialog, confirm with a toast, then let the activity close itself
     * after a delay.
     */
    private void onSubmitSuccess(Object o) throws Exception {
        activity.dismissLoadingDialog();
        dismiss();
        ToastUtil.getInstance().showToast("提交成功");
        activity.finishSelfDelay();
    }

    /**
     * The dialog stays open with the text kept, so the user can press OK again.
     */
    private void onSubmitError(Object o) throws Exception {
        ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试");
        activity.dismissLoadingDialog();
    }

    /**
     * A non-empty outerOrderId means a number was already submitted: the field is prefilled and OK
     * is disabled and relabelled. An empty one leaves the button as it was.
     */
    public void show(String orderId, String orderStatus, String outerOrderId) {
        this.orderId = orderId;
        dialog.show();
        tvOrderId.setText(orderId);
        tvOrderStatus.setText(orderStatus);
        if (!TextUtils.isEmpty(outerOrderId)) {
            btnOk.setEnabled(false);
            btnOk.setText("已提交");
            etOuterOrderId.setText(outerOrderId);
        }
    }

    public boolean isShowing() {
        // Null-checked so it can be queried at any time without throwing.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Dismissing only while showing makes repeated or early calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
