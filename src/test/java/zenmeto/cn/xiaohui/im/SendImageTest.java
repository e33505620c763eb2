/*
 * Sends a photo from a 1:1 chat and checks what the peer receives. After sign-in and XMPP login,
 * the test opens the "+" panel, finds the picture kit among the chat's kit beans and clicks its
 * shown item by the kit's label. It catches the image grid the chat starts for a result, writes a
 * 64 by 48 PNG to the app's files dir, and hands back a one-item list in the picker's own result
 * format. The peer's chat-message queue must then receive a message whose xh-data names the photo
 * and gives its width.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import zenmeto.cn.xiaohui.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * In a 1:1 chat the user opens the "+" panel, taps the picture kit and picks a photo in the
 * image picker; it is uploaded and the other side gets an image message with its size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SendImageTest {

    /**
     * Shared by the test; started before it and stopped after it.
     */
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
    public void aPickedPhotoReachesThePeer() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");

        chat.findViewById(R.id.show_custom_msg_view).performClick();
        FixedChatkitViewBean pictureKit = null;
        for (ChatkitViewBean bean : chat.chatkitBeans) {
            // If several beans have the PICTURE type, the loop keeps the last; its string id gives
            // the label shown in the panel.
            if (bean instanceof FixedChatkitViewBean && ((FixedChatkitViewBean) bean).getChatkitType() == ChatkitType.PICTURE) {
                pictureKit = (FixedChatkitViewBean) bean;
            }
        }
        assertNotNull("no picture kit in the panel", pictureKit);
        String label = chat.getString(pictureKit.getNameStrId());
        // The panel's pager may build its pages after the click, so the label is awaited rather
        // than looked up once.
        ImSession.await("the picture kit", () -> ImSession.shown(chat.findViewById(R.id.vp_customview), label) != null);
        // The label's parent is the kit's item; each child with a click listener is clicked, so
        // the listener may sit on any of them.
        android.view.ViewGroup item = (android.view.ViewGroup) ImSession.shown(chat.findViewById(R.id.vp_customview), label).getParent();
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i).hasOnClickListeners()) {
                item.getChildAt(i).performClick();
            }
        }

        Intent[] started = new Intent[1];
        ImSession.await("the image picker", () -> {
            // getNextStartedActivityForResult removes each intent it returns, so every poll
            // consumes one started activity; intents for other activities are dropped until
            // ImageGridActivity's appears.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
            if (next != null && ImageGridActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        Intent picker = started[0];
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(chat.getFilesDir(), "photo.png");
        // The width of 64 is the number the last assertion looks for in the sent data; the height
        // of 48 differs from it, so width and height cannot be mixed up unnoticed.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The item carries only a path and a name, so the chat has to read the photo's size from
        // the file itself.
        ImageItem photoItem = new ImageItem();
        photoItem.path = photo.getPath();
        photoItem.name = photo.getName();
        java.util.ArrayList<ImageItem> picked = new java.util.ArrayList<>();
        picked.add(photoItem);
        // The result code is the image picker's RESULT_CODE_ITEMS, not RESULT_OK, and the picked
        // list travels in its EXTRA_RESULT_ITEMS extra.
        shadowOf(chat).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));

        ImSession.await("the image message at the peer", () -> !got.isEmpty());
        // isEmpty only peeks, so this poll returns the first message the peer got.
        Message sent = got.poll();
        String data = ((DataExtension) sent.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData();
        // "\"width\":64" matches only compact JSON with no space after the colon; the file name
        // and the width must both be present.
        assertTrue(data, data.contains("photo.png") && data.contains("\"width\":64"));
        peer.instantShutdown();
    }
}
