/*
 * Sends the current user's to-do assignment requests to the chat server and turns the JSON replies
 * into UpcomingTaskBean and ChatServersTab objects. Each request method adds the current user's
 * token, posts the request, and routes the response to a small handler. That handler calls the
 * caller's success listener, or passes the error code and message to a BizFailListener. Task lists
 * are parsed by parseTask and split by status into unfinished and finished lists, and server tabs
 * are also written to a per-user key-value cache. getInstance hands out one shared instance; only
 * the tab request runs through RxJava and is tracked in compositeDisposable, which clearRequest
 * empties.
 */
package zenmeto.cn.xiaohui.upcoming;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingTaskService {
    /**
     * volatile, so the double-checked locking in getInstance cannot publish a reference to a
     * partly constructed object to another thread.
     */
    private static volatile UpcomingTaskService upcomingTaskService = null;
    /**
     * Within this class only getChatServerTabs adds to it; clearRequest disposes whatever it
     * holds.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private KeyValueDao keyValueDao;
    /**
     * Suffix of the task-list cache key; buildTaskListKey prefixes it with the user's chat server
     * id and IM user.
     */
    private final String taskListKey = "backlog_task_list_key";
    private final String chatServerListKey = "backlog_task_chatserver_list_key";
    private String tag;

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static UpcomingTaskService getInstance() {
        if (upcomingTaskService == null) {
            synchronized (UpcomingTaskService.class) {
                if (upcomingTaskService == null) {
                    upcomingTaskService = new UpcomingTaskService();
                }
            }
        }
        return upcomingTaskService;
    }

    /**
     * Key is chat server id, then IM user, then the suffix, with no separator, so each user on
     * each server gets its own entry. For server S and user U it is "SU" followed by
     * "backlog_task_list_key". The current user is read on every call, so the key follows whoever
     * is current at that moment.
     */
    private String buildTaskListKey() {
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + taskListKey;
    }

    private String buildTaskChatServerListKey() {
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + chatServerListKey;
    }

    public UpcomingTaskService() {
        // Every cache key this class builds lives in this one store named "UpcomingTaskService".
        keyValueDao = KeyValueDao.getDao("UpcomingTaskService");
        tag = UpcomingTaskService.class.getSimpleName();
    }

    /**
     * Returns the cached chat server array, or null when the key is absent, the stored text is
     * blank, or it fails to parse; a parse failure is logged, not thrown. The local named tag
     * holds the stored text, so the log call uses this.tag to reach the class name.
     */
    private JSONArray getCachedChatServers() {
        if (keyValueDao.has(buildTaskChatServerListKey())) {
            try {
                String tag = keyValueDao.get(buildTaskChatServerListKey());
                if (StringUtils.isBlank(tag)) {
                    return null;
                } else {
                    return new JSONArray(tag);
                }
            } catch (Exception e) {
                Log.e(this.tag, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Same lookup as getCachedChatServers, but a stored empty array "[]" also yields null. Callers
     * therefore see null rather than an empty array.
     */
    private JSONArray getCachedTaskList() {
        if (keyValueDao.has(buildTaskListKey())) {
            try {
                String tag = keyValueDao.get(buildTaskListKey());
                if (StringUtils.isBlank(tag)) {
                    return null;
                } else {
                    JSONArray taskList = new JSONArray(tag);
                    if (taskList.length() == 0) {
                        return null;
                    } else {
                        return taskList;
                    }
                }
            } catch (Exception e) {
                Log.e(this.tag, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Posts a new assignment, sending stopTime as deadline and notifyTime as alarm. The three user
     * strings go out unchanged as assignees, carbons and watchers, so their format is whatever the
     * caller built. The success listener receives nothing from the reply.
     */
    void addAssignment(String content, long stopTime, long notifyTime, String assignUsers, String cabonUsers, String watchUsers, BizIgnoreResultListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        ChatServerRequest.build().url("business/user/assignment/add")
                .param("token", user.getToken())
                .param("content", content)
                .param("deadline", stopTime)
                .param("alarm", notifyTime)
                .param("assignees", assignUsers)
                .param("carbons", cabonUsers)
                .param("watchers", watchUsers)
                .success(jsonObject -> onAddSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onAddFail(failListener, jsonObjectHttpResponse)).post();
    }

    private static void onAddSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
    }

    /**
     * Passes the response's code and message to the fail listener; each of the on...Fail handlers
     * below does the same.
     */
    private static void onAddFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }

    /**
     * Same request as addAssignment plus assignment_id, sent to the edit endpoint. Every field is
     * sent each time, not only the changed ones.
     */
    void editAssignment(String assignmentId, String content, long stopTime, long notifyTime, String assignUsers, String cabonUsers, String watchUsers, BizIgnoreResultListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        ChatServerRequest.build().url("business/user/assignment/edit")
                .param("token", user.getToken())
                .param("assignment_id", assignmentId)
                .param("content", content)
                .param("deadline", stopTime)
                .param("alarm", notifyTime)
                .param("assignees", assignUsers)
                .param("carbons", cabonUsers)
                .param("watchers", watchUsers)
                .success(jsonObject -> onEditSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onEditFail(failListener, jsonObjectHttpResponse)).post();
    }

    private static void onEditSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
    }

    private static void onEditFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }

    /**
     * Unlike remindAssignment and setStatus, this always adds chatserver_id and im_user_name, even
     * when they are blank.
     */
    void deleteAssignment(String assignmentId, String chatServerId, String imUserName, BizIgnoreResultListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        ChatServerRequest.build().url("business/user/assignment/delete")
                .param("token", user.getToken())
                .param("assignment_id", assignmentId)
                .param("chatserver_id", chatServerId)
                .param("im_user_name", imUserName)
                .success(jsonObject -> onDeleteSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onDeleteFail(failListener, jsonObjectHttpResponse)).post();
    }

    private static void onDeleteSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
    }

    private static void onDeleteFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }

    /**
     * token, assignment_id and to_im_user_name are always sent; chatserver_id and im_user_name are
     * added only when non-blank. For example, a blank chatServerId with ImUserName "u" sends
     * token, assignment_id, to_im_user_name and im_user_name=u.
     */
    void remindAssignment(String assignmentId, String chatServerId, String toImUserName, String ImUserName, BizIgnoreResultListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build();
        requestWrapper.url("business/user/assignment/remind")
                .param("token", user.getToken())
                .param("assignment_id", assignmentId)
                .param("to_im_user_name", toImUserName);
        if (StringUtils.isNotBlank(chatServerId)) {
            requestWrapper.param("chatserver_id", chatServerId);
        }
        if (StringUtils.isNotBlank(ImUserName)) {
            requestWrapper.param("im_user_name", ImUserName);
        }
        requestWrapper.success(jsonObject -> onRemindSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onRemindFail(failListener, jsonObjectHttpResponse)).post();
    }

    private static void onRemindSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
    }

    private static void onRemindFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }

    /**
     * Delegates to the clear of the store that holds every cache entry this class writes.
     */
    public void clearCache() {
        keyValueDao.clear();
    }

    public interface GetOneTaskSucListener {
        void callback(UpcomingTaskBean upcomingTaskBean);
    }

    /**
     * Fetches one assignment. The success handler parses the reply's "data" object, so the
     * listener receives null if that object is missing.
     */
    public void getOneUpcomingTask(String assignmentId, String chatServerId, String imUserName, GetOneTaskSucListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        ChatServerRequest.build().url("business/user/assignment/get")
                .param("token", user.getToken())
                .param("assignment_id", assignmentId)
                .param("chatserver_id", chatServerId)
                .param("im_user_name", imUserName)
                .success(jsonObject -> onGetOneTaskSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onGetOneTaskFail(failListener, jsonObjectHttpResponse)).post();

    }

    private void onGetOneTaskSuccess(GetOneTaskSucListener listener, JsonRestResponse jsonObject) {
        UpcomingTaskBean upcomingTaskBean = parseTask(jsonObject.optJSONObject("data"));
        listener.callback(upcomingTaskBean);
    }

    private static void onGetOneTaskFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }

    public interface GetChatserverTabSucListener {
        void callback(List<ChatServersTab> tabs);
    }

    void getChatServerTabs(GetChatserverTabSucListener listener, BizFailListener failListener) {
        // Wraps the callback-style request in an Observable. subscribe posts the request; success
        // pushes one value and completes, while failure emits an XiaohuiException carrying the
        // server code and message. subscribeOn(io) starts the request on an IO thread, and
        // observeOn(mainThread) runs both consumers on the Android main thread.
        Disposable disposable = Observable.unsafeCreate(new ObservableSource<JSONObject>() {
            @Override
            public void subscribe(Observer<? super JSONObject> observer) {
                User user = UserService.getInstance().getCurrentUser();
                ChatServerRequest.build().url("business/user/assignment/listcondt")
                        .param("token", user.getToken())
                        .success(jsonObject -> onSuccess(observer, jsonObject))
                        .fail(jsonObjectHttpResponse -> onFailure(observer, jsonObjectHttpResponse)).post();
            }

            private void onSuccess(Observer<? super JSONObject> observer, JsonRestResponse jsonObject) {
                observer.onNext(jsonObject);
                observer.onComplete();
            }

            private void onFailure(Observer<? super JSONObject> observer, JsonRestResponse jsonObjectHttpResponse) {
                observer.onError(new XiaohuiException(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                // Stays null when the reply has no "chatservers" array, so the listener receives
                // null in that case and an empty list for an empty array.
                List<ChatServersTab> chatServersData = null;
                JSONArray chatservers = jsonObject.optJSONArray("chatservers");
                if (chatservers != null) {
                    // The raw array text is cached under the per-user key before parsing;
                    // getCachedChatServers reads that same key.
                    keyValueDao.save(buildTaskChatServerListKey(), chatservers.toString());
                    chatServersData = parseChatServerTabs(chatservers);
                }
                listener.callback(chatServersData);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only XiaohuiException errors reach failListener; any other throwable ends here
                // with neither listener called.
                if (throwable instanceof XiaohuiException) {
                    int code = ((XiaohuiException) throwable).getCode();
                    String message = throwable.getMessage();
                    failListener.callback(code, message);
                }
            }
        });
        // Tracked so that clearRequest can dispose the subscription, after which the consumers are
        // not run for a reply arriving later.
        compositeDisposable.add(disposable);
    }

    public interface GetTaskListSucListener {
        void callback(List<UpcomingTaskBean> unfinish, List<UpcomingTaskBean> finish, boolean hasNext);
    }

    /**
     * Optional filters are left out at their empty values: searchType 0 omits search_types, and a
     * blank chatserverIds omits chatserver_ids. For example, page 1, size 20, type 0 and ids ""
     * send only token, page_num=1 and page_size=20.
     */
    void getTaskList(int pageNum, int pageSize, String chatserverIds, int searchType, GetTaskListSucListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build();
        requestWrapper.url("business/user/assignment/list")
                .param("token", user.getToken());
        if (searchType != 0) {
            requestWrapper.param("search_types", searchType);
        }
        if (StringUtils.isNotBlank(chatserverIds)) {
            requestWrapper.param("chatserver_ids", chatserverIds);
        }
        requestWrapper.param("page_num", pageNum);
        requestWrapper.param("page_size", pageSize);
        requestWrapper.success(jsonObject -> onGetTaskListSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onGetTaskListFail(failListener, jsonObjectHttpResponse)).post();
    }

    /**
     * A missing "has_next" reads as false. A missing "data" array is passed on as null, which
     * dispatchTaskList turns into two empty lists.
     */
    private void onGetTaskListSuccess(GetTaskListSucListener listener, JsonRestResponse jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        dispatchTaskList(jsonArray, listener, jsonObject.optBoolean("has_next"));
    }


    private static void onGetTaskListFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }


    /**
     * Same optional-parameter rule as remindAssignment: token, assignment_id and status always go
     * out, chatserver_id and im_user_name only when non-blank.
     */
    public void setStatus(String assignmentId, String chatServerId, int status, String imUserName, BizIgnoreResultListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build();
        requestWrapper.url("business/user/assignment/setstatus")
                .param("token", user.getToken())
                .param("assignment_id", assignmentId)
                .param("status", status);
        if (StringUtils.isNotBlank(chatServerId)) {
            requestWrapper.param("chatserver_id", chatServerId);
        }
        if (StringUtils.isNotBlank(imUserName)) {
            requestWrapper.param("im_user_name", imUserName);
        }
        requestWrapper.success(jsonObject -> onSetStatusSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onSetStatusFail(failListener, jsonObjectHttpResponse)).post();
    }

    private static void onSetStatusSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
    }

    private static void onSetStatusFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }

    public interface GetUUidSucListener {
        void callback(String UUID);
    }

    /**
     * 获取uuid
     */
    public void getForwardUUid(String assignmentId, GetUUidSucListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        // Sends Integer.MAX_VALUE as qr_expire. The success handler reads "uuid" with optString,
        // so a missing field gives an empty string rather than an error.
        ChatServerRequest.build().url("business/user/assignment/forward/getfrom")
                .param("token", user.getToken())
                .param("assignment_id", assignmentId)
                .param("qr_expire", Integer.MAX_VALUE)
                .success(jsonObject -> onGetForwardUUidSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onGetForwardUUidFail(failListener, jsonObjectHttpResponse)).post();

    }

    private static void onGetForwardUUidSuccess(GetUUidSucListener listener, JsonRestResponse jsonObject) {
        String uuid = jsonObject.optString("uuid");
        listener.callback(uuid);
    }


    private static void onGetForwardUUidFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }


    /**
     * 通过uuid获取详情
     */
    public void getForwardShowFrom(String uuid, GetOneTaskSucListener listener, BizFailListener failListener) {
        User user = UserService.getInstance().getCurrentUser();
        ChatServerRequest.build().url("business/user/assignment/forward/showfrom")
                .param("token", user.getToken())
                .param("uuid", uuid)
                .success(jsonObject -> onForwardShowFromSuccess(listener, jsonObject))
                .fail(jsonObjectHttpResponse -> onForwardShowFromFail(failListener, jsonObjectHttpResponse)).post();
    }

    /**
     * Parses the whole response object, not its "data" field as onGetOneTaskSuccess does, so task
     * fields are expected at the top level of this reply.
     */
    private void onForwardShowFromSuccess(GetOneTaskSucListener listener, JsonRestResponse jsonObject) {
        UpcomingTaskBean upcomingTaskBean = parseTask(jsonObject);
        listener.callback(upcomingTaskBean);
    }


    private static void onForwardShowFromFail(BizFailListener listener, JsonRestResponse jsonObjectHttpResponse) {
        listener.callback(jsonObjectHttpResponse.code(), jsonObjectHttpResponse.message());
    }




    /**
     * Splits tasks by status in reply order: status 1 goes to the unfinished list, and any other
     * value goes to the finished list, including 0 for a missing field. A null or empty array
     * yields two immutable empty lists; otherwise both lists are new ArrayLists. hasNext is passed
     * through unchanged.
     */
    private void dispatchTaskList(JSONArray taskList, GetTaskListSucListener listener, boolean hasNext) {
        if (taskList == null || taskList.length() == 0) {
            listener.callback(Collections.emptyList(), Collections.emptyList(), hasNext);
        } else {
            List<UpcomingTaskBean> finishList = new ArrayList<>();
            List<UpcomingTaskBean> unFinishList = new ArrayList<>();
            for (int i = 0; i < taskList.length(); i++) {
                JSONObject jsonObject = taskList.optJSONObject(i);
                UpcomingTaskBean oneUpcomingTask = parseTask(jsonObject);
                LogUtils.v("mike",":getTaskList: oneUpcomingTask"+oneUpcomingTask+"\n");
                if (oneUpcomingTask.getStatus() == 1) {
                    unFinishList.add(oneUpcomingTask);
                } else {
                    finishList.add(oneUpcomingTask);
                }
            }
            listener.callback(unFinishList, finishList, hasNext);
        }
    }

    /**
     * A non-static inner class, so each instance is tied to a service instance.
     * parseChatServerTabs fills only id and name, leaving type at 0.
     */
    public class ChatServersTab {
        private int type;
        private String id;
        private String name;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Maps each element's "id" and "name" to a tab in array order; null or empty input gives an
     * immutable empty list.
     */
    private List<ChatServersTab> parseChatServerTabs(JSONArray jsonArray) {

        if (jsonArray == null || jsonArray.length() == 0) {
            return Collections.emptyList();
        }

        List<ChatServersTab> dataList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ChatServersTab tabs = new ChatServersTab();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            tabs.setId(jsonObject.optString("id"));
            tabs.setName(jsonObject.optString("name"));
            dataList.add(tabs);
        }
        return dataList;
    }

    /**
     * Builds one task bean, or returns null for null input. Scalar fields use org.json opt
     * getters, so missing keys become empty strings, 0 or false instead of throwing. Users,
     * carbons, watchers and logs are each set only when their array is present; otherwise the bean
     * keeps its own default.
     */
    private UpcomingTaskBean parseTask(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        UpcomingTaskBean oneUpcomingTask = new UpcomingTaskBean();
        oneUpcomingTask.setChatServerId(jsonObject.optString("chatserver_id"));
        oneUpcomingTask.setChatServerName(jsonObject.optString("chatserver_name"));
        oneUpcomingTask.setImUserName(jsonObject.optString("im_user_name"));
        oneUpcomingTask.setImUserPwd(jsonObject.optString("im_user_pwd"));
        oneUpcomingTask.setCurrent(jsonObject.optBoolean("current"));
        oneUpcomingTask.setId(jsonObject.optString("id"));
        oneUpcomingTask.setSearchType(jsonObject.optInt("search_type"));
        oneUpcomingTask.setTaskContent(jsonObject.optString("content"));
        oneUpcomingTask.setStopTime(jsonObject.optLong("deadline"));
        oneUpcomingTask.setNotifyTime(jsonObject.optLong("alarm"));
        oneUpcomingTask.setCreatedTime(jsonObject.optLong("created_at"));
        oneUpcomingTask.setStatus(jsonObject.optInt("status"));
        oneUpcomingTask.setAssignmentId(jsonObject.optString("assignment_id"));

        JSONArray users = jsonObject.optJSONArray("users");
        if (users != null) {
            List<UpcomingTaskBean.TaskPeopleBean> assignUsers = parseTaskPeople(users);
            // Finish progress comes from the "users" list alone and is set only when that array is
            // present.
            String buildFinishProgress = buildFinishProgress(assignUsers);
            oneUpcomingTask.setUsers(assignUsers);
            oneUpcomingTask.setFinishProgress(buildFinishProgress);
        }

        JSONArray copyUsers = jsonObject.optJSONArray("carbons");
        if (copyUsers != null) {
            List<UpcomingTaskBean.TaskPeopleBean> taskPeopleBeans = parseTaskPeople(copyUsers);
            oneUpcomingTask.setCabons(taskPeopleBeans);
        }

        JSONArray watchUsers = jsonObject.optJSONArray("watchers");
        if (watchUsers != null) {
            List<UpcomingTaskBean.TaskPeopleBean> taskPeopleBeans = parseTaskPeople(watchUsers);
            oneUpcomingTask.setWatchers(taskPeopleBeans);
        }
        JSONArray logs = jsonObject.optJSONArray("logs");
        if (logs != null) {
            List<UpcomingTaskBean.TaskLogBean> taskLogBeans = parseTaskLogs(logs);
            oneUpcomingTask.setLogs(taskLogBeans);
        }
        return oneUpcomingTask;
    }

    /**
     * Counts non-assigner entries whose state is 2 and writes that over the list size minus one.
     * For four users, one of them an assigner and two others with state 2, the result is "2/3".
     */
    private String buildFinishProgress(List<UpcomingTaskBean.TaskPeopleBean> assignUsers) {
        if (assignUsers == null) {
            return "";
        }
        int finshCount = 0;
        for (UpcomingTaskBean.TaskPeopleBean it : assignUsers) {
            if (!it.isAssigner()) {
                if (it.getState() == 2) {
                    finshCount++;
                }
            }
        }
        String result = finshCount + "/" + (assignUsers.size() - 1);
        return result;
    }

    /**
     * Each log's "search_type" goes into the character field, and "created_at" into the update
     * time.
     */
    private List<UpcomingTaskBean.TaskLogBean> parseTaskLogs(JSONArray jsonArray) {
        if (jsonArray.length() == 0) {
            return Collections.emptyList();
        }
        List<UpcomingTaskBean.TaskLogBean> taskLogBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // TaskLogBean is an inner class of UpcomingTaskBean, so a throwaway outer bean is
            // created for each entry just to construct it.
            UpcomingTaskBean it = new UpcomingTaskBean();
            UpcomingTaskBean.TaskLogBean taskLogBean = it.new TaskLogBean();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            taskLogBean.setNickName(jsonObject.optString("nickname"));
            taskLogBean.setCharacter(jsonObject.optInt("search_type"));
            taskLogBean.setAssigner(jsonObject.optBoolean("assigner"));
            taskLogBean.setContent(jsonObject.optString("content"));
            taskLogBean.setUpdateTime(jsonObject.optLong("created_at"));
            taskLogBeans.add(taskLogBean);
        }
        return taskLogBeans;
    }

    /**
     * Maps "avatar" to the head URL, "done_at" to the finish time, and "status" to the state that
     * buildFinishProgress counts; the same outer-bean construction as parseTaskLogs applies.
     */
    private List<UpcomingTaskBean.TaskPeopleBean> parseTaskPeople(JSONArray jsonArray) {
        if (jsonArray.length() == 0) {
            return Collections.emptyList();
        }
        List<UpcomingTaskBean.TaskPeopleBean> taskPeopleBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            UpcomingTaskBean it = new UpcomingTaskBean();
            UpcomingTaskBean.TaskPeopleBean taskPeopleBean = it.new TaskPeopleBean();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            taskPeopleBean.setImUserName(jsonObject.optString("im_user_name"));
            taskPeopleBean.setNickName(jsonObject.optString("nickname"));
            taskPeopleBean.setHeadUrl(jsonObject.optString("avatar"));
            taskPeopleBean.setAssigner(jsonObject.optBoolean("assigner"));
            taskPeopleBean.setMyself(jsonObject.optBoolean("myself"));
            taskPeopleBean.setState(jsonObject.optInt("status"));
            taskPeopleBean.setFinishTime(jsonObject.optLong("done_at"));
            taskPeopleBeans.add(taskPeopleBean);
        }
        return taskPeopleBeans;
    }


    /**
     * CompositeDisposable.clear disposes the held subscriptions but leaves the container usable,
     * so later getChatServerTabs calls still work. Requests posted without RxJava are unaffected.
     */
    public void clearRequest() {
        compositeDisposable.clear();
    }
}
