/*
 * Creates two third-party sites through the test server and binds one account for the signed-in
 * user to the first site only. SiteAccountLoginActivity, opened with a site id under "a", must
 * list one row for the bound site and show the no-account tip for the other. The account from
 * SiteAccountService then opens ShowSiteAccountActivity, whose fields are checked. Unbinding is
 * confirmed in its dialog, and the screen finishes once the server's list is empty.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.scan.SiteAccountLoginActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A site account bound to the user shows its site's name, the user name and the site's
 * address; a site's login screen lists that site's accounts only; unbinding it (confirmed) removes
 * it from the chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SiteAccountShowUnbindTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void showThenUnbindASiteAccount() throws Exception {
        String api = CloudTestServer.signIn();
        // The /standin endpoint registers a site with a name and access URL ("+" encodes the
        // space) and answers with its id inside data.
        String site = CloudTestServer.get(CloudTestServer.server.base + "/standin/thirdparty_system?name=Web+Mail&access_url=https://mail.example")
                .getJSONObject("data").getString("id");
        // Binds the account to the first site only, so the second site, registered next without a
        // URL, has none.
        CloudTestServer.post(api, "/business/user/thirdparty/bind", "thirdparty_id", site, "user_name", "ann", "user_token", "t1");
        String wiki = CloudTestServer.get(CloudTestServer.server.base + "/standin/thirdparty_system?name=Wiki")
                .getJSONObject("data").getString("id");

        // the login screen a site's scanned code ("a", the site) opens
        Activity mailLogin = Robolectric.buildActivity(SiteAccountLoginActivity.class, new Intent().putExtra("a", site)).setup().get();
        RecyclerView mailAccounts = mailLogin.findViewById(R.id.third_party_login_list);
        // Waits for exactly one row; only after that load is the no-account tip checked as hidden.
        CloudTestServer.waitFor(() -> mailAccounts.getAdapter().getItemCount() == 1);
        assertEquals(false, mailLogin.findViewById(R.id.no_bind_account_tip).isShown());
        Activity wikiLogin = Robolectric.buildActivity(SiteAccountLoginActivity.class, new Intent().putExtra("a", wiki)).setup().get();
        // The site without accounts hides its list view once loaded; waiting for GONE makes sure
        // the tip is checked after the load, not before.
        CloudTestServer.waitFor(() -> wikiLogin.findViewById(R.id.third_party_login_list_view).getVisibility() == View.GONE);
        assertEquals(true, wikiLogin.findViewById(R.id.no_bind_account_tip).isShown());

        SiteAccount[] account = new SiteAccount[1];
        // The success callback stores the first account, or null for an empty list, so the wait
        // keeps polling until one arrives; there is no error callback.
        SiteAccountService.getInstance().listWithoudShared(list -> account[0] = list.isEmpty() ? null : list.get(0), null);
        CloudTestServer.waitFor(() -> account[0] != null);
        // The account travels as an extra under SiteAccount.CLOUD_ACCOUNT.
        Activity show = Robolectric.buildActivity(ShowSiteAccountActivity.class,
                new Intent().putExtra(SiteAccount.CLOUD_ACCOUNT, account[0])).setup().get();
        assertEquals("Web Mail", ((TextView) show.findViewById(R.id.tv_site_name)).getText().toString());
        assertEquals("ann", ((TextView) show.findViewById(R.id.site_username)).getText().toString());
        assertEquals("https://mail.example", ((TextView) show.findViewById(R.id.site_access_url)).getText().toString());

        // Unbinding first opens an AlertDialog; the next line presses its positive button, and the
        // screen finishes only after that.
        show.findViewById(R.id.unbind_site_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CloudTestServer.waitFor(show::isFinishing);
        // Read back from the server: no bound account remains.
        assertEquals(0, CloudTestServer.post(api, "/business/user/thirdparty/list").getJSONArray("data").length());
    }
}
