package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AddAuthXzActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The cloud tab's first card, as its remote-control list shows it: the control-login
 * card opens the terminals to log in on, and the authorisation card, for a user who has
 * authorisations, opens a new authorisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ControlLoginCardsTest {

    /**
     * The server is started once for the whole class and stopped after its last test.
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
    public void cardsOpenTheirScreens() throws Exception {
        CloudTestServer.signIn();
        // an enterprise with authorisations (its switch comes with the profile)
        CloudTestServer.get(CloudTestServer.server.base + "/standin/sys_prop?key=function0625&value=true&chatserver_id="
                + UserService.getInstance().getCurrentUser().getChatServerId());
        // A one-element array acts as a flag the lambda can set. The error callback does nothing,
        // so a failed load leaves the flag false and the wait below never sees it turn true.
        boolean[] profile = {false};
        UserApiService.getInstance().loadUserInfo(() -> profile[0] = true, (code, msg) -> { });
        CloudTestServer.waitFor(() -> profile[0]);
        // A bare activity hosts the list; Robolectric records the intents it starts instead of
        // launching them.
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(tab);
        list.setLayoutManager(new LinearLayoutManager(tab));
        tab.setContentView(list);
        // The adapter starts with an empty list; the line after the next decides which card it
        // shows.
        AllCloudAccount925Adapter cards = new AllCloudAccount925Adapter(tab, new ArrayList<>());
        list.setAdapter(cards);
        cards.onlyShowRemoteControl();
        // The remote-control filter should leave exactly one child, the card both clicks below
        // use.
        CloudTestServer.waitFor(() -> list.getChildCount() == 1);

        // This loop empties the activity's queue of started intents, so the next read returns only
        // what the click starts.
        while (shadowOf(tab).getNextStartedActivity() != null) {
            // the login's own next screen
        }
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent login = shadowOf(tab).getNextStartedActivity();
        assertEquals(IntelligentVisitDeskListActivity.class.getName(), login.getComponent().getClassName());

        // The authorisation button sits on the same card; it leads to AddAuthXzActivity only
        // because the property set above is on.
        list.getChildAt(0).findViewById(R.id.rl_auth_login).performClick();
        Intent authorise = shadowOf(tab).getNextStartedActivity();
        assertEquals(AddAuthXzActivity.class.getName(), authorise.getComponent().getClassName());
    }
}
