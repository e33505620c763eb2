/*
 * First step of a password reset: it collects a company name, a mobile number and an SMS
 * verification code, then hands the mobile number and code to the host activity. To request a
 * code, the fragment first resolves a chat server. Public users always use
 * ChatServerService.defaultKey. Other users use the server cached in chatServerInfos under the
 * trimmed company name, which is loaded on demand and also when the company field loses focus. A
 * code request starts a 60-second countdown on the send text, which is reset when a send fails or
 * the user moves to the next step.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class ResetInfoFragment extends Fragment {
    @BindView(R.id.et_companyName)EditText etCompanyName;
    @BindView(R.id.et_verificationCode)EditText etVerificationCode;
    @BindView(R.id.et_phone)EditText etPhone;
    @BindView(R.id.btn_nextStep)Button btnNextStep;
    @BindView(R.id.tv_sendVerifiCode) TextView tvSendVerifiCode;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.tv_title)TextView tvTitle;
    private String logTag="ResetInfoFragment";
    /**
     * mobile and verificationCode are written only by validateInput and passed on only after it
     * returns true.
     */
    private String mobile;
    private String verificationCode;
    private OnFragmentNextListener nextListener;
    /**
     * Latest countdown task; it stays non-null after it is stopped, so the null check in onClicks
     * only tells whether a countdown was ever started.
     */
    private Disposable countdownTimer;
    /**
     * Owns the countdown subscriptions: stopCountdown clears them and keeps the container
     * reusable, and onDestroy disposes it for good.
     */
    private CompositeDisposable disposables=new CompositeDisposable();
    /**
     * Chat server info keyed by trimmed company name, so " abc " and "abc" share one entry.
     */
    private Map<String, ChatServerInfo> chatServerInfos=new HashMap<>();
    /**
     * Read from the current user in onCreateView; when true, every company-name check is skipped
     * and the default chat server is used.
     */
    private boolean publicUser;



    /**
     * Handles clicks for all three bound views, chosen by view id.
     */
    @OnClick({R.id.btn_nextStep,com.yunbiaoju.online.R.id.toolbar_back,R.id.tv_sendVerifiCode})
    public void onClicks(View view){
        switch (view.getId()){
            case R.id.btn_nextStep:
                // With no host attached, next does nothing; validateInput must pass first because
                // it is what fills mobile and verificationCode.
                if(nextListener!=null){
                    if(!validateInput()){
                        return;
                    }
                    if(countdownTimer!=null){
                        stopCountdown();
                    }
                    nextListener.onFragmentNext(mobile,verificationCode);
                }
                break;
            case com.yunbiaoju.online.R.id.toolbar_back:
                // Finishes the host only while it is alive and not already finishing.
                if(getActivity()!=null&&!getActivity().isFinishing()&&!getActivity().isDestroyed()){
                    getActivity().finish();
                }
                break;
            case R.id.tv_sendVerifiCode:
                sendVerificationCode();
                break;
        }

    }

    public static ResetInfoFragment newInstance() {
        return new ResetInfoFragment();
    }

    public ResetInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_reset_info, container, false);
        ButterKnife.bind(this,view);
        // The button takes the skin's title bar color so it matches the toolbar.
        int color= CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnNextStep.setBackgroundColor(color);
        publicUser=UserService.getInstance().getCurrentUser().isPublic();
        // Public users have no company, so the field is hidden and the title switches to the
        // public-user text.
        if(publicUser){
            tvTitle.setText(R.string.publicuser_resetpwd);
            etCompanyName.setVisibility(View.GONE);
        }
        setFocusListener();
        return view;
    }

    private void setFocusListener() {
        etCompanyName.setOnFocusChangeListener((view,hasFocus)->{
            onCompanyFocusChanged(view,hasFocus);
        });
    }

    /**
     * Losing focus prefetches the company's chat server, so a later code request usually finds it
     * cached; both outcomes are ignored here.
     */
    private void onCompanyFocusChanged(View view, boolean hasFocus) {
        if(!hasFocus){
            loadChatServer(etCompanyName.getText().toString(), Nil::doNothing, Nil::doNothing);
        }
    }

    /**
     * For non-public users, a blank company shows an error and returns without calling either
     * listener. Otherwise the lookup and the cache both use the trimmed name.
     */
    private void loadChatServer(String company, BizIgnoreResultListener bizSuccessListener, BizFailListener bizFailListener) {
        if(!publicUser&&StringUtils.isBlank(company)){
            showMessage(getStr(R.string.login_error_no_company));
            return;
        }
        ChatServerService.getInstance().getChatServerInfo(company.trim(),chatServerInfo -> {
            onChatServerLoaded(company,bizSuccessListener,chatServerInfo);
        },(code,message)->{
            notifyChatServerFailed(bizFailListener,code,message);
        });
    }

    private void onChatServerLoaded(String company,BizIgnoreResultListener bizSuccessListener,ChatServerInfo chatServerInfo){
        chatServerInfos.put(company.trim(),chatServerInfo);
        bizSuccessListener.callback();
    }

    /**
     * Logs the failure, then forwards it unchanged to the caller's listener.
     */
    private void notifyChatServerFailed(BizFailListener bizFailListener,int code,String msg){
        Log.e(logTag,"get company chat server failed, code:"+code+" msg:"+msg);
        bizFailListener.callback(code,msg);
    };

    /**
     * Checks run in order: company (non-public users only), mobile format, then a non-blank code.
     * The first failure shows a toast and returns false, so later fields are not read.
     */
    private boolean validateInput(){

        String company= etCompanyName.getText().toString();
        if(!publicUser&&StringUtils.isBlank(company)){
            showMessage(getStr(R.string.login_error_no_company));
            return false;
        }
        mobile= etPhone.getText().toString();
        if(!StringUtils.isMobile(mobile)){
            showMessage(getStr(R.string.login_error_mobile));
            return false;
        }
        verificationCode=etVerificationCode.getText().toString();
        if(StringUtils.isBlank(verificationCode)){
            showMessage(getStr(R.string.login_error_code));
            return false;
        }

        return true;

    }

    /**
     * Repeats the company and mobile checks from validateInput but not the code check. The send
     * text is disabled and the countdown starts before the server is resolved, so the user cannot
     * fire a second request while the lookup is in flight.
     */
    private void sendVerificationCode() {

        String companyName= etCompanyName.getText().toString();
        if(!publicUser&&StringUtils.isBlank(companyName)){

            showMessage(getStr(R.string.login_error_no_company));
            return;
        }
        String mobileStr= etPhone.getText().toString();
        if(!StringUtils.isMobile(mobileStr)){
            showMessage(getStr(R.string.login_error_mobile));
            return;
        }
        tvSendVerifiCode.setClickable(false);
        etVerificationCode.requestFocus();
        startCountdown();
        // public users have no company, so the default chat server is used
        if(publicUser){
            ChatServerService.getInstance().getChatServerInfo(ChatServerService.defaultKey,serverInfo->{

                sendCodeToServer(mobileStr,serverInfo);
            },(code,message)->{
                onDefaultServerFailed(code,message);
            });
        }else {
            // The key is trimmed to match how onChatServerLoaded stores entries.
            ChatServerInfo chatServerInfo = chatServerInfos.get(companyName.trim());
            if (chatServerInfo == null) {
                // On a cache miss, the server is loaded first and the code is sent from the
                // success callback; the return stops the rest of the method from sending with null
                // info.
                loadChatServer(companyName, () -> {
                    loadServerAndSend(companyName, mobileStr);
                }, (code, message) -> {
                    onCompanyServerFailed(companyName, code, message);
                });
                return;
            }
            sendCode(chatServerInfo, mobileStr, (code, message) -> {
                resetAfterServerFailure(code, message);
            });
        }
    }

    /**
     * Used on the public-user path; a failed send resets the countdown.
     */
    private void sendCodeToServer(String mobile,ChatServerInfo chatServerInfo){
        sendCode(chatServerInfo, mobile, (code, message) -> {
            onSendCodeFailed(code,message);
        });
    }

    private void onSendCodeFailed(int code,String message){
        stopCountdown();
    }

    private void onDefaultServerFailed(int code, String message) {
        Log.e(logTag,"get default chat server failed, code:"+code+" msg:"+message);
        if(!TextUtils.isEmpty(message)){
            showMessage(message);
        }
        stopCountdown();
    }

    /**
     * Runs only after loadChatServer has cached the info, so this lookup by the same trimmed name
     * finds it.
     */
    private void loadServerAndSend(String companyName,String mobileStr){
        sendCode(chatServerInfos.get(companyName.trim()), mobileStr, (code, message) -> {
            resetAfterSendFailure(code,message);
        });
    }

    private void resetAfterSendFailure(int code,String message){
        stopCountdown();
    }

    /**
     * Prefers the server's message and falls back to the generic company error when it is empty.
     */
    private void onCompanyServerFailed(String companyName, int code, String message){
        Log.e(logTag,"load chat server failed from company name:"+companyName);
        if(!TextUtils.isEmpty(message)){
            showMessage(message);
        }else{
            showMessage(getString(R.string.login_error_company));
        }
    }

    private void resetAfterServerFailure(int code,String message){
        stopCountdown();
    }

    /**
     * Sends the code through the server's API base. On failure it shows the server's message and
     * then calls the given listener; every caller in this class passes one that calls
     * stopCountdown.
     */
    protected void sendCode(ChatServerInfo chatServerInfo, String mobile, BizFailListener resetAfterSendFailure) {
        UserApiService.getInstance().sendCode(chatServerInfo.getChatServerApi(),mobile,ResetInfoFragment::onCodeSent, (code, message) -> {
            notifyCodeFailure(resetAfterSendFailure, code, message);
        });
    }

    /**
     * Success only logs, since the countdown that is already running is the user's feedback.
     */
    private static void onCodeSent(){
        Log.d("login","code sent");
    }

    private void notifyCodeFailure(BizFailListener resetAfterSendFailure,int code,String message){
        showMessage(message);
        resetAfterSendFailure.callback(code,message);
    }

    /**
     * Runs every 1000 ms with no initial delay on the IO scheduler, and posts each tick to the
     * main thread because it changes views. The counter starts at 60, so the first tick shows 59
     * and the label counts down to 1. On the 60th tick remaining reaches 0, the task disposes
     * itself, and the send text is restored.
     */
    protected void startCountdown() {
        TimerCounter timerCounter=new TimerCounter();
        countdownTimer= ThreadExecutorUtil.getInstance().getIoPoolScheduler().schedulePeriodicallyDirect(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(()->{
                    TimerCounter counter=timerCounter;
                    tick(counter);
                });
            }

            private void tick(TimerCounter counter){
                counter.remaining--;
                if(counter.remaining <= 0){
                    countdownTimer.dispose();
                    tvSendVerifiCode.setClickable(true);
                    tvSendVerifiCode.setText(R.string.login_code_btn);
                }else {
                    tvSendVerifiCode.setText(getStr(R.string.login_code_btn_ing,counter.remaining));
                }
            }
        },0,1000, TimeUnit.MILLISECONDS);
        disposables.add(countdownTimer);

    }

    /**
     * clear() cancels every running countdown but leaves the container open for the next
     * startCountdown; the send text becomes clickable again at once.
     */
    private void stopCountdown(){
        disposables.clear();
        tvSendVerifiCode.setClickable(true);
        tvSendVerifiCode.setText(R.string.login_code_btn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private static void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * Posting to the main looper lets network callbacks on any thread show a toast.
     */
    protected void showMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            showToast(message);
        });
    }

    /**
     * Returns an empty string once the activity is gone or finishing, so late callbacks still
     * format without touching a dead activity.
     */
    public String getStr(int resId, Object... objects) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return "";
        }
        return getActivity().getString(resId, objects);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentNextListener, otherwise attaching fails at once.
        if(!(context instanceof  OnFragmentNextListener)){
            throw new RuntimeException(context.toString()+" must implement OnFragmentNextListener");
        }
        nextListener= (OnFragmentNextListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a countdown still running when the fragment is destroyed, so it
        // does not keep posting view updates.
        disposables.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the null check in onClicks ignores next clicks after detach.
        nextListener=null;
    }
    /**
     * This interface must be implemented by activities that contain this
     */
    public interface OnFragmentNextListener {
        void onFragmentNext(String mobile, String verificationCode);
    }

    /**
     * Mutable holder so the scheduled task can decrement a count it captured; 60 ticks of 1000 ms.
     */
    private class TimerCounter{

        int remaining=60;
    }

}
