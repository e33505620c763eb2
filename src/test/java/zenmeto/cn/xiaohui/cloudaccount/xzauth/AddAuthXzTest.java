package zenmeto.cn.xiaohui.cloudaccount.xzauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo;

/**
 * Job 75: a device authorization for direct login: the user names it, picks the terminal on the
 * intelligent-visit picker (the form shows no temporary-account or H5 rows), confirms, and the chat
 * server holds the authorization for that terminal.
 * A second terminal's authorization stands beside the first, and the cloud tab's authorisation card
 * lists both with who granted them; a card opens its grant's detail, where deleting the grant removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AddAuthXzTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    /** The authorization screen, named, with the terminal picked by its name, confirmed. */
    private static void authorize(String title, String terminal) throws Exception {
        Activity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();
        // the direct-login form: its terminal picker, none of a temporary account's or an H5 link's rows
        assertTrue(add.findViewById(R.id.tv_select_auth_xz).isShown());
        assertFalse(add.findViewById(R.id.tvAuthDate).isShown());
        assertFalse(add.findViewById(R.id.etAuthTempAccount).isShown());
        assertFalse(add.findViewById(R.id.tvH5Link).isShown());
        ((TextView) add.findViewById(R.id.etAuthTitleVal)).setText(title);
        add.findViewById(R.id.tv_select_auth_xz).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(IntelligentVisitDeskListActivity.class, pick).setup().get();
        RecyclerView history = picker.findViewById(R.id.rv_history);
        View[] row = new View[1];
        CloudTestServer.waitFor(() -> {
            for (int i = 0; i < history.getChildCount(); i++) {
                if (CloudTestServer.texts(history.getChildAt(i), new ArrayList<>()).contains(terminal)) {
                    row[0] = history.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.view_content).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(terminal, ((TextView) add.findViewById(R.id.tv_select_auth_xz)).getText().toString());

        add.findViewById(R.id.tv_toolbar_finish).performClick();
        CloudTestServer.waitFor(add::isFinishing);
    }

    @Test
    public void authorizeDirectLoginOnAPickedTerminal() throws Exception {
        String api = CloudTestServer.signIn();
        CloudTestServer.get(CloudTestServer.server.base + "/standin/xiaozhi?pdId=PD1&name=Front+desk");
        CloudTestServer.get(CloudTestServer.server.base + "/standin/xiaozhi?pdId=PD2&name=Meeting+room");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        String[] key = new String[1];
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(t -> key[0] = t.getData(), (c, m) -> key[0] = "");
        CloudTestServer.waitFor(() -> key[0] != null);
        SPUtils.put(app, CatchConstant.getIntelligentKey(), key[0]);

        authorize("Visitors", "Front desk");
        JSONObject grant = CloudTestServer.post(api, "/business/user/powerdevice/list").getJSONArray("data").getJSONObject(0);
        assertEquals("PD1", grant.getString("pdid"));
        assertEquals("Visitors", grant.getString("subject"));

        authorize("Guests", "Meeting room");
        assertEquals(2, CloudTestServer.post(api, "/business/user/powerdevice/list").getJSONArray("data").length());
        // the cloud tab's authorisation card (an enterprise with authorisations) with the list the tab loads
        CloudTestServer.get(CloudTestServer.server.base + "/standin/sys_prop?key=function0625&value=true&chatserver_id="
                + UserService.getInstance().getCurrentUser().getChatServerId());
        boolean[] profile = {false};
        UserApiService.getInstance().loadUserInfo(() -> profile[0] = true, (code, msg) -> { });
        CloudTestServer.waitFor(() -> profile[0]);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CloudTestServer.token());
        List<PowerDeviceAuthPojo> grants = new PersonalCardDataSourceImpl().powerdeviceList(params)
                .subscribeOn(Schedulers.io()).blockingFirst().getData();
        RecyclerView tab = new RecyclerView(app);
        tab.setLayoutManager(new LinearLayoutManager(app));
        app.setContentView(tab);
        AllCloudAccount925Adapter cards = new AllCloudAccount925Adapter(app, new ArrayList<>());
        cards.setAuthPdList(grants, false);
        tab.setAdapter(cards);
        cards.onlyShowRemoteControl();
        CloudTestServer.waitFor(() -> CloudTestServer.texts(tab, new ArrayList<>()).stream().filter("授权人：Ann"::equals).count() == 2);

        RecyclerView granted = tab.findViewById(R.id.recycler_authed);
        granted.getChildAt(0).performClick(); // the newest, Guests
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(LookAuthedXzActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tvAuthTitleVal);
        CloudTestServer.waitFor(() -> "Guests".contentEquals(title.getText()));
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.tvAuthUser)).getText().toString());
        // a grant for direct login reads as the H5 form: its login count, none of a temporary account's rows
        assertTrue(detail.findViewById(R.id.tvH5LoginCount).isShown());
        assertFalse(detail.findViewById(R.id.tvTemporarySelectXz).isShown());
        assertFalse(detail.findViewById(R.id.tvAuthTempPwd).isShown());
        detail.findViewById(R.id.tvDeleteAuth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CloudTestServer.waitFor(detail::isFinishing);
        JSONArray left = CloudTestServer.post(api, "/business/user/powerdevice/list").getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("Visitors", left.getJSONObject(0).getString("subject"));
    }
}
