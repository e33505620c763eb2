/*
 * Builds a holder for each view type from 1 to 51 straight from the chat adapter, into a detached
 * FrameLayout, without binding any message. For each type it checks that given child views sit
 * under their grouping container, collecting failures so one run lists every misplaced view. A
 * holder of the unsupported-message type is bound with null and must show the update tip. The
 * second part creates two notices on the server, adds and deletes a comment on each, and binds
 * them in turn into one type 34 holder. Confirming the deleted-comment dialog must then open the
 * notice detail for the notice that holder last showed.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.NoticeBoardMessageContent;
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * Every message type: each row the chat adapter makes for a view type finds the views its
 * holder binds, with the types it casts them to, and holds them in the groups the holder shows and hides
 * with them (the time in its header, a tip in its tip view, a card in its side); and a notice message whose
 * comment was deleted, confirmed on a reused row, opens the notice of the message it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChatRowTypesTest {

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
    public void everyRowTypeFindsTheViewsItsHolderBinds() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        JSONObject bob = ImSession.account(server, "13800000001", "Bob");
        ImSession.signIn(server, "13800000000");
        // The chat is opened without an XMPP login; the holders below are made and bound by hand,
        // so no messages are needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class);
        intent.putExtra("username", bob.getString("jg_im_uname") + "@" + ImSession.DOMAIN);
        intent.putExtra("conTitle", "Bob");
        CoupleChatActivity chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_msg_list);
        // A bare parent for onCreateViewHolder. It is never attached, so the checks look only at
        // the view tree, not at layout or visibility.
        ViewGroup parent = new FrameLayout(chat);
        // Holds one "type: detail" text per failure, so all 51 types run before the single
        // assertion after the loop.
        List<String> failed = new ArrayList<>();
        // Every number from 1 to 51 must yield a non-null holder, whether or not the adapter has a
        // dedicated layout for it.
        for (int type = 1; type <= 51; type++) {
            try {
                // Called directly on the adapter, so the row is inflated as it would be for the
                // list but never bound.
                RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(parent, type);
                assertNotNull(holder);
                // the views a holder shows and hides with a group stand in it
                inside(failed, type, holder.itemView, R.id.chat_msg_time, R.id.chat_msg_time_view);
                inside(failed, type, holder.itemView, R.id.chat_tip, R.id.chat_tip_view);
                inside(failed, type, holder.itemView, R.id.tvConfirm, R.id.clTip);
                inside(failed, type, holder.itemView, R.id.ivReceiveArrow, R.id.rl_ReceiveArrow);
                if (type == 44 || type == 45) { // a cloud file export's or a project consultation's card, on its side
                    inside(failed, type, holder.itemView, R.id.tvReceiveTitle, R.id.llReceiveItem);
                    inside(failed, type, holder.itemView, R.id.tvSendTitle, R.id.flSendItem);
                }
                if (type == 16) { // a forwarded link's card: each side's plain and 赞品分享 form in its card, on its side
                    inside(failed, type, holder.itemView, R.id.tvReceiveSource, R.id.llReceive);
                    inside(failed, type, holder.itemView, R.id.tvReceiveContent2, R.id.llReceiveZanpin);
                    inside(failed, type, holder.itemView, R.id.llReceiveZanpin, R.id.llReceiveContainer);
                    inside(failed, type, holder.itemView, R.id.llReceiveContainer, R.id.llReceiveItem);
                    inside(failed, type, holder.itemView, R.id.target_avatar, R.id.llReceiveItem);
                    inside(failed, type, holder.itemView, R.id.tvSendSource, R.id.llSend);
                    inside(failed, type, holder.itemView, R.id.tvSendContent2, R.id.llSendZanpin);
                    inside(failed, type, holder.itemView, R.id.llSendZanpin, R.id.llSendContainer);
                    inside(failed, type, holder.itemView, R.id.llSendContainer, R.id.llSendItem);
                }
                // type >= 48 covers the last four types, 48 to 51.
                if (type == 17 || type == 34 || type == 37 || type == 38 || type >= 48) { // a notice card's words in its card, on its side
                    inside(failed, type, holder.itemView, R.id.receive_backlog_content, R.id.receive_backlog_container);
                    inside(failed, type, holder.itemView, R.id.receive_backlog_container, R.id.receive_item);
                    inside(failed, type, holder.itemView, R.id.send_backlog_content, R.id.send_backlog_container);
                    inside(failed, type, holder.itemView, R.id.send_backlog_container, R.id.send_item);
                    inside(failed, type, holder.itemView, R.id.tv_notice_content, R.id.receive_notice_board_container);
                    inside(failed, type, holder.itemView, R.id.receive_notice_board_container, R.id.left_msg);
                    inside(failed, type, holder.itemView, R.id.tvReceiveSourceTitle, R.id.clPrint);
                    inside(failed, type, holder.itemView, R.id.tvFileName, R.id.clPrint);
                    inside(failed, type, holder.itemView, R.id.clPrint, R.id.left_msg);
                    inside(failed, type, holder.itemView, R.id.tvSendSourceTitle, R.id.right_msg);
                    inside(failed, type, holder.itemView, R.id.tvContent, R.id.clReceiveContainer);
                    inside(failed, type, holder.itemView, R.id.tvContent, R.id.llReceiveContainer);
                    inside(failed, type, holder.itemView, R.id.tvContent, R.id.receive_item);
                    // For types 34, 37 and 38 the sender's avatar must be inside left_msg; for the
                    // other notice types it must be inside receive_item.
                    inside(failed, type, holder.itemView, R.id.target_avatar, type == 34 || type == 37 || type == 38 ? R.id.left_msg : R.id.receive_item);
                }
                if (type == 2 || type == 6 || type == 23 || type == 27 || type == 30 || type == 32 || type == 43) {
                    // a cloud card (desktop, live desktop, office picture, grant, cloud password, password expiry, code
                    // check): the sender's avatar and the card's words in the received half, one's own in the sent half
                    inside(failed, type, holder.itemView, R.id.target_avatar, R.id.receive_item);
                    inside(failed, type, holder.itemView, R.id.user_avatar, R.id.send_item);
                    // Each pair is child then container. Ids that a given cloud type lacks are
                    // skipped by inside.
                    for (int[] side : new int[][]{{R.id.receive_desktop_name, R.id.receive_desktop_container},
                            {R.id.send_desktop_name, R.id.send_desktop_container},
                            {R.id.receive_desktop_live_topic, R.id.receive_desktop_live_container},
                            {R.id.send_desktop_live_topic, R.id.send_desktop_live_container},
                            {R.id.tvReceiveDesc, R.id.clReceiveContainer}, {R.id.tvSendDesc, R.id.clSendContainer},
                            {R.id.receive_subject_name, R.id.receive_item}, {R.id.send_subject_name, R.id.send_item},
                            {R.id.receive_money_title_tv, R.id.receive_desktop_container}, {R.id.receive_order_id_tv, R.id.receive_item},
                            {R.id.tvReceiveTime, R.id.llReceiveContainer}, {R.id.llReceiveContainer, R.id.receive_item},
                            {R.id.tvSendTime, R.id.llSendContainer}, {R.id.llSendContainer, R.id.send_item}}) {
                        inside(failed, type, holder.itemView, side[0], side[1]);
                    }
                }
                if (type == 14 || type == 19 || type == 47) { // a picture card without words (sticker, fire picture), on its side
                    inside(failed, type, holder.itemView, R.id.target_avatar, R.id.receive_image_item);
                    inside(failed, type, holder.itemView, R.id.receive_image_icon, R.id.receive_image_item);
                    inside(failed, type, holder.itemView, R.id.send_image_icon, R.id.send_image_item);
                    inside(failed, type, holder.itemView, R.id.user_avatar, R.id.send_image_item);
                }
                if (type == 12 || type == 13 || type == 15 || type == 22 || type == 24 || type == 28 || type == 31 || type == 41) {
                    // a meeting's, voice's, web, personal, rich text's, transfer's, welfare's or meeting assistant's card:
                    // the received one (with the sender's avatar) and the sent one (with one's own) each in its half
                    int received = type == 13 || type == 24 ? R.id.left_item : type == 15 ? R.id.receiver_item : R.id.receive_item;
                    int sent = type == 13 || type == 24 ? R.id.right_item : R.id.send_item;
                    for (int id : new int[]{R.id.target_avatar, R.id.receive_desktop_container, R.id.receive_money_tv, R.id.receive_desktop_topic, R.id.tvReceiveContent, R.id.left_msg}) {
                        inside(failed, type, holder.itemView, id, received);
                    }
                    for (int id : new int[]{R.id.user_avatar, R.id.send_status_tag, R.id.send_desktop_container, R.id.send_money_tv, R.id.send_desktop_topic, R.id.tvSendContent, R.id.right_msg}) {
                        inside(failed, type, holder.itemView, id, sent);
                    }
                    inside(failed, type, holder.itemView, R.id.tv_receive_card_name, R.id.clReceiveContainer);
                    inside(failed, type, holder.itemView, R.id.tv_send_card_name, R.id.clSendContainer);
                }
                // setData is given null as the message, so the unsupported holder must fill its
                // tip from resources alone.
                if (holder instanceof AbstractChatMsgAdapter.UnsupportViewHolder) {
                    // a message of a kind the app doesn't know: its tip tells the user to update
                    ((AbstractChatMsgAdapter.UnsupportViewHolder) holder).setData(null, chat);
                    TextView tip = holder.itemView.findViewById(R.id.chat_tip);
                    assertTrue(tip.getText().toString().contains(chat.getString(R.string.user_im_chat_unsupport_message_update)));
                }
            } catch (RuntimeException e) {
                failed.add(type + ": " + e);
            }
        }
        // The message prints every entry, so a failure shows all failing types together.
        assertEquals(failed.toString(), 0, failed.size());

        // a notice message whose comment was deleted asks first; confirming on a row reused for another such
        // message opens that message's notice
        NoticeBoardMsgViewHolder notice = (NoticeBoardMsgViewHolder) list.getAdapter().onCreateViewHolder(parent, 34);
        for (String title : new String[]{"Canteen closed", "Lift repaired"}) {
            // Creates a notice on the server with the title and blocks for the reply. Its id is
            // the notice that the dialog must later open.
            String id = new AddMessageModel().reportMessage(new ReportMessageRequestBean(0, title,
                    new ArrayList<>(), 0, new ArrayList<>(), true, true)).blockingFirst().getValue().getId();
            // Adds a comment "Hi" and deletes it at once, so the message built below points at a
            // comment that no longer exists.
            String comment = NoticeBoardRepository.get(XiaohuiApp.getApp()).addComment("Hi", id, null, null, null).blockingFirst().getValue();
            NoticeBoardRepository.get(XiaohuiApp.getApp()).deleteComment(comment).blockingFirst();
            // comment_id names the deleted comment; cof_id and cof_title name the notice it
            // belonged to.
            JSONObject data = new JSONObject().put("cof_id", id).put("cof_title", title).put("comment_id", comment);
            // Bound as a received message in the open chat, from bob; its
            // receive_notice_board_container is the view that gets tapped.
            notice.setData(new CoupleChatMessage(new NoticeBoardMessageContent(title, null, data), title, "bob", intent.getStringExtra("username"),
                    intent.getStringExtra("username"), null, System.currentTimeMillis(), 0, IMMessageStatus.receive_success, IMMessageDirect.receive, null, "Bob", null));
            Thread.sleep(600); // a second tap within half a second is not taken
            notice.itemView.findViewById(R.id.receive_notice_board_container).performClick();
            // The dialog is found by its tag and taken only once its view exists, since the
            // positive button is looked up in that view; the limit given is 10000.
            androidx.fragment.app.Fragment ask = SignedIn.until(() -> {
                androidx.fragment.app.Fragment f = chat.getSupportFragmentManager().findFragmentByTag("CommentAlreadyDeleteDialog");
                return f != null && f.getView() != null ? f : null;
            }, 10000);
            ask.getView().findViewById(R.id.tvDialogPositive).performClick();
            Intent opened = SignedIn.until(() -> SignedIn.nextStarted(zenmeto.cn.xiaohui.noticeboard.NoticeDetailActivity.class), 10000);
            // The extra named commentId must carry the notice's id from reportMessage, not the
            // deleted comment's id. On the second pass it must be the second notice's id, which
            // shows the reused holder opened its current message.
            assertEquals(id, opened.getStringExtra("commentId"));
            // Waiting for the dialog to go away keeps the next pass from finding this one by its
            // tag.
            SignedIn.until(() -> chat.getSupportFragmentManager().findFragmentByTag("CommentAlreadyDeleteDialog") == null, 5000);
        }
    }

    /**
     * Passes when group is an ancestor of child within row, and returns quietly when row lacks
     * either id. findViewById returns the first match, so only that one is checked. The loop
     * climbs from the child while the parent is a View: tvConfirm in a frame inside clTip passes
     * when the frame's parent is clTip, and a miss records an entry such as "34: tvContent stands
     * outside receive_item".
     */
    private static void inside(List<String> failed, int type, View row, int child, int group) {
        View view = row.findViewById(child);
        View container = row.findViewById(group);
        if (view == null || container == null) {
            return;
        }
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() == container) {
                return;
            }
        }
        failed.add(type + ": " + row.getResources().getResourceEntryName(child) + " stands outside "
                + row.getResources().getResourceEntryName(group));
    }
}
