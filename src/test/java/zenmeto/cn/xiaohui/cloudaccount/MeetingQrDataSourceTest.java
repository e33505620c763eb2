package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.bean.VideoMeetingDeskInfo;
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithBean;

/**
 * The chat-server side of the meeting's QR code, through the app's DataSouceImpl: a scanned meeting code (k, u, c)
 * lists what I may share (list4qr), one desktop by its id (get4qr, as a desktop's own scan does),
 * shares it (share4qr) and takes it out (close4qr), shares a space file at once (sharefile4qr);
 * an entry the server never listed is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class MeetingQrDataSourceTest {

    /**
     * One server process is shared by the class, started before the test and stopped after it.
     */
    private static StandInProcess server;
    /**
     * This client calls the chat server directly, outside the app's request layer, to create data
     * the app then lists.
     */
    private final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs the request synchronously and parses the whole body as a JSON object; a body that is
     * not JSON throws. Try-with-resources closes the response.
     */
    private JSONObject call(Request.Builder request) throws Exception {
        try (okhttp3.Response r = http.newCall(request.build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /**
     * Returns the reference's value once it is non-null, polling for up to 20 seconds.
     */
    private static <T> T await(AtomicReference<T> ref) throws Exception {
        return SignedIn.until(ref::get, 20000);
    }

    /**
     * Lists the meeting's desktops and files as the app sees them. The 1100 ms sleep goes just
     * past the one-second window, so each call reaches the server. The failure callback is empty,
     * so an error shows up as await timing out.
     */
    private static VideoMeetingScanInfo scans(long meeting, User me) throws Exception {
        Thread.sleep(1100); // the app answers the same request within a second from its last answer
        AtomicReference<VideoMeetingScanInfo> got = new AtomicReference<>();
        DataSouceImpl.getInstance().getVideoMeetingScans(meeting, me.getImUser(), me.getChatServerId(),
                new AbstractReqCallBackWithBean<VideoMeetingScanInfo>(new TypeToken<VideoMeetingScanInfo>() { }) {
                    @Override
                    public void callBack(VideoMeetingScanInfo bean) {
                        got.set(bean);
                    }
                }, (code, msg) -> { });
        return await(got);
    }

    @Test
    public void scannedMeetingTakesMyMaterial() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        User ann = UserService.getInstance().getCurrentUser();
        String token = UserService.getInstance().getCurrentUserToken();
        String api = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        // The desktop-add answer carries the new desktop's id at the top level of the JSON.
        JSONObject added = call(new Request.Builder().url(api + "/business/user/desktop/add?token=" + token + "&name=Office%20PC"));
        long desktopId = added.getLong("id");
        // This is a multipart form upload of a small text file named plan.txt. Its id is read from
        // data.id.
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "plan.txt", RequestBody.create(MediaType.parse("text/plain"), "the plan")).build();
        long fileId = call(new Request.Builder().url(api + "/port/api/uploadChatFile?token=" + token).post(file)).getJSONObject("data").getLong("id");
        AtomicReference<String> created = new AtomicReference<>();
        // The meeting runs from now to one hour ahead. On failure the reference gets "failed "
        // plus the message, so Long.parseLong throws at once instead of await timing out.
        VideoMeetingService.getInstance().addVideoMeeting("Weekly", -1, "", "", 0, System.currentTimeMillis(),
                System.currentTimeMillis() + 3_600_000, "", (uuid, id) -> created.set(id), (code, msg) -> created.set("failed " + msg));
        long meeting = Long.parseLong(await(created));

        VideoMeetingScanInfo listed = scans(meeting, ann);
        assertEquals("Office PC", listed.desktops.get(0).getName());
        assertEquals("plan.txt", listed.files.get(0).getName());
        assertFalse(listed.desktops.get(0).isShare());

        AtomicReference<VideoMeetingDeskInfo> desk = new AtomicReference<>();
        // Type 1 asks for one desktop, passed by its id as a string.
        DataSouceImpl.getInstance().getVideoMeetingScan(meeting, ann.getImUser(), ann.getChatServerId(), 1, String.valueOf(desktopId),
                new AbstractReqCallBackWithBean<VideoMeetingDeskInfo>(new TypeToken<VideoMeetingDeskInfo>() { }) {
                    @Override
                    public void callBack(VideoMeetingDeskInfo bean) {
                        desk.set(bean);
                    }
                }, (code, msg) -> { });
        // The entry id from this lookup must match the one in the listing; the share, close and
        // refusal calls below use it.
        String entry = await(desk).getDesktop().id;
        assertEquals(listed.desktops.get(0).id, entry);

        // Holds true on success or the server's message on failure, so a failed assertion shows
        // the message.
        AtomicReference<Object> done = new AtomicReference<>();
        DataSouceImpl.getInstance().openDeskOrFile(1, ann.getImUser(), entry, () -> done.set(true), (code, msg) -> done.set(msg));
        assertEquals(true, await(done));
        assertTrue(scans(meeting, ann).desktops.get(0).isShare());

        // The reference is reset, because await returns as soon as it is non-null and would
        // otherwise return the earlier true at once.
        done.set(null);
        DataSouceImpl.getInstance().closeDeskOrFile(1, entry, () -> done.set(true), (code, msg) -> done.set(msg));
        assertEquals(true, await(done));
        assertFalse(scans(meeting, ann).desktops.get(0).isShare());

        done.set(null);
        // Shares the uploaded file into the meeting by its id, with an empty string in the next
        // argument.
        DataSouceImpl.getInstance().sharefile4qr(meeting, ann.getImUser(), ann.getChatServerId(), String.valueOf(fileId), "",
                () -> done.set(true), (code, msg) -> done.set(msg));
        assertEquals(true, await(done));
        assertTrue(scans(meeting, ann).files.get(0).isShare());

        // Success stores 0, so an accepted share fails the assertion instead of hanging. A refusal
        // stores its code, expected here to be 404 for an entry the server never listed.
        AtomicReference<Integer> refused = new AtomicReference<>();
        DataSouceImpl.getInstance().openDeskOrFile(1, ann.getImUser(), "999", () -> refused.set(0), (code, msg) -> refused.set(code));
        assertEquals(404, (int) await(refused));
    }
}
