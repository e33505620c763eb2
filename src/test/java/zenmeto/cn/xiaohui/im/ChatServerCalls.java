package zenmeto.cn.xiaohui.im;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Test helper for the group and contact tests: what another member does on the stand-in chat server
 * (log in with a password, post to an endpoint), and what the screen shows (its texts).
 */
public final class ChatServerCalls {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private ChatServerCalls() {
    }

    /** Posts the name/value pairs to the stand-in's path and returns its JSON answer. */
    public static JSONObject post(String base, String path, String... params) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            body.add(params[i], params[i + 1]);
        }
        try (okhttp3.Response r = HTTP.newCall(new Request.Builder().url(base + path).post(body.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** Another member's session: logs in with mobile and password; the profile with its token and IM name (jg_im_uname). */
    public static JSONObject login(String base, String mobile, String password) throws Exception {
        return post(base, "/business/user/login1", "mobile", mobile, "password", password);
    }

    /** Every text the view shows, depth first. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The list row (a RecyclerView's child) under the view that shows the text, or null. */
    public static View row(View v, String text) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the view out on a phone-sized screen, so lists bind their rows. */
    public static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** Drops the activities started so far (MainActivity after the login). */
    public static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** A group room that Ann owns with Bob in it: Ann's token, Bob's IM name, the room's name and name@muc. */
    public static final class Room {
        public final String token;
        public final String bob;
        public final String name;
        public final String atDomain;

        private Room(String token, String bob, String name, String atDomain) {
            this.token = token;
            this.bob = bob;
            this.name = name;
            this.atDomain = atDomain;
        }
    }

    /** Logs Ann (13800000000) in through the app and makes her room with Bob (13800000001) on the stand-in. */
    public static Room roomWithBob(String base, String naturalName) throws Exception {
        SignedIn.logIn(base, "13800000000");
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        String bob = login(base, "13800000001", "secret").getString("jg_im_uname");
        JSONObject room = post(base, "/business/user/chat/room/add", "token", token,
                "natural_name", naturalName, "subject_name", naturalName, "invitees", bob);
        String name = room.getString("im_room_name");
        return new Room(token, bob, name, name + "@" + room.getString("muc_name"));
    }

    /** The member with that mobile signs in (app and XMPP) and opens the room's chat (titled Launch), the room stored as on opening. */
    public static ChatGroupActivity openRoomAs(zenmeto.cn.xiaohui.xhnetlib.StandInProcess server, String mobile, Room room) throws Exception {
        ImSession.signIn(server, mobile);
        ImSession.loginXmpp();
        storeRoom(room.atDomain);
        return org.robolectric.Robolectric.buildActivity(ChatGroupActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                ChatGroupActivity.class).putExtra("conTitle", "Launch").putExtra("username", room.atDomain)).setup().get();
    }

    /** The app stores the room as its group chat screen does on opening (GroupChatService's cache). */
    public static void storeRoom(String roomAtDomain) throws Exception {
        AtomicBoolean cached = new AtomicBoolean();
        GroupChatService.getInstance().getSingleChatRoomFromNet(roomAtDomain, "test", entity -> cached.set(true), null);
        SignedIn.until(cached::get, 10000);
    }
}
