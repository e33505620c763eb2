/*
 * Signs in, takes the MainActivity intent that login queued, selects tab index 3, and waits for
 * the fragment tagged "ORIGINAL_MINE_TAB" to show the user's name and enterprise. Its clear row
 * must start the cache screen. The card path follows the same view: open the card, start its
 * editor, pick a random avatar, confirm, and hand the card an OK result. Native graphics mode lets
 * the test decode the server's picture and read real pixels, comparing one of them with the header
 * avatar's.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.EditPersonalCardActivity;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The Me tab of the main screen shows who is signed in and where, and its rows open
 * their screens (here: clearing the cache); with a personal card, it shows the picture I give my card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {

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
    public void meTabShowsTheUserAndOpensItsRows() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Login starts activities on the application, so its queue is drained until the
        // MainActivity intent; a null return keeps until polling.
        Intent next = SignedIn.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return i;
        }, 10000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        Fragment me = SignedIn.until(() -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_MINE_TAB"), 5000);
        // The fragment exists before its view is created, so getView is polled as well.
        View view = SignedIn.until(me::getView, 5000);
        SignedIn.until(() -> "Ann".equals(((TextView) view.findViewById(R.id.tvName)).getText().toString()), 10000);
        // The department text must begin with the enterprise name the server was started with.
        SignedIn.until(() -> ((TextView) view.findViewById(R.id.tvDepartment)).getText().toString().startsWith("Acme"), 10000);

        view.findViewById(R.id.clearItem).performClick();
        Intent opened = SignedIn.until(() -> shadowOf(main).getNextStartedActivity(), 5000);
        assertEquals(CacheClearTotalCountActivity.class.getName(), opened.getComponent().getClassName());

        // my card, edited: a random picture, then 保存; back on the card, the header shows the new picture
        view.findViewById(R.id.ivArrow).performClick();
        MyPersonalCardActivity card = Robolectric.buildActivity(MyPersonalCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The edit button is clicked on every poll until the card starts an activity.
        Intent edit = SignedIn.until(() -> { card.findViewById(R.id.ivEdit).performClick(); return shadowOf(card).getNextStartedActivity(); }, 10000);
        EditPersonalCardActivity editor = Robolectric.buildActivity(EditPersonalCardActivity.class, edit).setup().get();
        String before = UserService.getInstance().getCurrentUser().getAvatarURL();
        editor.findViewById(R.id.llAvatarItem).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvRandomAvatarOption).performClick();
        // Polls until the avatar URL differs from the one before, and returns the new URL.
        String picture = SignedIn.until(() -> before.equals(UserService.getInstance().getCurrentUser().getAvatarURL()) ? null : UserService.getInstance().getCurrentUser().getAvatarURL(), 10000);
        editor.findViewById(R.id.tvConfirm).performClick();
        SignedIn.until(editor::isFinishing, 10000);
        // as a user takes longer than the second for which the request layer answers a repeated request with its last answer
        Thread.sleep(1500);
        // Delivers RESULT_OK to the card for the edit intent, as if the editor had returned.
        shadowOf(card).receiveResult(edit, Activity.RESULT_OK, null);
        // the colour of the new picture under its disc, there in the header's circle too
        int colour = BitmapFactory.decodeStream(new java.net.URL(picture).openStream()).getPixel(48, 80);
        ImageView avatar = view.findViewById(R.id.ivAvatar);
        SignedIn.until(() -> {
            // Only a BitmapDrawable has pixels to compare; any other drawable counts as not yet
            // shown.
            Bitmap shown = avatar.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) avatar.getDrawable()).getBitmap() : null;
            return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 5 / 6) == colour;
        }, 10000);
    }
}
