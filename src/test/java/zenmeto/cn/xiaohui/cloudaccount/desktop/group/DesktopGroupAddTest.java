package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The group editor lists the user's own desktops, a ticked one's box unlike an unticked
 * one's; a group of one desktop is refused, a group of the two picked desktops is stored on the
 * chat server with them, the groups' list counts its two desktops, and the group opens with its
 * name and its two desktops. A user with no desktop is told so; above five desktops a filter
 * narrows the list, and says when it hides a desktop already picked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = XiaohuiApp.class)
public class DesktopGroupAddTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void groupTwoOfMyDesktops() throws Exception {
        String api = CloudTestServer.signIn();
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = CloudTestServer.post(api, "/business/user/desktop/add", "name", "PC " + i, "ip", "10.0.0." + i,
                    "port", "3389", "username", "ann", "password", "pw").getString("desktop_id");
        }

        Activity editor = Robolectric.buildActivity(AddOrEditDesktopGroupActivity.class).setup().get();
        RecyclerView list = editor.findViewById(R.id.desktop_list);
        CloudTestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        ((TextView) editor.findViewById(R.id.desktop_group_name)).setText("Lab");
        list.getChildAt(0).performClick();
        assertNotEquals("a ticked desktop looks as an unticked one", drawnColour(list.getChildAt(0)), drawnColour(list.getChildAt(1)));
        editor.findViewById(com.yunbiaoju.online.R.id.tv_finish).performClick();
        assertFalse("one desktop is not a group", editor.isFinishing());
        list.getChildAt(1).performClick();
        editor.findViewById(com.yunbiaoju.online.R.id.tv_finish).performClick();
        CloudTestServer.waitFor(editor::isFinishing);

        JSONArray groups = CloudTestServer.post(api, "/business/user/desktop_group/list").getJSONArray("data");
        assertEquals(1, groups.length());
        JSONObject group = groups.getJSONObject(0);
        assertEquals("Lab", group.getString("name"));
        assertEquals(2, group.getJSONArray("desktops").length());
        assertEquals(ids[0] + "," + ids[1], group.getString("desktop_ids"));

        List<DesktopGroup>[] mine = new List[1];
        DesktopGroupService.getInstance().list(found -> mine[0] = found, (code, msg) -> { });
        CloudTestServer.waitFor(() -> mine[0] != null);
        assertEquals(2, mine[0].get(0).getDesktopSize());
        Intent open = new Intent().putExtra(ShowDesktopGroupActivity.DESKTOP_GROUP_KEY, mine[0].get(0));
        Activity detail = Robolectric.buildActivity(ShowDesktopGroupActivity.class, open).setup().get();
        assertEquals("Lab", ((TextView) detail.findViewById(R.id.desktop_group_name)).getText().toString());
        RecyclerView desktops = detail.findViewById(R.id.desktop_list);
        CloudTestServer.waitFor(() -> desktops.getAdapter().getItemCount() == 2);

        theFilterSaysWhenItHidesAPickedDesktop();
    }

    /** The colour a desktop's row draws at the middle of its tick box. */
    private static int drawnColour(View row) {
        View box = row.findViewById(R.id.cancel_checkbox_img);
        return SignedIn.drawn(box).getPixel(box.getWidth() / 2, box.getHeight() / 2);
    }

    /** Bob, with no desktop, is told so; with six, the filter shows and says when it hides his pick. */
    private static void theFilterSaysWhenItHidesAPickedDesktop() throws Exception {
        String api = CloudTestServer.signIn("13800000001");
        Activity empty = Robolectric.buildActivity(AddOrEditDesktopGroupActivity.class).setup().get();
        TextView noDesktop = empty.findViewById(R.id.desktop_group_no_desktop_tips);
        CloudTestServer.waitFor(noDesktop::isShown);
        assertEquals(empty.getString(R.string.desk_group_no_desktop), noDesktop.getText().toString());

        for (int i = 0; i < 6; i++) {
            CloudTestServer.post(api, "/business/user/desktop/add", "name", "Bob PC " + i, "ip", "10.0.1." + i,
                    "port", "3389", "username", "bob", "password", "pw");
        }
        Thread.sleep(1100); // past the request layer's one-second reuse of the screen's first answer
        Activity editor = Robolectric.buildActivity(AddOrEditDesktopGroupActivity.class).setup().get();
        RecyclerView list = editor.findViewById(R.id.desktop_list);
        CloudTestServer.waitFor(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 0);
        TextView filter = editor.findViewById(R.id.desktop_group_select_filter);
        assertTrue(filter.isShown());
        list.getChildAt(0).performClick();
        filter.setText("PC 5");
        CloudTestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TextView hidden = editor.findViewById(R.id.desktop_not_in_filtered_result_hint);
        assertTrue(hidden.isShown());
        assertEquals(editor.getString(R.string.desk_group_not_in_filtered_result), hidden.getText().toString());
        filter.setText("PC 0");
        assertFalse(hidden.isShown());
    }
}
