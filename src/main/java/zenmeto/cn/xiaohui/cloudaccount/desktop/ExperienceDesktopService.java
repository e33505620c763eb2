/*
 * Singleton wrapper around two ChatServerRequest calls for experience desktops. fetchDesktops
 * sends a GET with a requested count and parses the response's data array into ExperienceDesktop
 * objects. addSystemDesktop sends a POST with a system desktop id and reports only success or
 * failure. Both send the current user's token and pass failures to a BizFailListener as the
 * response code and message.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceDesktopService {

    private static final String TAG = ExperienceDesktopService.class.getName();

    private static ExperienceDesktopService instance;

    /**
     * Creates the single instance on the first call and returns the same object afterwards.
     */
    public static ExperienceDesktopService getInstance() {
        if (instance == null) {
            synchronized (ExperienceDesktopService.class) {
                instance = new ExperienceDesktopService();
            }
        }
        return instance;
    }

    private ExperienceDesktopService() {
    }

    /**
     * size is sent as the num parameter; the listener receives the parsed list, which may be
     * empty.
     */
    void fetchDesktops(int size, ExperienceDesktopListener listener, BizFailListener error) {
        ChatServerRequest.build().url("/business/sys/desktop/require")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("num", size)
                .success(jsonRestResponse -> onFetchSuccess(listener, jsonRestResponse))
                .fail(jsonRestResponse -> onFetchFail(error, jsonRestResponse))
                .get();
    }

    /**
     * A missing data array is passed on as null and becomes an empty list in parseDesktops.
     */
    private void onFetchSuccess(ExperienceDesktopListener listener, JsonRestResponse jsonRestResponse) {
        JSONArray array = jsonRestResponse.optJSONArray("data");
        listener.callback(parseDesktops(array));
    }

    private static void onFetchFail(BizFailListener error, JsonRestResponse jsonRestResponse) {
        error.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    /**
     * Returns an empty list for a null or empty array. A JSONException on any element stops
     * parsing but keeps the desktops parsed before it, e.g. an error at index 2 yields a
     * two-element list.
     */
    private List<ExperienceDesktop> parseDesktops(JSONArray array) {
        List<ExperienceDesktop> result = new ArrayList<>();
        try {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    ExperienceDesktop desktop = new ExperienceDesktop();
                    JSONObject object = array.getJSONObject(i);
                    desktop.setId(object.getInt("id"));
                    desktop.setName(object.getString("name"));
                    desktop.setValidFrom(object.getLong("valid_from"));
                    desktop.setValidUntil(object.getLong("valid_until"));
                    result.add(desktop);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * The system desktop id is sent as sys_desktop_id; success carries no payload, so the caller
     * only learns that the call succeeded.
     */
    void addSystemDesktop(String systemDesktopId, BizIgnoreResultListener success, BizFailListener fail) {
        ChatServerRequest.build().url("/business/user/desktop/addsys")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("sys_desktop_id", systemDesktopId)
                .success(jsonRestResponse -> onAddSuccess(success, jsonRestResponse))
                .fail(jsonRestResponse -> onAddFail(fail, jsonRestResponse))
                .post();
    }

    private static void onAddSuccess(BizIgnoreResultListener success, JsonRestResponse jsonRestResponse) {
        success.callback();
    }

    private static void onAddFail(BizFailListener fail, JsonRestResponse jsonRestResponse) {
        fail.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    /**
     * Receives the list of desktops parsed from a fetchDesktops response.
     */
    interface ExperienceDesktopListener {
        void callback(List<ExperienceDesktop> result);
    }
}
