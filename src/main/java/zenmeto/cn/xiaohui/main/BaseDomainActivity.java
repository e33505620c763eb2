/*
 * Runs a login screen where a phone number is paired with either an SMS verification code
 * (loginMode 0) or a password (loginMode 1), then turns the server's answer into a chat-server
 * sign-in. A subclass binds the views and must call initView with its DomainAction before any
 * input arrives, because the labels, loading text, password key lookup and final finish all come
 * from that action. Submission goes from onClicks through handleSubmit to a domain list.
 * handleDomainList picks one entry, getChatServerInfo and associatedLogin sign in, and
 * actionSuccess stores the domain history on an IO thread before domainAction.finish closes the
 * screen. The text watchers, toggleLoginMode and the send-code countdown share loginMode and the
 * submit and send-code views, and timers are kept in the base class's compositeDisposable.
 */
package zenmeto.cn.xiaohui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.yunbiaoju.online.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.bean.LoginDomainInfo;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.DomainHistoryInfoDao;
import zenmeto.cn.xiaohui.main.register.RegisterActivity;
import zenmeto.cn.xiaohui.main.selectenterprises.SelectEnterprisesActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

/**
 * Concrete subclasses supply the layout these ids refer to and the DomainAction passed to
 * initView. ButterKnife fills the BindView fields from that layout. liBotton may be absent, so it
 * is Nullable and checked before use.
 */
public abstract class BaseDomainActivity extends BaseActivity {
    private static String logTag = "BaseDomainActivity";

    public static String domainActionExtra = "domainAction";
    private final UserApiService userApiService = UserApiService.getInstance();
    @BindView(zenmeto.cn.xiaohui.R.id.mobile)
    public EditText etMobile;
    @BindView(R.id.etPwd)
    public EditText etPwd;
    @BindView(R.id.etCode)
    public EditText captchaInput;
    @BindView(zenmeto.cn.xiaohui.R.id.li_verificationCode)
    public LinearLayout liVerificationCode;
    @BindView(zenmeto.cn.xiaohui.R.id.li_input_mobile)
    public LinearLayout liInputMobile;
    @BindView(zenmeto.cn.xiaohui.R.id.li_pwd)
    public LinearLayout liPwd;
    @BindView(zenmeto.cn.xiaohui.R.id.tvVerificationError)
    TextView tvVerificationError;
    @BindView(zenmeto.cn.xiaohui.R.id.tvPhoneError)
    TextView tvPhoneError;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_protocal_content)
    TextView tvProtoContent;
    @BindView(zenmeto.cn.xiaohui.R.id.cb_isSelected)
    CheckBox mCheckBox;
    @BindView(zenmeto.cn.xiaohui.R.id.li_bottom)
    @Nullable
    public LinearLayout liBotton;
    @BindView(zenmeto.cn.xiaohui.R.id.send_code_btn)
    TextView tvSendCode;
    /**
     * Set once in initView. Submit labels, the loading message, the password key lookup and the
     * final finish call all go through it, so it must be non-null before any click or callback
     * arrives.
     */
    protected DomainAction domainAction;
    private LoadingDialog loadingDialog;
    /**
     * Its onActivityCreate hook runs 200 ms after every onResume.
     */
    protected NeedLoginBizEntity loginBizEntity = new NeedLoginBizEntity(this, -1);
    @BindView(zenmeto.cn.xiaohui.R.id.tv_account_login)
    public TextView tvAccontLogin;

    @BindView(zenmeto.cn.xiaohui.R.id.ivBackground)
    public ImageView ivBackground;

    /**
     * 0为验证码登录模式/1为账号登录模式
     */
    private int loginMode = 0;

    /**
     * Texts for the mode toggle link. The link always shows the label of the mode the user can
     * switch to.
     */
    private String codeModeLabel;
    private String passwordModeLabel;

    /**
     * 按钮
     */
    @BindView(zenmeto.cn.xiaohui.R.id.login_submit_btn)
    public Button submitBtn;

    /**
     * Remembered at submission so onAssociatedLoginSuccess can pass them to actionSuccess after
     * several asynchronous hops. Code login sets only mobile, so password keeps whatever an
     * earlier password attempt stored.
     */
    private String mobile;
    private String password;

    /**
     * Kept so unregisterSoftInputChangedListener can remove the same listener instance.
     * softInputHeight holds the last reported keyboard height, so only changes are forwarded.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int softInputHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built here, before initView, which then sets its message and back-press
        // cancelling.
        loadingDialog = new LoadingDialog(this);
    }


    /**
     * Must run after the views are bound. It stores the action, labels the submit button and
     * toggle link, and installs three watchers that decide whether submit is enabled. It also adds
     * a send-code click handler that filters double taps.
     */
    protected void initView(DomainAction action) {
        applyNavigationBarColor();
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setTransparentStatusBar();
        setupSoftInputListener();

        domainAction = action;
        submitBtn.setText(domainAction.getSubmitButtonName());
        loadingDialog.setMessage(getString(domainAction.getActionDoing()));
        loadingDialog.setPressBackCancel();

        // Each label is the word for verification code or password followed by the action's name.
        // The screen starts in code mode, so the link first shows the password label.
        codeModeLabel = "验证码" + getString(domainAction.getAction());
        passwordModeLabel = "密码" + getString(domainAction.getAction());
        tvAccontLogin.setText(passwordModeLabel);

        etMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(
                    CharSequence text, int start, int lengthBefore, int lengthAfter) {
            }

            @Override
            public void onTextChanged(
                    CharSequence text, int start, int lengthBefore, int lengthAfter) {
            }

            @Override
            public void afterTextChanged(Editable textEditable) {
                // In code mode the send-code link appears only from the 11th character on. For
                // example, 10 digits hide it and disable submit, while 11 digits show it and
                // enable submit only if a code is already typed.
                if (loginMode == 0) {
                    if (TextUtils.isEmpty(textEditable) || textEditable.length() <= 10) {
                        tvSendCode.setVisibility(View.GONE);
                        updateSubmitButton(false);
                    } else {
                        tvSendCode.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(captchaInput.getText().toString())) {
                            updateSubmitButton(true);
                        } else {
                            updateSubmitButton(false);
                        }
                    }
                } else {
                    // In password mode the length is not checked. Submit is enabled whenever both
                    // the account text and the password are non-empty.
                    if (TextUtils.isEmpty(textEditable) || TextUtils.isEmpty(etPwd.getText().toString())) {
                        updateSubmitButton(false);
                    } else {
                        updateSubmitButton(true);
                    }
                }
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(
                    CharSequence text, int start, int lengthBefore, int lengthAfter) {
            }

            @Override
            public void onTextChanged(
                    CharSequence text, int start, int lengthBefore, int lengthAfter) {
            }

            @Override
            public void afterTextChanged(Editable textEditable) {
                // Enables submit only in code mode with a non-empty mobile field and a non-empty
                // code. Unlike the mobile watcher, it does not check the 11-character length.
                if (!TextUtils.isEmpty(etMobile.getText().toString())) {
                    if (TextUtils.isEmpty(textEditable) || loginMode != 0) {
                        updateSubmitButton(false);
                    } else {
                        updateSubmitButton(true);
                    }
                } else {
                    updateSubmitButton(false);
                }
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(
                    CharSequence text, int start, int lengthBefore, int lengthAfter) {
            }

            @Override
            public void onTextChanged(
                    CharSequence text, int start, int lengthBefore, int lengthAfter) {
            }

            @Override
            public void afterTextChanged(Editable textEditable) {
                // Mirror of the code watcher for password mode: loginMode must be 1 and both
                // fields must be non-empty.
                if (!TextUtils.isEmpty(etMobile.getText().toString())) {
                    if (TextUtils.isEmpty(textEditable) || loginMode != 1) {
                        updateSubmitButton(false);
                    } else {
                        updateSubmitButton(true);
                    }
                } else {
                    updateSubmitButton(false);
                }
            }
        });

        // NoDoubleClickListener filters rapid repeat taps. The countdown then disables the view
        // itself for the rest of the wait.
        tvSendCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                onSendCodeClick(v);
            }
        });
    }

    /**
     * @param enabled 按钮是否可以被使用
     */
    private void updateSubmitButton(boolean enabled) {
        // The clickable flag and the text color change together: color_FF4178FF when enabled,
        // white when disabled.
        if (enabled) {
            submitBtn.setEnabled(true);
            submitBtn.setTextColor(mContext.getResources().getColor(zenmeto.cn.xiaohui.R.color.color_FF4178FF));
        } else {
            submitBtn.setEnabled(false);
            submitBtn.setTextColor(mContext.getResources().getColor(zenmeto.cn.xiaohui.R.color.white));
        }
    }

    @OnClick({zenmeto.cn.xiaohui.R.id.login_submit_btn, zenmeto.cn.xiaohui.R.id.tv_account_login, zenmeto.cn.xiaohui.R.id.tv_register})
    public void onClicks(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.R.id.login_submit_btn:
                // The agreement checkbox is enforced only when it exists in the layout and is
                // visible. An unchecked box stops submission with a toast before any other check.
                if (mCheckBox != null && mCheckBox.getVisibility() == View.VISIBLE) {
                    if (!mCheckBox.isChecked()) {
                        ToastUtil.getInstance().showToast("请阅读并同意《用户协议》及《隐私声明》后再登录");
                        return;
                    }
                }
                // Submission goes on only when ClickTimeUtil.isFastClick returns true. A false
                // result silently drops the tap.
                if (!ClickTimeUtil.isFastClick()) {
                    return;
                }
                if (!XiaohuiApp.getApp().isConnected()) {
                    showToast("网络连接不可用");
                    return;
                }
                handleSubmit((Button) view);
                break;
            case zenmeto.cn.xiaohui.R.id.tv_account_login:
                toggleLoginMode();
                break;
            case zenmeto.cn.xiaohui.R.id.tv_register:
                RegisterActivity.toActivity(BaseDomainActivity.this);
                break;
        }
    }

    /**
     * Switches modes and rebuilds every mode-dependent view. Leaving code mode clears the input
     * filters and uses plain text input. Entering code mode restores an 11-character limit and
     * shows the send-code link only if more than 10 characters are already typed. Both branches
     * recompute the submit state from trimmed fields, so whitespace-only input leaves it disabled.
     */
    private void toggleLoginMode() {
        if (loginMode == 0) {
            etMobile.setHint(zenmeto.cn.xiaohui.R.string.login_hint_mobile);
            etMobile.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            etMobile.setFilters(new InputFilter[]{});
            liVerificationCode.setVisibility(View.GONE);
            liPwd.setVisibility(View.VISIBLE);
            tvSendCode.setVisibility(View.GONE);
            tvAccontLogin.setText(codeModeLabel);

            // loginMode is flipped before the submit state is recomputed, so it matches what the
            // watchers check on the next keystroke.
            loginMode = 1;
            if (TextUtils.isEmpty(etMobile.getText().toString().trim()) || TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                updateSubmitButton(false);
            } else {
                updateSubmitButton(true);
            }
        } else {
            etMobile.setHint(zenmeto.cn.xiaohui.R.string.login_hint_mobile);
            etMobile.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_CLASS_PHONE);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            etMobile.setFilters(filters);
            liVerificationCode.setVisibility(View.VISIBLE);
            if (etMobile.getText().length() > 10) {
                tvSendCode.setVisibility(View.VISIBLE);
            } else {
                tvSendCode.setVisibility(View.GONE);
            }
            liPwd.setVisibility(View.GONE);
            tvAccontLogin.setText(passwordModeLabel);

            loginMode = 0;
            if (TextUtils.isEmpty(etMobile.getText().toString().trim()) || TextUtils.isEmpty(captchaInput.getText().toString().trim())) {
                updateSubmitButton(false);
            } else {
                updateSubmitButton(true);
            }
        }
    }

    /**
     * Code mode goes straight to submitCodeLogin, which does its own validation. Password mode
     * checks for blank fields, then disables the button, shows the in-progress label and dialog,
     * and starts the key-then-encrypt chain. Every later failure path calls resetSubmitButton to
     * undo this.
     */
    protected void handleSubmit(Button v) {
        if (loginMode == 0) {
            submitCodeLogin(v);
        } else {
            String phone = etMobile.getText().toString();
            String pwd = etPwd.getText().toString();
            //判空
            if (StringUtils.isBlank(phone)) {
                displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.account_login_input_hint));
                return;
            }

            if (StringUtils.isBlank(pwd)) {
                displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.account_login_pwd_missing));
                return;
            }

            v.setClickable(false);
            v.setText(domainAction.getActionDoing());
            loadingDialog.show();
            requestPasswordKey(v, phone, pwd);
        }
    }


    private void requestPasswordKey(Button v, String phone, String pwd) {
        // The password key comes from the DomainAction asynchronously, and encryption starts only
        // once it arrives.
        domainAction.getPasswordKey(passwordKey -> encryptAndDomainLogin(pwd, phone, v, passwordKey));
    }

    /**
     * Exceptions from the RSA helper are caught and leave encrypt null. A thrown error and an
     * empty result therefore end the same way: the button and dialog are reset and an
     * encryption-error toast is shown.
     */
    private void encryptAndDomainLogin(String pwd, String phone, Button v, String passwordKey) {
        String encrypt = null;
        try {
            encrypt = OcRsaCipherUtil.encrypt(pwd, passwordKey, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(encrypt)) {
            resetSubmitButton(v);
            ToastUtil.getInstance().showToast(getString(zenmeto.cn.xiaohui.R.string.register_enterprises_pwd_rsa_error));
        } else {
            // The raw phone and password are kept only when encryption succeeded. The server
            // receives the encrypted value.
            this.mobile = phone;
            this.password = pwd;
            doAccountDomainLogin(v, phone, pwd, encrypt);
        }
    }

    /**
     * Sends the phone with the encrypted password. A domain list goes to handleDomainList through
     * onAccountDomains. An error resets the button, logs the code and toasts the server message.
     */
    private void doAccountDomainLogin(Button v, String phone, String pwd, String encrypt) {
        userApiService.accountDomainLogin(phone
                , encrypt
                , list -> onAccountDomains(v, list)
                , (code, errorMsg) -> onAccountLoginError(v, code, errorMsg));
    }

    private void onAccountDomains(Button v, List list) {
        handleDomainList(v, list);
    }

    private void onAccountLoginError(Button v, int code, String errorMsg) {
        resetSubmitButton(v);
        LogUtils.i(logTag, code + ":" + errorMsg);
        ToastUtil.getInstance().showToast(errorMsg);
    }

    /**
     * The button and dialog are reset first, so they are idle during the chat-server lookup that
     * may follow. No entries means the number is not registered, and one entry is used directly.
     * With several entries, the first whose getTacit is true wins: flags false, true, true pick
     * index 1. If none is flagged, the user chooses on SelectEnterprisesActivity with the typed
     * number and the full list.
     */
    private void handleDomainList(Button v, List<LoginDomainInfo> list) {
        resetSubmitButton(v);
        if (CommonUtils.isListEmpty(list)) {
            ToastUtil.getInstance().showToast("手机还没注册");
        } else {
            if (list.size() == 1) {
                getChatServerInfo(list.get(0));
            } else {
                //查找
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getTacit()) {
                        getChatServerInfo(list.get(i));
                        return;
                    }
                }
                //没有默认的企业用户
                SelectEnterprisesActivity.toActivity(BaseDomainActivity.this, etMobile.getText().toString(), list);
            }
        }
    }

    /**
     * Undoes what handleSubmit and submitCodeLogin set up: closes the dialog, makes the button
     * clickable and restores the action's submit label.
     */
    private void resetSubmitButton(Button v) {
        loadingDialog.close();
        v.setClickable(true);
        v.setText(domainAction.getSubmitButtonName());
    }

    /**
     * Checks the number with StringUtils.isMobile before sending. On failure, the error label
     * replaces the send-code link for two seconds through a delayed Single observed on the main
     * thread, and an error message is shown. On success the countdown starts and the request is
     * sent, and the two run side by side.
     */
    private void onSendCodeClick(View v) {
        final String phone = etMobile.getText().toString();
        if (!StringUtils.isMobile(phone)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            tvSendCode.setVisibility(View.GONE);
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                tvPhoneError.setVisibility(View.GONE);
                tvSendCode.setVisibility(View.VISIBLE);
            }));

            displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_mobile));
            return;
        }
        // startCountdown repeats this setup with its own counter, so both show the same 60s
        // starting value.
        TimerCounter timerCounter = new TimerCounter();
        // 禁止重复点击
        v.setClickable(false);
        ((TextView) v).setText(timerCounter.count + "s");
        startCountdown(v);
        sendCodeTo(v, phone);
    }

    /**
     * Focuses the code field so the code can be typed as soon as it arrives. If sending fails,
     * resetSendCodeButton cancels the countdown and restores the button.
     */
    private void sendCodeTo(View v, String phone) {
        captchaInput.requestFocus();
        sendCode(phone, (code, errorMsg) -> {
            resetSendCodeButton(v);
        });
    }

    /**
     * Protected so subclasses can reuse the request. Success is only logged. On failure the
     * message is displayed before the caller's listener runs.
     */
    protected void sendCode(String mobile, BizFailListener bizFailListener) {
        userApiService.sendCode(mobile, () -> Log.d("login", "code sent"), (code, errorMsg) -> {
            displayErrorMsg(errorMsg);
            bizFailListener.callback(code, errorMsg);
        });
    }

    /**
     * Clearing compositeDisposable disposes the periodic countdown task along with any other
     * subscription it holds. The view then returns to clickable with its default text.
     */
    private void resetSendCodeButton(View v) {
        compositeDisposable.clear();
        v.setClickable(true);
        ((TextView) v).setText(zenmeto.cn.xiaohui.R.string.login_code_btn);
    }

    /**
     * Counts down once per second from 60 on the computation scheduler and posts each tick to the
     * main thread, because each tick changes a view. The first tick runs at once with no initial
     * delay, so the label goes from 60s to 59s straight away. It reaches 0 after about 59 seconds,
     * when the link is re-enabled.
     */
    protected void startCountdown(View v) {
        TimerCounter timerCounter = new TimerCounter();
        // 禁止重复点击
        v.setClickable(false);
        ((TextView) v).setText(timerCounter.count + "s");

        Disposable disposable = ThreadExecutorUtil.getInstance().getComputationScheduler().schedulePeriodicallyDirect(new Runnable() {
            @Override
            public void run() {
                // A main-thread Handler is created per tick. The posted lambda does the decrement,
                // so every change to the counter happens on the main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> updateCountdown(timerCounter, v));
            }

            private void updateCountdown(TimerCounter timerCounter, View v) {
                timerCounter.count--;
                if (timerCounter.count <= 0) {
                    // 取消订阅
                    compositeDisposable.clear();
                    v.setClickable(true);
                    ((TextView) v).setText(zenmeto.cn.xiaohui.R.string.login_code_btn);
                } else {
                    ((TextView) v).setText(timerCounter.count + "s");
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
        // Registered in the shared composite so both resetSendCodeButton and the zero-count branch
        // can stop it.
        compositeDisposable.add(disposable);
    }

    /**
     * Unlike the send-code path, an invalid phone here only shows the two-second error label, with
     * no message. A blank code shows an error. Otherwise the button is locked, the dialog is shown
     * and the code login is requested, and its domain list is handled exactly as in password mode.
     */
    private void submitCodeLogin(Button v) {
        String phone = etMobile.getText().toString();
        if (!StringUtils.isMobile(phone)) {
            tvPhoneError.setVisibility(View.VISIBLE);
            tvSendCode.setVisibility(View.GONE);
            compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                tvPhoneError.setVisibility(View.GONE);
                tvSendCode.setVisibility(View.VISIBLE);
            }));

            return;
        }

        String code = captchaInput.getText().toString();
        if (StringUtils.isBlank(code)) {
            displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_code));
            return;
        }
        v.setClickable(false);
        v.setText(domainAction.getActionDoing());
        loadingDialog.show();
        // Only mobile is recorded here; password keeps its earlier value.
        this.mobile = phone;

        userApiService.getDomainLogin(phone,
                code, domainList -> onPhoneDomains(v, domainList),
                (errorCode, errorMsg) -> onDomainLoginError(v, errorCode, errorMsg));
    }

    private void onPhoneDomains(Button v, List domainList) {
        handleDomainList(v, domainList);
    }

    private void onDomainLoginError(Button v, int code, String errorMsg) {
        resetSubmitButton(v);
        LogUtils.i(logTag, code + ":" + errorMsg);
        ToastUtil.getInstance().showToast(errorMsg);
    }

    /**
     * Trims the domain before looking up its chat server. The returned info is only logged, and
     * success continues to associatedLogin with the original entry. Failure only toasts and logs,
     * leaving the user on this screen.
     */
    public void getChatServerInfo(LoginDomainInfo loginDomainInfo) {
        ChatServerService.getInstance().getChatServerInfo(loginDomainInfo.getDomain().trim()
                , chatServerInfo -> {
                    LogUtils.i(logTag, "callback: " + chatServerInfo);
                    associatedLogin(loginDomainInfo);
                }
                , BaseDomainActivity::onChatServerError);

    }

    private static void onChatServerError(int code, String errorMsg) {
        ToastUtil.getInstance().showToast(errorMsg);
        LogUtils.i(logTag, "associatedLogin BizFailListener: " + errorMsg);
    }

    /**
     * Signs in to the chat server with the API address, server id, IM user name, IM password and
     * domain from the chosen entry. Success goes to onAssociatedLoginSuccess, and failure only
     * toasts and logs.
     */
    public void associatedLogin(LoginDomainInfo loginDomainInfo) {
        userApiService.associatedLogin(loginDomainInfo.getChatserverApi(), loginDomainInfo.getChatserverId(), loginDomainInfo.getImUserName(), loginDomainInfo.getImUserName(),
                loginDomainInfo.getImUserPwd(), loginDomainInfo.getChatserverId(), loginDomainInfo.getDomain(),
                user -> onAssociatedLoginSuccess(loginDomainInfo, user), BaseDomainActivity::onAssociatedLoginError);
    }

    /**
     * actionSuccess only schedules the history save. The touch call and the MainActivity start
     * therefore happen before the save completes and before domainAction.finish runs.
     */
    private void onAssociatedLoginSuccess(LoginDomainInfo loginDomainInfo, User user) {
        LogUtils.i(logTag, "callback: ");

        actionSuccess(loginDomainInfo.getDomain(), mobile, password);
        ChatServerService.getInstance().userTouch(loginDomainInfo.getUid());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private static void onAssociatedLoginError(int code, String errorMsg) {
        ToastUtil.getInstance().showToast(errorMsg);
        LogUtils.i(logTag, "associatedLogin BizFailListener: " + errorMsg);
    }

    /**
     * Mutable holder so the periodic runnable can change the count. 60 is the countdown length in
     * seconds.
     */
    private class TimerCounter {
        int count = 60;
    }

    /**
     * Runs saveDomainHistory on an IO thread and handles the result on the main thread. Both
     * success and error call domainAction.finish, so a failed save still closes the screen.
     */
    public void actionSuccess(String domain, String mobile, String password) {
        //将企业信息进行保存
        compositeDisposable.add(Observable.unsafeCreate((ObservableSource<Boolean>) observer -> {
                    try {
                        saveDomainHistory(domain, mobile, observer);
                    } catch (Exception e) {
                        observer.onError(e);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> finishOnSuccess(result), throwable -> finishOnError(throwable)));
    }

    /**
     * Keeps one record per domain name. When no row matches, a new one is saved with the mobile
     * and current time. Otherwise the first match is overwritten with the latest mobile and
     * timestamp. It emits true only after the write.
     */
    private static void saveDomainHistory(String domain, String mobile, Observer<? super Boolean> observer) {
        List<DomainHistoryInfo> domainHistoryInfos = IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao()
                .queryBuilder().where(DomainHistoryInfoDao.Properties.DomainName.eq(domain)).build().list();
        if (CommonUtils.isListEmpty(domainHistoryInfos)) {
            IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().save(new DomainHistoryInfo(domain, mobile, System.currentTimeMillis()));
        } else {
            DomainHistoryInfo historyInfo = domainHistoryInfos.get(0);
            historyInfo.domainName = domain;
            historyInfo.phoneNum = mobile;
            historyInfo.updateTime = System.currentTimeMillis();
            IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().update(historyInfo);
        }
        observer.onNext(true);
    }

    private void finishOnSuccess(Boolean result) throws Exception {
        domainAction.finish(this);
    }

    private void finishOnError(Throwable throwable) throws Exception {
        domainAction.finish(this);
    }

    /**
     * The layout flags let content draw under the status bar. The bar is made transparent only on
     * API 21 and above, where setStatusBarColor exists.
     */
    private void setTransparentStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void applyNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(zenmeto.cn.xiaohui.R.color.black_overlay));
        }
    }

    public void initAccountSharedPreferences() {

    }


    /**
     * Makes the optional bottom bar follow the keyboard. A reported height above zero, e.g. 800
     * px, becomes the bar's height, and zero restores the height read from its layout params at
     * setup. The whole step is skipped when the layout has no bottom bar.
     */
    private void setupSoftInputListener() {
        if (liBotton != null) {
            ViewGroup.LayoutParams layoutParams = liBotton.getLayoutParams();
            int originBottomHeight = layoutParams.height;
            registerSoftInputChangedListener(this, height -> {
                ViewGroup.LayoutParams params = liBotton.getLayoutParams();
                if (height > 0) {
                    params.height = height;
                } else {
                    params.height = originBottomHeight;
                }
                liBotton.setLayoutParams(params);
            });
        }
    }

    /**
     * Clears FLAG_LAYOUT_NO_LIMITS if it is set and records the current keyboard height as a
     * baseline. On every global layout it recomputes the height and calls the listener only when
     * the value differs from the last one. The instance is stored in layoutListener for removal,
     * and registering again overwrites that field.
     */
    public void registerSoftInputChangedListener(final Activity activity, final KeyboardUtils.OnSoftInputChangedListener listener) {
        final int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final View contentView = activity.findViewById(android.R.id.content);
        softInputHeight = getKeyboardHeight(activity);
        layoutListener = () -> {
            if (listener != null) {
                int newSoftInputHeight = getKeyboardHeight(activity);
                if (softInputHeight != newSoftInputHeight) {
                    listener.onSoftInputChanged(newSoftInputHeight);
                    softInputHeight = newSoftInputHeight;
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @TargetApi(16)
    public void unregisterSoftInputChangedListener(final Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
    }

    /**
     * Height is the part of the content view below the visible window frame. For example, a
     * content bottom of 2200 and a visible frame bottom of 1400 give 800.
     */
    private static int getKeyboardHeight(Activity activity) {
        Rect rect = new Rect();
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getWindowVisibleDisplayFrame(rect);
        return contentView.getBottom() - rect.bottom;
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Returns RESULT_CANCELED with a LOGIN_RESULT extra of false to the activity that started this
     * one for a result, then closes.
     */
    public void cancel() {
        Intent result = new Intent();
        result.putExtra("LOGIN_RESULT", false);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mUiHandler comes from the base class. The delayed hook runs after every resume, not only
        // the first.
        mUiHandler.postDelayed(() -> {
            loginBizEntity.onActivityCreate();
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base teardown, and the soft-input listener is removed
        // afterwards using the stored layoutListener.
        CommonUtils.dimissDialog(loadingDialog);
        super.onDestroy();
        unregisterSoftInputChangedListener(this);
    }
}
