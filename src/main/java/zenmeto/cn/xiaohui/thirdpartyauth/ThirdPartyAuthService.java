/*
 * Looks up a third party's display name by id. It fetches the full list from
 * "/business/sys/thirdparty/list" and scans it for an entry whose integer "id", turned into text,
 * equals the requested id. It then delivers that entry's "name", or a -11 failure when no entry
 * matches. Success is handled off the main thread, so the result is posted back with postMain
 * before any listener runs. Request failures pass their code and message unchanged to the fail
 * listener.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import java.util.Objects;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartyAuthService {

    /**
     * Receives the name of the matching entry; it is called on the main thread.
     */
    public interface ThirdPartyNameListener {
        void callback(String name);
    }

    private static String TAG = "ThirdPartyAuthService";

    /**
     * Created eagerly and holds no state, so one shared instance serves all callers.
     */
    private static final ThirdPartyAuthService INSTANCE = new ThirdPartyAuthService();


    public static ThirdPartyAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * Success handling runs off the main thread, so parsing the list does not block the UI.
     */
    private void requestThirdPartyList(ReqCallback reqCallback, BizFailListener xhFailListener) {
        ChatServerRequest.build()
            .url("/business/sys/thirdparty/list")
            .success(reqCallback)
            .fail((JsonRestResponse resp) -> notifyFailure(xhFailListener, resp))
            .successOnMainThread(false)
            .get();
    }

    private static void notifyFailure(BizFailListener l, JsonRestResponse r) {
        l.callback(r.code(), r.message());
    }

    /**
     * Exactly one of the two listeners fires per call: a name, -11, or the request's own failure.
     */
    public void thirdPartyRegGet(String thirdPartyRegId, ThirdPartyNameListener nameListener, BizFailListener xhFailListener) {
        requestThirdPartyList(
        (JsonRestResponse response) -> handleRegResponse(thirdPartyRegId, nameListener, xhFailListener, response),
            xhFailListener);

    }

    private static void handleRegResponse(
        String thirdPartyRegId, ThirdPartyNameListener nameListener, BizFailListener xhFailListener, JsonRestResponse r
    ) {
        JSONArray list = r.optJSONArray("data");
        // A missing or empty "data" array skips the loop and ends in the not-found callback.
        if (list != null && list.length() > 0) {
            for (int i = 0, np = list.length(); i < np; i++) {
                JSONObject aThirdPartyEntity = list.optJSONObject(i);
                if (aThirdPartyEntity != null) {
                    // Compares as text: for example an entry with id 7 becomes "7" and matches a
                    // request of "7". A missing id reads as 0, so it becomes "0". A null request
                    // id never matches.
                    if (Objects.equals(thirdPartyRegId, String.valueOf(aThirdPartyEntity.optInt("id")))) {
                        String name = aThirdPartyEntity.optString("name");
                        XiaohuiApp.getApp().postMain(() -> notifyName(nameListener, name));
                        // Stops at the first match, so if ids repeat, the earliest entry's name
                        // wins.
                        return;
                    }
                }
            }
        }
        // not found in list
        XiaohuiApp.getApp().postMain(() -> notifyNotFound(xhFailListener));
    }

    private static void notifyName(ThirdPartyNameListener nameListener, String name) {
        nameListener.callback(name);
    }

    private static void notifyNotFound(BizFailListener xhFailListener) {
        // -11 is the code for "no entry matched", which keeps this case apart from request
        // failures.
        xhFailListener.callback(-11, "thirdparty not fou8nd");
    }


}
