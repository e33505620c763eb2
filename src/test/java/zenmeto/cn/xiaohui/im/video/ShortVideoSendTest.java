/*
 * Sends a short video end to end from a chat, against a local server started once for the class.
 * Ann is signed in on the app, and Bob is a plain XMPP peer whose chat messages are queued. The
 * test clicks the short-video button and checks that CameraRecorderActivity was started for a
 * result. Instead of running the recorder, it answers that request with RESULT_VIDEO and two files
 * it writes itself. Finally it waits for the message at Bob, reads video_url from the data
 * extension and downloads the file to compare its bytes.
 */
package zenmeto.cn.xiaohui.im.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * From a chat: the short-video button opens the camera recorder; the video it hands back is
 * uploaded and sent, and the other side can fetch it from the address in the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ShortVideoSendTest {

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
    public void aRecordedVideoIsSentAndCanBeFetched() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        // The queue is attached before the app logs in, so no message to Bob can arrive unseen.
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        CoupleChatActivity chat = ImSession.openChat(bob, "Bob");

        chat.findViewById(R.id.ivSmallVideo).performClick();
        // Returns null when the click started nothing for a result; the next assertion catches
        // that.
        ShadowActivity.IntentForResult recorder = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the button opened nothing", recorder);
        assertEquals(CameraRecorderActivity.class.getName(), recorder.intent.getComponent().getClassName());
        File frame = new File(chat.getFilesDir(), "frame.png");
        // The result carries two files in the chat's files directory: a 32 by 24 PNG under the
        // photo path and a few known bytes under the video path.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(frame)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(chat.getFilesDir(), "clip.mp4");
        // These bytes are kept so the download can be compared against exactly what was written.
        byte[] clip = "a short clip".getBytes("UTF-8");
        Files.write(video.toPath(), clip);
        // receiveResult delivers the answer to the chat as the result of the recorder request it
        // started, which triggers the upload and send.
        shadowOf(chat).receiveResult(recorder.intent, CameraRecorderActivity.RESULT_VIDEO, new Intent()
                .putExtra(CameraRecorderActivity.EXTRA_PHOTO_FILEPATH, frame.getPath())
                .putExtra(CameraRecorderActivity.EXTRA_VIDEO_FILEPATH, video.getPath()));

        // Polls until Bob's queue holds a message; poll then takes the first one.
        ImSession.await("the video at the peer", () -> !got.isEmpty());
        Message sent = got.poll();
        // The extension's data is JSON text, and the video address sits under data.video_url.
        JSONObject data = new JSONObject(((DataExtension) sent.getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData());
        String url = data.getJSONObject("data").getString("video_url");
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The fetched body must match the written bytes exactly, which shows that upload and
            // download kept the content; the URL serves as the failure message, and
            // try-with-resources closes the response.
            assertArrayEquals(url, clip, answer.body().bytes());
        }
        // Closes Bob's connection; an earlier failure skips this.
        peer.instantShutdown();
    }
}
