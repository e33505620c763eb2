package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Personal card: opened from outside a screen, the card screen starts in a task of its own;
 * my card, as the chat server keeps it, is shown on the card screen,
 * "share" offers the share panel, whose "forward" picks a chat for the card (a panel offering "refresh"
 * hands that tap to its listener), and "edit" opens the
 * editor with that card, its bar (Back, 编辑名片, 保存) over the header and an unset nickname as a hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPersonalCardActivityTest {

    /**
     * Started once for the class and reused by the test, so every request and screen talks to the
     * same process.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The user entry's last part, Ann, is the name the card must later show in tvName and in
        // the forwarded extra.
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void myCardIsShownAndOpensInTheEditor() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Drops activities already queued on the application, so an earlier start cannot be taken
        // for the launcher's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // opened from outside a screen (a link routed without one), my card starts in a task of its own
        MyPersonalCardActivity.goActivity(RuntimeEnvironment.getApplication());
        Intent fromApp = SignedIn.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && MyPersonalCardActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        // Bitwise AND on the flags: non-zero only when FLAG_ACTIVITY_NEW_TASK is set, which is
        // needed when starting from a non-activity context.
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // what the card holds on the server
        new OkHttpClient().newCall(new Request.Builder().url(ChatServerService.getInstance().getCurrentChatServerApi()
                + "/business/user/card/save?position=Engineer&token=" + UserService.getInstance().getCurrentUserToken())
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();

        // ARouter must be initialised before build().navigation(); navigating from an Activity
        // records the start on that activity's shadow, which is why the poll below reads
        // shadowOf(from).
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/profile/personal_card").navigation(from);
        // the screen the route opens (other screens the signed-in app opens meanwhile are passed over)
        Intent intent = SignedIn.until(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && MyPersonalCardActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 10000);
        // Built from the routed intent so the screen gets whatever extras the route added.
        MyPersonalCardActivity screen = Robolectric.buildActivity(MyPersonalCardActivity.class, intent).setup().get();

        View card = screen.findViewById(R.id.vPersonalCard);
        // The card loads asynchronously, so the name is polled for up to 15000 ms rather than read
        // once.
        SignedIn.until(() -> "Ann".contentEquals(((TextView) card.findViewById(R.id.tvName)).getText()), 15000);

        screen.findViewById(R.id.ivShare).performClick();
        // The share panel is found among the screen's fragments by type, since the click adds it
        // asynchronously.
        androidx.fragment.app.DialogFragment panel = SignedIn.until(() -> (androidx.fragment.app.DialogFragment)
                screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog).findFirst().orElse(null), 5000);
        androidx.recyclerview.widget.RecyclerView items = panel.getView().findViewById(com.yunbiaoju.online.R.id.recycler_view);
        // The list is laid out before row() looks up the entry labelled 转发.
        zenmeto.cn.xiaohui.im.ChatServerCalls.laidOut(items);
        zenmeto.cn.xiaohui.im.ChatServerCalls.row(items, "转发").performClick();
        // The forward screen is started from the card screen, so its intent is on the screen's
        // shadow rather than the application's.
        Intent forward = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareConversationListActivity.class.getName(), forward.getComponent().getClassName());
        // The card passed along is the one loaded from the server, so its name matches the Ann
        // shown in tvName.
        assertEquals("Ann", ((PersonalCardViewModel) forward.getSerializableExtra("OPERATION_SEND_PERSONAL_CARD_KEY")).getName());

        // with WeChat installed, 微信好友 shares there instead of telling that WeChat is missing
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A signature is set on the fake package so it installs in the shadow package manager with
        // the fields an installed-app check may read.
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(screen.getPackageManager()).installPackage(weChat);
        screen.findViewById(R.id.ivShare).performClick();
        // The same panel object is shown again, so the poll waits for isVisible() before reading
        // its view.
        androidx.recyclerview.widget.RecyclerView again = SignedIn.until(() -> panel.isVisible() ? panel.getView().findViewById(com.yunbiaoju.online.R.id.recycler_view) : null, 5000);
        zenmeto.cn.xiaohui.im.ChatServerCalls.laidOut(again);
        zenmeto.cn.xiaohui.im.ChatServerCalls.row(again, "微信好友").performClick();
        // Lets posted main-thread work, including any toast, run for a second before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Passes when no toast was shown at all, or when the latest toast says something other
        // than the not-installed message.
        assertTrue(toast == null || !"未安装微信".contentEquals(((TextView) toast.getView().findViewById(android.R.id.message)).getText()));

        // a panel with share data that offers 刷新 hands the tap to its listener
        zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog.ShareDataBean page = new zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog.ShareDataBean();
        page.url = "https://example.invalid/page";
        // The single value in orders is what the listener receives on the tap, so tapped should
        // end up holding just 8.
        page.orders = new Integer[] {8};
        java.util.List<Integer> tapped = new java.util.ArrayList<>();
        zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog refresh = new zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog.Builder()
                .addShareType(page).setItemClickListener(tapped::add).build();
        refresh.show(screen.getSupportFragmentManager(), "refresh");
        // Idling runs the pending fragment transaction, so getView() returns the dialog's view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView pageItems = refresh.getView().findViewById(com.yunbiaoju.online.R.id.recycler_view);
        zenmeto.cn.xiaohui.im.ChatServerCalls.laidOut(pageItems);
        zenmeto.cn.xiaohui.im.ChatServerCalls.row(pageItems, "刷新").performClick();
        assertEquals(java.util.Collections.singletonList(8), tapped);

        screen.findViewById(R.id.ivEdit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditPersonalCardActivity.class.getName(), edit.getComponent().getClassName());
        PersonalCardViewModel mine = (PersonalCardViewModel) edit.getSerializableExtra(EditPersonalCardActivity.EXTRA_PERSONAL_CARD);
        // Engineer was saved through card/save before the route opened the screen, so the editor
        // receives the server's copy, not a default.
        assertEquals("Engineer", mine.getPosition());

        EditPersonalCardActivity editor = Robolectric.buildActivity(EditPersonalCardActivity.class, edit).setup().get();
        ViewGroup bar = editor.findViewById(R.id.clToolbar);
        // Every toolbar child must be both shown and drawn on top; one hidden behind the header
        // fails with its index in the message.
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertTrue(i + " of the bar", bar.getChildAt(i).isShown() && onTop(editor.getWindow().getDecorView(), bar.getChildAt(i)));
        }
        TextView nickName = editor.findViewById(R.id.etNickName);
        // An unset nickname leaves the field empty, so only the hint shows 未设置昵称.
        assertEquals("", nickName.getText().toString());
        assertEquals("未设置昵称", nickName.getHint().toString());
    }

    /** Whether the view draws opaque pixels and the screen shows every one (nothing is drawn over it). */
    private static boolean onTop(View screen, View view) {
        // Renders the whole screen and the view separately, so their pixels can be compared.
        Bitmap all = SignedIn.drawn(screen), own = SignedIn.drawn(view);
        int[] at = new int[2];
        // The view's offset in the window maps its pixel (x, y) onto the screen bitmap; a view at
        // (10, 20) checks its pixel (3, 4) against screen pixel (13, 24).
        view.getLocationInWindow(at);
        int opaque = 0;
        for (int x = 0; x < own.getWidth(); x++) {
            for (int y = 0; y < own.getHeight(); y++) {
                // Only fully opaque pixels count: if something covers one, the screen shows a
                // different colour there and the method stops with false.
                if (Color.alpha(own.getPixel(x, y)) == 255 && own.getPixel(x, y) != all.getPixel(at[0] + x, at[1] + y)) {
                    return false;
                }
                opaque += Color.alpha(own.getPixel(x, y)) == 255 ? 1 : 0;
            }
        }
        // A view with no opaque pixel at all also gives false, so an empty or fully transparent
        // view never passes as on top.
        return opaque > 0;
    }
}
