/*
 * Wraps the meeting endpoints of the chat server behind one lazily created singleton: each public
 * method builds a ChatServerRequest carrying the current user's token, posts it, and routes the
 * parsed response to the success and failure listeners the caller passes in. Successful creates,
 * updates, invite changes, deletes and cancels, plus the detail fetch, call clearCache, which
 * empties the key-value store that videoMeetingList fills with the last non-empty meeting list.
 * getCachedList reads that store back when the device is offline. Optional request fields are left
 * out when their argument equals a sentinel such as empty text, zero or -1. getMeetingWebUrl alone
 * returns an RxJava Disposable, running its request on an IO thread and delivering its result on
 * the main thread.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.bean.CheckSpaceFileReq;
import zenmeto.cn.xiaohui.bean.MeetingPlayInfo;
import zenmeto.cn.xiaohui.bean.UpdateVideoMeetInviterUserInfo;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest.RequestWrapper;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.SpaceServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMeetingService {
    private static final String TAG = "VideoMeetingService";
    /**
     * Shared instance handed out by getInstance; it is created on the first call and reused
     * afterwards.
     */
    private static VideoMeetingService instance;
    private UserService userService = UserService.getInstance();
    /**
     * Store named "videoMeetingList" that holds the serialized offline meeting list under
     * OFFLINE_LIST_KEY; clearCache empties this whole store.
     */
    private KeyValueDao keyValueDao = KeyValueDao.getDao("videoMeetingList");
    /**
     * Key of the JSON list written by videoMeetingList and read by getCachedList.
     */
    private static final String OFFLINE_LIST_KEY = "OFFLINE_VIDEOMEETING_DATA_LIST";
    public static VideoMeetingService getInstance() {
        if (instance == null) {
            synchronized (VideoMeetingService.class) {
                instance = new VideoMeetingService();
            }
        }
        return instance;
    }

    /**
     * Creates a meeting; on success the caller receives the server's uuid and meeting_id, and the
     * offline list is dropped so the next load goes to the server.
     */
    public void addVideoMeeting(String subject, long imRoomId, String imUserNames, String imRoomNames, int openType, long preStartAt, long preEndAt, String remark, CreateMeetingSuc createMeetingSuc, BizFailListener listener) {
        RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/meeting/add")
                .logTag(TAG)
                .param("token", userService.getCurrentUserToken())
                .param("subject", subject)
                .param("open_type", openType)
                .param("pre_start_at", preStartAt)
                .param("pre_end_at", preEndAt)
                .param("remark", remark);
        // The invitee user and group strings are sent only when non-empty; note that imRoomNames
        // goes out under the key im_room_ids.
        if(!TextUtils.isEmpty(imUserNames)) requestWrapper.param("im_user_names",imUserNames);
        if(!TextUtils.isEmpty(imRoomNames)) requestWrapper.param("im_room_ids",imRoomNames);
        // -1 marks "no chat room", so im_room_id is omitted entirely instead of being sent as -1.
        if(imRoomId != -1) requestWrapper.param("im_room_id",imRoomId);
        requestWrapper.success(response -> handleCreateSuccess(createMeetingSuc, response))
                .fail((response)-> onAddFail(listener, response))
                .post();
    }
    public interface CreateMeetingSuc {
        void callback(String uuid,String meetingId);
    }
    /**
     * Reads meeting_id and uuid from the response and hands both to the caller before clearing the
     * cache, so the caller is notified even if clearing fails afterwards.
     */
    private void handleCreateSuccess(CreateMeetingSuc createMeetingSuc, JsonRestResponse response) {
        String meetingId = response.optString("meeting_id");
        createMeetingSuc.callback(response.optString("uuid"), meetingId);
        clearCache();
    }
    private static void onAddFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Passes 0 for both times and null for the name lists and remark, so updateVideoMeeting sends
     * only token, subject and meeting_id.
     */
    public void updateSubject(String meetingId,String subject,BizIgnoreResultListener ignoreResultListener,BizFailListener listener){
        updateVideoMeeting(subject,meetingId,0L,0L, null,null,null)
                .success(response -> onUpdateSubjectSuccess(ignoreResultListener, response))
                .fail((response)-> onSubjectFail(listener, response))
                .post();
    }
    private void onUpdateSubjectSuccess(BizIgnoreResultListener ignoreResultListener, JsonRestResponse response) {
        ignoreResultListener.callback();
        clearCache();
    }
    private static void onSubjectFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Subject is null and remark is null, so the request carries only the times; passing 0 for
     * either time leaves that time unchanged because updateVideoMeeting drops zero values.
     */
    public void updateTime(String meetingId, long preStartAt, long preEndAt,BizIgnoreResultListener ignoreResultListener,BizFailListener listener){
       updateVideoMeeting(null,meetingId,preStartAt,preEndAt,null,null,null)
                .success(response -> onUpdateTimeSuccess(ignoreResultListener, response))
                .fail((response)-> onTimeFail(listener, response))
                .post();
    }
    private void onUpdateTimeSuccess(BizIgnoreResultListener ignoreResultListener, JsonRestResponse response) {
        ignoreResultListener.callback();
        clearCache();
    }
    private static void onTimeFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * The remark is sent whenever it is non-null, so an empty string is transmitted and can clear
     * the remark, unlike the other fields.
     */
    public void updateRemark(String meetingId,String remark,BizIgnoreResultListener ignoreResultListener,BizFailListener listener){
        updateVideoMeeting(null,meetingId,0L,0L,null,null,remark)
                .success(response -> onUpdateRemarkSuccess(ignoreResultListener, response))
                .fail((response)-> onRemarkFail(listener, response))
                .post();
    }
    private void onUpdateRemarkSuccess(BizIgnoreResultListener ignoreResultListener, JsonRestResponse response) {
        ignoreResultListener.callback();
        clearCache();
    }
    private static void onRemarkFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Changes the invited users or groups; the server answers with a new uuid, which is passed to
     * uuidResult.
     */
    public void updateInviterUserOrGroup(String meetingId,String imUserNames,String imRoomNames,CallBack<String> uuidResult,BizFailListener listener){
        updateVideoMeeting(null,meetingId,0L,0L,imUserNames,imRoomNames,null)
                .success(new AbstractReqCallBackWithBean<UpdateVideoMeetInviterUserInfo>(new TypeToken<UpdateVideoMeetInviterUserInfo>() {}){
                    @Override
                    public void callBack(UpdateVideoMeetInviterUserInfo updateVideoMeetInviterUserInfo) {
                        // A response that cannot be parsed into UpdateVideoMeetInviterUserInfo is
                        // reported as failure code -1 with a fixed message, and the cache is kept.
                        if(updateVideoMeetInviterUserInfo==null){
                            listener.callback(-1,"未知错误！");
                        }else{
                            uuidResult.onCallBack(updateVideoMeetInviterUserInfo.uuid);
                            clearCache();
                        }
                    }
                })
                .fail((response)-> onInviterFail(listener, response))
                .post();
    }
    private static void onInviterFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Builds, but does not post, the shared update request so each caller can attach its own
     * handlers. Every argument except meetingId has a "leave unchanged" sentinel: blank subject,
     * zero time, empty name list or null remark is omitted. For example updateVideoMeeting(null,
     * "7", 1000L, 0L, null, null, null) sends token, pre_start_at=1000 and meeting_id=7 only.
     */
    public RequestWrapper updateVideoMeeting(String subject,String meetingId, long preStartAt, long preEndAt,String imUserNames, String imRoomNames, String remark){
        RequestWrapper request = ChatServerRequest.build();
        request.url("/business/user/meeting/update")
                .param("token", userService.getCurrentUserToken());
        if(StringUtils.isNotBlank(subject)) request.param("subject",subject);
        if(preStartAt!=0) request.param("pre_start_at",preStartAt);
        if(preEndAt!=0) request.param("pre_end_at",preEndAt);
        if(!TextUtils.isEmpty(imUserNames)) request.param("im_user_names",imUserNames);
        if(!TextUtils.isEmpty(imRoomNames)) request.param("im_room_ids",imRoomNames);
        if(remark!=null) request.param("remark",remark);
        // meeting_id is appended last and unconditionally, and the wrapper is returned for
        // chaining success, fail and post.
        return request.param("meeting_id",meetingId);
    }

    /**
     *修改会议开放状态
     * @param meetingId
     * @param openType
     * @param ignoreResultListener
     * @param failureListener
     */
    public void updateMeetingOpenStatus(String meetingId,int openType,BizIgnoreResultListener ignoreResultListener,BizFailListener failureListener){
        // Unlike the other writes, a successful open-type change does not call clearCache, so a
        // cached list may still show the old open type.
        ChatServerRequest.build().url("business/user/meeting/setopentype")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meetingId)
                .param("open_type",openType)
                .success(rsp->onOpenStatusSuccess(ignoreResultListener,rsp))
                .fail(rsp->onOpenStatusFail(failureListener,rsp))
                .post();
    }
    private static void onOpenStatusSuccess(BizIgnoreResultListener ignoreResultListener,JsonRestResponse response){
        ignoreResultListener.callback();
    }
    private static void onOpenStatusFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }



    //删除在线会议
    public void deleteVideoMeeting(String meetingId, BizIgnoreResultListener ignoreResultListener, BizFailListener failureListener) {
        // Deletes one meeting; the success handler clears the offline list.
        ChatServerRequest.build().url("/business/user/meeting/delete")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meetingId)
                .success(rsp -> onDeleteSuccess(ignoreResultListener, rsp))
                .fail(rsp -> onDeleteFail(failureListener, rsp))
                .post();
    }
    private void onDeleteSuccess(BizIgnoreResultListener ignoreResultListener, JsonRestResponse rsp) {
        ignoreResultListener.callback();
        clearCache();
    }
    private static void onDeleteFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }
    //取消会议
    public void cancelVideoMeeting(String meetingId, BizIgnoreResultListener ignoreResultListener, BizFailListener failureListener) {
        // Cancelling reads a BaseResp from the success body and checks its code itself, so a
        // transport success can still end in failureListener.
        ChatServerRequest.build().url("/business/user/meeting/cancel")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meetingId)
                .success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>() {
                }){
                    @Override
                    public void callBack(BaseResp baseResp) {
                        // Code 0 is the only value treated as success; any other code is forwarded
                        // with the server's message, and an unparsable body becomes -1.
                        if(baseResp != null){
                            if(baseResp.code == 0){
                                ignoreResultListener.callback();
                                clearCache();
                            }else{
                                failureListener.callback(baseResp.code,baseResp.message);
                            }
                        }else {
                            failureListener.callback(-1,"未知错误");
                        }
                    }
                })
                .fail(rsp -> onCancelFail(failureListener, rsp))
                .post();
    }
    private static void onCancelFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     *云端会议列表
     * @param ignoreResultListener
     * @param failureListener
     */
    public void videoMeetingList(ListListener ignoreResultListener,BizFailListener failureListener,String states){
        // When offline, no request is made: the listener gets whatever getCachedList returns and
        // failureListener is never called.
        if(!XiaohuiApp.getApp().isConnected()){
            ignoreResultListener.callback(getCachedList());
            return;
        }
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/meeting/list")
                .param("token", userService.getCurrentUserToken());
        // The states filter is optional and omitted when null or empty.
        if(!TextUtils.isEmpty(states)) requestWrapper.param("states",states);
        requestWrapper.success(new AbstractReqCallBackWithCommonBean<List<VideoMeetingBean>>(new TypeToken<List<VideoMeetingBean>>() {}) {
            @Override
            public void callBack(int code, String message, List<VideoMeetingBean> videoMeetingBeanList) {
                // A null or empty server list is reported as an empty list without touching the
                // store, so a previously saved list stays available for offline use.
                if(CommonUtils.isListEmpty(videoMeetingBeanList)){
                    ignoreResultListener.callback(Collections.emptyList());
                }else {
                    // Only a non-empty result overwrites the offline copy, serialized to JSON
                    // before the listener is called.
                    keyValueDao.save(OFFLINE_LIST_KEY, GsonUtil.objToJsonStr(videoMeetingBeanList));
                    ignoreResultListener.callback(videoMeetingBeanList);
                }
            }
        }).fail(rsp -> onListFail(failureListener, rsp))
                .post();
    }

    private static void onListFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * 查看在线会议详情
     * @param meetingId
     * @param getVideoMeetingListListener
     * @param failureListener
     */
    public void getVideoMeeting(String meetingId, GetVideoMeetingListListener getVideoMeetingListListener, BizFailListener failureListener) {
        // Fetches one meeting's details, with the success handler run on the main thread.
        ChatServerRequest.build().url("/business/user/meeting/get")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meetingId)
                .successOnMainThread(true)
                .success(rsp -> handleGetSuccess(getVideoMeetingListListener, rsp))
                .fail(rsp -> onGetFail(failureListener, rsp))
                .post();
    }
    /**
     * If the response has no data object the listener is not called at all; the cache is cleared
     * in either case.
     */
    private void handleGetSuccess(GetVideoMeetingListListener getVideoMeetingListListener, JsonRestResponse rsp) {
        JSONObject jsonObject = rsp.optJSONObject("data");
        if(jsonObject != null) {
            VideoMeetingBean videoMeetingBean = GsonUtil.gsonToBean(jsonObject.toString(), VideoMeetingBean.class);
            getVideoMeetingListListener.callback(videoMeetingBean);
        }
        clearCache();
    }
    private static void onGetFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    //插入大于0表示插入成功，否则，不处理
    public interface GetUUIdCall {
        void callback(String uuId);
    }

    /**
     * Joins a meeting shared by uuid; the caller receives the new invite meeting id as text.
     */
    public void addShareVideoMeeting(String uuid, GetUUIdCall getUUIdCall, BizFailListener listener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/addfrom")
                .param("token", userService.getCurrentUserToken())
                .param("uuid", uuid)
                .success(rsp -> handleShareInviteId(getUUIdCall, rsp))
                .fail(rsp -> onAddShareFail(listener, rsp))
                .post();
    }
    /**
     * The ternary mixes a long and a String, so its result is boxed to Object before
     * String.valueOf: an id of 42 gives "42", while 0 or a negative value gives "".
     */
    private void handleShareInviteId(GetUUIdCall getUUIdCall, JsonRestResponse response) {
        long inviteMeetingId = response.optLong("invite_meeting_id");
        getUUIdCall.callback(String.valueOf(inviteMeetingId > 0 ? inviteMeetingId : ""));
        clearCache();
    }
    private static void onAddShareFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * 传入分享人的用户名和群组名
     * @param uuid
     * @param getUserNames
     * @param getRoomNames
     * @param getUUIdCall
     * @param listener
     */
    public void addShareVideoMeeting(String uuid, String getUserNames, String getRoomNames, GetUUIdCall getUUIdCall, BizFailListener listener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/addfrom")
                .param("token", userService.getCurrentUserToken())
                .param("uuid", uuid)
                .param("im_user_names",getUserNames)
                .param("im_room_names",getRoomNames)
                .success(rsp -> handleShareUuid(getUUIdCall, rsp))
                .fail(rsp -> onAddShareWithNamesFail(listener, rsp))
                .post();
    }
    private void handleShareUuid(GetUUIdCall getUUIdCall, JsonRestResponse response) {
        getUUIdCall.callback(response.optString("uuid"));
        clearCache();
    }
    private static void onAddShareWithNamesFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    //刷新二维码
    public interface GetUuidResultListener {
        void callback(String uuid);
    }

    /**
     * Asks the server for a fresh invite uuid for the meeting's QR code; the offline cache is left
     * alone.
     */
    public void refreshQRCode(String meetingId, GetUuidResultListener getUuidResultListener, BizFailListener listener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/getfrom")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meetingId)
                .success(rsp -> handleQRCodeUuid(getUuidResultListener, rsp))
                .fail(rsp -> onRefreshQRCodeFail(listener, rsp))
                .post();
    }
    /**
     * A blank uuid calls neither listener, so the caller gets no signal in that case.
     */
    private static void handleQRCodeUuid(GetUuidResultListener getUuidResultListener, JsonRestResponse response) {
        String uuid = response.optString("uuid");
        if(StringUtils.isNotBlank(uuid)) getUuidResultListener.callback(uuid);
    }
    private static void onRefreshQRCodeFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * 传入分享人的用户名
     * @param meetingId
     * @param getUserNames
     * @param getUuidResultListener
     * @param listener
     */
    public void refreshQRCode(String meetingId,String getUserNames, GetUuidResultListener getUuidResultListener, BizFailListener listener) {
        ChatServerRequest.build().url("/business/user/meeting/invite/getfrom")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meetingId)
                .param("im_user_names",getUserNames)
                .success(rsp -> handleQRCodeUserUuid(getUuidResultListener, rsp))
                .fail(rsp -> onRefreshQRCodeWithUserFail(listener, rsp))
                .post();
    }
    private static void handleQRCodeUserUuid(GetUuidResultListener getUuidResultListener, JsonRestResponse response) {
        String uuid = response.optString("uuid");
        if(StringUtils.isNotBlank(uuid)) getUuidResultListener.callback(uuid);
    }
    private static void onRefreshQRCodeWithUserFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }


    //根据uuid，获取新的会议id
    public void showVideoMeetingData(String uuid, SuccessResult successResult, BizFailListener failureListener) {
        // Resolves an invite uuid to a meeting id; as with the QR handlers, a blank
        // invite_meeting_id triggers no callback.
        ChatServerRequest.build().url("/business/user/meeting/invite/showfrom")
                .param("token", userService.getCurrentUserToken())
                .param("uuid", uuid)
                .success(rsp -> handleInviteMeetingId(successResult, rsp))
                .fail(rsp -> onShowDataFail(failureListener, rsp))
                .post();
    }
    private static void handleInviteMeetingId(SuccessResult successResult, JsonRestResponse response) {
        String inviteMeetingId = response.optString("invite_meeting_id");
        if(StringUtils.isNotBlank(inviteMeetingId)) successResult.callback(inviteMeetingId);
    }
    private static void onShowDataFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     *获取会议链接
     * @param meetingId
     * @param meetingWebUrlResult
     * @param failureListener
     * @return
     */
    public Disposable getMeetingWebUrl(String meetingId, boolean isAgent, boolean microphone, boolean camera, MeetingWebUrlResult meetingWebUrlResult, BizFailListener failureListener) {
        // unsafeCreate turns the callback-style request into an Observable that emits one
        // MeetingPlayInfo or one error.
        return Observable.unsafeCreate((ObservableSource<MeetingPlayInfo>) observer -> ChatServerRequest.build()
                .url("/business/user/meeting/play")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meetingId)
                .param("sitter",isAgent)
                .param("microphone",microphone)
                .param("camera",camera)
                .success(new AbstractReqCallBackWithBean<MeetingPlayInfo>(new TypeToken<MeetingPlayInfo>() {}) {
                    @Override
                    public void callBack(MeetingPlayInfo t) {
                        // A body that cannot be parsed is turned into a XiaohuiException with code
                        // -100, so it reaches failureListener through handleWebUrlError.
                        if (t == null) {
                            observer.onError(new XiaohuiException(-100, "数据为空"));
                            return;
                        }
                        observer.onNext(t);
                        observer.onComplete();
                    }
                }).fail(rsp -> onPlayFail(observer, rsp))
                .failOnMainThread(false)
                .successOnMainThread(false)
                .post())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(meetingPlayInfo -> handleWebUrlResult(meetingWebUrlResult, failureListener, meetingPlayInfo),
                        throwable -> handleWebUrlError(failureListener, throwable));
    }
    public interface MeetingWebUrlResult{
        void callback(MeetingPlayInfo meetingPlayInfo);
    }
    /**
     * Calls meetingWebUrlResult for a non-null play info; a null one is reported as -100 with the
     * same message used for an empty body.
     */
    private static void handleWebUrlResult(MeetingWebUrlResult meetingWebUrlResult, BizFailListener failureListener, MeetingPlayInfo meetingPlayInfo) throws Exception {
        if(meetingPlayInfo != null){
            meetingWebUrlResult.callback(meetingPlayInfo);
        }else{
            failureListener.callback(-100, "数据为空");
        }
    }
    /**
     * Only errors wrapped as XiaohuiException reach failureListener. Any other
     * throwable ends the stream without calling either listener.
     */
    private static void handleWebUrlError(BizFailListener failureListener, Throwable throwable) throws Exception {
        if(throwable instanceof XiaohuiException){
            XiaohuiException xiaohuiException = (XiaohuiException) throwable;
            failureListener.callback(xiaohuiException.getCode(), xiaohuiException.getMessage());
        }
    }
    private static void onPlayFail(Observer<? super MeetingPlayInfo> observer, JsonRestResponse response) {
        observer.onError(new XiaohuiException(response.code(), response.message()));
    }

    /**
     * Returns the offline list saved by videoMeetingList. If the key exists and parses, that list
     * is returned directly. A parse exception is swallowed. Because cachedVideoMeetingList is
     * never filled, any path that reaches the last line returns the meetings of
     * AllCloudAccountService's cached list instead.
     */
    public List<VideoMeetingBean> getCachedList(){
        List<VideoMeetingBean> cachedVideoMeetingList = new ArrayList<>();
        if(keyValueDao.has(OFFLINE_LIST_KEY)){
            try {
                return GsonUtil.jsonToList(keyValueDao.get(OFFLINE_LIST_KEY), new TypeToken<List<VideoMeetingBean>>(){}.getType());
            } catch (Exception e) {}
        }
        return CommonUtils.isListEmpty(cachedVideoMeetingList)?AllCloudAccountService.getInstance().getCachedList().meetings :cachedVideoMeetingList;
    }

    public interface ListListener {
        void callback(List<VideoMeetingBean> list);
    }

    public interface GetVideoMeetingListListener {
        void callback(VideoMeetingBean videoMeetingBean);
    }
    public interface SuccessResult{
        void callback(String meetingId);
    }
    /**
     * Empties the whole "videoMeetingList" store, so the next offline read falls back to
     * AllCloudAccountService until a fresh non-empty list is saved.
     */
    public void clearCache() {
        keyValueDao.clear();
    }

    //分享链接前，验证是否能够分享
    public void checkShare2VideoMeetingEnable(int materialType,String materialRid,BizIgnoreResultListener successResult,BizFailListener failureListener){
        // Asks the server whether a material can be shared into a meeting before the link is
        // shared.
        ChatServerRequest.build().url("/business/user/meeting/material/check")
                .param("token", userService.getCurrentUserToken())
                .param("material_type", materialType)
                .param("material_rid",materialRid)
                .success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>() {
                }){
            @Override
            public void callBack(BaseResp baseResp) {
                // A null body or any non-zero code is reported as -1 with a fixed message, and the
                // server's own code and message are discarded.
                if(baseResp != null && baseResp.code== 0){
                    successResult.callback();
                }else{
                    failureListener.callback(-1,"抱歉该版本暂时不支持共享素材");
                }
            }
        }).fail(rsp -> onCheckShareFail(failureListener, rsp))
                .post();
    }

    private static void onCheckShareFail(BizFailListener failureListener, JsonRestResponse rsp) {
        failureListener.callback(rsp.code(),rsp.message());
    }

    /**
     * 添加会议共享素材
     * @param meetingId
     * @param materialType
     * @param materialRid
     * @param materialId
     * @param materialRtype
     * @param materialRauthor
     * @param successResult
     * @param failureListener
     */
    public void addShareInfo2VideoMeeting(long meetingId, int materialType, String materialRid, String materialId, @Nullable String materialRtype, @Nullable String materialRauthor, BizIgnoreResultListener successResult, BizFailListener failureListener){
        // Adds a shared material to a meeting; the four material strings are optional and each is
        // omitted when null or empty.
        RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/meeting/material/add")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id", meetingId)
                .param("material_type", materialType);
        if(!TextUtils.isEmpty(materialRid)) requestWrapper.param("material_rid",materialRid);
        if(!TextUtils.isEmpty(materialId)) requestWrapper.param("material_id",materialId);
        if(!TextUtils.isEmpty(materialRtype)) requestWrapper.param("material_rtype",materialRtype);
        if(!TextUtils.isEmpty(materialRauthor)) requestWrapper.param("material_rauthor",materialRauthor);
        requestWrapper.success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>() {
                }){
                    @Override
                    public void callBack(BaseResp baseResp) {
                        // Same rule as checkShare2VideoMeetingEnable: only a parsed BaseResp with
                        // code 0 counts as success, and the cache is not cleared.
                        if(baseResp != null && baseResp.code== 0){
                            successResult.callback();
                        }else{
                            failureListener.callback(-1,"抱歉该版本暂时不支持共享素材");
                        }
                    }
                }).fail(rsp -> onAddShareInfoFail(failureListener, rsp))
                .post();
    }
    private static void onAddShareInfoFail(BizFailListener failureListener, JsonRestResponse rsp) {
        failureListener.callback(rsp.code(),rsp.message());
    }

    /**
     * Batch delete; a null or empty id list returns at once and calls neither listener.
     */
    public void deleteVideoMeetingDesktops(List<String> ids, BizIgnoreResultListener ignoreResultListener, BizFailListener failureListener) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Joins the ids with commas, for example ["a","b","c"] becomes "a,b,c". The separator is
        // added only once the joined text is non-empty, so ["", "b"] yields "b" with no leading
        // comma.
        String uuids = "";
        for (String uuid : ids) {
            if (!TextUtils.isEmpty(uuids)) {
                uuids += ",";
            }
            uuids += uuid;
        }
        LogUtils.v("desktop", uuids);
        String token = userService.getCurrentUserToken();
        // This request alone is sent as a JSON body, and the joined ids go in a single meeting_ids
        // field.
        ChatServerRequest.build().url("/business/user/meeting/batchDel")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token", token)
                .param("meeting_ids", uuids)
                .success(rsp -> onBatchDeleteSuccess(ignoreResultListener, rsp))
                .fail(rsp -> onBatchDeleteFail(failureListener, rsp))
                .post();
    }
    /**
     * Like single deletion, a batch delete clears the offline cache.
     */
    private void onBatchDeleteSuccess(BizIgnoreResultListener ignoreResultListener, JsonRestResponse rsp) {
        ignoreResultListener.callback();
        clearCache();
    }
    private static void onBatchDeleteFail(BizFailListener failureListener, JsonRestResponse rsp) {
        failureListener.callback(rsp.code(), rsp.message());
    }

    /**
     * Asks the space server whether the current user owns the given file and reports true or false
     * through callBack.
     */
    public void checkSpaceFileIsOwnerFile(String fileId, String fileName, CallBack<Boolean> callBack) {
        JSONObject object = new JSONObject();
        try {
            object.put("xhCode",UserService.getInstance().getCurrentUser().getImUser());
            object.put("domain",ChatServerService.getInstance().getCurrentChatServer().getCompanyName());
            object.put("fileId",fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data parameter is a Gson string of CheckSpaceFileReq built from the current IM user,
        // the current chat server's company name, the file id and the file name.
        SpaceServerRequest.build().url("/port/api/isOwnerFile").param("data", GsonUtil.gsonString(new CheckSpaceFileReq(UserService.getInstance().getCurrentUser().getImUser(), ChatServerService.getInstance().getCurrentChatServer().getCompanyName(),fileId,fileName)))
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(resp->onOwnerCheckResult(callBack,resp))
                .fail(resp->onOwnerCheckError(callBack,resp))
                .post();
    }
    /**
     * Reads the success flag as the ownership answer; when it is false the user is shown a toast
     * before callBack receives false.
     */
    private static void onOwnerCheckResult(CallBack<Boolean> callBack, JsonRestResponse resp) {
        boolean isOwner = resp.optBoolean("success");
        if(isOwner == false) ToastUtil.getInstance().showToast("请先转存该智慧空间文件！");
        callBack.onCallBack(isOwner);
    }
    /**
     * Failures are handled like results: the success flag read from the failed response decides
     * the toast and the value passed to callBack, so the caller never receives a separate error.
     */
    private static void onOwnerCheckError(CallBack<Boolean> callBack, JsonRestResponse resp) {
        boolean isOwner = resp.optBoolean("success");
        if(isOwner == false) ToastUtil.getInstance().showToast("请先转存该智慧空间文件！");
        callBack.onCallBack(isOwner);
    }

    /**
     * 查询白名单
     * @param mobile
     * @param name
     * @param successResult
     */
    public void checkTemporaryAccount(String mobile,String name,SuccessResult successResult,BizFailListener listener){
        ChatServerRequest.build().url("/business/user/meeting/invite/detail/checkuser").param("token", userService.getCurrentUserToken())
                .param("mobile",mobile)
                .param("nickname",name)
                .success(response -> handleCheckUserResponse(successResult, listener, response))
                .fail(rsp -> onCheckUserFail(listener, rsp))
                .post();
    }

    /**
     * With code 0, level 0 passes the response message to successResult, and any other level goes
     * to listener with the level as the code and the hint text as the message. A non-zero code is
     * forwarded with the server's code and message.
     */
    private static void handleCheckUserResponse(SuccessResult successResult, BizFailListener listener, JsonRestResponse response) {
        if(response.optInt("code")==0){
            int level = response.optInt("level");
            if(level==0) {
                successResult.callback(response.message());
            }else if(level == 1){
                listener.callback(level,response.optString("hint"));
            }else {
                listener.callback(level,response.optString("hint"));
            }
        }else {
            listener.callback(response.code(),response.message());
        }
    }
    private static void onCheckUserFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }
    /**
     * 新增白名单/修改
     * @param meetId
     * @param name
     * @param userName
     * @param editNickName
     * @param successResult
     * @param listener
     */
    public void addTemporaryAccount(String meetId,String name,String userName,boolean editNickName,SuccessResult successResult,BizFailListener listener){
        ChatServerRequest.build().url("/business/user/meeting/invite/detail/adduser")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meetId)
                .param("mobile",name)
                .param("nickname",userName)
                .param("nickname_change",editNickName)
                .success(response -> onAddUserSuccess(successResult, response))
                .fail(rsp -> onAddUserFail(listener, rsp))
                .post();
    }

    /**
     * Ignores the response body and passes a fixed string to successResult, so the callback only
     * signals completion.
     */
    private static void onAddUserSuccess(SuccessResult successResult, JsonRestResponse response) {
        successResult.callback("String.valueOf(meetingId > 0 ? meetingId : ");
    }
    private static void onAddUserFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }
    /**
     * 删除白名单
     * @param meetId
     * @param name
     * @param successResult
     * @param listener
     */
    public void deleteTemporaryAccount(String meetId,String name,SuccessResult successResult,BizFailListener listener){
        ChatServerRequest.build().url("/business/user/meeting/invite/detail/delete")
                .param("token", userService.getCurrentUserToken())
                .param("meeting_id",meetId)
                .param("type",1)
                .param("im_name",name)
                .success(response -> handleDeleteUserResponse(successResult, response))
                .fail(rsp -> onDeleteUserFail(listener, rsp))
                .post();
    }
    /**
     * Like onAddUserSuccess, the response body is ignored and a fixed string is passed on.
     */
    private static void handleDeleteUserResponse(SuccessResult successResult, JsonRestResponse response) {
        successResult.callback("String.valueOf(meetingId > 0 ? meetingId :");
    }
    private static void onDeleteUserFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }
}
