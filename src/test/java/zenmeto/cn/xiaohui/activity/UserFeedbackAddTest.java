package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A signed-in user picks a category through the category picker's launcher and sees it on the feedback screen,
 * then writes a suggestion there and submits it; the server
 * keeps it among the user's feedback, the screen closes, and the feedback list shows it; the questions'
 * tab lists only questions, and an operator's reply shows in the suggestion's detail, with the versions sent at login,
 * as it does in the detail its launcher opens.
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
        // the camera and picture controls show their words beside them
        assertTrue(ChatServerCalls.texts((View) add.findViewById(R.id.ivCamera).getParent()).contains("拍照"));
        assertTrue(ChatServerCalls.texts((View) add.findViewById(R.id.ivPicture).getParent()).contains("图片"));
        // the category picker its launcher opens hands the tapped category back to the feedback screen
        ChatServerCalls.post(server.base, "/standin/feedback_category", "name", "Crash");
        UserFeedbackCategoryActivity.goActivity(add);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        UserFeedbackCategoryActivity picker = Robolectric.buildActivity(UserFeedbackCategoryActivity.class, pick.intent).setup().get();
        RecyclerView categories = picker.findViewById(R.id.rvData);
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(categories)).contains("Crash") ? true : null, 20000);
        categories.getChildAt(0).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Crash", ((TextView) add.findViewById(R.id.tvCategorySelect)).getText().toString());
        add.findViewById(R.id.tvSuggestions).performClick();
        ((EditText) add.findViewById(R.id.tietFeedbackContent)).setText("Dark mode, please");
        add.findViewById(R.id.tvSubmit).performClick();
        SignedIn.until(add::isFinishing, 40000); // the first chat server request of a run can be slow
        String token = UserService.getInstance().getCurrentUserToken();
        String url = server.base + "/business/user/feedback/pager?token=" + token;
        String sn;
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            JSONObject mine = new JSONObject(r.body().string()).getJSONArray("data").getJSONObject(0);
            assertTrue(mine.toString(), mine.toString().contains("Dark mode, please"));
            sn = mine.getString("sn");
        }
        // a question too, as the feedback screen sends one (type 1)
        ChatServerCalls.post(server.base, "/business/user/feedback/submit", "token", token, "type", "1", "description", "The app froze");

        UserFeedbackListActivity list = Robolectric.buildActivity(UserFeedbackListActivity.class).setup().get();
        SignedIn.until(() -> {
            RecyclerView rows = list.findViewById(R.id.rvContent);
            return rows != null && rows.getChildCount() == 2
                    && ChatServerCalls.texts(rows).contains("Dark mode, please") ? true : null;
        }, 20000);
        // the 问题反馈 tab lists the question alone
        ((TabLayout) list.findViewById(R.id.tlTab)).getTabAt(1).select();
        Fragment questions = list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && "question".equals(f.getArguments().getString("type"))).findFirst().get();
        SignedIn.until(() -> {
            RecyclerView rows = questions.requireView().findViewById(R.id.rvContent);
            return rows.getChildCount() == 1 && ChatServerCalls.texts(rows).contains("The app froze") ? true : null;
        }, 20000);

        // the operator answers the suggestion: its detail (/feedback/detail, by sn) shows the reply
        ChatServerCalls.post(server.base, "/standin/feedback_reply", "sn", sn, "description", "Coming in 2.0");
        UserFeedbackDetailActivity detail = Robolectric.buildActivity(UserFeedbackDetailActivity.class,
                new Intent().putExtra("sn", sn)).setup().get();
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(detail.getWindow().getDecorView())).contains("Coming in 2.0"), 10000);
        // and the app's version and its system's, as the login sent them
        java.util.List<String> shown = ChatServerCalls.texts(ChatServerCalls.laidOut(detail.getWindow().getDecorView()));
        assertTrue(shown.toString(), shown.contains(zenmeto.cn.xiaohui.BuildConfig.VERSION_NAME) && shown.contains(android.os.Build.VERSION.RELEASE));
        // the detail's launcher opens the same suggestion
        UserFeedbackDetailActivity.goActivity(detail, sn);
        UserFeedbackDetailActivity launched = Robolectric.buildActivity(UserFeedbackDetailActivity.class,
                SignedIn.until(() -> SignedIn.nextStarted(UserFeedbackDetailActivity.class), 5000)).setup().get();
        SignedIn.until(() -> ChatServerCalls.texts(ChatServerCalls.laidOut(launched.getWindow().getDecorView())).contains("Coming in 2.0"), 10000);
    }
}
