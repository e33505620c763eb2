/*
 * Shows a full-screen dialog where the user picks one payment status, one payment type and one
 * direction from rows of tappable labels, and can type a minimum and a maximum amount, then
 * reports the choice through Callback. Every label and button sends its click to onClick, which
 * maps the view id to a selectStatus, selectType or selectDirection call. Each of those stores the
 * chosen index in a field and recolours its whole row so that only the matching label is
 * highlighted. submit reads the two amount fields, turns blank or unparsable text into
 * NO_MONEY_LIMIT, rejects a maximum below the minimum, and passes all five values to the callback
 * before closing. The constructor builds the dialog and views through initViews, and show,
 * show(...), setDismissListener and dismiss all use what it builds. show(...) restores an earlier
 * selection, while dismiss clears the status and both amounts but leaves the type and direction
 * selections as they were.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.DoubleComparer;
import zenmeto.cn.xiaohui.wallet.CashierInputFilter;

/**
 * 支付筛选单选集合
 *  关闭时状态重置为STATUS_ALL
 *  金额没输入为NO_MONEY_LIMIT
 */

public class PayOrdersFilterPicker implements View.OnClickListener {
    /**
     * Context used to build the dialog and to look up the colours for the selected and unselected
     * label styles.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Receives the result in submit; when it is null, pressing OK neither reports anything nor
     * closes the dialog.
     */
    private Callback callback;
    /**
     * Holds the last status passed to selectStatus and is sent unchanged to the callback; it
     * starts as STATUS_ALL even though no label is recoloured until selectStatus runs.
     */
    private int statusIndex = STATUS_ALL;
    /** 选中状态标志*/
    private TextView statusAllView,statusSuccessView,statusFailedView,statusPayingView,statusClosedView, statusTimeoutView;
    /**
     * Amount fields whose text submit parses as double; an empty field means no limit on that
     * side.
     */
    private EditText minMoneyInput, maxMoneyInput;
    //支付类型
    private TextView typeAllView, typePayView, typeChargeView, typeTransferView,typeZanpinView, typeRedbagView, typeJifenView, typeWelfareView;
    /**
     * Holds the last type passed to selectType and is sent unchanged to the callback; the default
     * is TYPE_ALL.
     */
    private int typeIndex = TYPE_ALL;
    //支付来往
    private TextView directAllView, directIncomeView, directExpendView;
    /**
     * Holds the last direction passed to selectDirection and is sent unchanged to the callback;
     * the default is DIRECTION_ALL.
     */
    private int directionIndex = DIRECTION_ALL;

    /**
     * Status codes are passed to the callback as they are, so their numeric values matter and not
     * their order in the layout; for example STATUS_CLOSED is 1 although it is declared after the
     * others.
     */
    private static final int STATUS_ALL = 0;
    private static final int STATUS_PAYING = 2;
    private static final int STATUS_SUCCESS = 3;
    private static final int STATUS_FAILED = 4;
    private static final int STATUS_CLOSED = 1;
    private static final int STATUS_TIMEOUT = 5;
    public static final int MIN_MONEY_DEFAULT_UNSET = 2;
    //金额未输入时的标记值，表示不限制
    public static final double NO_MONEY_LIMIT = -0.01;
    /**
     * Type codes are not in layout order; for example TYPE_JIFEN is 4 and TYPE_ZANPIN is 5, and
     * these values reach the callback unchanged.
     */
    private static final int TYPE_ALL = 0, TYPE_PAY = 1, TYPE_CHARGE = 2, TYPE_TRANSFER = 3, TYPE_ZANPIN = 5;
    private static final int TYPE_JIFEN = 4, TYPE_REDBAG = 6, TYPE_WELFARE = 7;
    private static final int DIRECTION_ALL = 0, DIRECTION_INCOME = 1, DIRECTION_EXPEND = 2;

    public static final int TYPE_FILTER_MARK = 1;
    public static final int DIRECTION_FILTER_MARK = 2;


    /**
     * Builds the whole dialog at once, so the caller can use show, setDismissListener and dismiss
     * right after construction.
     */
    public PayOrdersFilterPicker(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        initViews();
    }

    /**
     * Creates the dialog, sizes its window, looks up every label and field in dialog_pay_picker,
     * and attaches this object as the click handler for all labels and buttons.
     */
    private void initViews(){
        dialog = new Dialog(context, R.style.pay_filter_picker_dialog);
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window;

        dialog.setContentView(R.layout.dialog_pay_picker);
        // Tapping outside the window does not close it, so the close view or OK is the only way
        // out besides the system back action.
        dialog.setCanceledOnTouchOutside(false);
        window = dialog.getWindow();
        // Gravity TOP with MATCH_PARENT width and height makes the dialog fill the screen; the
        // window can be null, so it is checked before it is changed.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setWindowAnimations(R.style.AnimBottom);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        // Each findViewById result is used without a null check, so each of these ids must exist
        // in dialog_pay_picker or initViews throws.
        statusAllView = dialog.findViewById(R.id.filter_status_all);
        statusAllView.setOnClickListener(this::onClick);
        statusSuccessView = dialog.findViewById(R.id.filter_status_success);
        statusSuccessView.setOnClickListener(this::onClick);
        statusFailedView = dialog.findViewById(R.id.filter_status_failed);
        statusFailedView.setOnClickListener(this::onClick);
        statusPayingView = dialog.findViewById(R.id.filter_status_paying);
        statusPayingView.setOnClickListener(this::onClick);
        statusClosedView = dialog.findViewById(R.id.filter_status_closed);
        statusClosedView.setOnClickListener(this::onClick);
        statusTimeoutView = dialog.findViewById(R.id.filter_status_timeout);
        statusTimeoutView.setOnClickListener(this::onClick);

        minMoneyInput =  dialog.findViewById(R.id.filter_money_min);
        maxMoneyInput =  dialog.findViewById(R.id.filter_money_max);

        typeAllView =  dialog.findViewById(R.id.filter_type_all);
        typePayView = dialog.findViewById(R.id.filter_type_pay);
        typeChargeView = dialog.findViewById(R.id.filter_type_charge);
        typeTransferView = dialog.findViewById(R.id.filter_type_transfer);
        typeZanpinView = dialog.findViewById(R.id.filter_type_zanpin);
        typeRedbagView = dialog.findViewById(R.id.filter_type_redbag);
        typeJifenView = dialog.findViewById(R.id.filter_type_jifen);
        typeWelfareView = dialog.findViewById(R.id.filter_type_welfare);
        typeAllView.setOnClickListener(this::onClick);
        typePayView.setOnClickListener(this::onClick);
        typeChargeView.setOnClickListener(this::onClick);
        typeTransferView.setOnClickListener(this::onClick);
        typeZanpinView.setOnClickListener(this::onClick);
        typeRedbagView.setOnClickListener(this::onClick);
        typeJifenView.setOnClickListener(this::onClick);
        typeWelfareView.setOnClickListener(this::onClick);

        directAllView =  dialog.findViewById(R.id.filter_direct_all);
        directExpendView = dialog.findViewById(R.id.filter_direct_expend);
        directIncomeView = dialog.findViewById(R.id.filter_direct_income);
        directAllView.setOnClickListener(this::onClick);
        directExpendView.setOnClickListener(this::onClick);
        directIncomeView.setOnClickListener(this::onClick);

        // The close, reset and OK views are not stored in fields because they are only needed for
        // their clicks.
        dialog.findViewById(R.id.filter_ll_close).setOnClickListener(this::onClick);
        dialog.findViewById(R.id.filter_btn_reset).setOnClickListener(this::onClick);
        dialog.findViewById(R.id.filter_btn_ok).setOnClickListener(this::onClick);

        //过滤控制输入的金额
        InputFilter[] filterMinMoney = {new CashierInputFilter()};
        // setFilters replaces any filters declared in the layout; each field gets its own
        // CashierInputFilter instance.
        minMoneyInput.setFilters(filterMinMoney);
        InputFilter[] filterMaxMoney = {new CashierInputFilter()};
        maxMoneyInput.setFilters(filterMaxMoney);
    }
    /**
     * Routes every click by view id to a row-selection method, to the reset logic, to dismiss or
     * to submit; an id that does not match any case is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // iv_close and filter_ll_close share one branch, so either id closes the dialog
            // through dismiss and resets the status and amounts.
            case R.id.iv_close:
            case R.id.filter_ll_close:
                dismiss();
                break;
            case R.id.filter_status_all:
                selectStatus(STATUS_ALL);
                break;
            case R.id.filter_status_closed:
                selectStatus(STATUS_CLOSED);
                break;
            case R.id.filter_status_failed:
                selectStatus(STATUS_FAILED);
                break;
            case R.id.filter_status_paying:
                selectStatus(STATUS_PAYING);
                break;
            case R.id.filter_status_success:
                selectStatus(STATUS_SUCCESS);
                break;
            case R.id.filter_status_timeout:
                selectStatus(STATUS_TIMEOUT);
                break;
            case R.id.filter_type_all:
                selectType(TYPE_ALL);
                break;
            case R.id.filter_type_charge:
                selectType(TYPE_CHARGE);
                break;
            case R.id.filter_type_jifen:
                selectType(TYPE_JIFEN);
                break;
            case R.id.filter_type_pay:
                selectType(TYPE_PAY);
                break;
            case R.id.filter_type_redbag:
                selectType(TYPE_REDBAG);
                break;
            case R.id.filter_type_transfer:
                selectType(TYPE_TRANSFER);
                break;
            case R.id.filter_type_welfare:
                selectType(TYPE_WELFARE);
                break;
            case R.id.filter_type_zanpin:
                selectType(TYPE_ZANPIN);
                break;

            // Reset puts all three rows back to their "all" label and empties both amount fields,
            // but it leaves the dialog open and does not call the callback.
            case R.id.filter_btn_reset:
                selectStatus(STATUS_ALL);
                selectDirection(DIRECTION_ALL);
                selectType(TYPE_ALL);
                minMoneyInput.setText(null);
                maxMoneyInput.setText(null);
                break;
            //来往
            case R.id.filter_direct_all:
                selectDirection(DIRECTION_ALL);
                break;
            case R.id.filter_direct_income:
                selectDirection(DIRECTION_INCOME);
                break;
            case R.id.filter_direct_expend:
                selectDirection(DIRECTION_EXPEND);
                break;
            // OK is the only path that sends a result; submit decides whether the dialog closes.
            case R.id.filter_btn_ok:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * First paints all eight type labels in the unselected style, then highlights the one that
     * matches typeIndex; an index with no case is still stored, but no label is left highlighted.
     */
    private void selectType(int typeIndex){
        this.typeIndex = typeIndex;
        typeAllView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typeAllView.setTextColor(context.getResources().getColor(R.color.color_3));
        typePayView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typePayView.setTextColor(context.getResources().getColor(R.color.color_3));
        typeChargeView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typeChargeView.setTextColor(context.getResources().getColor(R.color.color_3));
        typeTransferView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typeTransferView.setTextColor(context.getResources().getColor(R.color.color_3));
        typeZanpinView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typeZanpinView.setTextColor(context.getResources().getColor(R.color.color_3));
        typeRedbagView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typeRedbagView.setTextColor(context.getResources().getColor(R.color.color_3));
        typeJifenView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typeJifenView.setTextColor(context.getResources().getColor(R.color.color_3));
        typeWelfareView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        typeWelfareView.setTextColor(context.getResources().getColor(R.color.color_3));
        // The cases follow the constants, not the layout, so adding a type needs a constant, a
        // view field, a reset line above, a case here and a case in onClick.
        switch (typeIndex){
            case TYPE_ALL:
                typeAllView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typeAllView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_PAY:
                typePayView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typePayView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_CHARGE:
                typeChargeView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typeChargeView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_WELFARE:
                typeWelfareView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typeWelfareView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_JIFEN:
                typeJifenView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typeJifenView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_ZANPIN:
                typeZanpinView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typeZanpinView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_REDBAG:
                typeRedbagView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typeRedbagView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case TYPE_TRANSFER:
                typeTransferView.setBackgroundResource(R.drawable.corners_orange_4dp);
                typeTransferView.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Works the same way as selectType for the three direction labels: store the index, grey out
     * every label, then highlight the match.
     */
    private void selectDirection(int directIndex){
        directionIndex = directIndex;
        directAllView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        directAllView.setTextColor(context.getResources().getColor(R.color.color_3));
        directIncomeView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        directIncomeView.setTextColor(context.getResources().getColor(R.color.color_3));
        directExpendView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        directExpendView.setTextColor(context.getResources().getColor(R.color.color_3));

        switch (directIndex){
            case DIRECTION_ALL:
                directAllView.setBackgroundResource(R.drawable.corners_orange_4dp);
                directAllView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case DIRECTION_EXPEND:
                directExpendView.setBackgroundResource(R.drawable.corners_orange_4dp);
                directExpendView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case DIRECTION_INCOME:
                directIncomeView.setBackgroundResource(R.drawable.corners_orange_4dp);
                directIncomeView.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Parses both amounts, checks their order and reports the filter; an invalid amount shows a
     * toast but still falls back to no limit, so submission goes on with that side unbounded.
     */
    private void submit(){
        double minMoney;
        try {
            // The text is trimmed first so that a field holding only spaces counts as empty and
            // not as a parse error.
            if (!TextUtils.isEmpty(minMoneyInput.getText().toString().trim())){
                minMoney = Double.parseDouble(minMoneyInput.getText().toString().trim());
            }else {
                minMoney = NO_MONEY_LIMIT;
            }
        }catch (Exception ex){
            // This catch covers parse errors such as a lone "."; the minimum then becomes
            // NO_MONEY_LIMIT.
            ToastUtil.getInstance().showToast("最低金额输入不正确");
            minMoney = NO_MONEY_LIMIT;
        }

        double maxMoney;
        try {
            if (!TextUtils.isEmpty(maxMoneyInput.getText().toString().trim())){
                maxMoney = Double.parseDouble(maxMoneyInput.getText().toString().trim());
            }else {
                maxMoney = NO_MONEY_LIMIT;
            }
        }catch (Exception ex){
            ToastUtil.getInstance().showToast("最高金额输入不正确");
            maxMoney = NO_MONEY_LIMIT;
        }
        // The order check runs only when a maximum is set. For example, min 50 and max 20 shows
        // the toast and returns with the dialog still open; min unset (-0.01) and max 20 passes
        // because 20 is not below -0.01.
        if(!DoubleComparer.considerEqual(maxMoney,NO_MONEY_LIMIT) && maxMoney < minMoney) {
            ToastUtil.getInstance().showToast("最高金额不能小于最小金额");
            return;
        }
        // The dialog closes only after the callback has run; the status and amounts are not reset
        // here, so the next plain show() displays the submitted values.
        if (callback != null) {
            callback.onParamSelected( statusIndex,minMoney, maxMoney, typeIndex, directionIndex);
            // dialog.dismiss is called directly here instead of this.dismiss, so the selected
            // values stay as they were for the next show.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Same pattern as selectType for the six status labels: store statusNum, grey out all of them,
     * then highlight the one that matches.
     */
    private void selectStatus(int statusNum){
        this.statusIndex = statusNum;
        statusAllView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        statusAllView.setTextColor(context.getResources().getColor(R.color.color_3));
        statusSuccessView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        statusSuccessView.setTextColor(context.getResources().getColor(R.color.color_3));
        statusFailedView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        statusFailedView.setTextColor(context.getResources().getColor(R.color.color_3));
        statusPayingView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        statusPayingView.setTextColor(context.getResources().getColor(R.color.color_3));
        statusClosedView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        statusClosedView.setTextColor(context.getResources().getColor(R.color.color_3));
        statusTimeoutView.setBackgroundResource(R.drawable.corners_f1f2f4_4dp);
        statusTimeoutView.setTextColor(context.getResources().getColor(R.color.color_3));

        switch (statusIndex){
            case STATUS_ALL:
                statusAllView.setBackgroundResource(R.drawable.corners_orange_4dp);
                statusAllView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case STATUS_SUCCESS:
                statusSuccessView.setBackgroundResource(R.drawable.corners_orange_4dp);
                statusSuccessView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case STATUS_FAILED:
                statusFailedView.setBackgroundResource(R.drawable.corners_orange_4dp);
                statusFailedView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case STATUS_PAYING:
                statusPayingView.setBackgroundResource(R.drawable.corners_orange_4dp);
                statusPayingView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case STATUS_CLOSED:
                statusClosedView.setBackgroundResource(R.drawable.corners_orange_4dp);
                statusClosedView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case STATUS_TIMEOUT:
                statusTimeoutView.setBackgroundResource(R.drawable.corners_orange_4dp);
                statusTimeoutView.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }

    }

    /**
     * Shows the dialog with whatever selection and amounts remain from its last use.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Shows the dialog and then applies a saved filter, such as the values an earlier callback
     * received, to all three rows and both amount fields.
     */
    public void show(int status, double minMoney, double maxMoney, int type, int direction) {
        // The dialog is shown before the rows are repainted; the views already exist from
        // initViews, so this order does not affect the result.
        dialog.show();
        selectStatus(status);
        selectType(type);
        selectDirection(direction);

        // An amount equal to NO_MONEY_LIMIT leaves its field as it is, without clearing it. Any
        // other value is written with String.valueOf, so 50 appears as "50.0", and the cursor
        // moves to the end of the text.
        if(!DoubleComparer.considerEqual(minMoney,NO_MONEY_LIMIT)) {
            minMoneyInput.setText(String.valueOf(minMoney));
            minMoneyInput.setSelection(minMoneyInput.getText().length());
        }
        if(!DoubleComparer.considerEqual(maxMoney,NO_MONEY_LIMIT)) {
            maxMoneyInput.setText(String.valueOf(maxMoney));
            maxMoneyInput.setSelection(maxMoneyInput.getText().length());
        }
    }

    /**
     * Sets the platform dismiss listener, which fires both after submit closes the dialog and
     * after dismiss.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Resets only the status row and the two amount fields before hiding the dialog; type and
     * direction keep their last selection.
     */
    public void dismiss() {
        // The reset runs even when the dialog is not showing, so calling dismiss on a hidden
        // picker still clears these values.
        selectStatus(STATUS_ALL);

        minMoneyInput.setText(null);
        maxMoneyInput.setText(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the status, type and direction codes defined above, plus the amounts, where
     * NO_MONEY_LIMIT on either side means no bound on that side.
     */
    public interface Callback {
        void onParamSelected( int status,  double minMoney,double maxMoney, int type, int direction);
    }
}
