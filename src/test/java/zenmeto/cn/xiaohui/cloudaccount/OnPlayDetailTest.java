/*
 * Signs in through CloudTestServer and adds a desktop with a direct post. It checks that
 * OnLookSelectDeskActivity lists that desktop. It then posts a screen play on the desktop and
 * reads it back through OnLookService as a play the user hosts. That bean is passed to
 * OnPlayDetailActivity, whose delete button, once confirmed, removes the play. A final direct list
 * call shows the removal.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The desktop picker of a new screen play lists the user's desktops; a screen play the user
 * hosts on one of them is listed for him as its host; its detail screen shows the topic and the
 * desktop; deleting it (confirmed) removes it from the chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class OnPlayDetailTest {

    /**
     * The server is started once for the class and stopped after its test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void hostSeesThenDeletesHisScreenPlay() throws Exception {
        // signIn returns the chat server's API base that the direct posts below use.
        String api = CloudTestServer.signIn();
        // The new desktop's id comes back as data.desktop_id; the play below refers to it.
        String desk = CloudTestServer.post(api, "/business/user/desktop/add", "name", "Office PC", "ip", "10.0.0.5",
                "port", "3389").getJSONObject("data").getString("desktop_id");
        // The picker loads the desktops after setup, so the test waits until the adapter holds
        // exactly one.
        Activity picker = Robolectric.buildActivity(OnLookSelectDeskActivity.class).setup().get();
        RecyclerView desks = picker.findViewById(R.id.rv_filterdesklist);
        CloudTestServer.waitFor(() -> desks.getAdapter().getItemCount() == 1);
        // The list is laid out so its rows exist as views; their texts are then gathered and
        // searched for the desktop's name.
        assertTrue(CloudTestServer.texts(ChatServerCalls.laidOut(desks), new java.util.ArrayList<>()).contains("Office PC"));

        // The play starts one hour ahead and ends two hours ahead, so it is still upcoming when
        // listed.
        long now = System.currentTimeMillis();
        CloudTestServer.post(api, "/business/user/desktop/play/add", "subject", "Weekly demo", "desktop_id", desk,
                "pre_start_at", "" + (now + 3_600_000), "pre_end_at", "" + (now + 7_200_000));

        // A one-element array holds the result the callback delivers; no error callback is passed.
        List<?>[] plays = new List<?>[1];
        OnLookService.getInstance().listHostedByMe(list -> plays[0] = list, null);
        CloudTestServer.waitFor(() -> plays[0] != null);
        OnLookListBean play = (OnLookListBean) plays[0].get(0);
        assertEquals(true, play.isHost());

        // The detail screen reads the play from the onLookItem extra.
        Activity detail = Robolectric.buildActivity(OnPlayDetailActivity.class,
                new Intent().putExtra("onLookItem", play)).setup().get();
        assertEquals("Weekly demo", ((TextView) detail.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("Office PC", ((TextView) detail.findViewById(R.id.tv_deskName)).getText().toString());

        // Delete first opens a confirmation dialog; pressing its positive button sends the
        // deletion.
        detail.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes after the deletion; only then is the server's play list read,
        // expecting zero entries.
        CloudTestServer.waitFor(detail::isFinishing);
        assertEquals(0, CloudTestServer.post(api, "/business/user/desktop/play/list").getJSONArray("data").length());
    }
}
