package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.BindGroupDeskSelectDeskActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The group's owner binds one of her cloud desktops to the group: the bind screen (as the group
 * info opens it for the owner) picks the desktop from her list, and finishing stores the binding, which
 * the chat server then answers for the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupBindDeskTest {

    /**
     * Shared by every test in the class: it is started once before them and stopped once after, so
     * server state carries over between tests.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server with two accounts, Ann and Bob, both with the password "secret".
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void ownerBindsADesktop() throws Exception {
        // The token is the one the room was made with, so the desktop added next belongs to the
        // same account as the room.
        ChatServerCalls.Room launch = ChatServerCalls.roomWithBob(server.base, "Launch");
        String token = launch.token;
        String room = launch.name;
        // The desktop has to exist on the server before the picker opens, or there is no "Office
        // PC" row to pick.
        ChatServerCalls.post(server.base, "/business/user/desktop/add", "token", token, "name", "Office PC",
                "type", "1", "ip", "10.0.0.5", "port", "3389", "username", "ann", "password", "pw");

        // "isManager" set to true opens the screen as the owner sees it, and "roomName" is the
        // room whose binding finish stores.
        GroupBindShareDeskActivity bind = Robolectric.buildActivity(GroupBindShareDeskActivity.class,
                new Intent().putExtra("isManager", true).putExtra("roomName", room)).setup().get();
        ChatServerCalls.forgetStarted();
        bind.findViewById(R.id.tv_desktopName).performClick();
        // The tap must start the picker with startActivityForResult, or this returns nothing. The
        // same intent is needed later to hand the result back.
        Intent pick = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(BindGroupDeskSelectDeskActivity.class.getName(), pick.getComponent().getClassName());
        BindGroupDeskSelectDeskActivity picker = Robolectric.buildActivity(BindGroupDeskSelectDeskActivity.class, pick).setup().get();
        View root = picker.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Office PC"), 10000).performClick();
        // Picking a row only raises a confirm dialog. The fragment comes first and its view later,
        // so the two are awaited separately below.
        DialogFragment confirm = SignedIn.until(() -> (DialogFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("SureAndCancelDialog"), 5000);
        SignedIn.until(confirm::getView, 5000).findViewById(R.id.tvConfirm).performClick();
        // Separately built activities are not linked, so the picker's result is passed by hand.
        // This has to happen before finish, so the bind screen already holds the chosen desktop.
        shadowOf(bind).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        bind.findViewById(com.yunbiaoju.online.R.id.tv_toolbar_finish).performClick();
        // The binding is only read back once the screen is finishing, so the save has had time to
        // reach the server.
        SignedIn.until(bind::isFinishing, 10000);
        JSONObject desk = ChatServerCalls.post(server.base, "/business/user/chat/room/desktop/get", "token", token, "room_name", room);
        assertEquals("Office PC", desk.getString("name"));
    }
}
