package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A published notice, opened as a chat's notice card opens it (route
 * /noticeboard/NoticeDetailActivity, infoType 3 and its id), shows its text and its author; a like from
 * the detail shows on its heart and in its liker line, and a second tap takes both back; a comment
 * added in the detail shows under the notice, even one that came with no comment list; a notice's
 * file, tapped in its detail, opens in the file preview with its author and time and downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NoticeDetailTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent next(Activity host, Class<?> screen) throws Exception {
        return SignedIn.until(() -> {
            Intent i = shadowOf(host).getNextStartedActivity();
            while (i != null && !i.getComponent().getClassName().equals(screen.getName())) {
                i = shadowOf(host).getNextStartedActivity();
            }
            return i;
        }, 10000);
    }

    private static NoticeDetailActivity openDetail(String id) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/noticeboard/NoticeDetailActivity").withInt("infoType", 3).withString("commentId", id).navigation(host);
        // the route's interceptors run off the main thread; the login's MainActivity came first
        Intent opened = next(host, NoticeDetailActivity.class);
        return Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
    }

    @Test
    public void aNoticeOpensWithItsTextAndAuthor() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String id = new AddMessageModel().reportMessage(new ReportMessageRequestBean(0, "Canteen closed Friday",
                new ArrayList<>(), 0, new ArrayList<>(), true, true)).blockingFirst().getValue().getId();

        NoticeDetailActivity detail = openDetail(id);
        View content = detail.getWindow().getDecorView();
        SignedIn.until(() -> shows(content, "Canteen closed Friday"), 10000);
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.tv_nick)).getText().toString());

        View heart = detail.findViewById(R.id.iv_like);
        TextView likes = detail.findViewById(R.id.tv_like_num);
        detail.findViewById(R.id.ll_like).performClick();
        View likers = detail.findViewById(R.id.tv_raise_info);
        SignedIn.until(() -> heart.isSelected() && "1".equals(likes.getText().toString()) && likers.isShown(), 10000);
        Thread.sleep(600); // a tap within half a second of the last is a double tap
        detail.findViewById(R.id.ll_like).performClick();
        SignedIn.until(() -> !heart.isSelected() && likes.getVisibility() == View.GONE, 10000);
        // the liker line ("Ann 共1人点赞" and the avatars) goes with the like
        assertEquals(false, likers.isShown());

        // a comment on a notice that came with no comment list at all is added and shown under it
        java.lang.reflect.Field loaded = NoticeDetailActivity.class.getDeclaredField("messageBean");
        loaded.setAccessible(true);
        ((MainMessageBean) loaded.get(detail)).setComment(null);
        detail.findViewById(R.id.ll_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("See you Monday");
        Thread.sleep(600); // the send button takes no taps within half a second of the last
        input.findViewById(R.id.tv_commit).performClick();
        SignedIn.until(() -> shows(detail.findViewById(R.id.ll_comments), "See you Monday"), 10000);

        // a file notice (type 3) with a file uploaded as the publish screen uploads it: its file row opens
        // the preview, named with the author and time, which downloads the file
        java.io.File rota = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "rota.pdf");
        java.nio.file.Files.write(rota.toPath(), "%PDF-1.4 rota".getBytes());
        String path = new AddMessageModel().uploadFile(rota).blockingFirst().getValue();
        String fileId = new AddMessageModel().reportMessage(new ReportMessageRequestBean(3, "Rota",
                new ArrayList<>(Arrays.asList(path)), 0, new ArrayList<>(), true, true)).blockingFirst().getValue().getId();
        NoticeDetailActivity fileDetail = openDetail(fileId);
        SignedIn.until(() -> shows(fileDetail.getWindow().getDecorView(), "rota.pdf"), 10000);
        fileDetail.findViewById(R.id.rl_file_container).performClick();
        Intent preview = next(fileDetail, NoticeFilePreviewActivity.class);
        NoticeFilePreviewActivity shown = Robolectric.buildActivity(NoticeFilePreviewActivity.class, preview).setup().get();
        View previewRoot = shown.getWindow().getDecorView();
        assertEquals(true, shows(previewRoot, "Ann"));
        assertEquals(true, shows(previewRoot, "rota.pdf"));
        assertEquals(false, ((TextView) shown.findViewById(com.yunbiaoju.online.R.id.tvDate)).getText().toString().isEmpty());
        SignedIn.until(() -> shows(previewRoot, String.format(shown.getString(R.string.notice_file_download_status_success), "100%")), 10000);
    }
}
