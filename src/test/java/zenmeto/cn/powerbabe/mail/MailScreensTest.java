/*
 * Drives each mail screen under Robolectric without a proxy. In place of server replies, the tests
 * hand screens and list fragments the same Message objects MailPresenter would, through
 * handleMessage. A user is signed in before every test, and tests that need no user clear it
 * first. Native graphics mode gives real bitmaps and pixels. The colour checks (middle, contrast)
 * and the rendered screen depend on it.
 */
package zenmeto.cn.powerbabe.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.mvp.Message;

import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.ui.activity.AddMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.LookMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailInfoActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailMultipleCtrActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailSearchActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailSettingActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MyMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.NoticeShareMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.ReplyMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListEnclosureFragment;
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListIdentificationFragment;
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListMineFragment;
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListSearchFragment;
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListUnreadFragment;
import zenmeto.cn.xiaohui.main.SignedIn;

/**
 * The mail features through the mail screens. The mail proxy is not reachable here
 * (MailTestApp), so what it would answer is handed to the screens as MailPresenter hands it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailScreensTest {

    /**
     * Runs before each test, so every screen starts with user "7" signed in. A test that needs a
     * signed-out state calls cleanUserInfo itself.
     */
    @Before
    public void signIn() {
        MailApp.updateUserInfo("7", "ann");
    }

    /**
     * setup() takes the activity through create, start and resume to visible before returning it.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The colour at the middle of a picture. */
    private static int middle(Drawable picture) {
        // Assumes the drawable is a BitmapDrawable; any other kind throws ClassCastException. For
        // a 24 by 24 bitmap it samples pixel (12, 12).
        Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void myMailboxesOpenOnlyForASignedInUser() {
        MyMailActivity mine = open(MyMailActivity.class, intent(MyMailActivity.class));
        assertEquals("我的邮箱", text(mine, R.id.tvTitle));
        assertFalse(mine.isFinishing());

        MailApp.cleanUserInfo();
        // Only create() runs here, and the screen must already be finishing after it once no one
        // is signed in.
        assertTrue(Robolectric.buildActivity(MyMailActivity.class, intent(MyMailActivity.class)).create().get().isFinishing());
    }

    @Test
    public void aMailboxOpensOnItsFiveFolderTabs() {
        // The list screen reads its mailbox id and address from these two extras. The address
        // becomes the toolbar title.
        Intent mailbox = intent(MailListActivity.class).putExtra("mailId", "3").putExtra("mailAccount", "ann@acme.example");
        MailListActivity list = open(MailListActivity.class, mailbox);
        assertEquals("ann@acme.example", text(list, R.id.toolbar_title_mail));
        assertEquals(5, ((ViewPager) list.findViewById(R.id.home_vp_vpager)).getAdapter().getCount());
    }

    @Test
    public void searchResultsOpenUnderTheirMultiSelectRow() {
        MailSearchActivity search = open(MailSearchActivity.class, intent(MailSearchActivity.class).putExtra("mailId", "3"));
        // The results fragment sits in flContainer, and setData feeds it one mail directly as a
        // search reply would. The idle lets that post run before the multi-select row is clicked.
        MailListSearchFragment results = (MailListSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        MailBox mail = new MailBox();
        mail.confId = "3";
        mail.subject = "Budget";
        results.setData(true, Collections.singletonList(mail));
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.tv_mut_sel).performClick();
        assertEquals(MailMultipleCtrActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAttachmentsListLoadsMorePagesAfterAFilledRefresh() {
        // A bare FragmentActivity hosts the list, and commitNow makes the fragment's view exist at
        // once so its refresh layout can be found.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MailListEnclosureFragment list = MailListEnclosureFragment.newInstance("3", "4");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        SmartRefreshLayout pull = list.getView().findViewById(R.id.detailed_sr_demociname);
        pull.setRefreshFooter(new ClassicsFooter(host)); // as the app's default footer
        // A message with what 1 stands for a refresh that came back with mails. It is what lets
        // autoLoadMore start loading.
        Message filled = Message.obtain(list);
        filled.what = 1;
        list.handleMessage(filled);
        assertTrue(pull.autoLoadMore());
        // Waits one second of looper time so the load-more animation reaches its loading state
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pull.isLoading());
        list.handleMessage(Message.obtain(list)); // what 0: the load-more request ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pull.isLoading());
    }

    @Test
    public void aFailedRefreshOfATabsMailListEndsItsSpinner() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The four tab lists share mailbox "3" and differ in their second argument. Each is
        // swapped into the same container in turn, so only one view exists at a time.
        BaseMyFragment<?>[] lists = {MailListEnclosureFragment.newInstance("3", "4"), MailListIdentificationFragment.newInstance("3", "3"),
                MailListMineFragment.newInstance("3", "5"), MailListUnreadFragment.newInstance("3", "1")};
        for (BaseMyFragment<?> list : lists) {
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, list).commitNow();
            SmartRefreshLayout pull = list.getView().findViewById(R.id.detailed_sr_demociname);
            pull.setRefreshHeader(new ClassicsHeader(host)); // as the app's default header
            assertTrue(pull.autoRefresh());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(pull.isRefreshing());
            Message failed = Message.obtain(list);
            // what 9 stands for a failed refresh. The two seconds of idle time let the header's
            // closing animation finish before isRefreshing is checked.
            failed.what = 9;
            list.handleMessage(failed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(pull.isRefreshing());
        }
    }

    @Test
    public void aMailboxClosesWhenNoOneIsSignedIn() {
        // Even after a full setup, the list screen must finish when no user is signed in.
        MailApp.cleanUserInfo();
        Intent mailbox = intent(MailListActivity.class).putExtra("mailId", "3").putExtra("mailAccount", "ann@acme.example");
        assertTrue(open(MailListActivity.class, mailbox).isFinishing());
    }

    @Test
    public void readingAMailShowsItAndEndsPagingAtTheLast() {
        LookMailActivity look = open(LookMailActivity.class, intent(LookMailActivity.class).putExtra("mailId", "3"));
        // Parsed from JSON the way a proxy reply would be. sendFrom keeps its display name, and
        // the header shows it unchanged.
        MailBox mail = new Gson().fromJson("{\"id\":\"9\",\"confId\":\"3\",\"subject\":\"Budget\",\"sendFrom\":\"Bob <bob@acme.example>\","
                + "\"receiveAddress\":\"ann@acme.example\",\"content\":\"<p>hi</p>\",\"type\":1}", MailBox.class);
        Message page = Message.obtain(look);
        // what 10 carries a page of mails in obj, and arg1 is 1 here. With this single mail shown,
        // toolbar_bon must be disabled, which is how the screen ends paging.
        page.what = 10;
        page.obj = Collections.singletonList(mail);
        page.arg1 = 1;
        look.handleMessage(page);
        assertEquals("Budget", text(look, R.id.look_tv_title));
        assertEquals("Bob <bob@acme.example>", text(look, R.id.look_tv_sendaddress));
        assertFalse(look.findViewById(R.id.toolbar_bon).isEnabled());
    }

    @Test
    public void aDraftOpensForEditingAndAFailedSendStaysQueued() throws Exception {
        MailBox draft = new MailBox();
        draft.confId = "3";
        draft.sendFrom = "ann@acme.example";
        draft.subject = "Plan";
        // The draft travels as the Serializable "data" extra. Its sender and subject fill the
        // sender label and subject field.
        WriteMailActivity write = open(WriteMailActivity.class, intent(WriteMailActivity.class).putExtra("data", draft));
        assertEquals("ann@acme.example", text(write, R.id.wmail_tv_sendname));
        assertEquals("Plan", text(write, R.id.wmail_et_obj));

        // SendMailManager is a shared instance, so this request stays in its queue until delMail
        // removes it.
        SendMailManager manager = SendMailManager.getInstance(write);
        SendMailReq req = new SendMailReq();
        req.confId = "3";
        req.receiveAddress = "bob@acme.example";
        req.subject = "Plan";
        manager.addMail(req);
        // State 260 is treated as "still sending". The loop idles up to 200 rounds of 25 ms, about
        // 5 seconds, and leaves as soon as the state changes. With no reachable proxy it must end
        // at 258.
        for (int i = 0; i < 200 && req.state == 260; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(258, req.state);
        // The summary for confId "3" counts the failed request. Once the request is deleted, the
        // summary falls back to its no-information text.
        assertEquals("1条邮件发送失败", manager.getSendMailByConfId("3"));
        manager.delMail(req);
        assertEquals("暂无信息", manager.getSendMailByConfId("3"));
    }

    @Test
    public void theWriteScreenShowsItsSendWordAttachmentNamesAndCopyRowStates() throws Exception {
        // The attachment names shown are the last path segments of these URLs.
        MailBox draft = new Gson().fromJson("{\"confId\":\"3\",\"sendFrom\":\"ann@acme.example\",\"subject\":\"Plan\",\"fileList\":["
                + "{\"url\":\"/mail/files/budget-2026.xlsx\"},{\"url\":\"/mail/files/minutes.pdf\"}]}", MailBox.class);
        WriteMailActivity write = open(WriteMailActivity.class, intent(WriteMailActivity.class).putExtra("data", draft));
        TextView cc = write.findViewById(R.id.wmail_tv_cs);
        // The compound drawable at index 0 is the left one. Its middle colour is taken before and
        // after the click to show the icon changed along with the label.
        int add = middle(cc.getCompoundDrawables()[0]);
        cc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消抄送", cc.getText().toString());
        assertNotEquals(add, middle(cc.getCompoundDrawables()[0]));

        Bitmap screen = SignedIn.drawn(write.getWindow().getDecorView(), "target/mail/WriteMailActivity.png");
        TextView send = write.findViewById(R.id.tvSendMail);
        int[] at = new int[2];
        send.getLocationInWindow(at);
        // The pixel 2 px inside the send button's left edge, at half its height, is taken as the
        // background behind the label. The text colour must contrast with it by at least 3.
        int behind = screen.getPixel(at[0] + 2, at[1] + send.getHeight() / 2);
        assertEquals("完成", send.getText().toString());
        assertTrue(SignedIn.contrast(send.getCurrentTextColor(), behind) >= 3);
        RecyclerView files = write.findViewById(R.id.demo_list_rv_name);
        String[] names = {"budget-2026.xlsx", "minutes.pdf"};
        // Both draft attachments must already be bound as rows after setup.
        assertEquals(2, files.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = files.getChildAt(i).findViewById(R.id.item_tv_name);
            assertEquals(names[i], name.getText().toString());
            // Each name cell must be at least three text heights wide: with 14 px text, at least
            // 42 px.
            assertTrue(name.getWidth() >= 3 * name.getTextSize());
        }
    }

    @Test
    public void theMarkSheetShowsReadAndUnreadMailInPicturesOfTheirOwn() {
        LookMailActivity look = open(LookMailActivity.class, intent(LookMailActivity.class).putExtra("mailId", "3"));
        int[] readControl = new int[2];
        // Pass 0 loads a mail with typeNew false and pass 1 one with typeNew true. The sheet must
        // offer the opposite mark each time, with a different top icon (compound index 1).
        for (int c = 0; c < 2; c++) {
            Message page = Message.obtain(look);
            page.what = 10;
            page.obj = Collections.singletonList(new Gson().fromJson("{\"id\":\"9\",\"subject\":\"Budget\",\"content\":\"hi\",\"typeNew\":" + (c == 1) + "}", MailBox.class));
            look.handleMessage(page);
            shadowOf(Looper.getMainLooper()).idle();
            look.findViewById(R.id.look_ll_read).performClick();
            // The sheet opened by the click is the most recent popup the application saw.
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            TextView read = sheet.getContentView().findViewById(R.id.itemmailbtm_tv_read);
            TextView star = sheet.getContentView().findViewById(R.id.itemmailbtm_tv_star);
            assertEquals(c == 0 ? "标记未读" : "标记已读", read.getText().toString());
            readControl[c] = middle(read.getCompoundDrawables()[1]);
            // Within one sheet, the read/unread control's icon must differ from the star control's
            // icon.
            assertNotEquals(middle(star.getCompoundDrawables()[1]), readControl[c]);
            sheet.dismiss();
        }
        assertNotEquals(readControl[0], readControl[1]);
    }

    @Test
    public void forwardingAndReplyingPrefillTheSubjectUnderTheirTitles() {
        // Each type is paired with its expected toolbar title and prefilled subject in shown, by
        // index.
        int[] types = {ReplyMailActivity.ACTION_SHARE, ReplyMailActivity.ACTION_REPLY};
        String[][] shown = {{"转发邮件", "转发：Budget"}, {"回复邮件", "回复：Budget"}};
        for (int c = 0; c < types.length; c++) {
            // The original mail travels as a JSON string in the "mailbox" extra, not as a
            // serialized object.
            Intent compose = intent(ReplyMailActivity.class).putExtra("type", types[c])
                    .putExtra("mailAccount", "ann@acme.example")
                    .putExtra("mailbox", "{\"subject\":\"Budget\",\"sendFrom\":\"bob@acme.example\",\"receiveAddress\":\"ann@acme.example\",\"content\":\"x\"}");
            ReplyMailActivity screen = open(ReplyMailActivity.class, compose);
            assertEquals(shown[c][0], text(screen, R.id.toolbar_title));
            assertEquals(shown[c][1], text(screen, R.id.rmail_et_obj));
        }
    }

    @Test
    public void addingAMailboxNeedsAnAddress() {
        AddMailActivity add = open(AddMailActivity.class, intent(AddMailActivity.class));
        // Submitting with the address field empty must raise a toast asking for an address.
        add.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMailboxsInfoStaysWhenTheScreenIsRecreated() {
        Mail mail = new Mail();
        mail.id = "3";
        mail.mailAccount = "ann@acme.example";
        ActivityController<MailInfoActivity> info = Robolectric.buildActivity(MailInfoActivity.class,
                intent(MailInfoActivity.class).putExtra("data", mail)).setup();
        // recreate() destroys and rebuilds the activity. The title read afterwards must still be
        // the account from the "data" extra.
        info.recreate();
        assertEquals("ann@acme.example", text(info.get(), R.id.tvTitle));
    }

    @Test
    public void mailSettingsKeepTheSoundSwitch() {
        MailSettingActivity settings = open(MailSettingActivity.class, intent(MailSettingActivity.class));
        Switch sound = settings.findViewById(R.id.switchMailSoundSetting);
        // Flipping the switch must write "1" for on or "0" for off under the cache key "SY".
        sound.setChecked(!sound.isChecked());
        assertEquals(sound.isChecked() ? "1" : "0", CacheDiskUtils.getInstance().getString("SY"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNoticeIsSharedFromTheDefaultMailbox() {
        NoticeShareMailActivity share = open(NoticeShareMailActivity.class,
                intent(NoticeShareMailActivity.class).putExtra("content", "<p>Fire drill</p>"));
        RecyclerView list = share.findViewById(R.id.demo_list_rv_name);
        // The adapter's own list is taken and filled directly, so the screen sees these mailboxes
        // without a proxy. Message 1024 then stands for the mailbox list having loaded.
        List<Mail> mailboxes = ((BaseDefaultAdapter<Mail>) list.getAdapter()).getInfos();
        Mail other = new Mail();
        other.id = "2";
        other.mailAccount = "ann@home.example";
        Mail preferred = new Mail();
        preferred.id = "3";
        preferred.mailAccount = "ann@acme.example";
        // The default mailbox is added second, so choosing it shows the selection goes by the
        // default flag and not by position.
        preferred.defaultMailAccount = true;
        mailboxes.add(other);
        mailboxes.add(preferred);
        Message loaded = Message.obtain(share);
        loaded.what = 1024;
        share.handleMessage(loaded);

        share.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        Intent write = shadowOf(share).getNextStartedActivity();
        // The write screen's draft comes back from the "data" extra. Its content must be the
        // notice's text without the HTML tags, after trimming.
        MailBox draft = (MailBox) write.getSerializableExtra("data");
        assertEquals("3", draft.confId);
        assertEquals("ann@acme.example", draft.sendFrom);
        assertEquals("Fire drill", draft.contentText.trim());
    }
}
