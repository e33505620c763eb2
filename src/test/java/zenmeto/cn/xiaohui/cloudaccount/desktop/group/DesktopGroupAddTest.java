package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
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

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * Job 69: the group editor lists the user's own desktops; a group of one desktop is refused, a
 * group of the two picked desktops is stored on the chat server with them, the groups' list counts
 * its two desktops, and the group opens with its name and its two desktops.
 */
@RunWith(RobolectricTestRunner.class)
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
    }
}
