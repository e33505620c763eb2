package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The shared contact picker, as a caller that wants people back (the group info's invite
 * proposal): people in the filter list can't be picked, the picked ones come back as IM names and as
 * one-to-one conversations at the IM domain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ContactPickerTest {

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
    public void pickedPeopleComeBack() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String bob = ChatServerCalls.login(server.base, "13800000001", "secret").getString("jg_im_uname");
        String cid = ChatServerCalls.login(server.base, "13800000002", "secret").getString("jg_im_uname");

        Intent pick = new Intent().putExtra(SelectOriginContactPeopleActivity.KEY_IS_HIDE_SELECT_GROUP, true)
                .putExtra(SelectOriginContactPeopleActivity.KEY_IF_ONLY_RETURN_IM_USER_NAME_VALUE, true)
                .putExtra("filterList", new ArrayList<>(Collections.singletonList(bob)));
        SelectOriginContactPeopleActivity picker = Robolectric.buildActivity(SelectOriginContactPeopleActivity.class, pick).setup().get();
        View root = picker.getWindow().getDecorView();
        SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Cid"), 15000).performClick();
        // the letter index is a narrow strip at the list's edge, leaving the list its room
        assertTrue(picker.findViewById(zenmeto.cn.xiaohui.R.id.letter_index_view).getWidth() < root.getWidth() / 4);
        // Bob is in the group already: his row can't be picked
        assertFalse(ChatServerCalls.row(root, "Bob").isEnabled());
        picker.findViewById(com.yunbiaoju.online.R.id.tvSubAction).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Collections.singletonList(cid), result.getSerializableExtra("KEY_OF_IM_USER_NAMES"));
        List<?> conversations = (List<?>) result.getSerializableExtra("list");
        assertEquals(cid + "@chat.example", ((Conversation) conversations.get(0)).getTargetAtDomain());
    }
}
