package zenmeto.cn.xiaohui.nfjg;

import java.util.List;

import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;
import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;
import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;

/**
 * Lazily created singleton for subscription requests. The field is volatile so the double-checked
 * creation is seen fully built by other threads.
 */
public class AddSubscribleSerivice {
    private static final String TAG = "AddSubscribleSerivice";
    private static volatile AddSubscribleSerivice instance = null;

    public static AddSubscribleSerivice getInstance() {
        if (instance == null) {
            synchronized (AddSubscribleSerivice.class) {
                if (instance == null) {
                    instance = new AddSubscribleSerivice();
                }
            }
        }
        return instance;
    }

    /**
     * Needs the token for the Authorization header. When none is cached, the request waits for
     * validation to succeed and then reads the token again. Only a success action is passed to
     * that step, so fail is not handed to it.
     */
    public void listAllTypeColumn(String url, AbstractReqCallBackWithCommonBean<List<SubcribleTypeInfo>> callback, ReqCallBackFail fail) {
        String token = TemplateService.getInstance().getNfjgTokenIn3Tab();
        if (!StringUtils.isNotEmpty(token)) {
            TemplateService.getInstance().validateIn3TabUtilSucc(() -> requestTypeColumns(callback, fail, url));
            return;
        }
        sendTypeColumnRequest(callback, fail, url, token);
    }

    /**
     * Reads the token afresh after validation instead of reusing the empty value read earlier.
     */
    private void requestTypeColumns(AbstractReqCallBackWithCommonBean callback, ReqCallBackFail fail, String url) {
        String token = TemplateService.getInstance().getNfjgTokenIn3Tab();
        sendTypeColumnRequest(callback, fail, url, token);
    }

    private void sendTypeColumnRequest(AbstractReqCallBackWithCommonBean<List<SubcribleTypeInfo>> callback, ReqCallBackFail fail, String url, String token) {
        // The token goes in a header here. The chat-server calls below send the user token as a
        // form parameter instead.
        new JsonRestRequest().build().url(url).header("Authorization", token).successOnMainThread(true).failOnMainThread(true).success(callback).logTag(TAG).fail(r -> fail.callback(r.code(), r.message())).post();
    }

    /**
     * A transport failure goes straight to fail. A completed response is checked by
     * handleAddResponse.
     */
    public void addSubcrible(String name, String subcribleLink, String iconPath, String subcribleType, BizIgnoreResultListener listener, ReqCallBackFail fail) {
        ChatServerRequest.build().url("/business/user/subscribe/add")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("name", name)
                .param("subscribe_link", subcribleLink)
                .param("icon_path", iconPath)
                .param("subscribe_type", subcribleType)
                .successOnMainThread(true)
                .logTag(TAG)
                .failOnMainThread(true)
                .success(req -> handleAddResponse(listener, fail, req))
                .fail(r -> fail.callback(r.code(), r.message()))
                .post();
    }

    /**
     * Code 0 is success. Any other code reaches the same fail callback as a network error,
     * carrying the server's code and message.
     */
    private static void handleAddResponse(BizIgnoreResultListener listener, ReqCallBackFail fail, JsonRestResponse req) {
        if (req.code() == 0) {
            listener.callback();
        } else {
            fail.callback(req.code(), req.message());
        }
    }

    public void deleteSubcrible(String id, BizIgnoreResultListener listener, ReqCallBackFail fail) {
        ChatServerRequest.build().url("/business/user/subscribe/delete")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("id", id)
                .successOnMainThread(true)
                .logTag(TAG)
                .failOnMainThread(true)
                .success(req -> handleDeleteResponse(listener, fail, req))
                .fail(r -> fail.callback(r.code(), r.message()))
                .post();
    }

    private static void handleDeleteResponse(BizIgnoreResultListener listener, ReqCallBackFail fail, JsonRestResponse req) {
        if (req.code() == 0) {
            listener.callback();
        } else {
            fail.callback(req.code(), req.message());
        }
    }

    /**
     * The response body is parsed by the supplied callback. No code check happens here.
     */
    public void getSubcrible(AbstractReqCallBackWithCommonBean<List<SubscribeItemInfo>> callback, ReqCallBackFail fail) {
        ChatServerRequest.build().url("/business/user/subscribe/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(callback)
                .logTag(TAG)
                .fail(r -> fail.callback(r.code(), r.message()))
                .post();
    }
}
