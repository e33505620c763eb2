package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.IMComplexChatletContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.im.quote.activity.ReferenceEssenceActivity;
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteChatLetListAdapter;
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage;
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteEssenceListFragment;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * The answers members pinned to the group's board show on its essence screen, opened with
 * the extras the group info gives, with their count. Quoting from a board with nothing pinned yet, the
 * list and a search say the board is empty; once no more quotes may be ticked, a tap on a rich chatlet's page in
 * the chatlet list ticks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupEssenceTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann",
                "--user", "13800000001:secret:Bob");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void essenceListShowsPinnedAnswers() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // The token appears once sign-in completes, so it is polled for.
        String token = SignedIn.until(UserService.getInstance()::getCurrentUserToken, 5000);
        JSONObject bob = ChatServerCalls.login(server.base, "13800000001", "secret");
        // Here Ann creates the group, and Bob is invited by his IM user name.
        JSONObject room = ChatServerCalls.post(server.base, "/business/user/chat/room/add", "token", token,
                "natural_name", "Launch", "subject_name", "Launch", "invitees", bob.getString("jg_im_uname"));
        String roomAtDomain = room.getString("im_room_name") + "@" + room.getString("muc_name");
        // quoting from the board before anything is pinned: the list says the board is empty, and so does a search
        ChatServerCalls.storeRoom(roomAtDomain);
        // This intent opens both the quoting screen and, later, the essence screen; its manager
        // name is left empty.
        Intent intent = new Intent().putExtra("subjectId", room.getLong("subject_id")).putExtra("subjectName", "Launch")
                .putExtra("roomAtDomain", roomAtDomain).putExtra("groupNickName", "").putExtra("managerImName", "");
        ReferenceEssenceActivity quoting = Robolectric.buildActivity(ReferenceEssenceActivity.class, intent).setup().get();
        // The board's fragment is found by a tag equal to its class name.
        View board = quoting.getSupportFragmentManager().findFragmentByTag(QuoteEssenceListFragment.class.getName()).getView();
        SignedIn.until(() -> board.findViewById(R.id.tvEmpty).isShown(), 10000);
        // Only checks that the empty text is not blank, not its wording.
        assertFalse(String.join("", ChatServerCalls.texts(board.findViewById(R.id.tvEmpty))).isEmpty());
        ((EditText) board.findViewById(R.id.etSearchInput)).setText("Ship");
        SignedIn.until(() -> board.findViewById(R.id.llSearchEmpty).isShown(), 10000);
        assertFalse(String.join("", ChatServerCalls.texts(board.findViewById(R.id.llSearchEmpty))).isEmpty());
        // While the search shows its own empty view, both the list and the plain empty view are
        // hidden.
        assertFalse(board.findViewById(R.id.refreshEssence).isShown() || board.findViewById(R.id.tvEmpty).isShown());
        // a chatlet row with rich content, once no more quotes may be ticked: a tap on its page ticks nothing
        QuoteChatMessage<AbstractIMMessage> minutes = new QuoteChatMessage<>(new CoupleChatMessage(new IMComplexChatletContent("Minutes",
                new JSONObject().put("display", new JSONObject().put("content", "<p>Minutes</p>")), null, "26f19dc9-dd0a-4d1c-b6df-9d2e302da48a", "Meeting"),
                "chatlet-1", null, null, bob.getString("jg_im_uname") + "@chat.example", null, 0, 0, IMMessageStatus.receive_success, IMMessageDirect.receive, null, "Bob", null));
        QuoteChatLetListAdapter chatlets = new QuoteChatLetListAdapter(quoting);
        chatlets.setData(new java.util.ArrayList<>(java.util.Collections.singletonList(minutes)));
        // Passing false sets the adapter to the state the class comment describes, where no more
        // quotes may be ticked.
        chatlets.updateCheckStatus(false);
        // The holder is made and bound directly with the board as its parent, so no RecyclerView
        // lays it out.
        RecyclerView.ViewHolder holder = chatlets.createViewHolder((ViewGroup) board, chatlets.getItemViewType(0));
        chatlets.bindViewHolder(holder, 0);
        // Arguments are downTime 0, eventTime 0, ACTION_UP, x 0, y 0 and metaState 0, a lone
        // finger-up at the page's corner, the end of a tap.
        holder.itemView.findViewById(R.id.webView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(minutes.isChecked());

        // Both answers are Bob's, posted to the subject returned when the group was created.
        for (String text : new String[]{"Ship on Friday", "Docs first"}) {
            ChatServerCalls.post(server.base, "/business/user/chat/room/subject/answer/add", "token", bob.getString("token"),
                    "type", "0", "subject_id", room.getString("subject_id"), "content", text);
        }

        GroupEssenceActivity screen = Robolectric.buildActivity(GroupEssenceActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        View row = SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(root), "Docs first"), 10000);
        // The row's first text is the answer's author.
        assertEquals("Bob", ChatServerCalls.texts(row).get(0));
        // The count reads 2, one for each answer Bob posted.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvTotalNum)).getText().toString());
    }
}
