package zenmeto.cn.xiaohui.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.im.ImSession;
import zenmeto.cn.xiaohui.bean.emoji.ResponseAddEmojiBean;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * In the sticker manager's store tab (/im/emoji_packet_manger, page 1) the user adds a packet
 * the store offers, and the chat server keeps it among the user's packets, which the manager's first
 * tab lists. With none added, that tab says so and offers the store; a name no store packet has gets the
 * store's no-result words. In the collected stickers' manager, whose only tick boxes are the stickers',
 * sort moves the ticked sticker first (the list reloads). The collected stickers' page of the emoji panel
 * is recreated with its screen, keeping its anonymity id, and takes no sticker refreshes once its screen is gone;
 * a packet's page shows its stickers again when recreated. In a chat, a tap on a collected sticker whose image is
 * not kept on the device sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmojiStoreTest {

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
    public void aStorePacketIsKeptAndTickedStickersSortFirst() throws Exception {
        ImSession.account(server, "13800000000", "Ann");
        ImSession.post(server.base + "/standin/emoji_packet", "name", "Cats");
        ImSession.signIn(server, "13800000000");

        // with no packet added yet, my packets say so and offer the way to the store
        EmojiPacketMangerActivity none = Robolectric.buildActivity(EmojiPacketMangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmojiPacketMangerActivity.class)).setup().get();
        View noPackets = page(none, MyEmojiFragment.class);
        assertFalse(String.join("", ChatServerCalls.texts(noPackets.findViewById(R.id.empty_layout))).isEmpty());
        assertTrue(noPackets.findViewById(R.id.jump_store_btn).isShown());
        assertFalse(noPackets.findViewById(R.id.srlFgUpComing).isShown());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiPacketMangerActivity.class);
        intent.putExtra("page", 1);
        EmojiPacketMangerActivity manager = Robolectric.buildActivity(EmojiPacketMangerActivity.class, intent).setup().get();
        View[] row = new View[1];
        ImSession.await("the store's packet", () -> {
            for (RecyclerView list : lists(manager.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (ImSession.shown(list.getChildAt(i), "Cats") != null) {
                        row[0] = list.getChildAt(i);
                        return true;
                    }
                }
            }
            return false;
        });
        row[0].findViewById(R.id.right_btn).performClick();

        String api = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        String token = UserService.getInstance().getCurrentUserToken();
        ImSession.await("the packet among the user's", () -> {
            try {
                JSONObject mine = ImSession.post(api + "/business/user/emoji/packet/list", "token", token);
                return mine.toString().contains("Cats");
            } catch (Exception e) {
                return false;
            }
        });

        // a name no store packet has: the store says so in place of its list (once the added packet's
        // stickers are in, as the store finds its row again by position when they arrive)
        View store = page(manager, EmojiStoreFragment.class);
        ImSession.await("the packet's stickers kept", () -> {
            for (RecyclerView list : lists(store, new java.util.ArrayList<>())) {
                if (list.getAdapter() instanceof EmojiPacketMangerRecycleAdapter) {
                    for (zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo info : ((EmojiPacketMangerRecycleAdapter) list.getAdapter()).getInfoList()) {
                        if ("Cats".equals(info.getName()) && info.isAdded()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        ((android.widget.EditText) store.findViewById(R.id.search_edit)).setText("Dogs");
        ImSession.await("the search's no-result words", () -> !String.join("", ChatServerCalls.texts(store.findViewById(R.id.search_layout))).isEmpty());
        assertFalse(store.findViewById(R.id.srlFgUpComing).isShown());

        Thread.sleep(1100); // my packets' answer from before the add ages past the request layer's one-second reuse
        EmojiPacketMangerActivity mine = Robolectric.buildActivity(EmojiPacketMangerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmojiPacketMangerActivity.class)).setup().get();
        // Cats among my packets (not only in the store's tab beside them): its row and the menu it slides to
        // show its delete word once, and not the store's add button (control_right_btn)
        View packet = zenmeto.cn.xiaohui.main.SignedIn.until(() -> ChatServerCalls.row(ChatServerCalls.laidOut(page(mine, MyEmojiFragment.class)), "Cats"), 10000);
        java.util.List<String> words = ChatServerCalls.texts(packet);
        assertEquals(words.toString(), 1, java.util.Collections.frequency(words, ((android.widget.TextView) packet.findViewById(R.id.del)).getText().toString()));
        assertFalse(words.toString(), words.contains(RuntimeEnvironment.getApplication().getString(R.string.control_right_btn)));
        // a tap on that row opens Cats' own page
        ChatServerCalls.forgetStarted();
        long now = android.os.SystemClock.uptimeMillis();
        float x = packet.getLeft() + packet.getWidth() / 2f, y = packet.getTop() + packet.getHeight() / 2f;
        ((View) packet.getParent()).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) packet.getParent()).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = zenmeto.cn.xiaohui.main.SignedIn.nextStarted(EmojiPacketDetailActivity.class);
        assertTrue(opened != null && "Cats".equals(((zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo) opened.getSerializableExtra("packet_info")).getName()));

        // three collected stickers; in their manager the user ticks the third and taps sort
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            java.io.File face = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            java.nio.file.Files.write(face.toPath(), name.getBytes());
            boolean[] added = {false};
            EmojiApiHelper.getInstance().addEmoji(face, new EmojiCallBack<ResponseAddEmojiBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(ResponseAddEmojiBean result) {
                    added[0] = true;
                }

                @Override
                public void onError(String error) {
                }
            });
            ImSession.await("the sticker " + name, () -> added[0]);
        }

        EmojiCollectorSortActivity sorter = Robolectric.buildActivity(EmojiCollectorSortActivity.class).setup().get();
        RecyclerView grid = sorter.findViewById(R.id.rv_upcoming);
        EmojiItemAdapter adapter = (EmojiItemAdapter) grid.getAdapter();
        ImSession.await("three stickers", () -> adapter.getItemCount() == 3);
        // the stickers' boxes are the only tick boxes: the screen has none of its own
        android.view.ViewGroup screen = (android.view.ViewGroup) grid.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            assertNotEquals(R.id.check_iv, screen.getChildAt(i).getId());
        }
        long third = adapter.getData().get(2).getId();
        long first = adapter.getData().get(0).getId();
        Thread.sleep(1100); // the list's first answer ages past the request layer's one-second reuse
        zenmeto.cn.xiaohui.im.ChatServerCalls.laidOut(grid);
        grid.getChildAt(2).findViewById(R.id.check_iv).performClick();
        sorter.findViewById(R.id.sort_btn).performClick();
        ImSession.await("the ticked sticker first", () -> adapter.getData().get(0).getId() == third && adapter.getData().get(1).getId() == first);

        // the system recreates that page with its screen, and the page keeps the anonymity id it was given
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> again =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        again.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, EmojiCollectorFragment.newInstance(7L)).commitNow();
        ImSession.await("the add tile and three stickers", () -> cells(again) == 4);
        again.recreate();
        ImSession.await("the add tile and three stickers again", () -> cells(again) == 4);
        assertEquals(7L, again.get().getSupportFragmentManager().findFragmentById(android.R.id.content).requireArguments().getLong("anonymityId"));
        again.destroy();

        // Cats' page of the emoji panel, with a sticker kept, shows it again after the system recreates it
        zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity purr = new zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity();
        purr.setId(5001L);
        purr.setPacketId(EmojiDbUtil.getInstance().queryNetPacket().get(0).getPacketId());
        purr.setUserName(UserService.getInstance().getCurrentImUserName());
        purr.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
        EmojiDbUtil.getInstance().insertOrReplace(purr);
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> cats =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        cats.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmojiChildFragment(0)).commitNow();
        ImSession.await("Cats' stickers", () -> cells(cats) > 0);
        cats.recreate();
        ImSession.await("Cats' stickers again", () -> cells(cats) > 0);
        cats.destroy();

        // in a chat, a tap on a collected sticker whose image is not kept on the device sends nothing and closes nothing
        zenmeto.cn.xiaohui.im.CoupleChatActivity chat = ImSession.openChat(ImSession.account(server, "13800000001", "Bob"), "Bob");
        EmojiCollectorFragment inChat = EmojiCollectorFragment.newInstance(0L);
        chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inChat).commitNow();
        EmojiItemAdapter collected = (EmojiItemAdapter) ((RecyclerView) inChat.getView().findViewById(R.id.recycleView)).getAdapter();
        ImSession.await("the collected stickers in the chat", () -> collected.getItemCount() == 4);
        EmojiDbUtil.getInstance().deleteEmoji((int) collected.getData().get(1).getId());
        inChat.onItemClick(null, 1);
        assertFalse(chat.isFinishing());

        // the collected stickers' page, once its screen is gone, takes no more sticker refreshes
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        EmojiCollectorFragment collector = EmojiCollectorFragment.newInstance(0L);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, collector).commitNow();
        host.destroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(collector));
    }

    private static int cells(org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host) {
        return ((RecyclerView) host.get().findViewById(R.id.recycleView)).getAdapter().getItemCount();
    }

    private static View page(EmojiPacketMangerActivity manager, Class<?> type) {
        for (androidx.fragment.app.Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }


    private static java.util.List<RecyclerView> lists(View view, java.util.List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                lists(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
