/*
 * Drives AddAuthXzActivity, the authorisation card of AllCloudAccount925Adapter and
 * LookAuthXzActivity against CloudTestServer. Robolectric does not run started activities by
 * itself, so each helper that opens a picker does so by hand. It takes the intent the form started
 * for a result, builds the picker from it, taps in it, and hands its result back with
 * receiveResult. The one test saves a direct-login grant and an H5-link grant and checks them on
 * the server through grants. It opens the newest from the card, deletes the direct login from its
 * detail, and finally saves a grant whose content is narrowed to chat alone.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter;
import zenmeto.cn.xiaohui.cloudaccount.CatchConstant;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.cloudaccount.DateFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.ItemsCheckDialog;
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo;

/**
 * Granting a terminal, the grantor's side: a direct login on a picked terminal and an H5 link (the method picked in its choice
 * dialog, the link generated) are kept side by side; the cloud tab's 授权小智 card holds the grantor's newest grant and
 * opens its detail (method, expiry, link); the direct login's detail names its terminal, and deleting it there removes
 * it. An empty subject or no terminal is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AddAuthXzTest {

    /**
     * CloudTestServer is started once here and shared by every helper and the test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    /** Ann signed in, the terminal Front desk (PD1) registered, her remote-control key stored. */
    static String signInWithTerminal() throws Exception {
        // The returned API base is what grants and the direct posts use.
        String api = CloudTestServer.signIn();
        // Registers terminal PD1 named "Front desk" on the test server; pickTerminal later finds
        // it by that name.
        CloudTestServer.get(CloudTestServer.server.base + "/standin/xiaozhi?pdId=PD1&name=Front+desk");
        String[] key = new String[1];
        // The error callback stores "" so the wait ends on failure as well; whatever arrived is
        // then kept under CatchConstant.getIntelligentKey().
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(t -> key[0] = t.getData(), (c, m) -> key[0] = "");
        CloudTestServer.waitFor(() -> key[0] != null);
        SPUtils.put(RuntimeEnvironment.getApplication(), CatchConstant.getIntelligentKey(), key[0]);
        return api;
    }

    /** The terminal picked on the intelligent-visit picker that the row opens (one, or checked and confirmed). */
    static void pickTerminal(Activity add, int row, String terminal) throws Exception {
        // The row starts the picker for a result; the intent is taken from the form's shadow so
        // the picker can be built from it.
        add.findViewById(row).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(IntelligentVisitDeskListActivity.class, pick).setup().get();
        // Polls up to 15 s for a laid-out rv_history row showing the terminal's name, since the
        // picker loads its list asynchronously.
        View found = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(picker.getWindow().getDecorView())
                .findViewById(R.id.rv_history), terminal), 15000);
        found.findViewById(R.id.view_content).performClick();
        // A single tap may finish the picker on its own; if it has not, the finish button confirms
        // the checked row.
        if (!picker.isFinishing()) {
            picker.findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish).performClick();
        }
        // Hands the picker's result code and intent to the form as onActivityResult would receive
        // them.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The second item of the choice dialog the row opens, confirmed. */
    static void chooseSecond(AddAuthXzActivity add, int row) throws Exception {
        add.findViewById(row).performClick();
        // Idling lets the dialog fragment be added; the last fragment in the manager is then taken
        // as that dialog.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = add.getSupportFragmentManager().getFragments();
        View dialog = ((ItemsCheckDialog) shown.get(shown.size() - 1)).requireView();
        ((RadioGroup) dialog.findViewById(R.id.rg_container)).getChildAt(1).performClick();
        // The second idle runs the form's handling of the confirmed choice before the caller
        // inspects it.
        dialog.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Expiry: the first of next month, on the date popup. */
    static void pickExpiry(AddAuthXzActivity add) throws Exception {
        add.findViewById(R.id.tvAuthDate).performClick();
        // The date picker is a fragment inside the form's own layout, so it is found by id rather
        // than by tag.
        DateFragment dates = (DateFragment) add.getSupportFragmentManager().findFragmentById(R.id.dateFragment);
        dates.getViewpager().setCurrentItem(51, false); // page 50 is this month
        View popup = ChatServerCalls.laidOut(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Polls the popup's page view with id 51 for the cell labelled "1", then clicks it and
        // confirms.
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(popup).findViewById(51), "1"), 15000).performClick();
        popup.findViewById(R.id.tv_confirm).performClick();
    }

    /** Content: everything the picker offers (chat and space for a user with no cloud items). */
    static void pickContent(Activity add) throws Exception {
        add.findViewById(R.id.tvSelectAuthContent).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectOrLookCloudActivity.class, pick).setup().get();
        RecyclerView rows = picker.findViewById(R.id.recycler);
        // Waits until at least two rows are loaded so the select-all button covers them.
        CloudTestServer.waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        picker.findViewById(R.id.cbtnAll).performClick();
        picker.findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static JSONArray grants(String api) throws Exception {
        // Returns the server's grant array; the test treats index 0 as the newest grant.
        return CloudTestServer.post(api, "/business/user/powerdevice/list").getJSONArray("data");
    }

    /** The cloud tab's authorisation card (an enterprise with authorisations) with the grants the tab loads. */
    static RecyclerView cloudTab() throws Exception {
        // Turns a system property on for the user's chat server, then reloads the profile and
        // waits for it, before the card is built.
        CloudTestServer.get(CloudTestServer.server.base + "/standin/sys_prop?key=function0625&value=true&chatserver_id="
                + UserService.getInstance().getCurrentUser().getChatServerId());
        boolean[] profile = {false};
        UserApiService.getInstance().loadUserInfo(() -> profile[0] = true, (code, msg) -> { });
        CloudTestServer.waitFor(() -> profile[0]);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CloudTestServer.token());
        // Fetches the grants synchronously: the request is subscribed on the io scheduler and the
        // first emission is awaited.
        List<PowerDeviceAuthPojo> grants = new PersonalCardDataSourceImpl().powerdeviceList(params)
                .subscribeOn(Schedulers.io()).blockingFirst().getData();
        // Hosts the adapter in a plain Activity with a bare RecyclerView rather than the app's
        // real cloud tab.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView tab = new RecyclerView(app);
        tab.setLayoutManager(new LinearLayoutManager(app));
        app.setContentView(tab);
        AllCloudAccount925Adapter cards = new AllCloudAccount925Adapter(app, new ArrayList<>());
        cards.setAuthPdList(grants, false);
        tab.setAdapter(cards);
        // After onlyShowRemoteControl the list must settle at exactly one child, the authorisation
        // card.
        cards.onlyShowRemoteControl();
        CloudTestServer.waitFor(() -> tab.getChildCount() == 1);
        ChatServerCalls.forgetStarted();
        return tab;
    }

    /** The confirmation the grantor's detail asks (delete or force-offline), answered yes. */
    static void confirm(Activity detail) throws Exception {
        // Polls up to 15 s for the fragment tagged NewGroupAdminDialog, then up to 15 s for its
        // view, and presses tvConfirm.
        DialogFragment dialog = SignedIn.until(() -> (DialogFragment) ((FragmentActivity) detail)
                .getSupportFragmentManager().findFragmentByTag("NewGroupAdminDialog"), 15000);
        SignedIn.until(dialog::getView, 15000).findViewById(R.id.tvConfirm).performClick();
    }

    /** The text of the toast shown last. */
    private static String toast() {
        // Toasts are posted to the main looper, so it is idled first; the text is read from
        // tvToast in the toast's own view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void directLoginAndH5LinkAreKeptGrants() throws Exception {
        String api = signInWithTerminal();
        AddAuthXzActivity add = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();
        // Before a method is chosen, the terminal row shows and the expiry row does not.
        assertTrue(add.findViewById(R.id.tv_select_auth_xz).isShown());
        assertFalse(add.findViewById(R.id.tvAuthDate).isShown());
        // no terminal, then an empty subject: refused
        ((TextView) add.findViewById(R.id.etAuthTitleVal)).setText("Visitors");
        // Saved with a subject but no terminal: refused with the pick-a-terminal toast.
        add.findViewById(R.id.tv_toolbar_finish).performClick();
        assertEquals("请选择授权小智", toast());
        pickTerminal(add, R.id.tv_select_auth_xz, "Front desk");
        ((TextView) add.findViewById(R.id.etAuthTitleVal)).setText("");
        // Now with a terminal but an empty subject: refused with the subject toast.
        add.findViewById(R.id.tv_toolbar_finish).performClick();
        assertEquals("请填写授权主题", toast());
        ((TextView) add.findViewById(R.id.etAuthTitleVal)).setText("Visitors");
        // With both set, the save goes through and the form finishes once the grant is stored.
        add.findViewById(R.id.tv_toolbar_finish).performClick();
        CloudTestServer.waitFor(add::isFinishing);

        // the H5 grant's content: chat, space and Ann's desktop, sent by its id
        String pc = CloudTestServer.post(api, "/business/user/desktop/add", "name", "Office PC", "ip", "10.0.0.5",
                "port", "3389", "username", "ann", "password", "pw").getString("desktop_id");
        // The H5 grant is made after the desktop exists, so the content picker can offer it.
        AddAuthXzActivity h5 = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();
        ((TextView) h5.findViewById(R.id.etAuthTitleVal)).setText("Open day");
        chooseSecond(h5, R.id.tvSelectAuthXzMethod);
        // Choosing the second method hides the terminal row.
        assertFalse(h5.findViewById(R.id.tv_select_auth_xz).isShown());
        pickExpiry(h5);
        pickContent(h5);
        // The content summary counts chat, the space and one desktop: three items in all.
        assertEquals("聊天,智慧空间,云桌面1个共3个", text(h5, R.id.tvSelectAuthContent));
        h5.findViewById(R.id.tvMakeH5Link).performClick();
        // The link is generated by a server call, so the field is polled until it fills.
        CloudTestServer.waitFor(() -> text(h5, R.id.tvH5Link).length() > 0);
        String link = text(h5, R.id.tvH5Link);
        h5.findViewById(R.id.tv_toolbar_finish).performClick();
        CloudTestServer.waitFor(h5::isFinishing);
        JSONArray kept = grants(api);
        // Both grants are kept. Index 0, the newest, is the H5 one and carries the desktop's id.
        assertEquals(2, kept.length());
        assertEquals(pc, kept.getJSONObject(0).getString("desktop_ids"));

        // the card holds the newest grant and opens its detail
        RecyclerView tab = cloudTab();
        // The card shows the newest grant, so its subject is the H5 one's.
        assertEquals("Open day", ((TextView) tab.findViewById(R.id.tv_xz_name)).getText().toString());
        tab.findViewById(R.id.rl_auth_login).performClick();
        // nextStarted supplies the intent the card's click started, from which the detail is
        // built.
        Activity h5Detail = Robolectric.buildActivity(LookAuthXzActivity.class, SignedIn.nextStarted(LookAuthXzActivity.class))
                .setup().get();
        CloudTestServer.waitFor(() -> link.equals(text(h5Detail, R.id.tvH5Link)));
        assertEquals("H5小智端", text(h5Detail, R.id.tvAuthMethodTitle));
        // An H5 grant shows an unlimited login count and an expiry, with no temporary account row.
        assertEquals("不限次数", text(h5Detail, R.id.tvH5LoginCount));
        assertTrue(text(h5Detail, R.id.tvAuthDate).length() > 0);
        assertFalse(h5Detail.findViewById(R.id.tvAuthTempAccount).isShown());
        assertEquals("聊天,智慧空间…（共3个）", text(h5Detail, R.id.tvSelectAuthContent));

        // the direct login's detail names its terminal; deleting it there removes it
        Activity detail = Robolectric.buildActivity(LookAuthXzActivity.class,
                new Intent().putExtra("id", kept.getJSONObject(1).getString("id"))).setup().get();
        // Built from the id at index 1, the older direct-login grant; the subject is polled
        // because the detail loads it by id.
        CloudTestServer.waitFor(() -> "Visitors".equals(text(detail, R.id.tvAuthTitleVal)));
        assertEquals("Windows小智端", text(detail, R.id.tvAuthMethodTitle));
        assertEquals("授权直接登录", text(detail, R.id.tvAuthMethod));
        assertEquals("Front desk", text(detail, R.id.tvSelectAuthXz));
        // A direct login carries no expiry, so that row stays hidden.
        assertFalse(detail.findViewById(R.id.tvAuthDate).isShown());
        detail.findViewById(R.id.tvDeleteAuth).performClick();
        // Deleting first asks for confirmation; confirm answers yes.
        confirm(detail);
        CloudTestServer.waitFor(detail::isFinishing);
        JSONArray left = grants(api);
        // Only the H5 grant remains.
        assertEquals(1, left.length());
        assertEquals("Open day", left.getJSONObject(0).getString("subject"));

        // content picked again without the desktop: the desktop is no longer granted
        AddAuthXzActivity again = Robolectric.buildActivity(AddAuthXzActivity.class).setup().get();
        ((TextView) again.findViewById(R.id.etAuthTitleVal)).setText("Chat only");
        chooseSecond(again, R.id.tvSelectAuthXzMethod);
        pickExpiry(again);
        pickContent(again);
        // The content picker is opened a second time after a first full pick, to narrow that pick.
        again.findViewById(R.id.tvSelectAuthContent).performClick();
        Intent repick = shadowOf(again).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectOrLookCloudActivity.class, repick).setup().get();
        RecyclerView rows = picker.findViewById(R.id.recycler);
        CloudTestServer.waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        picker.findViewById(R.id.cbtnAll).performClick();
        picker.findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish).performClick();
        ArrayList<AllCloudAccount925Adapter.CloudAccount925Info> chat = new ArrayList<>();
        // Keeps only the result entries whose type is 10000. The summary then counts a single
        // item, so the desktop is dropped.
        for (Object kind : (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("info")) {
            if (((AllCloudAccount925Adapter.CloudAccount925Info) kind).type == 10000) {
                chat.add((AllCloudAccount925Adapter.CloudAccount925Info) kind);
            }
        }
        // Delivered as RESULT_OK with only the narrowed entries, in place of the picker's own full
        // result.
        shadowOf(again).receiveResult(repick, Activity.RESULT_OK, new Intent().putExtra("info", chat));
        assertEquals("聊天共1个", text(again, R.id.tvSelectAuthContent));
        again.findViewById(R.id.tvMakeH5Link).performClick();
        CloudTestServer.waitFor(() -> text(again, R.id.tvH5Link).length() > 0);
        again.findViewById(R.id.tv_toolbar_finish).performClick();
        CloudTestServer.waitFor(again::isFinishing);
        // The newest grant is the narrowed one, and its desktop list is empty.
        assertEquals("Chat only", grants(api).getJSONObject(0).getString("subject"));
        assertEquals(0, grants(api).getJSONObject(0).getJSONArray("desktops").length());
    }
}
