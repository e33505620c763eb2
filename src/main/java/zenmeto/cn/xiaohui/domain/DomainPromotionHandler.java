/*
 * Handles a scanned domain-promotion QR code: it reads the code's fields from the result map,
 * validates the code with a server and, when it is valid, switches the user to the code's chat
 * server (or stays on the current one) before opening the home screen. Codes that carry an IM user
 * name are validated by personalCardRepository against a chat-server API, which is looked up first
 * when the code names a different server. Codes without a user name are checked through a REST
 * request instead. The asynchronous steps are RxJava streams whose subscriptions go into
 * disposables and whose results arrive on the main thread. Validation failures and server errors
 * call the resume listener, while an unparsable server id or a completed switch calls the finish
 * listener.
 */
package zenmeto.cn.xiaohui.domain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.contacts.search.SearchFriendService;
import zenmeto.cn.xiaohui.repository.PersonalCardRepository;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhbizlib.model.ValidateQrCodeResultPojo;

public class DomainPromotionHandler extends AbstractScanResultHandler {
    private PersonalCardRepository personalCardRepository;
    /**
     * Passed to AccountAssociationService.switchAssociatedAccount during a switch; its message is
     * set once, in the constructor.
     */
    private final LoadingDialog loadingDialog;
    private String TAG = "DomainPromotionHandler";
    /**
     * Collects the subscription started by either branch of handleResult.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    public DomainPromotionHandler(Activity activity){
        super(activity);
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.switching));
        this.personalCardRepository = PersonalCardRepository.get(activity);
    }


    /**
     * Moves the user to chat server csId unless the user is already on it. An unparsable id such
     * as "abc" shows a toast and finishes. If the current server id already equals the parsed id,
     * it finishes and opens home directly. Otherwise it switches the associated account for the
     * current user's mobile and routes the outcome to onDomainCheckResult.
     */
    private void switchDomain(String domain, String csId, String url, String s, String imUserName , ResumeListener resumeListener, FinishListener finishListener) {
        try {
            long newChatServerId = Long.parseLong(csId);
            if(ChatServerService.getInstance().getCurrentChatServerId() == newChatServerId){
                finishListener.callback();
                openHomeWithFriend(s, imUserName);
                return;
            }
            String mobile = UserService.getInstance().getCurrentUser().getMobile();
            // The lambda captures all the scan fields so that onDomainCheckResult can forward them
            // to the apply screen or the home screen.
            AccountAssociationService.getInstance().switchAssociatedAccount(newChatServerId, mobile, loadingDialog, activity,s, (resultCode,resultMsg)->onDomainCheckResult(domain, newChatServerId, url, imUserName,s, finishListener, resumeListener, resultCode, resultMsg));
        }catch(NumberFormatException e){
            Log.e(TAG, e.getMessage(), e);
            displayToast("识别二维码错误");
            finishListener.callback();
        }
    }

    /**
     * Routes the switch outcome. Code 0 finishes and opens home with imUserName, which is empty
     * for a code without a user. Any code other than 0 or -11 shows resultMsg as a toast and calls
     * the resume listener.
     */
    private void onDomainCheckResult(String domain, long newChatServerId, String url, String imUserName,String s, FinishListener finishListener, ResumeListener resumeListener, int resultCode, String resultMsg) {
        if(resultCode == -11){// open the screen to apply for joining the domain
            Intent intent = new Intent();
            intent.putExtra("domain", domain);
            // Stored as a long extra, unlike the string csId in the scan map, so the receiving
            // screen must read it with getLongExtra.
            intent.putExtra("csId", newChatServerId);
            intent.putExtra("url", url);
            intent.putExtra("imUserName", imUserName);
            intent.putExtra("s", s);
            intent.setClass(activity, ApplyJoinDomainActivity.class);
            activity.startActivity(intent);
            finishListener.callback();
        }else if(resultCode == 0){
            finishListener.callback();
            openHomeWithFriend(s, imUserName);
        }else{
            displayToast(resultMsg);
            resumeListener.callback();
        }
    }

    // d: domain, c: chat server id, url: entry url, s: position, n: IM user name (empty for a domain QR code), u: QR code id
    @Override
    public void handleResult(Map<String, String> resultMap, ResumeListener resumeListener,  FinishListener finishListener) {
        String domain = resultMap.get("d");
        String csId = resultMap.get("c");
        String url = resultMap.get("url");
        String s  = resultMap.get("s");
        String imUserName = resultMap.get("n");
        String qrId = resultMap.get("u");
        // An empty or missing u stops here: the alert's confirm button calls the resume listener
        // and no server is contacted.
        if(TextUtils.isEmpty(qrId)) {
            DialogAlertUtil.alert(activity, R.string.app_tip, "二维码而过期", (dialog, which) -> onExpiredConfirm(resumeListener, dialog, which));
            return;
        }
        // A non-empty n selects validation through the target chat server's API; otherwise
        // checkQrCode sends the code to the REST endpoint.
        if(!TextUtils.isEmpty(imUserName)) {
            long chatServerId;
            // csId is parsed up front in this branch so it can be compared with the current server
            // id; a bad value shows a toast and finishes without any request.
            try {
                chatServerId = Long.parseLong(csId);
            }catch(NumberFormatException e){
                Log.e(TAG, e.getMessage(), e);
                displayToast("识别二维码错误");
                finishListener.callback();
                return;
            }
            boolean theSameDomain = ChatServerService.getInstance().getCurrentChatServerId() == chatServerId;
            LogUtils.v(TAG, "isTheSameDomain : "+ theSameDomain);
            // On the current server the API is already known, so Observable.just emits it at once;
            // otherwise fetchChatServerApi looks it up by csId.
            Observable<String> apiObservable = theSameDomain?Observable.just(ChatServerService.getInstance().getCurrentChatServerApi()):fetchChatServerApi(csId);
            // flatMap feeds the API string into validateQrCode, so validation starts only once an
            // API is available. A failed lookup skips validation and goes straight to
            // showValidateError.
            Disposable subscribe = apiObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(api -> validateQrCode(imUserName, qrId, api))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            validateQrCodeResultPojo -> onValidated(domain, csId, url, s, imUserName, resumeListener, finishListener, (ValidateQrCodeResultPojo) validateQrCodeResultPojo),
                            throwable -> showValidateError(resumeListener, throwable));
            disposables.add(subscribe);

        }else{
            // In this branch csId is sent unparsed; switchDomain parses it only if the check
            // succeeds.
            Disposable subscribe = checkQrCode(csId, s, qrId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            pojo -> onValidatedNoSecret(domain, csId, url, s, resumeListener, finishListener, pojo),
                            throwable -> showFetchError(resumeListener, throwable));
            disposables.add(subscribe);

        }

    }


    private static void onExpiredConfirm(ResumeListener resumeListener, DialogInterface dialog, int which) {
        resumeListener.callback();
    }



    /**
     * Returns the repository's observable, which validates the user name and QR id against
     * serverApi.
     */
    private ObservableSource<ValidateQrCodeResultPojo> validateQrCode(String imUserName, String qrId, String serverApi) throws Exception {
        return personalCardRepository.validateQrCode(serverApi, imUserName, qrId);
    }
    /**
     * A true result continues to switchDomain with the code's user name; a false result shows an
     * alert whose confirm button calls the resume listener.
     */
    private void onValidated(String domain, String csId, String url, String s, String imUserName, ResumeListener resumeListener, FinishListener finishListener, ValidateQrCodeResultPojo pojo) throws Exception {

        if(pojo.getResult()) {
            switchDomain(domain, csId, url,s,  imUserName ,resumeListener, finishListener);
        }else{
            DialogAlertUtil.alert(activity, R.string.app_tip, "无法找到该用户, 二维码失效", (dialog, which) -> onInvalidUserConfirm(resumeListener, dialog, which));
        }
    }
    private static void onInvalidUserConfirm(ResumeListener resumeListener, DialogInterface dialog, int which) {
        resumeListener.callback();
    }
    /**
     * Shows the error's localized message; for a failed API lookup this is the resultMsg passed on
     * by emitServerError.
     */
    private void showValidateError(ResumeListener resumeListener, Throwable throwable) throws Exception {

        DialogAlertUtil.alert(activity, R.string.app_tip, throwable.getLocalizedMessage(), (dialog, which) -> onErrorConfirm(resumeListener, dialog, which));
    }
    private static void onErrorConfirm(ResumeListener resumeListener, DialogInterface dialog, int which) {
        resumeListener.callback();
    }

    /**
     * Works like onValidated but passes an empty user name to switchDomain, so the home screen
     * later receives an empty newFriendImUser.
     */
    private void onValidatedNoSecret(String domain, String csId, String url, String s, ResumeListener resumeListener, FinishListener finishListener, ValidateQrCodeResultPojo pojo) throws Exception {
        if(pojo.getResult()){
            switchDomain(domain, csId, url, s, "", resumeListener, finishListener);
        }else{
            DialogAlertUtil.alert(activity, R.string.app_tip, "二维码已失效。。", (dialog, which) -> onInvalidQrConfirm(resumeListener, dialog,which));
        }
    }
    private static void onInvalidQrConfirm(ResumeListener resumeListener, DialogInterface dialog, int which) {
        resumeListener.callback();
    }
    private static void onResumeConfirm(ResumeListener resumeListener, DialogInterface dialog, int which) {
        resumeListener.callback();
    }
    private void showFetchError(ResumeListener resumeListener, Throwable throwable) throws Exception {
        DialogAlertUtil.alert(activity, R.string.app_tip, throwable.getLocalizedMessage(), (dialog, which) -> onResumeConfirm(resumeListener, dialog, which));
    }

    /**
     * Navigates to /index/home with a tab index taken from s and the user to add. For example, s
     * of "2" gives index 2, while null or "x" makes parseInt throw, which is logged, and index
     * stays 1.
     */
    private void openHomeWithFriend(String s, String imUserName) {
        int index = 1;
        try{
            index = Integer.parseInt(s);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
        //首页新增新朋友
        ARouter.getInstance().build("/index/home")
                .withString("newFriendImUser", imUserName)
                .withInt("index", index)
                .navigation(activity);
    }
    /**
     * Sends a friend request to imUserName with an introduction built from the current user's real
     * name; the last two arguments are passed as null.
     */
    private void addFriend(String imUserName){
        String introduction = getString(R.string.user_my_introduction, UserService.getInstance().getCurrentUser().getTrueName());
        SearchFriendService.getInstance().addFriend(imUserName, introduction, null, null);
    }

    @Override
    public void handleResult(Map<String, String> resultMap, String content, ResumeListener resumeListener,  FinishListener finishListener) {

    }
    /**
     * Wraps the callback-based ChatServerService lookup in an Observable that emits the server's
     * API string once and completes, or errors with the server's message.
     */
    private Observable<String> fetchChatServerApi(String csId){
        return Observable.unsafeCreate(observer ->requestChatServerApi(csId, observer));
    }
    private void requestChatServerApi(String csId, Observer observer) {
        // Long.valueOf does not throw here, because handleResult has already parsed csId before
        // taking this path.
        ChatServerService.getInstance().getChatServerInfo(Long.valueOf(csId), chatServerInfo -> emitServerApi(observer, chatServerInfo),(resultCode, resultMsg)-> emitServerError(observer, resultCode, resultMsg));
    }
    private void emitServerApi(Observer observer, ChatServerInfo chatServerInfo) {
        LogUtils.v(TAG, "getServerApiByChatServerId onNext , chatServerInfo: "+ chatServerInfo);
        // Calling onComplete after the single onNext lets the flatMap in handleResult finish after
        // one validation.
        observer.onNext(chatServerInfo.getChatServerApi());
        observer.onComplete();
    }
    private static void emitServerError(Observer observer, int resultCode, String resultMsg) {
        // resultCode is dropped; only resultMsg reaches the alert shown by showValidateError.
        observer.onError(new Throwable(resultMsg));
    }




    /**
     * Wraps the REST check in the same way fetchChatServerApi wraps the server lookup, emitting
     * the parsed result or an error.
     */
    private Observable<ValidateQrCodeResultPojo> checkQrCode(String chatServerId, String s, String qrCodeId){
        return Observable.unsafeCreate(observer -> requestQrCheck(chatServerId, s, qrCodeId, observer));
    }

    private void requestQrCheck(String chatServerId, String s, String qrCodeId, Observer observer) {
        // Sends a GET with chatserver_id, position and qrid taken from the c, s and u fields;
        // success parses the body, and failure becomes a stream error.
        HotTubRestRequest.build()
                .url("/hottub/chatserver/checkQrcode")
                .param("chatserver_id", chatServerId)
                .param("position", s)
                .param("qrid", qrCodeId)
                .success(response -> parseQrCheckResponse(observer, response))
                .fail(response -> emitQrCheckError(observer, response))
                .get();
    }
    /**
     * If parsing yields null, the stream ends with an error, so showFetchError runs.
     */
    private void parseQrCheckResponse(Observer observer, JsonRestResponse response) {
        try{
            // The whole response text is parsed by Gson into ValidateQrCodeResultPojo.
            ValidateQrCodeResultPojo validateQrCodeResultPojo = GsonUtil.gsonToBean(response.toString(), ValidateQrCodeResultPojo.class);
            if(validateQrCodeResultPojo!=null) {
                observer.onNext(validateQrCodeResultPojo);
                observer.onComplete();
            } else {
                observer.onError(new Throwable("识别二维码错误"));
            }
        }catch(Exception e){
            LogUtils.v(TAG, "[checkQrCodeForH5Promotion] onError ValidateQrCodeResultPojo parse error");
            // Parse exceptions become a stream error carrying the exception's message, so
            // showFetchError still shows an alert that calls the resume listener.
            observer.onError(new Throwable(e.getLocalizedMessage()));
        }
    }

    private void emitQrCheckError(Observer observer, JsonRestResponse response) {
        LogUtils.v(TAG, "[validateQrCode] onError: response = " + response);
        // The response's message() becomes the error text that showFetchError displays.
        observer.onError(new Throwable(response.message()));
    }
}
