package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.CloudAccountStandAloneActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhbizlib.route.RouteProxy;

/**
 * Web app / H5: a page of the enterprise's space server opens with the user's token in its
 * address, and the page's script reaches the app through the $xiaohui bridge (title, user info with
 * the chat server's IM domain, the stored contacts with theirs). The app's own links
 * (xiaohui://schemas.zenmeto.cn/...) open their screens from the page's links, its script and the
 * route proxy. A page gets the location only once the user allows it. A page on another host opens without
 * the user's token, even when its link asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CommonWebPageActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void spacePageOpensWithTokenAndTalksThroughTheBridge() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // the login screen opened the main screen: not the one this test follows
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String page = ChatServerService.getInstance().getCurrentChatServer().getSpaceApi() + "/h5/leave.html";

        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/h5/webview").withString("url", page).withString("title", "请假").navigation(from);
        // the screen the route opens (other screens the signed-in app opens meanwhile are passed over)
        Intent intent = SignedIn.until(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && CommonWebPageActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        CommonWebPageActivity screen = Robolectric.buildActivity(CommonWebPageActivity.class, intent).setup().get();

        WebView web = screen.findViewById(R.id.webView);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?token=" + UserService.getInstance().getCurrentUserToken()));

        CommonWebJsObjectInjector bridge = (CommonWebJsObjectInjector) shadowOf(web).getJavascriptInterface("$xiaohui");
        bridge.setTitle("请假申请");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请假申请", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
        // the page's options: refresh, share, forward, open in a browser
        android.view.Menu options = new androidx.appcompat.view.menu.MenuBuilder(screen);
        screen.onCreateOptionsMenu(options);
        assertEquals(screen.getString(R.string.web_menu_refresh), options.getItem(0).getTitle().toString());
        assertEquals(4, options.size());
        assertTrue(screen.onOptionsItemSelected(options.findItem(R.id.refreshurl)));
        JSONObject user = new JSONObject(bridge.getNativeData("{\"command\":\"user_info\"}")).getJSONObject("data");
        assertEquals(UserService.getInstance().getCurrentImUserName(), user.getString("im_uname"));
        assertEquals("chat.example", user.getString("xmpp_domain"));
        // the contact list loaded (Bob, a colleague) and stored: the page's flat contacts give his bare IM domain
        AtomicBoolean listed = new AtomicBoolean();
        EnterpriseContactService.getInstance().listAllBranch(all -> listed.set(true), (code, msg) -> { });
        SignedIn.until(listed::get, 10000);
        JSONArray contacts = new JSONObject(bridge.getNativeData("{\"command\":\"flat_contacts\"}")).getJSONArray("data");
        assertEquals(contacts.toString(), 1, contacts.length());
        assertEquals("Bob", contacts.getJSONObject(0).getString("true_name"));
        assertEquals("chat.example", contacts.getJSONObject(0).getString("xmpp_domain"));

        // the app's own links, from a link in the page, from the page's script and through the route proxy
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop");
        SignedIn.until(() -> SignedIn.nextStarted(CloudAccountStandAloneActivity.class), 10000);
        bridge.navigate(RouteProxy.convertH5LinkToRoute(page));
        Intent h5 = SignedIn.until(() -> SignedIn.nextStarted(CommonWebPageActivity.class), 10000);
        assertTrue(h5.getStringExtra("url").startsWith(page + "?token=" + UserService.getInstance().getCurrentUserToken()));
        // a page on another host opens without the user's token, even when its link asks for it
        bridge.navigate(RouteProxy.convertH5LinkToRoute("https://elsewhere.example/leave.html"));
        Intent other = SignedIn.until(() -> SignedIn.nextStarted(CommonWebPageActivity.class), 10000);
        assertEquals("https://elsewhere.example/leave.html", other.getStringExtra("url"));
        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/im/create_group", screen);
        SignedIn.until(() -> SignedIn.nextStarted(CreateTopicActivity.class), 10000);
        // routes whose pretreatment starts the screen itself, from the page's link and its script
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xiaohui://schemas.zenmeto.cn/im/create_group");
        SignedIn.until(() -> SignedIn.nextStarted(CreateTopicActivity.class), 10000);
        bridge.navigate("xiaohui://schemas.zenmeto.cn/cloud/create_meeting");
        SignedIn.until(() -> SignedIn.nextStarted(zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity.class), 10000);

        // the page gets the location only once the user allows it
        List<Boolean> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.base, (origin, allow, retain) -> answers.add(allow));
        assertEquals("not before the user answers", 0, answers.size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), answers);
    }
}
