package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Job 116: on the profile screen (/me/info) the user opens the name row, types a new name and
 * saves; the screen closes and the server's profile has the new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EditUserNameTest {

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
    public void aNewNameIsSavedOnTheServer() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        info.findViewById(R.id.user_truename).performClick();
        Intent edit;
        do {
            edit = shadowOf(info).getNextStartedActivity();
        } while (edit != null && !edit.getComponent().getClassName().equals(EditUserTruenameActivity.class.getName()));

        EditUserTruenameActivity name = Robolectric.buildActivity(EditUserTruenameActivity.class, edit).setup().get();
        EditText field = name.findViewById(R.id.user_truename);
        assertEquals("Ann", field.getText().toString());
        field.setText("Ann Lee");
        name.findViewById(R.id.toolbar_save).performClick();
        SignedIn.until(name::isFinishing, 10000);

        String url = server.base + "/business/user/get?token=" + UserService.getInstance().getCurrentUserToken();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals("Ann Lee", new org.json.JSONObject(r.body().string()).getString("nick_name"));
        }
    }
}
