/*
 * Wraps the chat server's room-subject answer endpoints: adding a text or image answer, deleting
 * one, listing them, and fetching a single quoted answer. Each public call builds a request
 * carrying the current user's token, posts it, and sends the reply to a small static handler that
 * calls the caller's success or fail listener. The unpaged list reply is also written as raw JSON
 * into the "answer" key-value store. listAllBoardAnswers also stores a one-line summary of the
 * latest answer, so the cache readers further down can return both without a request. Cache keys
 * combine a prefix, the room id and the question id.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.crashreport.BuglyManager;
import zenmeto.cn.xiaohui.model.EssenceListResponse;
import zenmeto.cn.xiaohui.model.ReferenceAnswerObj;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class EssenceBoardService {
    private final static String TAG = EssenceBoardService.class.getName();
    /**
     * Keys are built as prefix, underscore, room id, underscore, question id. For room 7 and
     * question 3 the latest key is LATEST_ANSWER__7_3, with a double underscore because the prefix
     * already ends in one. A null question id appears in the key as the text null.
     */
    private static final String LATEST_ANSWER_PREFIX="LATEST_ANSWER_";
    private static final String ALL_ANSWER_PREFIX="ALL_ANSWER_";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile EssenceBoardService instance;
    private final UserService userService = UserService.getInstance();
    /**
     * One store, opened under the name "answer", holds both the full-list JSON and the
     * latest-answer text; the two key prefixes keep them apart.
     */
    private final KeyValueDao answerDao = KeyValueDao.getDao("answer");

    private EssenceBoardService(){}

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static EssenceBoardService getInstance(){
        if(instance==null){
            synchronized (EssenceBoardService.class){
                if(instance==null){
                    instance = new EssenceBoardService();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param questionId  mRoomSubject ID
     * @param contentId  id 客户端自己生成
     * @param content
     * @param addAnswerSuccessListener
     * @param failListener
     */
    public void  addAnswerToBoard(long questionId,String contentId, String content,
                                 final BizResultListener<String> addAnswerSuccessListener,final BizFailListener failListener){
        // Type 0 marks a text answer; the image path sends type 2.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/add")
                .param("type",0)
                .param("token", userService.getCurrentUserToken())
                .param("subject_id",questionId)
                .param("content",content);

        // outer_id carries the client-generated id only when one is given, so an empty contentId
        // posts the answer without it.
        if(!TextUtils.isEmpty(contentId)){
            requestWrapper.param("outer_id",contentId);
        }
        // On success the listener gets back the same contentId that was passed in, not a server
        // id, so the caller can match the reply to its local message.
        requestWrapper.success(response -> handleAddAnswerResponse(addAnswerSuccessListener,contentId,failListener,response))
                .fail(((response) -> onAddAnswerFail(failListener, response))).post();
    }

    private static void handleAddAnswerResponse(BizResultListener<String> addAnswerSuccessListener, String contentId, BizFailListener failListener, JsonRestResponse response) {
        // When the response is null, neither listener is called, so the caller gets no callback at
        // all.
        if (response != null) {
            // Only a business code of 0 counts as success. Any other code is logged and passed,
            // with its message, to the fail listener.
            if(response.code()==0){
                addAnswerSuccessListener.callback(contentId);
            }else {
                Log.e(TAG,response.toString());
                failListener.callback(response.code(),response.message());
            }
        }

    }

    private static void onAddAnswerFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     *
     * @param questionId  mRoomSubject ID
     * @param contentId  client's id
     * @param contentUrl
     * @param contentThumbUrl
     * @param addAnswerSuccessListener
     * @param failListener
     */
    public void  addAnswerImgToBoard(long questionId,String contentId, String contentUrl,String contentThumbUrl,
                                  final BizResultListener<String> addAnswerSuccessListener,final BizFailListener failListener){
        // Image answers use type 2 and send the placeholder text as content, along with the full
        // and thumbnail URLs. buildLatestAnswerText shows the same placeholder for type 2 items.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/subject/answer/add")
                .param("type",2).param("token", userService.getCurrentUserToken())
                .param("subject_id",questionId).param("content_thumb_url",contentThumbUrl)
                .param("content","[图片]").param("content_url",contentUrl);
        if(!TextUtils.isEmpty(contentId)){
            requestWrapper.param("outer_id",contentId);
        }
        requestWrapper.success(response -> handleAddImgAnswerResponse(addAnswerSuccessListener,contentId,failListener,response))
                .fail(((response) -> onAddImgAnswerFail(failListener, response))).post();
    }

    private static void handleAddImgAnswerResponse(BizResultListener<String> addAnswerSuccessListener,
                                                   String contentId, BizFailListener failListener,
                                                   JsonRestResponse response) {
        if (response != null) {
            if(response.code()==0){
                addAnswerSuccessListener.callback(contentId);
            }else {
                Log.e(TAG,response.toString());
                failListener.callback(response.code(),response.message());
            }
        }

    }

    private static void onAddImgAnswerFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * delete answer/report from board
     */
    public void  deleteAnswerOnBoard(long answerId,
                                 final BizIgnoreResultListener addAnswerSuccessListener,final BizFailListener failListener){
        // Deletion is keyed by the server's answer id, not by the client-generated outer_id.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/delete")
                .param("token", userService.getCurrentUserToken())
                .param("subject_answer_id",answerId);
        requestWrapper.success(response -> handleDeleteAnswerResponse(addAnswerSuccessListener,failListener,response))
                .fail(((response) -> onDeleteAnswerFail(failListener, response))).post();
    }

    /**
     * Code 0 triggers the no-argument success callback. Other codes are logged and passed to the
     * fail listener, and a null response calls neither.
     */
    private static void handleDeleteAnswerResponse(BizIgnoreResultListener deleteAnswerSuccessListener,  BizFailListener failListener, JsonRestResponse response) {
        if (response != null) {
            if(response.code()==0){
                deleteAnswerSuccessListener.callback();
            }else {
                Log.e(TAG,response.toString());
                failListener.callback(response.code(),response.message());
            }
        }
    }

    private static void onDeleteAnswerFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     *
     * @param roomId  group chat im_room_id
     * @param questionId  mRoomSubject ID
     * @param pageNum
     * @param pageSize
     * @param successListener
     * @param failListener
     */
    public void listEssenceBoardData(long roomId, Long questionId,Integer pageNum, Integer pageSize,
                                final GetEssenceListSuccessListener successListener, final BizFailListener failListener) {
        // questionId may be null. page_num and page_size are added only when given, so both null
        // asks for the unpaged list.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/subject/answer/list").param("token", userService.getCurrentUserToken())
                .param("subject_id", questionId);
        if(pageNum!=null) {
            requestWrapper.param("page_num",pageNum);
        }
        if(pageSize!=null) {
            requestWrapper.param("page_size", pageSize);
        }
        // successOnMainThread(false) keeps the handler off the main thread, so JSON parsing and
        // the cache write happen before the result is posted to the UI thread.
        requestWrapper.successOnMainThread(false).success(response -> handleEssenceListResponse(pageNum, roomId, questionId, successListener, response))
                .fail(((response) -> onListEssenceFail(failListener, response))).post();

    }

    private void  handleEssenceListResponse(Integer pageNum, long roomId, Long questionId,
                                                   GetEssenceListSuccessListener successListener, JsonRestResponse response) {
        // The whole response is parsed again, from its string form, into the list model.
        EssenceListResponse essenceListResponse = GsonUtil.gsonToBean(response.toString(), EssenceListResponse.class);
        // Only an unpaged list with a positive create time is cached. A single page of results
        // therefore never overwrites the full list that allBoardAnswersMapFromCache and
        // getAllEssenceBoardData read.
        if(pageNum==null&&essenceListResponse!=null&&essenceListResponse.getCreateTime()>0){
            answerDao.save(ALL_ANSWER_PREFIX+"_"+roomId+"_"+questionId,response.toString());
        }
        // Success listeners therefore run on the UI thread, even though the response was handled
        // on another thread.
        HandlerThreadUtils.runOnUIThread(() -> notifyEssenceList(successListener, essenceListResponse));
    }

    private static void notifyEssenceList(GetEssenceListSuccessListener successListener, EssenceListResponse response) {
        successListener.callback(response);
    }

    private static void onListEssenceFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     *
     * 回显引用消息,根据questionId,incre_id
     *
     * @param questionId  mRoomSubject ID
     * @param incre_id mRoomSubject's incre_id
     *
     * @param successListener
     * @param failListener
     */
    public void getReferenceAnswer( Long questionId,int incre_id,
                                     final GetReferenceAnswer successListener, final BizFailListener failListener) {
        // The answer is addressed by subject id plus the subject's incre_id, not by an answer id.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/chat/room/subject/answer/get").param("token", userService.getCurrentUserToken())
                .param("subject_id", questionId)
                .param("incre_id", incre_id);
        requestWrapper.success(response -> handleReferenceAnswerResponse(successListener,response))
                .fail(((response) -> onGetReferenceFail(failListener, response))).post();
    }

    private static void handleReferenceAnswerResponse(GetReferenceAnswer successListener, JsonRestResponse response) {
        // Only the nested answer field is parsed. The response code is not checked here, so the
        // listener receives whatever that field yields.
        ReferenceAnswerObj referenceAnswerObj = GsonUtil.gsonToBean(response.optString("answer"), ReferenceAnswerObj.class);
        successListener.callback(referenceAnswerObj);
    }

    private static void onGetReferenceFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     *
     * @param roomId  group chat im_room_id
     * @param questionId  mRoomSubject ID
     * @param successListener
     * @param failListener
     */
    public void listAllBoardAnswers(long roomId,Long questionId,
                                     final GetEssenceMapSuccessListener successListener, final BizFailListener failListener) {
        // Passing null for both page number and page size requests the unpaged list, which is the
        // case handleEssenceListResponse caches.
        listEssenceBoardData(roomId, questionId, null, null, response -> {
            String latestText = buildLatestAnswerText(response);
            // The summary is saved on the IO pool so that the store write does not block the UI
            // thread this lambda runs on.
            ThreadPoolUtils.executeOnIo(()->{
                saveLatestAnswerCache(roomId, questionId, latestText);
            });
            // The latest-answer callback fires before the map callback, and each fires once per
            // successful list.
            successListener.latestAnswerCallback(latestText);

            Map<String, Long> essenceAnswerListMap = buildAnswerIdMap(response);
            successListener.allAnswersCallback(essenceAnswerListMap);
        },failListener);

    }

    private void saveLatestAnswerCache(long roomId, Long questionId, String latestText) {
        answerDao.save(LATEST_ANSWER_PREFIX+"_"+roomId+"_"+questionId,latestText);
    }

    /**
     * Reads the cached full-list JSON and reduces it to the same parent-id map that the network
     * path builds. A read failure is reported to crash reporting and leaves allAnswers null.
     */
    public Map<String,Long> allBoardAnswersMapFromCache(long roomId, Long questionId){

        String allAnswers =null;
        try {
            allAnswers = answerDao.get(ALL_ANSWER_PREFIX+"_"+roomId+"_"+questionId);
        }catch (Exception e){
            e.printStackTrace();
            BuglyManager.getInstance().postCatchedException(e);
        }
        EssenceListResponse essenceListResponse = GsonUtil.gsonToBean(allAnswers, EssenceListResponse.class);

       return buildAnswerIdMap(essenceListResponse);
    }

    /**
     * Unlike allBoardAnswersMapFromCache, this read is not wrapped in a try, so store exceptions
     * reach the caller.
     */
    public EssenceListResponse getAllEssenceBoardData(long roomId,Long questionId){
        String allAnswers = answerDao.get(ALL_ANSWER_PREFIX+"_"+roomId+"_"+questionId);
        return GsonUtil.gsonToBean(allAnswers, EssenceListResponse.class);
    }

    @Nullable
    private String buildLatestAnswerText(EssenceListResponse response) {
        //根据内容返回最新回答数据
        ArrayList<EssenceListResponse.EssenceAnswerItem> essenceList = response==null ? null : response.getEssenceList();
        String latest = "";
        if(essenceList!=null&&essenceList.size()>0){
            // The first item is taken as the newest, relying on the order the server returns.
            EssenceListResponse.EssenceAnswerItem latestItem=essenceList.get(0);
            if(latestItem!=null){
                // If reading the answerer's nickname throws, for example when getAnswerer returns
                // null, the text falls back to the content alone, without a name.
                try {
                    String answerer = latestItem.getAnswerer().getNickName();
                    // With nickname N, an image item gives N:[图片] and a text item with content hi
                    // gives N:hi. An empty or null list returns the empty string.
                    latest = answerer +":"+(latestItem.type==2?"[图片]":latestItem.getContent());
                }catch (Exception e){
                    latest=latestItem.getContent();
                }
            }
        }
        return latest;
    }

    @NonNull
    private Map<String,Long> buildAnswerIdMap(EssenceListResponse response) {
      // A null response yields an immutable empty map, so callers must not add entries to it.
      if(response==null){
          return Collections.emptyMap();
      }
        Map<String,Long> essenceAnswerListMap = new HashMap<>();
        for (EssenceListResponse.EssenceAnswerItem item : response.getEssenceList()) {
            // The key is the item's parent id and the value is its own id. If two items share a
            // parent id, the later one in list order wins.
            essenceAnswerListMap.put(item.getParentId(),item.getId());
        }
        return essenceAnswerListMap;
    }

    /**
     * Returns what saveLatestAnswerCache last stored for this room and question.
     */
    public String getLatestAnswerCache(long roomId, Long questionId) {
        return answerDao.get(LATEST_ANSWER_PREFIX+"_"+roomId+"_"+questionId);
    }

    public interface  GetEssenceListSuccessListener{
        void callback(EssenceListResponse consumedReadPkTotal);
    }

    public interface  GetEssenceAnswerListener{
        void callback(String answer);
    }

    /**
     * listAllBoardAnswers calls both methods on the UI thread, latest text first.
     */
    public interface  GetEssenceMapSuccessListener{
        void allAnswersCallback(Map<String,Long> answerList);
        void latestAnswerCallback(String latestAnswer);
    }

    public interface GetReferenceAnswer{
        void callback(ReferenceAnswerObj answerObj);
    }
}
