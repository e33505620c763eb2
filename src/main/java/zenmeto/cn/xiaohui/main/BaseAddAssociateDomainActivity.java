/*
 * Runs a sign-in style form that takes a company domain, a phone number and either an SMS captcha
 * (loginMode 0, the default) or a password (loginMode 1). The actual request is handed to a
 * DomainAction. Both submit and send-code first resolve the trimmed domain to a ChatServerInfo.
 * They use chatServerCache when it has the domain, otherwise lookupChatServer, which fills the
 * cache before running the continuation. On success the domain and phone are saved to the local
 * domain history on an IO thread, and then domainAction.finish closes the flow. applyAction has to
 * run before the user can type or tap, because the watchers, button labels and every submit path
 * read domainAction. The send-code button runs a 60-second countdown whose ticker lives in
 * compositeDisposable alongside the short error-tip timers.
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
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.yunbiaoju.online.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.DomainHistoryInfoDao;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

/**
 * Keeps the chosen mode, the resolved chat servers and the keyboard height as instance state
 * shared by all the callbacks below.
 */
public abstract class BaseAddAssociateDomainActivity extends BaseActivity {
	/**
	 * Nullable because the layout may lack this view; setupKeyboardAdjust only resizes it when it
	 * is present.
	 */
	@Nullable @BindView(zenmeto.cn.xiaohui.R.id.li_bottom)
	public LinearLayout liBotton;
	@BindView(zenmeto.cn.xiaohui.R.id.company_domain)
	public EditText domainInput;
	@BindView(zenmeto.cn.xiaohui.R.id.mobile)
	public EditText etMobile;// 手机号输入
	@BindView(R.id.etPwd)
	public EditText etPwd;// 密码输入
	@BindView(R.id.etCode)
	public EditText captchaInput;// 验证码输入
	@BindView(zenmeto.cn.xiaohui.R.id.li_input_mobile)
	public LinearLayout liInputMobile;
	@BindView(zenmeto.cn.xiaohui.R.id.li_input_domain)
	public LinearLayout liInputDomain;
	@BindView(zenmeto.cn.xiaohui.R.id.li_verificationCode)
	public LinearLayout liVerificationCode;
	@BindView(zenmeto.cn.xiaohui.R.id.li_pwd)
	public LinearLayout liPwd;
	@BindView(zenmeto.cn.xiaohui.R.id.ivBackground)
	public ImageView ivBackground;
	@BindView(zenmeto.cn.xiaohui.R.id.login_submit_btn)
	public Button submitBtn;// 登录按钮
	@BindView(zenmeto.cn.xiaohui.R.id.send_code_btn)
	TextView tvSendCode;
	@BindView(zenmeto.cn.xiaohui.R.id.tv_account_login)
	public TextView tvAccontLogin;
	@BindView(zenmeto.cn.xiaohui.R.id.tvPhoneError)
	TextView tvPhoneError;
	@BindView(zenmeto.cn.xiaohui.R.id.tvVerificationError)
	TextView tvVerificationError;
	@BindView(zenmeto.cn.xiaohui.R.id.cb_isSelected)
	CheckBox mCheckBox;
	@BindView(zenmeto.cn.xiaohui.R.id.tv_protocal_content)
	TextView tvProtoContent;
	/**
	 * Set by applyAction; supplies the button labels and dialog text, performs both password and
	 * captcha requests, and closes the screen on success.
	 */
	protected DomainAction domainAction;
	/**
	 * Keyed by the trimmed domain. Once a domain has resolved, later submits and code requests
	 * reuse the entry without another lookup.
	 */
	private final Map<String, ChatServerInfo> chatServerCache = new HashMap<>();
	/**
	 * Last measured keyboard gap; notifySoftInputChanged compares against it so the listener fires
	 * only when the height actually changes.
	 */
	private int keyboardHeight;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private final UserApiService userApi = UserApiService.getInstance();
	/**
	 * Toggle labels built in applyAction. The toggle always shows the label of the mode the user
	 * would switch to, not the current one.
	 */
	private String captchaLabel;
	private String passwordLabel;
	/**
	 * 0 means captcha mode and 1 means password mode; the int default of 0 makes captcha the
	 * starting mode.
	 */
	private int loginMode;

	private LoadingDialog loadingDialog;

	public static String domainActionKey = "domainAction";
	private static String logTag = "BaseDomainActivity";

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before applyAction configures it; onDestroy dismisses it.
		loadingDialog = new LoadingDialog(this);
	}

	void applyAction(DomainAction action) {
		tintNavigationBar();
		etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		setFullscreenFlags();
		setupKeyboardAdjust();
		// Must be assigned before the next two lines, which read the button name and the progress
		// text from it.
		domainAction = action;
		submitBtn.setText(domainAction.getSubmitButtonName());
		loadingDialog.setMessage(getString(domainAction.getActionDoing()));
		loadingDialog.setPressBackCancel();

		// Each label is a fixed prefix joined to the action's string resource, so the same screen
		// reads correctly for each DomainAction.
		captchaLabel = "验证码" + getString(domainAction.getAction());
		passwordLabel = "密码" + getString(domainAction.getAction());
		// The screen starts in captcha mode, so the toggle first offers the password label.
		tvAccontLogin.setText(passwordLabel);
		// A single watcher is shared by the domain, captcha and password fields; it only
		// re-evaluates whether submit is allowed.
		TextWatcher passwordTxtWatcher = new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		};
		etMobile.addTextChangedListener(new TextWatcher() {


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// In captcha mode the send-code link appears only at 11 or more characters: 10
				// characters hides it and 11 shows it. Password mode leaves it hidden.
				if (loginMode == 0) {
					if (TextUtils.isEmpty(s) || s.length() <= 10) {
						tvSendCode.setVisibility(View.GONE);
					} else {
						tvSendCode.setVisibility(View.VISIBLE);
					}
				}
				updateSubmitState();
			}
		});
		domainInput.addTextChangedListener(passwordTxtWatcher);
		captchaInput.addTextChangedListener(passwordTxtWatcher);
		etPwd.addTextChangedListener(passwordTxtWatcher);
	}

	/**
	 * Submit is enabled only when all three fields required by the current mode are non-blank.
	 * Mode 0 needs domain, phone and captcha; mode 1 needs domain, phone and password. The other
	 * mode's field is ignored.
	 */
	private void updateSubmitState() {
		if (loginMode == 0) {
			if (StringUtils.isNotBlank(domainInput.getText().toString())
					&& StringUtils.isNotBlank(etMobile.getText().toString())
					&& StringUtils.isNotBlank(captchaInput.getText().toString())) {
				setSubmitEnabled(true);
			} else {
				setSubmitEnabled(false);
			}
		} else {
			if (StringUtils.isNotBlank(domainInput.getText().toString())
					&& StringUtils.isNotBlank(etMobile.getText().toString())
					&& StringUtils.isNotBlank(etPwd.getText().toString())) {
				setSubmitEnabled(true);
			} else {
				setSubmitEnabled(false);
			}
		}
	}

	/**
	 * Enabled and clickable are always changed together, so the button never looks active while
	 * ignoring taps, or the reverse.
	 */
	private void setSubmitEnabled(boolean enabled) {
		if (enabled) {
			submitBtn.setEnabled(true);
			submitBtn.setClickable(true);
		} else {
			submitBtn.setEnabled(false);
			submitBtn.setClickable(false);
		}
	}

	@OnClick({zenmeto.cn.xiaohui.R.id.login_submit_btn, zenmeto.cn.xiaohui.R.id.send_code_btn, zenmeto.cn.xiaohui.R.id.tv_account_login})
	public void onClicks(View v) {
		switch (v.getId()) {
			case zenmeto.cn.xiaohui.R.id.tv_account_login:
				// Switching to password mode drops the phone input type and the 11-character
				// length filter, shows the password row and hides the captcha row and the
				// send-code link.
				if (loginMode == 0) {
					etMobile.setHint(zenmeto.cn.xiaohui.R.string.login_hint_mobile);
					etMobile.setInputType(InputType.TYPE_CLASS_TEXT);
					etMobile.setFilters(new InputFilter[]{});

					liVerificationCode.setVisibility(View.GONE);
					liPwd.setVisibility(View.VISIBLE);
					tvSendCode.setVisibility(View.GONE);
					tvAccontLogin.setText(captchaLabel);
					loginMode = 1;
				} else {
					etMobile.setHint(zenmeto.cn.xiaohui.R.string.login_hint_mobile);
					etMobile.setInputType(InputType.TYPE_CLASS_PHONE);
					etMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
					liVerificationCode.setVisibility(View.VISIBLE);
					if (etMobile.getText().length() > 10) {
						tvSendCode.setVisibility(View.VISIBLE);
					} else {
						tvSendCode.setVisibility(View.GONE);
					}
					liPwd.setVisibility(View.GONE);
					tvAccontLogin.setText(passwordLabel);
					loginMode = 0;
				}
				// The required fields differ by mode, so the submit state has to be recomputed
				// after every switch.
				updateSubmitState();
				break;
			case zenmeto.cn.xiaohui.R.id.send_code_btn:
				sendVerificationCode(v);
				break;
			case zenmeto.cn.xiaohui.R.id.login_submit_btn:
				// The agreement check applies only when the checkbox exists and is visible;
				// otherwise submit goes straight through.
				if (mCheckBox != null && mCheckBox.getVisibility() == View.VISIBLE && !mCheckBox.isChecked()) {
					ToastUtil.getInstance().showToast("请阅读并同意《用户协议》及《隐私声明》后再登录");
					return;
				}
				submitLogin((Button) v);
				break;
		}
	}

	/**
	 * Mode 0 delegates to submitCaptchaLogin. Mode 1 checks domain, then phone, then password, and
	 * stops at the first blank one with its own message.
	 */
	protected void submitLogin(Button submitButton) {
		if (loginMode == 0) {
			submitCaptchaLogin(submitButton);
		} else {

			String domain = domainInput.getText().toString();
			if (StringUtils.isBlank(domain)) {
				this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_no_domain));
				return;
			}
			String phone = etMobile.getText().toString();
			String pwd = etPwd.getText().toString();
			if (StringUtils.isBlank(phone)) {
				this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.account_login_input_hint));
				return;
			}
			if (StringUtils.isBlank(pwd)) {
				this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.account_login_pwd_missing));
				return;
			}
			// The cache key is the trimmed domain, matching the key cacheChatServer stores under.
			// For example, " acme " and "acme" share one entry.
			domain = domain.trim();

			Button btn = (Button) submitButton;
			btn.setText(domainAction.getActionDoing());
			// The button is locked and the dialog shown before any network work starts;
			// restoreSubmitButton undoes both on every failure path.
			setSubmitEnabled(false);
			ChatServerInfo serverInfo = chatServerCache.get(domain);
			loadingDialog.show();
			if (serverInfo == null) {
				final String finalDomain = domain;
				// After a successful lookup, loginWithPassword reads the just-cached entry back by
				// the same trimmed domain.
				lookupChatServer(domain, () -> this.loginWithPassword(finalDomain, submitButton, phone, pwd), (code, msg) -> this.onPasswordChatServerFailed(finalDomain, btn, code, msg));
			} else {
				this.doPasswordLogin(submitButton, phone, pwd, domain, serverInfo);
			}
		}

	}

	private  void loginWithPassword(String domain, Button submitButton, String phone, String pwd) {
		ChatServerInfo info = chatServerCache.get(domain);
		this.doPasswordLogin(submitButton, phone, pwd, domain, info);
	}

	/**
	 * Prefers the server's message and falls back to a generic company error when the message is
	 * empty, then unlocks the button.
	 */
	private  void onPasswordChatServerFailed(String domain,Button btn, int code, String msg) {
		Log.e(logTag, "load chat server failed from company name:" + domain);
		if (!TextUtils.isEmpty(msg)) {
			this.displayErrorMsg(msg);
		} else {
			this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_company));
		}

		restoreSubmitButton(btn);
	}

	/**
	 * The same password is used both as the value sent to the server and as the value passed on
	 * success.
	 */
	private void doPasswordLogin(Button button, String phone, String pwd, String domain, ChatServerInfo serverInfo) {
		this.doPasswordLoginWithDomain(button, phone, pwd, pwd, domain, serverInfo);
	}

	/**
	 * sentPwd is the value sent to the server and successPwd is handed to actionSuccess. doPasswordLogin
	 * passes the same string for both.
	 */
	private void doPasswordLoginWithDomain(Button submitButton, String phone, String successPwd, String sentPwd, String domain, ChatServerInfo serverInfo) {
		// Success runs actionSuccess and then closes the dialog. A failure shows the message
		// inside doPasswordAction and then restores the button.
		this.doPasswordAction(submitButton, serverInfo, phone, sentPwd, () -> this.finishLoginSuccess(domain, phone, successPwd), () -> this.restoreButtonOnError(submitButton));
	}

	private  void finishLoginSuccess(String domain, String phone, String pwd) {
		this.actionSuccess(domain, phone, pwd);
		loadingDialog.close();
	}

	private  void restoreButtonOnError(Button submitButton) {
		this.restoreSubmitButton(submitButton);
	}

	/**
	 * Re-enables submit regardless of what the fields hold; the next text change brings the
	 * watcher rules back into force.
	 */
	private  void restoreSubmitButton(Button submitButton) {
		loadingDialog.close();
		submitButton.setClickable(true);
		submitButton.setText(domainAction.getSubmitButtonName());
		setSubmitEnabled(true);
	}

	/**
	 * 获取验证码
	 */
	private void sendVerificationCode(View v) {
		String domain = domainInput.getText().toString();
		if (StringUtils.isBlank(domain)) {
			this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_no_domain));
			return;
		}
		final String mobile = etMobile.getText().toString();

		// An invalid number shows the inline error and hides the send link. A two-second delayed
		// Single on the main thread reverses both, and a message is also shown.
		if (!StringUtils.isMobile(mobile)) {
			tvPhoneError.setVisibility(View.VISIBLE);
			tvSendCode.setVisibility(View.GONE);
			compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::hidePhoneError));
			this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_mobile));
			return;
		}
		// Sets a provisional "60s" label; startCountdown then replaces it using its own counter.
		TimerCounter cdt = new TimerCounter();
		v.setClickable(false);
		((TextView) v).setText(cdt.remainingSeconds + "s");

		// Reads the cache with the trimmed domain. The lookup path passes the untrimmed text, and
		// sendCodeWithInfo trims it before reading the cache.
		ChatServerInfo serverInfo = chatServerCache.get(domain.trim());
		// The countdown starts before the server lookup or the code request, so the button stays
		// locked during both. Each failure path calls resetSendCodeButton.
		this.startCountdown(v);
		if (serverInfo == null) {
			final String finalDomain = domain;
			lookupChatServer(domain, () -> this.sendCodeWithInfo(finalDomain, v, mobile), (code, msg) -> this.onSendCodeChatServerFailed(finalDomain, v, code, msg));
		} else {
			this.sendCode(v, mobile, serverInfo);
		}

	}

	private void hidePhoneError(Integer integer)  {
		tvPhoneError.setVisibility(View.GONE);
		tvSendCode.setVisibility(View.VISIBLE);
	}

	private  void sendCodeWithInfo(String domain, View v, String mobile) {
		domain = domain.trim();
		ChatServerInfo info = chatServerCache.get(domain);
		this.sendCode(v, mobile, info);
	}

	private  void onSendCodeChatServerFailed(String domain, View v, int code, String msg) {
		Log.e(logTag, "load chat server failed from company name:" + domain);
		if (!TextUtils.isEmpty(msg)) {
			this.displayErrorMsg(msg);
		} else {
			this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_company));
		}

		resetSendCodeButton(v);
	}

	/**
	 * 获取验证码
	 */
	private void sendCode(View v, String phone, ChatServerInfo serverInfo) {
		// Focus moves to the captcha field as soon as the request is made, without waiting for the
		// result.
		captchaInput.requestFocus();
		// Only failure is reported back here; a successful send just logs.
		requestSmsCode(serverInfo, phone, (code, msg) -> this.onSendCodeFailed(v, code, msg));
	}

	private void onSendCodeFailed(View view, int code, String msg) {
		resetSendCodeButton(view);
	}

	/**
	 * Protected so a subclass can replace the request. On failure the server message is shown and
	 * then the listener is called with the same code.
	 */
	protected void requestSmsCode(ChatServerInfo serverInfo, String phone, BizFailListener resultListener) {
		userApi.sendCode(serverInfo.getChatServerApi(), phone,
				BaseAddAssociateDomainActivity::logCodeSent,
				(code, msg) -> notifySendCodeFailure(resultListener, code, msg));
	}

	private static void logCodeSent() {
		Log.d("login", "code sent");
	}

	private  void notifySendCodeFailure(BizFailListener resultListener, int code, String msg) {
		this.displayErrorMsg(msg);
		resultListener.callback(code, msg);
	}

	/**
	 * 重置获取验证码按钮
	 */
	private  void resetSendCodeButton(View v) {
		// Clearing the whole composite stops the countdown ticker and also every other
		// subscription it holds, such as pending two-second tip timers.
		compositeDisposable.clear();

		v.setClickable(true);
		((TextView) v).setText(zenmeto.cn.xiaohui.R.string.login_code_btn);
	}

	/**
	 * Schedules a tick with zero initial delay and a 1000 ms period on the computation scheduler.
	 * Each tick is posted to the main looper because it touches the view. Because the first tick
	 * runs at once, the label goes 60 to 59 immediately and reaches 0 on the tick at about 59
	 * seconds.
	 */
	protected void startCountdown(View v) {
		TimerCounter cdt = new TimerCounter();
		v.setClickable(false);
		((TextView) v).setText(cdt.remainingSeconds + "s");
		Disposable disposable = ThreadExecutorUtil.getInstance().getComputationScheduler().schedulePeriodicallyDirect(() -> this.postCountdownTick(cdt, v), 0, 1000, TimeUnit.MILLISECONDS);
		compositeDisposable.add(disposable);
	}

	private  void postCountdownTick(TimerCounter cdt, View v) {
		new Handler(Looper.getMainLooper()).post(() -> this.onCountdownTick(cdt, v));
	}

	/**
	 * Runs on the main thread. At zero it clears the composite, which cancels the periodic task,
	 * and restores the clickable button with its default text.
	 */
	private  void onCountdownTick(TimerCounter cdt, View v) {
		cdt.remainingSeconds--;
		if (cdt.remainingSeconds <= 0) {
			compositeDisposable.clear();

			v.setClickable(true);
			((TextView) v).setText(zenmeto.cn.xiaohui.R.string.login_code_btn);
		} else {
			((TextView) v).setText(cdt.remainingSeconds + "s");
		}
	}

	/**
	 * 该方法请在需要用到ChatServer地址前调用确保chatServerCache里正确设置
	 *
	 * @param domain             域名
	 * @param successFun         操作要在其中执行
	 * @param serverFailListener 异常处理接口
	 */
	void lookupChatServer(String domain, BizIgnoreResultListener successFun, BizFailListener serverFailListener) {
		if (StringUtils.isBlank(domain)) {
			serverFailListener.callback(-1, "domain not found");
			return;
		}
		ChatServerService.getInstance().getByDomain(domain.trim(),
				server -> this.cacheChatServer(domain, successFun, server),
				(code, msg) -> onChatServerLookupFailed(serverFailListener, code, msg));
	}

	/**
	 * The server is stored under the trimmed key before successFun runs, so the continuation
	 * always finds it in the cache.
	 */
	private  void cacheChatServer(String domain, BizIgnoreResultListener successFun, ChatServerInfo server) {
		chatServerCache.put(domain.trim(), server);
		successFun.callback();
	}

	private static void onChatServerLookupFailed(BizFailListener serverFailListener, int code, String msg) {
		Log.e(logTag, "get company chat server failed, code:" + code + " msg:" + msg);
		serverFailListener.callback(code, msg);
	}

	/**
	 * 使用密码执行当前操作
	 *
	 * @param serverInfo     chatServer地址
	 * @param submitListener 成功的回调
	 */
	protected void doPasswordAction(Button button, ChatServerInfo serverInfo, String phone, String password, BizIgnoreResultListener submitListener, BizIgnoreResultListener errListener) {
		BizFailListener failListener = (code, msg) -> onPasswordActionFailed(errListener, code, msg);
		domainAction.doPwdAction(button, serverInfo, phone, password, submitListener, failListener);
	}

	private  void onPasswordActionFailed(BizIgnoreResultListener errListener, int code, String msg) {
		this.displayErrorMsg(msg);
		errListener.callback();
	}

	/**
	 * 提交登录
	 */
	private void submitCaptchaLogin(Button submitButton) {
		// Checks domain, then mobile format, then the captcha, in that order. An invalid mobile
		// shows only the inline tip for two seconds, with no message, unlike the send-code path.
		String domain = domainInput.getText().toString();
		if (StringUtils.isBlank(domain)) {
			this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_no_domain));
			return;
		}
		String phone = etMobile.getText().toString();

		if (!StringUtils.isMobile(phone)) {
			tvPhoneError.setVisibility(View.VISIBLE);
			tvSendCode.setVisibility(View.GONE);
			compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::hidePhoneErrorTip));
			return;
		}
		String code = captchaInput.getText().toString();

		if (StringUtils.isBlank(code)) {
			this.displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_code));
			return;
		}
		domain = domain.trim();

		// Only clickability is turned off here; the error paths restore it through
		// restoreSubmitButton or onCodeLoginFailed.
		submitButton.setClickable(false);
		submitButton.setText(domainAction.getActionDoing());
		ChatServerInfo serverInfo = chatServerCache.get(domain);
		loadingDialog.show();
		if (serverInfo == null) {
			final String finalDomain = domain;
			// A lookup failure goes to onCodeLoginFailed, which closes the dialog and restores the
			// button itself.
			lookupChatServer(domain, () -> this.loginWithCode(finalDomain, submitButton, phone, code), (errorCode, msg) -> this.onCodeLoginFailed(finalDomain, submitButton, errorCode, msg));
		} else {
			final String finalDomain = domain;
			doCodeAction(serverInfo, submitButton, phone, code, () -> this.finishWithSuccess(finalDomain, phone), () -> this.restoreSubmitButton(submitButton));
		}
	}

	private  void hidePhoneErrorTip(Integer integer)  {
		tvPhoneError.setVisibility(View.GONE);
		tvSendCode.setVisibility(View.VISIBLE);
	}

	private  void loginWithCode(String domain, Button submitButton, String phone, String code) {
		ChatServerInfo info = chatServerCache.get(domain);
		this.doCodeAction(info, submitButton, phone, code, () -> this.finishWithDomain(domain, phone), () -> this.restoreSubmitButton(submitButton));
	}

	private  void finishWithDomain(String domain, String phone) {
		// Captcha logins have no password, so an empty string is passed as pwd.
		this.actionSuccess(domain, phone, "");
		loadingDialog.close();
	}

	private  void closeLoading() {
		loadingDialog.close();
	}

	private  void onCodeLoginFailed(String domain, Button submitButton, int code, String msg) {
		loadingDialog.close();
		Log.e(logTag, "load chat server failed from company name:" + domain);
		// A failure code of -99 shows the server's message; any other code shows the generic
		// domain error resource.
		if (code == -99) {
			displayErrorMsg(msg);
		} else {
			displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.login_error_domain));
		}
		submitButton.setClickable(true);
		submitButton.setText(domainAction.getSubmitButtonName());
		setSubmitEnabled(true);
	}

	private  void finishWithSuccess(String domain, String phone) {
		this.actionSuccess(domain, phone, "");
		loadingDialog.close();
	}

	private  void closeLoadingQuietly() {
		loadingDialog.close();
	}

	/**
	 * Saves the history row on an IO thread and finishes on the main thread. Success and error
	 * both call domainAction.finish, so a database failure does not keep the user on this screen.
	 * The subscription sits in compositeDisposable, which resetSendCodeButton or the countdown
	 * clear.
	 */
	public void actionSuccess(String domain, String phone, String pwd) {
		compositeDisposable.add(Observable.unsafeCreate((observer) -> {
					try {
						saveDomainHistory(domain, phone, observer);
					} catch (Exception e) {
						observer.onError(e);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer -> this.finishOnSuccess((Boolean) observer), error -> this.finishOnError(error)));
	}

	/**
	 * Upserts by domain name. If no row matches, a new one is saved with the current time.
	 * Otherwise the first match gets the phone and timestamp updated. Either way the observer
	 * receives true; no password is written.
	 */
	private static void saveDomainHistory(String domain, String phone, Observer observer) {
		List<DomainHistoryInfo> resultInfos = IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().queryBuilder().where(DomainHistoryInfoDao.Properties.DomainName.eq(domain)).build().list();
		if (CommonUtils.isListEmpty(resultInfos)) {
			DomainHistoryInfo domainHistoryInfo = new DomainHistoryInfo(domain, phone, System.currentTimeMillis());
			IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().save(domainHistoryInfo);
		} else {
			DomainHistoryInfo domainHistoryInfo = resultInfos.get(0);
			domainHistoryInfo.domainName = domain;
			domainHistoryInfo.phoneNum = phone;
			domainHistoryInfo.updateTime = System.currentTimeMillis();
			IMChatDataDao.getInstance().getDaoSession().getDomainHistoryInfoDao().update(domainHistoryInfo);
		}
		observer.onNext(true);
	}

	private  void finishOnSuccess(Boolean aBoolean)  {
		domainAction.finish(BaseAddAssociateDomainActivity.this);
	}

	private  void finishOnError(Throwable error)  {
		domainAction.finish(BaseAddAssociateDomainActivity.this);
	}

	/**
	 * @param serverInfo     chatServer地址
	 * @param submitButton   提交按钮
	 * @param phone          手机号
	 * @param code           验证码
	 * @param submitListener 提交成功的回调
	 */
	protected void doCodeAction(ChatServerInfo serverInfo, Button submitButton, String phone, String code, BizIgnoreResultListener submitListener, BizIgnoreResultListener errListener) {
		// Mirrors doPasswordAction for the captcha path, with its own handling of failure codes.
		BizFailListener failListener = (errorCode, msg) -> onCodeActionFailed(errListener, errorCode, msg);
		domainAction.doIcAction(submitButton, serverInfo, phone, code, submitListener, failListener);
	}

	private  void onCodeActionFailed(BizIgnoreResultListener errListener, int code, String msg) {
		// A failure code of 1 shows the inline verification error for two seconds instead of a
		// message. In both branches errListener runs afterwards to restore the button.
		if (code == 1) {
			tvVerificationError.setVisibility(View.VISIBLE);
			compositeDisposable.add(Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::hideVerificationError));
		} else {
			this.displayErrorMsg(msg);
		}
		errListener.callback();
	}

	private  void hideVerificationError(Integer integer)  {
		tvVerificationError.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void setFullscreenFlags() {
		// Lets content draw under the status bar while keeping layout stable. On API 21 and above
		// the status bar is made transparent.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	private void tintNavigationBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Sets the navigation bar colour from a resource; this API exists only on 21 and
			// above, so older devices keep the default.
			getWindow().setNavigationBarColor(getResources().getColor(zenmeto.cn.xiaohui.R.color.black_overlay));
		}
	}

	/**
	 * Captures the bottom layout's original height once. A positive keyboard height then replaces
	 * it and zero restores it: a default of 200 px with an 800 px keyboard becomes 800 px, and
	 * returns to 200 px when the keyboard closes.
	 */
	private void setupKeyboardAdjust() {
		if (liBotton != null) {
			int defaultHeight = liBotton.getLayoutParams().height;
			registerSoftInputChangedListener(this, height -> this.resizeBottomLayout(defaultHeight, height));
		}
	}

	private  void resizeBottomLayout(int defaultHeight, int height) {
		ViewGroup.LayoutParams params = liBotton.getLayoutParams();
		if (height > 0) {
			params.height = height;
		} else {
			params.height = defaultHeight;
		}
		liBotton.setLayoutParams(params);
	}

	/**
	 * Clears FLAG_LAYOUT_NO_LIMITS if it is set, so the visible-frame measurement in
	 * getKeyboardHeight can reflect the keyboard. Then it records a baseline and adds a global
	 * layout listener that is kept so it can be removed later.
	 */
	public void registerSoftInputChangedListener(final Activity activity, final KeyboardUtils.OnSoftInputChangedListener listener) {
		final int flags = activity.getWindow().getAttributes().flags;
		if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		final View contentView = activity.findViewById(android.R.id.content);
		// Taking the baseline now means the first layout pass does not report a height that has
		// not changed.
		keyboardHeight = getKeyboardHeight(activity);
		globalLayoutListener = () -> notifySoftInputChanged(listener, activity);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

	}

	/**
	 * Called on every layout pass, but it calls the listener only when the measured height differs
	 * from the stored one, and then updates the stored value.
	 */
	private  void notifySoftInputChanged(KeyboardUtils.OnSoftInputChangedListener listener, Activity activity) {
		if (listener != null) {
			int targetHeight = getKeyboardHeight(activity);
			if (keyboardHeight != targetHeight) {
				listener.onSoftInputChanged(targetHeight);

				keyboardHeight = targetHeight;
			}
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void unregisterSoftInputChangedListener(final Activity activity) {
		// Removes the listener saved by registerSoftInputChangedListener and drops the reference;
		// onDestroy calls this.
		final View contentView = activity.findViewById(android.R.id.content);
		ViewTreeObserver observer = contentView.getViewTreeObserver();
		observer.removeOnGlobalLayoutListener(globalLayoutListener);
		globalLayoutListener = null;
	}

	/**
	 * Returns the content view's bottom minus the visible frame's bottom. For example, 2000 - 1200
	 * = 800 while a keyboard covers the lower part, and 0 when nothing covers it.
	 */
	private static int getKeyboardHeight(final Activity activity) {
		View contentView = activity.findViewById(android.R.id.content);
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		return contentView.getBottom() - rect.bottom;
	}

	private int dpToPx(int dp) {
		return XiaohuiApp.getApp().dp2pixel(dp);
	}

	/**
	 * Back is routed through cancel instead of the default finish, so the caller always receives a
	 * cancelled result.
	 */
	@Override
	public void onBackPressed() {
		cancel();
	}

	/**
	 * Returns RESULT_CANCELED with LOGIN_RESULT set to false, then closes the activity.
	 */
	public void cancel() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("LOGIN_RESULT", false);
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the superclass teardown, and the layout listener is
		// removed afterwards.
		CommonUtils.dimissDialog(loadingDialog);
		super.onDestroy();
		unregisterSoftInputChangedListener(this);
	}

	/**
	 * A mutable seconds holder that each countdown gets a fresh copy of, so the tick lambdas can
	 * decrement it. It starts at 60.
	 */
	private class TimerCounter {
		int remainingSeconds;

		 TimerCounter() {
			this.remainingSeconds = 60;
		}
	}

	public void initAccountSharedPreferences() {
	}

}
