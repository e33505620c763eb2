/*
 * Sends a request to delete one chat message from a history service and turns the outcome into one
 * of two callbacks. A lazily created singleton hands out request wrappers fixed to one host, and
 * deleteWebMsg fills in the path, log tag and form parameters and posts them. The reply is parsed
 * into BaseResp; a zero code calls the success listener, and everything else goes to the failure
 * callback.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import com.google.gson.reflect.TypeToken;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.entity.BaseResp;

public class PdChatRestRequest {

    private static final String TAG = "PdChatRestRequest";

    /**
     * Volatile, so the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile PdChatRestRequest instance;


    public static PdChatRestRequest getInstance() {
        if (instance == null) {
            synchronized (PdChatRestRequest.class) {
                if (instance == null) {
                    instance = new PdChatRestRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Builds from a new JsonRestRequest on each call rather than reusing one.
     */
    public JsonRestRequest.RequestWrapper build() {
        return new JsonRestRequest().build().host("https://history.example");
    }

    /**
     * listener and callBackFail are dereferenced without checks, so both must be non-null. A reply
     * with code 5 and message m reaches callBackFail as (5, m), a null parsed body arrives as code
     * -1, and a transport failure passes on the response's own code and message.
     */
    public void deleteWebMsg(String token, String chatserverApi, String chatserverId, String recorderId, String chatUserId, String sendUserId,
                             String msgId,final BizIgnoreResultListener listener,final ReqCallBackFail  callBackFail) {
        build().url("/history/delete").logTag(TAG).param("token", token)
                .param("chatserverApi", chatserverApi).param("chatserverId", chatserverId).param("recorderId", recorderId)
                .param("chatUserId", chatUserId).param("sendUserId", sendUserId).param("msgId", msgId)
                .success(new AbstractReqCallBackWithBean<BaseResp>(new TypeToken<BaseResp>() {
                }) {
                    @Override
                    public void callBack(BaseResp baseResp) {
                        if (baseResp!=null){
                            if (baseResp.code==0){
                                listener.callback();
                            }else {
                                callBackFail.callback(baseResp.code, baseResp.message  );
                            }
                        }else {
                            callBackFail.callback(-1, "未知错误");
                        }
                    }
                })
                .fail((response) -> {
                    reportFailure(callBackFail, response);
                }).post();
    }

    private static void reportFailure(ReqCallBackFail callBackFail, JsonRestResponse response) {
        callBackFail.callback(response.code(), response.message());
    }

}
