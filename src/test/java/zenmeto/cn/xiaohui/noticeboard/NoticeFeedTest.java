package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The notice board (route /index/notice_board) lists the published notices, liking one
 * from its "more" menu is kept by the notice board server, a comment sent from that menu shows at once
 * under the commenter's name, and listed again its row names who liked it, its file opens and a long
 * press on its text opens the notice's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NoticeFeedTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static View noticeRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (NoticeDetailTest.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView moreMenu(View row) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row.findViewById(R.id.iv_show_detail).performClick();
        RecyclerView options = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvFunctionList);
        SignedIn.until(() -> options.getChildCount() > 0, 5000);
        return options;
    }

    @Test
    public void theFeedListsANoticeAndALikeAndACommentAreKept() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        java.util.List<String> files = new ArrayList<>();
        files.add("/files/menu/menu.pdf");
        new AddMessageModel().reportMessage(new ReportMessageRequestBean(3, "Canteen closed Friday",
                files, 0, new ArrayList<>(), true, true)).blockingFirst();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/index/notice_board").navigation(host);
        Intent opened = SignedIn.until(() -> {
            Intent i = shadowOf(host).getNextStartedActivity();
            while (i != null && !NoticeBoardActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(host).getNextStartedActivity();
            }
            return i;
        }, 10000);
        NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class, opened).setup().get();
        RecyclerView list = board.findViewById(R.id.recyclerView);
        // the title bar's search and publish pictures show their words
        List<String> title = ChatServerCalls.texts((View) board.findViewById(R.id.ivNoticeSearch).getParent());
        assertTrue(title.toString(), title.contains("搜索") && title.contains("发布"));
        View row = SignedIn.until(() -> noticeRow(list, "Canteen"), 10000);
        RecyclerView options = moreMenu(row);
        options.getChildAt(0).performClick(); // the like option comes first
        // once the server has the like, the option reads "cancel"
        String cancel = board.getString(R.string.cancel);
        SignedIn.until(() -> {
            RecyclerView again = moreMenu(noticeRow(list, "Canteen"));
            return NoticeDetailTest.shows(again.getChildAt(0), cancel);
        }, 10000);

        Thread.sleep(600); // the menu's options take no taps within half a second of the last
        moreMenu(noticeRow(list, "Canteen")).getChildAt(1).performClick(); // comment
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("Noted");
        Thread.sleep(600);
        input.findViewById(R.id.tv_commit).performClick();
        SignedIn.until(() -> NoticeDetailTest.shows(noticeRow(list, "Canteen"), "Ann: Noted"), 10000);

        // listed again (the notice's file too), the liked notice's row names who liked it and its file opens
        NoticeBoardActivity again = Robolectric.buildActivity(NoticeBoardActivity.class, opened).setup().get();
        RecyclerView relisted = again.findViewById(R.id.recyclerView);
        View liked = SignedIn.until(() -> {
            View r = noticeRow(relisted, "Canteen");
            return r != null && ((TextView) r.findViewById(R.id.tv_raise_info)).getText().toString().startsWith("Ann共1人") ? r : null;
        }, 10000);
        liked.findViewById(R.id.rl_file_container).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment confirm = again.getSupportFragmentManager().findFragmentByTag("mobileTrafficDialog");
        if (confirm != null) { // off Wi-Fi the preview waits for a yes
            confirm.getView().findViewById(R.id.tvDialogPositive).performClick();
        }
        Intent preview = SignedIn.until(() -> SignedIn.nextStarted(NoticeFilePreviewActivity.class), 10000);
        assertTrue(preview.getStringExtra("filePath").endsWith("/files/menu/menu.pdf"));

        // a board closed at once, before its avatar's 300 ms layout check, does not crash
        Robolectric.buildActivity(NoticeBoardActivity.class, opened).setup().pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        // a long press on a listed notice's text opens its menu (copy, add a todo)
        View text = noticeRow(relisted, "Canteen").findViewById(com.yunbiaoju.online.R.id.tv_content);
        long down = android.os.SystemClock.uptimeMillis();
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing() && menu.getContentView().findViewById(R.id.copy) != null);
    }
}
