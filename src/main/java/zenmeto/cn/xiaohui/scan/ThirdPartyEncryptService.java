/*
 * Asks the server to reveal a third-party data payload through the encrypt/show endpoint, then
 * parses the returned "data" string as JSON into a ThirdPartyEncryptInfo. The success handler can
 * still report a failure. Empty data gives ERROR_NO_SITE_ACCOUNT_INFO, and unparsable JSON or a
 * missing required key gives ERROR_JSON_FORMAT_ERROR. Both use text from description. Request
 * failures forward the server code and message unchanged.
 */
package zenmeto.cn.xiaohui.scan;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyEncryptService {
    private static final String TAG = ThirdPartyEncryptService.class.getName();
    private static ThirdPartyEncryptService instance;
    public static ThirdPartyEncryptService getInstance() {
        if (null == instance) {
            synchronized (ThirdPartyEncryptService.class) {
                instance = new ThirdPartyEncryptService();
            }
        }
        return instance;
    }

    private ThirdPartyEncryptService() {}

    public void show(String thirdPartyId, String data, ShowEncryptInfo showEncryptInfo, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/thirdparty/encrypt/show")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("thirdparty_id", thirdPartyId)
                .param("data", data)
                .success((r) -> onShowResponse(showEncryptInfo, bizFailListener, r))
                .fail((r) -> onShowFail(bizFailListener, r))
                .get();
    }

    /**
     * The third-party name and id come from the top level of the response, not from the inner data
     * object.
     */
    private void onShowResponse(ShowEncryptInfo showEncryptInfo, BizFailListener bizFailListener, JsonRestResponse r) {
        String thirdPartyName = r.optString("thirdparty_name");
        String thirdPartyId = r.optString("thirdparty_id");
        // "data" arrives as a string holding JSON, which is parsed a second time below.
        String data = r.optString("data");
        try {
            if (!TextUtils.isEmpty(data)) {
                ThirdPartyEncryptInfo thirdPartyEncryptInfo = new ThirdPartyEncryptInfo();
                JSONObject items = new JSONObject(data);
                // name, xh and token are required, because getString throws JSONException when a
                // key is missing and that ends in the format error. url is optional and defaults
                // to "".
                String name = items.getString("name");
                String xh = items.getString("xh");
                String token = items.getString("token");
                String url = items.optString("url");

                thirdPartyEncryptInfo.thirdPartyId = thirdPartyId;
                thirdPartyEncryptInfo.thirdPartyName = thirdPartyName;
                thirdPartyEncryptInfo.setName(name);
                thirdPartyEncryptInfo.setXh(xh);
                thirdPartyEncryptInfo.setToken(token);
                thirdPartyEncryptInfo.setUrl(url);
                showEncryptInfo.callback(thirdPartyEncryptInfo);
            } else {
                bizFailListener.callback(ErrorCode.ERROR_NO_SITE_ACCOUNT_INFO.code(), description(ErrorCode.ERROR_NO_SITE_ACCOUNT_INFO));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            bizFailListener.callback(ErrorCode.ERROR_JSON_FORMAT_ERROR.code(), description(ErrorCode.ERROR_JSON_FORMAT_ERROR));
        }
    }

    private static void onShowFail(BizFailListener bizFailListener, JsonRestResponse r) {
        bizFailListener.callback(r.code(), r.message());
    }

    /**
     * Looks up a string resource named after the lower-cased enum constant, so
     * ERROR_JSON_FORMAT_ERROR looks for "error_json_format_error". getIdentifier returns 0 when no
     * such resource exists, and the enum's own msg() is then used instead.
     */
    public String description(ErrorCode errorCode){
        XiaohuiApp app = XiaohuiApp.getApp();
        int id = app.getResources().getIdentifier(errorCode.name().toLowerCase(), "string", app.getPackageName());
        if(id!=0){
            return app.getString(id);
        }
        return errorCode.msg();
    }

    /**
     * Package-private, so only code in this package can supply the success callback.
     */
    interface ShowEncryptInfo {
        void callback(ThirdPartyEncryptInfo thirdPartyEncryptInfo);
    }
}
