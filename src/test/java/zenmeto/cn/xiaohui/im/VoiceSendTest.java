/*
 * Checks that holding the speech button in the assistant chat for about three seconds sends a
 * voice message that the peer receives. The peer's XMPP connection is opened and its chat messages
 * are queued before the signed-in user logs in over XMPP. The microphone shadow gets a source that
 * returns data at a paced rate, and the speech preference is turned on. The test opens the chat as
 * the assistant chat, shows the speech button, presses it, lets real time and looper time pass,
 * then releases. Finally it reads the DataExtension of the first message the peer gets and checks
 * its audio address and duration.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * In the assistant chat, with speech allowed, the user holds the speech button for three
 * seconds and lets go: the recording is uploaded and the voice message reaches the other side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VoiceSendTest {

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
    public void aHeldVoiceMessageIsSent() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        XMPPTCPConnection peer = ImSession.peer(bob);
        // The queue is taken before the user's XMPP login, so a message sent after that login is
        // not missed.
        LinkedBlockingQueue<Message> got = ImSession.chatMessages(peer);
        ImSession.loginXmpp();
        // the microphone gives silence at its real pace
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeps in proportion to the bytes asked for, at 32000 bytes a second: a
                    // 3200-byte read takes 100 ms, so the recording's length tracks the wall
                    // clock.
                    Thread.sleep(sizeInBytes * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports the full requested size as read, so the recorder never sees a short
                // read.
                return sizeInBytes;
            }
        });
        // Set before the chat is built, so the chat starts with speech allowed.
        SPUtils.put(XiaohuiApp.getApp(), "allow_user_baidu_sdk_speech", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bob.getString("jg_im_uname") + "@chat.example");
        intent.putExtra("conTitle", "Bob");
        // This extra opens the chat as the assistant chat, where the show_robot_speech control is
        // expected.
        intent.putExtra("isXiaohuiAssistant", true);
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();

        chat.findViewById(R.id.show_robot_speech).performClick();
        View speech = chat.findViewById(R.id.robot_speech_btn_layout);
        // isShown also needs every parent to be visible, so the assertion shows that the click
        // above revealed the button layout.
        assertTrue("no speech button", speech.isShown());
        long down = SystemClock.uptimeMillis();
        // The press and the release share the same down time, so they form one gesture; the
        // release's event time is read after the waits.
        speech.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The half second of real sleep lets the recording, paced by the source above, get going;
        // idleFor then advances the main looper's clock by three seconds and runs the ticks due in
        // that span.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        speech.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        // Waits until the peer's queue is non-empty; poll then takes the message, allowing at most
        // one second.
        ImSession.await("the voice message at the peer", () -> !got.isEmpty());
        JSONObject data = new JSONObject(((DataExtension) got.poll(1, TimeUnit.SECONDS)
                .getExtension(DataExtension.ELEMENT_NAME, DataExtension.NAMESPACE)).getData()).getJSONObject("data");
        // startsWith("http") accepts both http and https addresses, and the message data is
        // printed when it fails.
        assertTrue(data.toString(), data.getString("audioUrl").startsWith("http"));
        // whole seconds from the countdown's last tick before the release: held 3 s (seen 2 on a loaded machine)
        int seconds = data.getInt("audioDuration");
        assertTrue("audioDuration " + seconds, seconds == 2 || seconds == 3);
        // The peer's connection is dropped at once after the checks.
        peer.instantShutdown();
    }
}
