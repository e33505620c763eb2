/*
 * Pulls server-issued chat-history deletion commands for this device, applies them to the local IM
 * store, then reports each command's request id back. remoteDelete chains three stages in one
 * RxJava pipeline: fetchClearList issues the list request, executeIfNotEmpty runs the deletions,
 * and reportClearItems sends one report request per id. Each network call is wrapped as an
 * Observable that the request callbacks drive with onNext/onComplete or onError. An empty command
 * list becomes an error, so the report stage is skipped. The subscription is held in disposables
 * until release is called.
 */
package zenmeto.cn.xiaohui.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.PhoneUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.model.DeleteCommandItemPojo;
import zenmeto.com.xhbizlib.model.DeleteCommandPojo;

/**
 * 远程删除总流程包含：
 * 1.请求当前设备需要删除的聊天记录
 * 2.本地执行删除
 * 3.将每条删除指令的请求Id上报给服务器
 */

public class RemoteDeleteFlow {
    public static final String TAG = "RemoteDeleteFlow";
    /**
     * Supplies the token that is checked before starting and sent with both the list and the
     * report requests.
     */
    private final UserService userService = UserService.getInstance();
    /**
     * Holds the pipeline subscriptions so that release can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns a new instance on each call rather than a shared one, so release only disposes
     * subscriptions started through that same instance.
     */
    public static RemoteDeleteFlow getInstance() {
        return new RemoteDeleteFlow();
    }

    /**
     * Message of the error emitted when the server returns no commands; it ends the pipeline
     * before any report is sent.
     */
    private static final String EMPTY_COMMAND_MESSAGE = "没有需要删除的消息";

    public void remoteDelete(Context mContext) {

        // The device MAC address is sent as device_id in both requests; without it nothing runs.
        String deviceId = PhoneUtils.getDeviceMacAddress(mContext);
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.v(TAG, "mac address is empty, return!");
            return;
        }

        // A null token means no user is logged in, so no request is made.
        if (userService.getCurrentUserToken() == null) {
            LogUtils.v(TAG, "user is not login, return!");
            return;
        }

        // Stages run in order: fetch yields one DeleteCommandPojo, the first flatMap turns it into
        // the list of executed request ids, and the second emits one Boolean per reported id. Any
        // error, including the empty-list case, skips the later stages and ends in
        // onRemoteDeleteError.
        Disposable subscribe = fetchClearList(deviceId)//获取远程操作指令(需要执行的删除指令)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::executeIfNotEmpty)//执行远程删除命令
                .flatMap(reqIds -> reportClearItemsSource(deviceId, reqIds))//上抛处理好的远程指令
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RemoteDeleteFlow::onReportResult, RemoteDeleteFlow::onRemoteDeleteError);
        disposables.add(subscribe);
    }

    /**
     * A null command object, a null cmdList or an empty cmdList produces an error instead of
     * running deletions or reports.
     */
    private ObservableSource<List<Long>> executeIfNotEmpty(DeleteCommandPojo cmds) throws Exception {
        if (cmds != null && cmds.getCmdList() != null && !cmds.getCmdList().isEmpty()) {
            return executeDeleteCommands(cmds);
        } else {
            return Observable.error(new Throwable(EMPTY_COMMAND_MESSAGE));
        }
    }

    private ObservableSource<Boolean> reportClearItemsSource(String deviceId, List<Long> reqIds) throws Exception {
        return reportClearItems(deviceId, reqIds);
    }

    /**
     * Called once per reported id, since reportClearItems emits one Boolean for each.
     */
    private static void onReportResult(Boolean isReported) throws Exception {
        LogUtils.i(TAG, "[删除远端消息] isReported: " + isReported);
    }

    private static void onRemoteDeleteError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "[删除远端消息] onError: " + throwable.getLocalizedMessage());
    }


    /**
     * flatMap subscribes to all per-id reports together, so results arrive in whatever order the
     * responses come back.
     */
    private Observable<Boolean> reportClearItems(String deviceId, List<Long> reqIds) {
        return Observable.fromIterable(reqIds)
                .flatMap(reqId -> reportClearSource(deviceId, reqId));
    }

    private ObservableSource reportClearSource(String deviceId, Long reqId) throws Exception {
        return reportClearAsync(deviceId, reqId);
    }

    /**
     * Bridges the callback-based request into an Observable; the request starts only when the
     * Observable is subscribed.
     */
    private Observable<Boolean> reportClearAsync(String deviceId, Long reqId) {
        return Observable.unsafeCreate(observer -> sendClearReport(deviceId, reqId, observer));
    }

    private void sendClearReport(String deviceId, Long reqId, Observer observer) {

        // Acknowledges one command with result fixed to "2"; neither callback is posted to the
        // main thread.
        ChatServerRequest.build()
                .url("/business/user/msg/clear/report")
                .param("token", userService.getCurrentUserToken())
                .param("device_id", deviceId)
                .param("req_id", reqId)
                .param("result", "2")
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success((r) -> handleReportResponse(reqId, observer, r))
                .fail((r) -> handleReportError(reqId, observer, r))
                .get();
    }

    /**
     * Never signals onError. A parsed body with code 0 emits true, while any other code, a null
     * body or a parse failure emits false, so one failed report does not stop the others.
     */
    private static void handleReportResponse(Long reqId, Observer observer, JsonRestResponse r) {
        try {
            BasePojo basePojo = GsonUtil.gsonToBean(r.toString(), BasePojo.class);
            if (basePojo != null && basePojo.code == 0) {
                LogUtils.i(TAG, "[删除远端消息] 成功，" + " req_id = " + reqId);
                observer.onNext(true);
            } else {
                LogUtils.i(TAG, "[删除远端消息] 失败，" + " req_id = " + reqId);
                observer.onNext(false);
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "[删除远端消息] 错误1，" + " req_id = " + reqId);
            observer.onNext(false);
        }
        // Completes after the single emission in every branch.
        observer.onComplete();
    }

    /**
     * A failed request is also reported as false rather than as an error.
     */
    private static void handleReportError(Long reqId, Observer observer, JsonRestResponse r) {
        LogUtils.v(TAG, "[删除远端消息] 错误2，" + " req_id = " + reqId);
        observer.onNext(false);
        observer.onComplete();
    }

    /**
     * Runs each command synchronously against IMChatDataDao and collects every request id,
     * including those of unknown types, then emits the whole list once.
     */
    private Observable<List<Long>> executeDeleteCommands(DeleteCommandPojo deleteCommand) {

        List<DeleteCommandItemPojo> cmds = deleteCommand.getCmdList();
        List<Long> reqIdList = new ArrayList<>();
        for (DeleteCommandItemPojo cmd : cmds) {
            // Type 1 deletes a one-to-one chat and type 2 deletes group chats; other types delete
            // nothing but are still acknowledged.
            switch (cmd.getType()) {
                case 1://删除im单独聊天
                    String remoteUserJID = cmd.getImUser() + "@chat.example";
                    long beginning = cmd.getTimeStart();
                    long end = cmd.getTimeEnd();
                    // A bound of zero or less is passed as null; for example, timeStart 0 and
                    // timeEnd 500 give (null, 500).
                    IMChatDataDao.getInstance().deleteCoupleChatHistoryByServerAdmin(remoteUserJID,
                            beginning > 0 ? beginning : null, end > 0 ? end : null);
                    break;
                case 2://删除群聊天记录
                    long timeStart = cmd.getTimeStart();
                    long timeEnd = cmd.getTimeEnd();
                    String imUserJID = cmd.getImUser() + "@chat.example";
                    // The conference domain comes from the top-level response, not from each
                    // command.
                    String mucName = deleteCommand.getMucName();
                    List<String> roomNames = cmd.getImRoomNameArr();
                    List<String> formattedGroupNames = new LinkedList<>();
                    // Each room name becomes name@mucName; for example, room "r1" with mucName "m"
                    // gives "r1@m". A null array yields an empty list.
                    if (roomNames != null) {
                        for (String roomJID : roomNames) {
                            formattedGroupNames.add(roomJID + "@" + mucName);
                        }
                    }
                    IMChatDataDao.getInstance().deleteGroupChatHistoryByServerAdmin(formattedGroupNames, imUserJID,
                            timeStart > 0 ? timeStart : null, timeEnd > 0 ? timeEnd : null);
                    break;
                default:
                    break;
            }

            // Added after the switch so that the server hears back about every command.
            reqIdList.add(cmd.getReqId());//为了反馈给服务器
        }
        return Observable.just(reqIdList);
    }

    //获取远程指令
    private Observable<DeleteCommandPojo> fetchClearList(String deviceId) {
        // Emits one parsed DeleteCommandPojo on success, or an error on failure, driven by the
        // request callbacks.
        return Observable.unsafeCreate(observer -> requestClearList(deviceId, observer));
    }

    /**
     * Only the success callback is kept off the main thread here; failOnMainThread is left at its
     * default.
     */
    private void requestClearList(String deviceId, Observer observer) {
        ChatServerRequest.build()
                .url("/business/user/msg/clear/list")
                .param("token", userService.getCurrentUserToken())
                .param("device_id", deviceId)
                .successOnMainThread(false)
                .success((r) -> handleClearListResponse(observer, r))
                .fail((r) -> handleClearListError(observer, r))
                .get();
    }

    /**
     * A parse exception becomes onError, which stops the pipeline before any deletion.
     */
    private static void handleClearListResponse(Observer observer, JsonRestResponse r) {
        try {
            DeleteCommandPojo deleteCommand = GsonUtil.gsonToBean(r.toString(), DeleteCommandPojo.class);
            LogUtils.i(TAG, "[rxFetchClearList] onNext: deleteCommand = " + deleteCommand);
            observer.onNext(deleteCommand);
            observer.onComplete();
        } catch (Exception e) {
            LogUtils.i(TAG, "[rxFetchClearList] onError deleteCommand parse error");
            observer.onError(new Throwable(e.getLocalizedMessage()));
        }
    }

    /**
     * Any request failure ends the flow before anything is deleted or reported.
     */
    private static void handleClearListError(Observer observer, JsonRestResponse r) {
        LogUtils.i(TAG, "[rxFetchClearList] onError: response = " + r.toString());
        observer.onError(new Throwable("rxFetchClearList, onError"));
    }

    /**
     * Disposes the subscriptions started by this instance.
     */
    public void release() {
        disposables.dispose();
    }
}
