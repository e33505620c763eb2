/*
 * Writes a file into the app's external image directory, opens the cache screen and waits for its
 * scan to finish. It then confirms that the usage view sits in its container, opens the local
 * clear dialog, and confirms that the dialog offers no history option. Tapping the dialog's
 * message clears the cache; the finish toast and the file's absence are checked. Finally the
 * clear-history row must open CacheClearAllDialog with that option visible. Both dialogs are
 * looked up under the empty fragment tag.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The cache screen counts the app's saved files and, once its scan is done, clearing
 * the cache deletes them; only the clear-all dialog offers to clear history and conversations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CacheClearTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void clearingTheCacheDeletesTheSavedFiles() throws Exception {
        // A 4096-byte file gives the scan something to count and the clear something to delete.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("image"), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[4096]);
        }
        CacheClearTotalCountActivity screen = Robolectric.buildActivity(CacheClearTotalCountActivity.class).setup().get();
        TextView clear = screen.findViewById(R.id.tvClear);
        String ready = screen.getString(R.string.cache_clear_xiao_hui);
        // The button text changes to cache_clear_xiao_hui only when the scan ends, so it is
        // polled.
        SignedIn.until(() -> ready.equals(clear.getText().toString()), 10000);
        // the scan's end shows the phone's used share in place of the loading picture
        View usage = screen.findViewById(R.id.tvUsage);
        SignedIn.until(usage::isShown, 5000);
        assertSame(screen.findViewById(R.id.clUse), usage.getParent());

        clear.performClick();
        DialogFragment dialog = SignedIn.until(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(""), 5000);
        // The fragment's view exists only after the fragment is created, so the poll returns null
        // until getView is set.
        TextView message = SignedIn.until(() -> dialog.getView() == null ? null : dialog.getView().<TextView>findViewById(R.id.tvMessage), 5000);
        // the local clear offers no "clear history and conversations": that is the clear-all dialog's
        assertFalse(dialog.getView().findViewById(R.id.tvBoth).isShown());
        // Tapping the message is what starts the local clear.
        message.performClick();

        String done = screen.getString(R.string.cache_clear_finish);
        // The finish toast is awaited first, so the file check that follows does not run before
        // the delete.
        SignedIn.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(saved.exists());
        screen.findViewById(R.id.clClearHistory).performClick();
        // Uses a pattern-matching instanceof, which binds the fragment as all only when it is a
        // CacheClearAllDialog.
        SignedIn.until(() -> screen.getSupportFragmentManager().findFragmentByTag("") instanceof CacheClearAllDialog all
                && all.getView() != null && all.getView().findViewById(R.id.tvBoth).isShown(), 5000);
    }
}
