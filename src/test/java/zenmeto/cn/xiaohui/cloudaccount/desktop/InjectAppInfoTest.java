/*
 * Drives the injected-app click flow against the shared test server. It seeds injected apps on the
 * server, reads them back through the cloud-account service and hands each one to the fragment's
 * click handler, then builds whatever screen that handler started. The first app has no binding
 * and opens its info screen. The second is bound to the IM name of an embedded app that has a
 * seeded menu, and opens that app's chat. Both reads of server data are retried after pauses,
 * because a repeat request made within a second gets the earlier answer back.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.im.EmbedAppChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;

/**
 * An app injected into the user's desktop is listed on the cloud tab; tapping it while
 * unbound opens its account screen with its outer id and the unbound state, offering to bind by scan;
 * once bound to an embedded app's chat account, tapping it opens that chat, which offers the app's menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class InjectAppInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void anUnboundInjectedAppOpensItsAccountScreen() throws Exception {
        CloudTestServer.signIn();
        // Seeds the first injected app for the signed-in number. Its outer id is what later shows
        // as the app's name.
        CloudTestServer.get(CloudTestServer.server.base + "/standin/embedment_desktop?mobile=13800000000"
                + "&outer_id=LEDGER-7&buy_date=1700000000000&expire_date=1800000000000");
        // The only app seeded so far is at index 0, and appName carries its outer id.
        InjectAppInfo app = injectedApps().get(0);
        assertEquals("LEDGER-7", app.appName);

        // A plain activity stands in as the tab, so its shadow records the activity the click
        // handler starts.
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // With no binding, the handler starts the info screen rather than a chat.
        InjectAppHandleFragment.dealInjectItemClick(app, tab);
        Activity info = Robolectric.buildActivity(InjectAppInfoActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        TextView title = info.findViewById(R.id.title_txt);
        // The title is filled in asynchronously, so the test waits for it instead of reading it at
        // once.
        CloudTestServer.waitFor(() -> "LEDGER-7".equals(title.getText().toString()));
        assertEquals("未绑定", ((TextView) info.findViewById(R.id.tv_state_val)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_exit).getVisibility());

        // bound to an embedded app's chat account, the injected app opens that chat with the app's menus
        String lock = ImSession.account(CloudTestServer.server, "13800000009", "Door lock").getString("jg_im_uname");
        // Registers an embedded app and reads its numeric id from data, which the user link below
        // needs.
        long embedded = ImSession.post(CloudTestServer.server.base + "/standin/embedment_app", "name", "Door lock", "type", "1")
                .getJSONObject("data").getLong("id");
        // Links the user to that embedded app under the lock's IM name, with one menu item whose
        // name the chat is checked for at the end.
        ImSession.post(CloudTestServer.server.base + "/standin/user_embedment", "mobile", "13800000000", "embedment_id",
                String.valueOf(embedded), "im_user_name", lock, "flag", "2", "login_name", "lock-7", "menus", "[{\"id\":1,\"name\":\"Unlock\",\"url\":\"https://lock.example/unlock\"}]");
        // Tries at most five rounds until the service knows an embedment for the full IM address,
        // name plus "@" plus the domain. Each round reloads every embedment and waits for the load
        // callback.
        for (int attempt = 0; attempt < 5 && EmbedAppService.getInstance().getEmbedmentInfo(
                UserService.getInstance().getCurrentUser(), lock + "@" + ImSession.DOMAIN) == null; attempt++) {
            Thread.sleep(1100); // the app answers a repeated request within a second from its last answer
            boolean[] loaded = new boolean[1];
            EmbedAppService.getInstance().tryInitAllUserEmbedments(() -> loaded[0] = true);
            CloudTestServer.waitFor(() -> loaded[0]);
        }
        // The second app is bound to the same IM name, so its click resolves to the embedment
        // loaded above.
        CloudTestServer.get(CloudTestServer.server.base + "/standin/embedment_desktop?mobile=13800000000&outer_id=LOCK-1"
                + "&has_binded=true&im_username=" + lock);
        List<InjectAppInfo> apps = injectedApps();
        // Re-reads at most five times until both apps are listed.
        for (int attempt = 0; attempt < 5 && apps.size() < 2; attempt++) {
            Thread.sleep(1100); // the app answers a repeated request within a second from its last answer
            apps = injectedApps();
        }
        // The new app is expected second, after the first one; the assert checks its name.
        InjectAppInfo bound = apps.get(1);
        assertEquals("LOCK-1", bound.appName);
        // Now that the app is bound, the handler starts the embedded app's chat instead.
        InjectAppHandleFragment.dealInjectItemClick(bound, tab);
        EmbedAppChatActivity chat = Robolectric.buildActivity(EmbedAppChatActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        // Opens the custom panel, whose menu items load asynchronously.
        chat.findViewById(R.id.show_custom_msg_view).performClick();
        CloudTestServer.waitFor(() -> ImSession.shown(chat.findViewById(R.id.vp_customview), "Unlock") != null);
    }

    /**
     * Fetches the injected apps once and blocks until either callback fires. Success stores the
     * list and failure stores the message, so a failed request ends the test at the cast on
     * return.
     */
    private static List<InjectAppInfo> injectedApps() throws Exception {
        Object[] apps = new Object[1];
        AllCloudAccountService.getInstance().getInjectAppinfos(new AbstractReqCallBackWithCommonBean<List<InjectAppInfo>>(
                new TypeToken<List<InjectAppInfo>>() {}) {
            @Override
            public void callBack(int code, String msg, List<InjectAppInfo> data) {
                apps[0] = data;
            }
        }, (c, m) -> apps[0] = m);
        CloudTestServer.waitFor(() -> apps[0] != null);
        return (List<InjectAppInfo>) apps[0];
    }
}
