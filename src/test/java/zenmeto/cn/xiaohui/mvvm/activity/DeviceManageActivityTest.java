/*
 * Checks the login-device screen and the cleaned-device screen against a local app server started
 * once for the class. A second login for the same account is registered through the server's HTTP
 * API, and the test waits for the screen's list. The wipe is then asked for through the row's
 * operate button and a confirm dialog. The test plays the other phone with direct posts: it polls
 * the clean check until a request shows, reports it finished, and opens the cleaned list afresh to
 * see the row. Every UI wait goes through SignedIn.until with a timeout in milliseconds.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.adapter.DeviceMangeAdapter;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Login devices, remote wipe: the devices the account logged in on are listed with this
 * phone first; asking to wipe another one leaves a wipe request that the other device finds on check,
 * and "Cleaned devices" lists it once that device reports the wipe done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DeviceManageActivityTest {

    /**
     * Shared by every test in the class; its base URL prefixes all direct posts.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Sends body as a JSON POST synchronously and parses the reply as a JSON object;
     * try-with-resources closes the response after its body is read.
     */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.base + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void otherDeviceIsListedAndItsWipeIsRequested() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        long enterprise = ChatServerService.getInstance().getCurrentChatServerId();
        String imUser = UserService.getInstance().getCurrentImUserName();
        // the same account logs in on another phone
        post("/api/app/login/add", new JSONObject().put("chatserver_id", enterprise).put("im_user_name", imUser)
                .put("app_type", "3").put("device_id", "other-phone").put("device_name", "Other phone").put("ip", "10.0.0.2"));

        DeviceManageActivity screen = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_device_list);
        SignedIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        DeviceMangeAdapter adapter = (DeviceMangeAdapter) list.getAdapter();
        // Row 0 must be this phone, identified by DeviceUtil's id for the running application, and
        // row 1 must be the login added above.
        assertEquals(DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()), adapter.getData().get(0).device_id);
        assertEquals("other-phone", adapter.getData().get(1).device_id);

        // A RecyclerView that was never measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null without these two steps.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_operate).performClick();
        // The confirm dialog is a DialogFragment looked up by its tag; its view exists only after
        // the fragment is created, hence the second wait.
        DialogFragment confirm = SignedIn.until(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ReadAllDialog"), 5000);
        SignedIn.until(() -> confirm.getView() != null, 5000);
        confirm.getView().findViewById(R.id.tvDialogPositive).performClick();

        // the other phone asks what to wipe
        JSONObject check = SignedIn.until(() -> {
            JSONObject o = post("/api/app/login/clean/check", new JSONObject().put("device_id", "other-phone").put("app_type", 3));
            // The lambda yields the response only once data holds at least one entry, and null
            // before that.
            return o.optJSONArray("data") != null && o.getJSONArray("data").length() > 0 ? o : null;
        }, 10000);
        JSONArray wipe = check.getJSONArray("data");
        assertEquals(imUser, wipe.getJSONObject(0).getString("im_user_name"));
        // After the confirm, the other phone's row has status 1 and stays in the list.
        assertEquals(1, adapter.getData().get(1).status);
        assertTrue(adapter.getItemCount() == 2);

        // "Cleaned devices" lists the wipe only once the other phone reports it done
        assertEquals(0, cleanedDevices().getAdapter().getItemCount());
        // The ids come back from the check as one string and are passed on unchanged.
        post("/api/app/login/clean/finish", new JSONObject().put("app_login_clean_ids", check.getString("app_login_clean_ids")));
        Thread.sleep(1100); // past the request layer's one-second reuse of the list's first answer
        RecyclerView cleaned = cleanedDevices();
        // the screen shows the last list it had at first, then the server's answer
        SignedIn.until(() -> cleaned.getAdapter().getItemCount() == 1, 10000);
        cleaned.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cleaned.layout(0, 0, 1080, 1920);
        View row = cleaned.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Other phone", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_clean_list_status_two),
                ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }

    /**
     * Builds a new cleaned-list screen on each call and waits only for its adapter to be set, not
     * for any rows.
     */
    private static RecyclerView cleanedDevices() throws Exception {
        DeviceCleanListActivity screen = Robolectric.buildActivity(DeviceCleanListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_device_list);
        SignedIn.until(() -> list.getAdapter() != null, 10000);
        return list;
    }
}
