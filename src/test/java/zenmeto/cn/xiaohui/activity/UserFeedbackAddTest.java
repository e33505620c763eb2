package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 125: a signed-in user writes a suggestion on the feedback screen and submits it; the server
 * keeps it among the user's feedback, the screen closes, and the feedback list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class UserFeedbackAddTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aSuggestionIsSubmitted() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        UserFeedbackAddActivity add = Robolectric.buildActivity(UserFeedbackAddActivity.class).setup().get();
        add.findViewById(R.id.tvSuggestions).performClick();
        ((EditText) add.findViewById(R.id.tietFeedbackContent)).setText("Dark mode, please");
        add.findViewById(R.id.tvSubmit).performClick();
        SignedIn.until(add::isFinishing, 40000); // the first chat server request of a run can be slow
        String url = server.base + "/business/user/feedback/pager?token=" + UserService.getInstance().getCurrentUserToken();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            JSONObject mine = new JSONObject(r.body().string()).getJSONArray("data").getJSONObject(0);
            assertTrue(mine.toString(), mine.toString().contains("Dark mode, please"));
        }

        UserFeedbackListActivity list = Robolectric.buildActivity(UserFeedbackListActivity.class).setup().get();
        SignedIn.until(() -> {
            androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.rvContent);
            return rows != null && rows.getChildCount() == 1
                    && zenmeto.cn.xiaohui.im.ChatServerCalls.texts(rows).contains("Dark mode, please") ? true : null;
        }, 20000);
    }
}
