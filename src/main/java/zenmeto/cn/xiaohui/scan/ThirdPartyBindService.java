/*
 * Sends a GET to the bind endpoint that links a third-party account to the current user. The
 * request carries the user token, third-party id, user name, user token, the xh value as
 * "xiaohui", and the ref id. The success listener fires only when the response code is 0. Failures
 * forward the code and message.
 */
package zenmeto.cn.xiaohui.scan;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class ThirdPartyBindService {
    private static final String TAG = ThirdPartyBindService.class.getName();
    private static ThirdPartyBindService instance;
    public static ThirdPartyBindService getInstance() {
        if (null == instance) {
            synchronized (ThirdPartyBindService.class) {
                instance = new ThirdPartyBindService();
            }
        }
        return instance;
    }

    private ThirdPartyBindService() {}

    /**
     * Unlike SiteAccountService.list, refId is passed unchanged, with no mapping of empty values.
     */
    public void bind(String thirdPartyId, String userName, String userToken, String xh, String refId, BizIgnoreResultListener bizSuccessListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/thirdparty/bind")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("thirdparty_id", thirdPartyId)
                .param("user_name", userName)
                .param("user_token", userToken)
                .param("xiaohui", xh)
                .param("ref_id", refId)
                .success((r) -> onBindSuccess(bizSuccessListener, r))
                .fail((r) -> onBindFail(bizFailListener, r))
                .get();
    }

    /**
     * A success-path response with a code other than 0 calls neither listener. The response is
     * logged either way.
     */
    private static void onBindSuccess(BizIgnoreResultListener bizSuccessListener, JsonRestResponse r) {
        if (r != null && r.code() == 0) {
            bizSuccessListener.callback();
        }
        Log.e(TAG, r != null ? r.toString() : null);
    }

    private static void onBindFail(BizFailListener bizFailListener, JsonRestResponse r) {
        bizFailListener.callback(r.code(), r.message());
    }
}
