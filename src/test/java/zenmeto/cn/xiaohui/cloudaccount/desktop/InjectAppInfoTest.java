package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService;
import zenmeto.cn.xiaohui.cloudaccount.CloudTestServer;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;

/**
 * Job 79: an app injected into the user's desktop is listed on the cloud tab; tapping it while
 * unbound opens its account screen with its outer id and the unbound state, offering to bind by scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class InjectAppInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CloudTestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CloudTestServer.stop();
    }

    @Test
    public void anUnboundInjectedAppOpensItsAccountScreen() throws Exception {
        CloudTestServer.signIn();
        CloudTestServer.get(CloudTestServer.server.base + "/standin/embedment_desktop?mobile=13800000000"
                + "&outer_id=LEDGER-7&buy_date=1700000000000&expire_date=1800000000000");
        Object[] apps = new Object[1];
        AllCloudAccountService.getInstance().getInjectAppinfos(new AbstractReqCallBackWithCommonBean<List<InjectAppInfo>>(
                new TypeToken<List<InjectAppInfo>>() {}) {
            @Override
            public void callBack(int code, String msg, List<InjectAppInfo> data) {
                apps[0] = data;
            }
        }, (c, m) -> apps[0] = m);
        CloudTestServer.waitFor(() -> apps[0] != null);
        InjectAppInfo app = ((List<InjectAppInfo>) apps[0]).get(0);
        assertEquals("LEDGER-7", app.appName);

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        InjectAppHandleFragment.dealInjectItemClick(app, tab);
        Activity info = Robolectric.buildActivity(InjectAppInfoActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        TextView title = info.findViewById(R.id.title_txt);
        CloudTestServer.waitFor(() -> "LEDGER-7".equals(title.getText().toString()));
        assertEquals("未绑定", ((TextView) info.findViewById(R.id.tv_state_val)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_exit).getVisibility());
    }
}
