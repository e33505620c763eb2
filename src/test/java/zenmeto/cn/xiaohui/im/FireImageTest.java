/*
 * Sets up two accounts, a peer XMPP connection whose chat messages are queued, and an open chat,
 * then taps the burn-after-reading kit and checks that it starts the photo screen for a result.
 * The photo screen is built from that intent and driven by hand: it takes a photo, picks a
 * countdown through the popup wheel twice, finishes, and its result intent is inspected. The chat
 * is then handed its own result directly, with a small PNG and a countdown of 10. The message that
 * reaches the peer is parsed to check its data-type and fire_time.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.WheelView;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The burn-after-reading kit of the "+" panel opens the photo screen, which hands back the countdown its
 * picker shows; the photo it hands back with its countdown reaches the other side as a burn-after-reading picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class FireImageTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aFirePictureArrivesAsOne() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");

        ImSession.tapKit(chat, chat.getString(R.string.fire_pic));
        // The next intent started for a result is taken; null here means the tap started nothing,
        // which the assertion below reports.
        ShadowActivity.IntentForResult screen = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the kit opened nothing", screen);
        assertEquals(TakePhotoActivity.class.getName(), screen.intent.getComponent().getClassName());
        // its picture buttons say what they do, before a photo and after one
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, screen.intent).setup().get();
        assertTrue(ChatServerCalls.texts((View) camera.findViewById(R.id.switch_camera).getParent()).contains("切换摄像头"));
        assertTrue(ChatServerCalls.texts((View) camera.findViewById(R.id.cancel_action).getParent()).contains("取消"));
        camera.findViewById(R.id.tv_takephoto).performClick();
        // Waits up to 10000 ms for the finish button to show after the shutter tap.
        SignedIn.until(() -> camera.findViewById(R.id.iv_finish).isShown(), 10000);
        assertTrue(ChatServerCalls.texts((View) camera.findViewById(R.id.iv_backtake).getParent()).contains("重拍"));
        assertTrue(ChatServerCalls.texts((View) camera.findViewById(R.id.iv_finish).getParent()).contains("发送"));
        // a countdown picked, then the picker opened again and closed without scrolling: the choice shown is handed back
        camera.onClicks(camera.findViewById(R.id.li_firetime));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = picker.getContentView().findViewById(R.id.wheelview);
        // The listener is called directly with old index 0 and new index 14, standing in for a
        // scroll of the wheel.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 14); // the wheel stops on "15S"
        picker.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Opening the picker again and confirming with no value change checks that it keeps the
        // earlier choice instead of falling back to its first entry.
        camera.onClicks(camera.findViewById(R.id.li_firetime));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        camera.onClicks(camera.findViewById(R.id.iv_finish));
        assertEquals("15S", ((TextView) camera.findViewById(R.id.tv_firetime)).getText().toString());
        // The label on screen has a trailing S while the extra handed back is the bare number: 15S
        // shown, 15 in the intent.
        assertEquals("15", shadowOf(camera).getResultIntent().getStringExtra(TakePhotoActivity.fireTimeExtra));
        // A 40 by 30 ARGB bitmap is written as PNG into the chat's files directory, so the path
        // handed back points at a real image file.
        File photo = new File(chat.getFilesDir(), "secret.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries 10 rather than the 15 picked above, so a fire_time of 10 at the peer
        // shows that the chat takes the countdown from the result intent it receives.
        shadowOf(chat).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra(TakePhotoActivity.picPathExtra, photo.getPath()).putExtra(TakePhotoActivity.fireTimeExtra, "10"));

        // The queue is checked for being non-empty and then polled without a timeout, so the first
        // chat message the peer received is the one examined.
        ImSession.await("the picture at the peer", () -> !got.isEmpty());
        Message sent = got.poll();
        JSONObject data = new JSONObject(((DataExtension) sent.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData());
        // Matched by prefix, so any data-type starting with f_image passes; the whole data JSON
        // serves as the failure message.
        assertTrue(data.toString(), data.getString("data-type").startsWith("f_image"));
        assertEquals("10", data.getJSONObject("data").getString("fire_time"));
        peer.instantShutdown();
    }
}
