package zenmeto.cn.xiaohui.bluetoothpunchcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bluetoothpunchcard.presenter.BluetoothUUIDModel;

/**
 * Job 113 (Bluetooth punch card): the route's extras open the punch card page under its title,
 * and the beacon list decides what the Bluetooth line tells the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class BluetoothPunchCardActivityTest {

    private BluetoothPunchCardActivity open() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/oa/bluetooth_punch_card").greenChannel()
                .withString("url", "https://oa.example/punch?token=t")
                .withString("title", "蓝牙打卡")
                .withString("host", "http://localhost:1")
                .navigation(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BluetoothPunchCardActivity.class, intent).setup().get();
    }

    private static String status(BluetoothPunchCardActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvBluetoothStatus)).getText().toString();
    }

    @Test
    public void opensThePunchCardPageAndToldWhetherBeaconsAreInReach() {
        BluetoothPunchCardActivity activity = open();
        assertEquals("蓝牙打卡", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://oa.example/punch?token=t", shadowOf(webView).getLastLoadedUrl());

        activity.getBluetoothUuidListSuccess(null);
        assertEquals(activity.getString(R.string.bluetooth_punch_no_point), status(activity));
        activity.getBluetoothUuidListSuccess(Collections.singletonList(new BluetoothUUIDModel("FDA50693-A4E2-4FB1-AFCF-C6EB07647825")));
        assertEquals(activity.getString(R.string.bluetooth_punch_turn_on), status(activity));
    }
}
