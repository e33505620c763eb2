package zenmeto.cn.xiaohui.wallet;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.StringsKt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNdbBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo;
import zenmeto.cn.xiaohui.wallet.bean.QrCodeInfoData;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.jetbrains.annotations.NotNull;

public class ScanWxPayActivity extends BaseNdbBizActivity {
    @BindView(R.id.xhpay_amount_et)
    EditText etXhPayAmount;
    @BindView(R.id.keyboard_view)
    CustomKeyboardView mKeyboardView;
    @BindView(R.id.balance_tv)
    TextView tvBalance;
    @BindView(R.id.balance_not_enough)
    TextView tvBalanceNotEnough;
    @BindView(R.id.tv_payto_target)
    TextView tvTargetName;
    @BindView(com.yunbiaoju.online.R.id.qrcode_image)
    ImageView ivQrCode;

    private Keyboard numberKeyboard;
    public static final String UPLOAD_PATH = "/business/user/wallet/pay/upload";
    public static final String QRCODE_KEY = "qrcode";
    /**
     * True from an accepted Done press until onPayResult, a submitNdbTransfer callback or the
     * offline check in startPayment resets it.
     */
    private boolean paying;
    private String qrUrl, qrCodePath;
    /**
     * Null until loadAccountDetail succeeds; while null, Done reloads it instead of paying, and
     * the amount watcher keeps the pay key disabled.
     */
    private AccountDetailInfo accountInfo;
    private ChatServerDataSourceImpl dataSource = new ChatServerDataSourceImpl();
    private boolean isNdbQrcode = false;
    /**
     * Filled by loadQrCodeInfo from the ndb url and sent with both the info request and the
     * transfer.
     */
    private String qrcodeToken = "";


    private static final int STATE_IDLE = 0;
    private static final int SCAN_REQUEST_CODE = 505;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_wxpay);
        ButterKnife.bind(this);
        // getStringExtra returns null for a missing extra, and startsWith below would then throw,
        // so the caller must always pass "url".
        qrUrl = getIntent().getStringExtra("url");
        qrCodePath = getIntent().getStringExtra("path");
        isNdbQrcode = qrUrl.startsWith("ndb://");
        // Shows the scanned image, or scan_error if it fails to load; for ndb codes the payee's
        // avatar later replaces it.
        GlideApp.with(mContext).load(qrCodePath).error(R.drawable.scan_error).into(ivQrCode);
        loadAccountDetail();
        InputFilter[] filters = {new CashierInputFilter()};
        etXhPayAmount.setFilters(filters);
        etXhPayAmount.addTextChangedListener(amountWatcher);
        SpannableString ss = new SpannableString(getResources().getString(R.string.xhpay_amount_hint));
        // The second argument makes the size 24dp, so the hint is drawn at that size whatever the
        // field's own text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(24, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etXhPayAmount.setHint(new SpannedString(ss));
        // Focus must not bring up the system keyboard, because input comes only from
        // mKeyboardView.
        disableShowSoftInput(etXhPayAmount);
        numberKeyboard = new Keyboard(this, R.xml.keyboard);
        mKeyboardView.setKeyboard(numberKeyboard);
        // Key preview popups are turned off, and every key is routed through keyboardListener to
        // onKeyPress.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(keyboardListener);
        reloadPrimaryColor(getResources().getColor(R.color.pay_orange));
        if (isNdbQrcode) {
            loadQrCodeInfo(qrUrl);
        } else {
            checkPasswordExist(true);
        }
    }

    private void loadQrCodeInfo(String qrUrl) {
        try {
            // A url with nothing after "://" throws here; the exception is printed and the token
            // keeps its previous value.
            qrcodeToken = qrUrl.split("://")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("token", UserService.getInstance().getCurrentUserToken());
        paramMap.put("qrcode_token", qrcodeToken);
        RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build()
                .loadData(dataSource.getInstance().getQrCodeInfo(paramMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<QrCodeInfoData>() {
                    @Override
                    public void onNext(QrCodeInfoData qrCodeInfoData) {
                        // A null payload leaves the scanned image and label unchanged and only
                        // shows a toast.
                        if (qrCodeInfoData != null) {
                            GlideApp.with(mContext).load(qrCodeInfoData.getAvatar()).error(R.drawable.scan_error)
                                    .into(ivQrCode);
                            tvTargetName.setText("付款到 " + qrCodeInfoData.getNickname());
                        } else {
                            ToastUtil.getInstance().showToast("获取对方用户信息失败");
                        }
                    }

                    @Override
                    public void onError(int code, @NotNull String message) {
                        // The pipeline's own error toast is off, so the server message is shown
                        // here.
                        ToastUtil.getInstance().showToast(message);
                    }
                });
    }

    @OnClick({com.yunbiaoju.online.R.id.toolbar_back})
    void onClicks(View v) {
        if (v.getId() == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }

    public boolean isPaying() {
        return paying;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /**
     * Shows and enables the custom keyboard and, when given a view, hides any system soft keyboard
     * attached to that view's window.
     */
    public void openKeyboard(View etText) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        if (etText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
        }
    }

    /**
     * Edits the amount field at the cursor. It requests focus first so that the selection start
     * points into this field.
     */
    private void onKeyPress(int primaryCode, int[] keyCodes) {
        if (!etXhPayAmount.isFocused()) {
            etXhPayAmount.requestFocus();
        }
        Editable content = etXhPayAmount.getText();
        int index = etXhPayAmount.getSelectionStart();
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            // Unless the flag stored under payPasswordKey is true, non-ndb codes open the guide
            // dialog instead of paying; ndb codes skip this check.
            if (!keyValueDao.getBoolean(payPasswordKey, false) && !isNdbQrcode) {
                showNdbGuideDialog();
                return;
            }
            try {
                // Empty or non-numeric text throws NumberFormatException, which the catch below
                // prints, so Done then does nothing.
                double amount = Double.parseDouble(etXhPayAmount.getText().toString().trim());
                if (amount < 0.01) {
                    showToast("输入金额需大于0.01");
                    return;
                }
                // The balance is needed for the comparison, so it is requested again and the user
                // must press Done once more.
                if (accountInfo == null) {
                    loadAccountDetail();
                    return;
                }
                int balance = accountInfo.getBalance_available();
                // Compared in fen with rounding: 0.29 * 100 is 28.999999999999996, which round
                // turns into 29 where a bare cast would give 28.
                if (balance >= (int) Math.round(amount * 100)) {
                    // The paying flag blocks a second payment from repeated Done presses. Only
                    // onPayResult, the submitNdbTransfer callbacks and the offline check in
                    // startPayment clear it.
                    if (!isPaying()) {
                        setPaying(true);
                        startPayment();
                    }
                } else {
                    loadAccountDetail();
                    // Insufficient balance: the positive button only closes the notice, and the
                    // negative one opens WalletChargeActivity.
                    CommonConfirmDialog confirmDialog = new CommonConfirmDialog();
                    confirmDialog.setTitle("温馨提示");
                    confirmDialog.setContent("您的内店宝余额不足");
                    confirmDialog.setPositiveStr("确认");
                    confirmDialog.setNegativeStr("立即充值");
                    confirmDialog.setClickCallBack((confirm) -> {
                        if (confirm) {
                            confirmDialog.dismiss();
                        } else {
                            WalletChargeActivity.start(mContext);
                        }
                        // The callback must return a value, and null is returned because the
                        // result is not used.
                        return null;
                    });
                    confirmDialog.show(getSupportFragmentManager(), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
            // Deletes the character before the cursor; with the cursor at the start, nothing
            // changes.
            if (content.length() > 0) {
                if (index > 0) {
                    content.delete(index - 1, index);
                }
            }
        } else {
            // Any other key inserts the character with that code at the cursor, for example code
            // 49 inserts "1".
            char len = (char) primaryCode;
            content.insert(index, Character.toString(len));
        }
    }

    /**
     * Runs after each edit. It hides the insufficient-balance label, then enables the pay key only
     * for an amount above zero once the balance is loaded. Otherwise it requests the balance and
     * disables the key. Empty text leaves the key as it was, and unparsable text such as "."
     * disables it.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tvBalanceNotEnough.setVisibility(View.GONE);
            try {
                String money = s.toString().trim();
                if (!TextUtils.isEmpty(money)) {
                    if (Double.parseDouble(money) > 0 && accountInfo != null) {
                        mKeyboardView.setPayable(true);
                    } else {
                        loadAccountDetail();
                        mKeyboardView.setPayable(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mKeyboardView.setPayable(false);
            }
        }
    };

    /**
     * Only onKey is handled, and it forwards to onKeyPress; swipes, text, press and release events
     * are ignored.
     */
    private KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            onKeyPress(primaryCode, keyCodes);
        }
    };

    /**
     * Each call sends a new request, and a successful reply replaces accountInfo, even with null.
     * The balance is held in fen and shown in yuan, for example 12345 becomes "123.45".
     */
    private void loadAccountDetail() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("token", UserService.getInstance().getCurrentUserToken());
        RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build()
                .loadData(dataSource.getInstance().getAccountDetail(paramMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AccountDetailInfo>() {
                    @Override
                    public void onNext(AccountDetailInfo accountDetailInfo) {
                        accountInfo = accountDetailInfo;
                        if (accountInfo != null) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            tvBalance.setText(df.format(Double.valueOf(accountInfo.getBalance_available()) / 100));
                        } else {
                            ToastUtil.getInstance().showToast("获取余额失败");
                        }
                    }

                    @Override
                    public void onError(int code, @NotNull String message) {
                        ToastUtil.getInstance().showToast(message);
                    }
                });
    }

    private void startPayment() {
        // With no connection the flag is cleared at once, so Done can be pressed again.
        if (!NetworkStateUtils.isConnected(mContext.getApplicationContext())) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置");
            setPaying(false);
            return;
        }
        // ndb codes transfer straight away under a loading dialog, without NdbPayDialog.
        if (isNdbQrcode) {
            showLoadingDialog();
            mLoadingDialog.setMessage(getResources().getString(R.string.now_posting));
            submitNdbTransfer();
            return;
        }
        if (TextUtils.isEmpty(etXhPayAmount.getText())) {
            return;
        }
        // Hands over the code, the image path, the amount converted by yuan2fen and the balance in
        // fen; the dialog reports back through onPayResult.
        NdbPayDialog.newInstance(this, qrUrl, qrCodePath, StringsKt.yuan2fen(etXhPayAmount.getText().toString()), accountInfo.getBalance_available(),
                (code, message) -> onPayResult(code, message)).show(getSupportFragmentManager(), "");
    }

    /**
     * Code 0 closes the screen. Any other code keeps it open, with the keyboard enabled and paying
     * cleared for a retry.
     */
    private void onPayResult(int code, String message) {
        setPaying(false);
        dismissLoadingDialog();
        mKeyboardView.setEnabled(true);
        if (code == 0) {
            finish();
        }
    }

    private void submitNdbTransfer() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("token", UserService.getInstance().getCurrentUserToken());
        paramMap.put("qrcode_token", qrcodeToken);
        DecimalFormat df = new DecimalFormat("0.00");
        // Yuan to fen, rounded to an int. For example, "5" is sent as 500.
        paramMap.put("money", (int) Math.round(Double.parseDouble(etXhPayAmount.getText().toString()) * 100));
        // The keyboard stays disabled for the whole request, and only the error callback enables
        // it again, because success finishes the screen.
        mKeyboardView.setEnabled(false);
        RxRetrofitEnhancer.Builder.newBuilder(mContext).errorToastShown(false).build()
                .loadData(dataSource.getInstance().submitTransfer(paramMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onNext(String orderId) {
                        dismissLoadingDialog();
                        // Opens the order detail for the returned order id with the type argument
                        // "3" before this screen finishes.
                        PayOrderDetailActivity.start(ScanWxPayActivity.this, orderId, "3");
                        setPaying(false);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        setPaying(false);
                        dismissLoadingDialog();
                        mKeyboardView.setEnabled(true);
                        ToastUtil.getInstance().showToast(message);
                    }
                });
    }

    /**
     * Keeps focus from opening the system keyboard. On SDK level 10 and below it sets TYPE_NULL.
     * Later levels call the first method name by reflection, then the second, each in its own try,
     * so a NoSuchMethodException for one (printed) does not skip the other.
     */
    public static void disableShowSoftInput(EditText editText) {

        if (android.os.Build.VERSION.SDK_INT <= 10) {

            editText.setInputType(InputType.TYPE_NULL);

        } else {

            Class<EditText> cls = EditText.class;

            Method method;

            try {

                method = cls.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});

                method.setAccessible(true);

                method.invoke(editText, false);

            } catch (Exception e) {

                e.printStackTrace();

            }

            try {

                method = cls.getMethod("setSoftInputShownOnFocus", new Class[]{boolean.class});

                method.setAccessible(true);

                method.invoke(editText, false);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }
    }
}
