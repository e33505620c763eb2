/*
 * Runs the notice search end to end against a server process started once for the class and
 * stopped after it. The test signs in, publishes two notices through AddMessageModel, and routes
 * to the search screen with a query. It then builds that screen from the intent the router
 * started, fires the keyboard's search action and waits for the adapter to fill. Notices published
 * here stay on the shared server for the rest of the class.
 */
package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.NoticeSearchAdapter;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Searching the notice board (route /noticeboard/NoticeSearchActivity with the words typed
 * on the feed) lists only the notices that hold the words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NoticeSearchTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The enterprise and user flags seed the account that SignedIn.logIn signs in with, so the
        // server must be up before the test logs in.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void publish(String text) {
        // blockingFirst waits for the first result of the upload, so the notice is stored before
        // the search runs; without it the search could race the publish.
        new AddMessageModel().reportMessage(new ReportMessageRequestBean(0, text, new ArrayList<>(), 0, new ArrayList<>(), true, true)).blockingFirst();
    }

    @Test
    public void searchListsTheNoticesWithTheWords() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        publish("Canteen closed Friday");
        publish("Parking lot repainted");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigation may start the screen later, so the host's started intents are polled below
        // rather than read once.
        ARouter.getInstance().build("/noticeboard/NoticeSearchActivity").withString("searchContent", "canteen").navigation(host);
        Intent opened = SignedIn.until(() -> {
            Intent i = shadowOf(host).getNextStartedActivity();
            // Intents for other screens are drained and skipped; the lambda yields null while the
            // search screen's intent has not been started yet.
            while (i != null && !NoticeSearchActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(host).getNextStartedActivity();
            }
            return i;
        }, 10000);
        // Robolectric does not launch a started intent by itself, so the screen is built from it;
        // its searchContent extra is what fills the box checked next.
        NoticeSearchActivity search = Robolectric.buildActivity(NoticeSearchActivity.class, opened).setup().get();
        EditText box = search.findViewById(R.id.etSearch);
        assertEquals("canteen", box.getText().toString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        NoticeSearchAdapter adapter = (NoticeSearchAdapter) ((RecyclerView) search.findViewById(R.id.rvList)).getAdapter();
        // Results arrive asynchronously, hence the wait. A count of 1 shows the parking notice was
        // left out, and the match ignored case: the query "canteen" found "Canteen closed Friday".
        SignedIn.until(() -> !adapter.getMData().isEmpty(), 10000);
        assertEquals(1, adapter.getMData().size());
        assertEquals("Canteen closed Friday", adapter.getMData().get(0).getContent());
    }
}
