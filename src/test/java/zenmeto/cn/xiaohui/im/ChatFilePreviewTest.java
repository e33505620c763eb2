/*
 * Checks what a user sees when opening files received in a 1:1 chat. An 8x8 PNG is uploaded to the
 * chat server, Bob's connection sends a file message pointing at the returned URL, and once Ann's
 * history holds it the file preview is opened on that record; pressing preview must show the
 * picture and leave a local copy whose length equals the PNG's. A document is then sent the same
 * way and opened in the office preview, whose download must land byte for byte at the office agent
 * path. Last, a watermark with empty text must finish drawing within a time limit.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvalor.xhcommonlib.widget.Watermark;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.officefile.OfficeFileActivity;
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * A picture file someone sent in a 1:1 chat opens in the file preview (as a tap on the file
 * message opens it); "preview" downloads it, shows it in place and keeps the local copy in the record.
 * An office document opens in the office preview, which downloads it through the office agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatFilePreviewTest {

    /**
     * Set once by startServer before the test and stopped by stopServer after it.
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
    public void aReceivedPictureFileDownloadsAndShows() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        ImSession.loginXmpp();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real encoded PNG, so the preview has image bytes to decode; png.size() is the length
        // the downloaded copy must have.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String api = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "plan.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        JSONObject uploaded;
        // The response is closed by try-with-resources; the first entry of data.file in the reply
        // carries the url that goes into the message.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(api + "/chat/file/upload").post(body).build()).execute()) {
            uploaded = new JSONObject(r.body().string()).getJSONObject("data").getJSONArray("file").getJSONObject(0);
        }

        XMPPTCPConnection peer = ImSession.peer(bob);
        String bobJid = bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN;
        // Addressed to Ann's bare JID, the user name plus "@" and the domain, as a chat message
        // sent from Bob's connection.
        Message pictureMessage = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.chat);
        pictureMessage.setStanzaId("file-1");
        pictureMessage.setBody("[file]");
        // file_size is the PNG's byte count and file_url the uploaded URL; the remaining arguments
        // carry Bob's identity as the sender.
        pictureMessage.addExtension(new DataExtension(new JSONObject().put("data-type", "file").put("data", new JSONObject()
                .put("file_name", "plan.png").put("file_size", png.size()).put("file_url", uploaded.getString("url"))).toString(),
                ImSession.DOMAIN, bob.getString("jg_im_uname"), "", bob.getString("name"), null, "Bob", null, false));
        peer.sendStanza(pictureMessage);
        // A one-slot array lets the lambda hand the stored row out of the wait.
        ChatHistory[] got = new ChatHistory[1];
        ImSession.await("the file message", () -> {
            List<ChatHistory> h = IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null);
            got[0] = h.isEmpty() ? null : h.get(0);
            return got[0] != null;
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatFilePreviewActivity.class);
        // The preview loads the message by its history id, so the id of the stored row is the one
        // passed.
        intent.putExtra("chatHistoryId", got[0].getId());
        intent.putExtra("chattingAtDomain", "");
        intent.putExtra("targetNickName", "Bob");
        intent.putExtra("groupRickName", "");
        intent.putExtra("IS_RECEIVE", true);
        ChatFilePreviewActivity preview = Robolectric.buildActivity(ChatFilePreviewActivity.class, intent).setup().get();
        // The name is checked before the download, so it comes from the stored record.
        assertEquals("plan.png", ((android.widget.TextView) preview.findViewById(R.id.fileName)).getText().toString());
        preview.findViewById(com.yunbiaoju.online.R.id.btnPreview).performClick();

        View picture = preview.findViewById(R.id.mPhotoViewPro);
        // Becomes visible only once the download has finished and the picture is shown in place.
        ImSession.await("the picture shown", () -> picture.getVisibility() == View.VISIBLE);
        // Re-read by id, because the download writes the local path into the stored record and the
        // row held in got is the one read before it.
        ChatHistory kept = IMChatDataDao.getInstance().getById(got[0].getId());
        // If the PNG is N bytes the kept file must be N bytes; the path is the failure message.
        assertTrue(kept.getLocalFilePath(), new java.io.File(kept.getLocalFilePath()).length() == png.size());

        // Only the bytes are compared later, so plain UTF-8 text under a .docx name is enough.
        byte[] doc = "Quarterly plan: ship it.".getBytes("UTF-8");
        body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "plan.docx",
                RequestBody.create(MediaType.parse("application/octet-stream"), doc)).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(api + "/chat/file/upload").post(body).build()).execute()) {
            uploaded = new JSONObject(r.body().string()).getJSONObject("data").getJSONArray("file").getJSONObject(0);
        }
        Message documentMessage = new Message(JidCreate.entityBareFrom(ImSession.imUser() + "@" + ImSession.DOMAIN), Message.Type.chat);
        documentMessage.setStanzaId("file-2");
        documentMessage.setBody("[file]");
        documentMessage.addExtension(new DataExtension(new JSONObject().put("data-type", "file").put("data", new JSONObject()
                .put("file_name", "plan.docx").put("file_size", doc.length).put("file_url", uploaded.getString("url"))).toString(),
                ImSession.DOMAIN, bob.getString("jg_im_uname"), "", bob.getString("name"), null, "Bob", null, false));
        peer.sendStanza(documentMessage);
        ImSession.await("the document message", () -> {
            List<ChatHistory> h = IMChatDataDao.getInstance().getChatHistories(ImSession.imUser(), bobJid, 0, 20, null);
            // The order of the two rows is not assumed: if h.get(0) is the picture, h.get(1) is
            // taken; with fewer than two rows the wait goes on.
            got[0] = h.size() < 2 ? null : h.get(0).getId() == kept.getId() ? h.get(1) : h.get(0);
            return got[0] != null;
        });
        OfficeFileActivity office = Robolectric.buildActivity(OfficeFileActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfficeFileActivity.class)
                .putExtra("chatHistoryId", got[0].getId()).putExtra("chattingAtDomain", "").putExtra("IS_RECEIVE", true)).setup().get();
        View progress = office.findViewById(R.id.progressBar);
        // The progress bar turning GONE is the sign that the download ended.
        ImSession.await("the document downloaded", () -> progress.getVisibility() == View.GONE);
        // The document must land at the agent path with exactly the sent bytes.
        assertArrayEquals(doc, java.nio.file.Files.readAllBytes(new java.io.File(FileOfficeUtil.agentPath).toPath()));
        // Shut down before the watermark check, which needs no network.
        peer.instantShutdown();

        // the preview's watermark text is empty for a watermark type other than 1 to 4; the watermark still draws and returns
        FrameLayout parent = new FrameLayout(preview);
        // Empty text, as the preview gets for a watermark type other than 1 to 4; the drawable to
        // draw is the background of the parent's first child.
        Watermark.getInstance().show(preview, parent, "", 0x33333333, -40, 18);
        Drawable mark = parent.getChildAt(0).getBackground();
        // Bounds match the 300x400 bitmap it is drawn onto.
        mark.setBounds(0, 0, 300, 400);
        Thread draw = new Thread(() -> mark.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888))));
        // A daemon thread, so a draw that never returns neither hangs the test nor keeps the JVM
        // alive.
        draw.setDaemon(true);
        draw.start();
        // Waits at most ten seconds; a thread still alive after that means the draw never
        // returned.
        draw.join(10000);
        assertFalse("drawing the watermark never ends", draw.isAlive());
    }
}
