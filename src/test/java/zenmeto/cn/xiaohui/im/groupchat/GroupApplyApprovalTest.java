package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Cid asks to join Ann's group; Ann's apply list shows the request, and agreeing makes Cid a
 * member on the chat server and leaves the request marked agreed. Ann's own request to join a group
 * that isn't there shows why and leaves no loading dialog over the join screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupApplyApprovalTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob", "--user", "13800000002:secret:Cid");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void ownerAgreesToAnApplication() throws Exception {
        ChatServerCalls.Room launch = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = launch.token;
        String room = launch.name;
        String cid = ChatServerCalls.login(server.base, "13800000002", "secret").getString("token");
        ChatServerCalls.post(server.base, "/business/user/chat/room/apply", "token", cid, "im_room_name", room,
                "apply_reason", "let me in");

        // as the group info opens it
        InGroupApplyListActivity applies = Robolectric.buildActivity(InGroupApplyListActivity.class,
                new Intent().putExtra("imRoomName", room)).setup().get();
        View root = applies.getWindow().getDecorView();
        View row = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Cid"), 10000);
        assertFalse(ChatServerCalls.texts(root).contains(applies.getString(R.string.group_apply_list_empty)));
        row.findViewById(R.id.tv_agree).performClick();

        JSONArray members = SignedIn.until(() -> {
            JSONArray m = ChatServerCalls.post(server.base, "/business/user/chat/room/get", "token", token,
                    "im_room_name", room).getJSONObject("data").getJSONArray("members");
            return m.length() == 3 ? m : null;
        }, 10000);
        assertTrue(members.toString().contains("\"Cid\""));
        // the request now reads as agreed, with no agree or refuse left on it
        View agreed = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "已同意"), 10000);
        assertFalse(agreed.findViewById(R.id.tv_agree).isShown());
        assertFalse(agreed.findViewById(R.id.tv_disagree).isShown());
        assertEquals(0, ChatServerCalls.post(server.base, "/business/user/chat/room/applyList", "token", token,
                "im_room_name", room).getJSONArray("data").length());

        // Ann's request to join a group that isn't there fails: its message shows and the loading dialog closes
        ApplyJoinGroupActivity join = Robolectric.buildActivity(ApplyJoinGroupActivity.class,
                new Intent().putExtra("imRoomName", "nosuchroom")).setup().get();
        ShadowToast.reset();
        join.findViewById(R.id.tv_confirm).performClick();
        SignedIn.until(() -> ShadowToast.getLatestToast() != null, 10000);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
    }
}
