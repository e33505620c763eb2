/*
 * Drives a temporary-account grant end to end against the shared CloudTestServer. The granter
 * fills and saves AddAuthXzActivity, then reads the grant back in LookAuthXzActivity. The test
 * then signs in as the grantee, opens the grant from the cloud tab's granted list and logs in by
 * handing a decoded code to AuthPdScanActivity. Back as the granter, it checks that the login
 * shows on the card and detail, forces it offline and deletes the grant. The grant id taken from
 * the granter's list and the grantee's token, saved before switching accounts, tie these steps
 * together, so the order of sign-ins matters.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleSingleActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.scan.scan.AuthPdScanActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A temporary account: Ann grants Bob a temporary account on a chosen terminal (the method, the terminals'
 * range and the colleague picked on the form), its detail shows method, expiry, grantee, terminal and account. Bob
 * finds it in his granted list, opens it and logs in on its terminal with 授权扫码 (the terminal's code to the camera);
 * Ann's card and detail then show him logged in, 强制下线 ends that login and keeps the grant, and her delete removes it
 * for both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AuthPdLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    /**
     * Pairs with startServer so the server runs only for the span of this class.
     */
    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    /**
     * Fetches one grant's record as seen by the holder of the token, returning only its data
     * object; the test polls this for a login entry instead of reading the screen, and passes
     * either user's token.
     */
    private static JSONObject grant(String api, String token, String id) throws Exception {
        return ChatServerCalls.post(api, "/business/user/powerdevice/get", "token", token, "powerdevice_id", id).getJSONObject("data");
    }

    @Test
    public void temporaryAccountGranteeLogsInAndIsForcedOffline() throws Exception {
        // Returns the API base that every later server call in this test uses.
        String api = AddAuthXzTest.signInWithTerminal();
        // Ann's temporary account for Bob on Front desk
        AddAuthXzActivity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.etAuthTitleVal)).setText("Bob's visit");
        // Choosing the second method entry is what brings up the temporary-account field, which
        // the next line checks before the form goes on.
        AddAuthXzTest.chooseSecond(add, R.id.tvSelectXzMethod);
        assertTrue(add.findViewById(R.id.etAuthTempAccount).isShown());
        AddAuthXzTest.pickExpiry(add);
        AddAuthXzTest.pickContent(add);
        // The colleague picker is started for a result, so the test builds it from that exact
        // intent, clicks the grantee's row and passes the picker's result back into the form by
        // hand.
        add.findViewById(R.id.tv_select_auth_user).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity people = Robolectric.buildActivity(SelectOriginContactPeopleSingleActivity.class, pick).setup().get();
        View root = people.getWindow().getDecorView();
        // The contact list loads from the server, so the row is looked up on the laid-out root and
        // polled for up to 15 s before it is clicked.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Bob"), 15000).performClick();
        people.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        AddAuthXzTest.chooseSecond(add, R.id.tvSelectAuthXzArea);
        AddAuthXzTest.pickTerminal(add, R.id.tvTemporarySelectXz, "Front desk");
        // tvMakeAccount has an account name filled in; the test waits until the field is non-empty
        // and keeps the value to compare against both detail screens.
        add.findViewById(R.id.tvMakeAccount).performClick();
        CloudTestServer.waitFor(() -> AddAuthXzTest.text(add, R.id.etAuthTempAccount).length() > 0);
        String account = AddAuthXzTest.text(add, R.id.etAuthTempAccount);
        // Waiting for isFinishing keeps the list query below from running before the save has gone
        // through.
        add.findViewById(R.id.tv_toolbar_finish).performClick();
        CloudTestServer.waitFor(add::isFinishing);
        // The granter has only this grant, so the first list entry's id is the grant id used from
        // here on.
        String id = CloudTestServer.post(api, "/business/user/powerdevice/list").getJSONArray("data").getJSONObject(0).getString("id");
        Activity mine = Robolectric.buildActivity(LookAuthXzActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The detail fields fill in only after its load returns, so the title is polled before the
        // other fields are read.
        CloudTestServer.waitFor(() -> "Bob's visit".equals(AddAuthXzTest.text(mine, R.id.tvAuthTitleVal)));
        assertEquals("临时账号密码", AddAuthXzTest.text(mine, R.id.tvAuthMethod));
        assertTrue(AddAuthXzTest.text(mine, R.id.tvAuthDate).length() > 0);
        assertEquals("Bob", AddAuthXzTest.text(mine, R.id.tvSelectAuthUser));
        assertEquals("Front desk", AddAuthXzTest.text(mine, R.id.tvTemporarySelectXz));
        assertEquals(account, AddAuthXzTest.text(mine, R.id.tvAuthTempAccount));

        // From here the test acts as the grantee; CloudTestServer.token() follows the latest
        // sign-in, so his token is copied now, before the granter signs in again.
        CloudTestServer.signIn("13800000001");
        String bobToken = CloudTestServer.token();
        RecyclerView granted = AddAuthXzTest.cloudTab().findViewById(R.id.recycler_authed);
        // The granter's name label in the grantee's granted list shows the grant reached him; the
        // first row is then opened as that grant.
        assertTrue(CloudTestServer.texts(granted, new ArrayList<>()).contains("授权人：Ann"));
        granted.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(LookAuthedXzActivity.class, SignedIn.nextStarted(LookAuthedXzActivity.class))
                .setup().get();
        CloudTestServer.waitFor(() -> "Bob's visit".equals(AddAuthXzTest.text(detail, R.id.tvAuthTitleVal)));
        assertEquals("Front desk", AddAuthXzTest.text(detail, R.id.tvTemporarySelectXz));
        assertEquals(account, AddAuthXzTest.text(detail, R.id.tvAuthTempAccount));
        // the terminal shows its code; 授权扫码 hands it to the camera
        CloudTestServer.get(api + "/connection/send?key=xz-1&pdId=PD1");
        // The scan button is polled until it is clickable because the pushed code reaches the
        // detail only after the send request above.
        CloudTestServer.waitFor(() -> detail.findViewById(R.id.tvScanLogin).isClickable());
        detail.findViewById(R.id.tvScanLogin).performClick();
        AuthPdScanActivity scan = Robolectric.buildActivity(AuthPdScanActivity.class, SignedIn.nextStarted(AuthPdScanActivity.class))
                .setup().get();
        // handleResult receives the decoded QR text directly; its k parameter carries xz-1, the
        // key sent to the terminal above.
        scan.handleResult(new Result("https://xz.example/login?T=37&k=xz-1", null, null, BarcodeFormat.QR_CODE));
        // The login is checked on the server with the grantee's token, and its myself flag must be
        // true when read with his own token.
        SignedIn.until(() -> grant(api, bobToken, id).has("login"), 15000);
        assertTrue(grant(api, bobToken, id).getJSONObject("login").getBoolean("myself"));

        CloudTestServer.signIn("13800000000");
        RecyclerView tab = AddAuthXzTest.cloudTab();
        // Back as the granter, the card's login line must start with the grantee's name and 登录中
        // before its login area is opened.
        CloudTestServer.waitFor(() -> AddAuthXzTest.text((Activity) tab.getContext(), R.id.tv_xz_login_user).startsWith("Bob：登录中"));
        tab.findViewById(R.id.rl_auth_login).performClick();
        Activity look = Robolectric.buildActivity(LookAuthXzActivity.class, SignedIn.nextStarted(LookAuthXzActivity.class)).setup().get();
        CloudTestServer.waitFor(() -> look.findViewById(R.id.cvLoginUser).isShown());
        assertEquals("Bob:", AddAuthXzTest.text(look, R.id.tvLoginUserName));
        assertEquals("Front desk", AddAuthXzTest.text(look, R.id.tvDeviceRemark));
        // Forcing offline asks for confirmation; afterwards the login card hides and the record,
        // read with the granter's token, has no login entry while the grant itself stays for the
        // delete below.
        look.findViewById(R.id.tvMakeLoginOut).performClick();
        AddAuthXzTest.confirm(look);
        CloudTestServer.waitFor(() -> !look.findViewById(R.id.cvLoginUser).isShown());
        assertFalse(grant(api, CloudTestServer.token(), id).has("login"));

        // Deleting also confirms first and finishes the screen, after which the grantee's list,
        // read with his saved token, is empty.
        look.findViewById(R.id.tvDeleteAuth).performClick();
        AddAuthXzTest.confirm(look);
        CloudTestServer.waitFor(look::isFinishing);
        assertEquals(0, ChatServerCalls.post(api, "/business/user/powerdevice/list", "token", bobToken).getJSONArray("data").length());
    }
}
