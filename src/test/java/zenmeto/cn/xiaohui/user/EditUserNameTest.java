/*
 * Signs in and drives the profile screen through three edits, checking each one against the
 * server's profile at the same /business/user/get url. First the name row is checked: the edit
 * screen is prefilled with Ann, saved as "Ann Lee", and read back as nick_name. Next a nickname is
 * added through SaveNickNameDialog, picked, and shown on a freshly built profile screen. Last, a
 * generated PNG is cropped, and the server's new avatar_url must differ from the old one and match
 * the local user. The nextStarted helper drains the started-activity queue to reach each edit
 * screen.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.steelkiwi.cropiwa.CropIwaView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.FormRows;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.GroupRickNameView;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * The profile screen (/me/info) shows each value in its row beside its label, under the bar; the user opens the name row, types a new name and
 * saves; the screen closes and the server's profile has the new name. The nickname row adds a
 * nickname and picks it, and the profile shows it; a cropped avatar is uploaded as the profile's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EditUserNameTest {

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
    public void aNewNameIsSavedOnTheServer() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        // Gets the toolbar first, then the value views in the order the screen is expected to show
        // them.
        FormRows.assertFilledInOrder("UserInfoActivity", info.findViewById(R.id.toolbar), info.findViewById(R.id.tv_truename),
                info.findViewById(R.id.nickname), info.findViewById(R.id.xiaohui_id), info.findViewById(R.id.mobile), info.findViewById(R.id.user_mail));
        info.findViewById(R.id.user_truename).performClick();
        Intent edit;
        // Drops started intents until the one for EditUserTruenameActivity; edit is null if none
        // was queued.
        do {
            edit = shadowOf(info).getNextStartedActivity();
        } while (edit != null && !edit.getComponent().getClassName().equals(EditUserTruenameActivity.class.getName()));

        EditUserTruenameActivity name = Robolectric.buildActivity(EditUserTruenameActivity.class, edit).setup().get();
        EditText field = name.findViewById(R.id.user_truename);
        // The field is prefilled with the name the server was started with.
        assertEquals("Ann", field.getText().toString());
        field.setText("Ann Lee");
        name.findViewById(R.id.toolbar_save).performClick();
        SignedIn.until(name::isFinishing, 10000);

        // The same url is read again after the avatar upload, so it is kept.
        String url = server.base + "/business/user/get?token=" + UserService.getInstance().getCurrentUserToken();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals("Ann Lee", new org.json.JSONObject(r.body().string()).getString("nick_name"));
        }

        // a nickname, added and picked on the nickname screen, shows on the profile
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.user_nickname).performClick();
        EditUserNicknameActivity nicknames = Robolectric.buildActivity(EditUserNicknameActivity.class, nextStarted(info, EditUserNicknameActivity.class)).setup().get();
        // The toolbar button is clicked on every poll until the latest dialog is the nickname
        // dialog.
        SignedIn.until(() -> {
            nicknames.findViewById(com.yunbiaoju.online.R.id.toolbar_more).performClick();
            return ShadowDialog.getLatestDialog() instanceof SaveNickNameDialog;
        }, 10000);
        Dialog add = ShadowDialog.getLatestDialog();
        Thread.sleep(1100); // the screen's first answers age past the request layer's one-second reuse
        ((EditText) add.findViewById(R.id.user_nickname)).setText("Annie");
        add.findViewById(R.id.btn_save).performClick();
        GroupRickNameView choices = nicknames.findViewById(R.id.group_rick_name);
        // Polls until the group holds exactly one choice, then returns it as a CompoundButton.
        CompoundButton annie = SignedIn.until(() -> choices.getChildCount() == 1 ? (CompoundButton) choices.getChildAt(0) : null, 10000);
        assertEquals("Annie", annie.getText().toString());
        annie.setChecked(true);
        nicknames.findViewById(com.yunbiaoju.online.R.id.tvFinish).performClick();
        SignedIn.until(nicknames::isFinishing, 10000);
        SignedIn.until(() -> "Annie".equals(UserService.getInstance().getCurrentUser().getAllNickNames()), 10000);
        // A new profile screen reads the updated current user instead of the one already on
        // screen.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("Annie", ((TextView) again.findViewById(R.id.nickname)).getText().toString());

        // an avatar picked and cropped is uploaded as the profile's
        String before = UserService.getInstance().getCurrentUser().getAvatarURL();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 400×300 RGB image, black except for a red pixel at (0, 0), is written as PNG to the
        // cache directory and passed as avatar_path.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFF0000);
        ImageIO.write(image, "png", picked);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("avatar_path", Uri.fromFile(picked))).setup().visible().get();
        CropIwaView cropView = crop.findViewById(R.id.crop_view);
        // The crop view's first child shows the picture; a drawable there means loading is done.
        SignedIn.until(() -> ((ImageView) cropView.getChildAt(0)).getDrawable() != null, 10000);
        // Selecting the done item starts the crop and upload, after which the screen finishes.
        shadowOf(crop).clickMenuItem(R.id.done);
        SignedIn.until(crop::isFinishing, 15000);
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            String now = new org.json.JSONObject(r.body().string()).getString("avatar_url");
            // The server's avatar changed, and the local user holds the same url as the server.
            assertNotEquals(before, now);
            assertEquals(now, UserService.getInstance().getCurrentUser().getAvatarURL());
        }
    }

    /**
     * Consumes from's started intents in order until one targets screen; returns null once the
     * queue is empty.
     */
    private static Intent nextStarted(android.app.Activity from, Class<?> screen) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }
}
