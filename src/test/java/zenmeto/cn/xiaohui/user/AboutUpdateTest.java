/*
 * Publishes a newer release with an apk, signs in, and drives the About screen through its update
 * check, the changelog and its download, then the two agreement links. The About check label is
 * polled until it reads the update-available text. Tapping the row queues started intents, which
 * are drained until ChangelogActivity is found. The download address from UpdateService is fetched
 * and its bytes must equal the uploaded apk. Each agreement link's ClickableSpan is clicked, and
 * it must start CommonWebPageActivity with the matching page in its url.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserAgreementActivity;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * With a newer release on the server, the About screen's check shows that an update is
 * there; tapping the row opens the changelog with the new version and its description, whose
 * download button fetches the release's apk. Its two agreement links open the agreement
 * and privacy pages, and the agreement screen shows its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class AboutUpdateTest {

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
    public void aNewerReleaseIsOfferedWithItsChangelog() throws Exception {
        // published with its apk (test data: an APK holding only a manifest)
        byte[] apk;
        // The bytes are kept so the downloaded file can be compared with them at the end.
        try (java.io.InputStream in = AboutUpdateTest.class.getResourceAsStream("/plugin/notes.apk")) {
            apk = in.readAllBytes();
        }
        // A multipart form with a single part named "apk" carries the file under the
        // package-archive media type.
        okhttp3.RequestBody withApk = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("apk", "notes.apk", okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/vnd.android.package-archive"), apk))
                .build();
        // The query carries versionName, versionCode and description; only the side effect
        // matters, so the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(server.base
                + "/standin/release?versionName=3.49.0001&versionCode=120&description=Faster%20chat").post(withApk).build()).execute().close();
        SignedIn.logIn(server.base, "13800000000");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView check = about.findViewById(R.id.tvCheckUpdate);
        String available = about.getString(R.string.update_available);
        // The update check finishes after setup, so the label is polled instead of read once.
        SignedIn.until(() -> available.equals(check.getText().toString()), 10000);

        about.findViewById(R.id.check_for_update).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        // getNextStartedActivity consumes the queue in start order, and this loop drops each
        // intent until the changelog's; it stops at null when the queue is empty.
        while (next != null && !next.getComponent().getClassName().equals(ChangelogActivity.class.getName())) {
            next = shadowOf(about).getNextStartedActivity(); // the login's MainActivity came first
        }
        ChangelogActivity changelog = Robolectric.buildActivity(ChangelogActivity.class, next).setup().get();
        // changelog_version is a format string that is filled here with the published version
        // name.
        assertEquals(changelog.getString(R.string.changelog_version, "3.49.0001"),
                ((TextView) changelog.findViewById(R.id.tv_changelog_version)).getText().toString());
        assertEquals("Faster chat", ((TextView) changelog.findViewById(R.id.tv_changelog_description)).getText().toString());
        // its round title bar shows the back picture and the title, and no words of other screens' controls
        android.view.View back = changelog.findViewById(R.id.toolbar_back);
        assertTrue(back.isShown());
        // Gathers the strings under the back view's parent; empty ones are then removed, so the
        // title must be the only text left.
        java.util.List<String> bar = zenmeto.cn.xiaohui.im.ChatServerCalls.texts((android.view.View) back.getParent());
        bar.removeIf(String::isEmpty);
        assertEquals(java.util.List.of(changelog.getString(R.string.changelog_title)), bar);

        android.widget.Button download = changelog.findViewById(R.id.btn_changelog_download);
        org.junit.Assert.assertTrue(download.isEnabled());
        download.performClick(); // no browser here: the address the button opens is shown
        // The URL is read from UpdateService after the click, and its body must match the uploaded
        // apk byte for byte.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(zenmeto.cn.xiaohui.system.UpdateService.getInstance().getDownloadApkUrl()).build()).execute()) {
            org.junit.Assert.assertArrayEquals(apk, r.body().bytes());
        }

        TextView agreements = about.findViewById(R.id.tv_user_agreement);
        Spanned links = (Spanned) agreements.getText();
        for (String link : new String[] {"《用户协议》", "《隐私声明》"}) {
            int at = links.toString().indexOf(link);
            // The search range runs from the link's start offset to its end, and exactly one
            // ClickableSpan must cover it; the link text is the failure message.
            ClickableSpan[] spans = links.getSpans(at, at + link.length(), ClickableSpan.class);
            assertEquals(link, 1, spans.length);
            spans[0].onClick(agreements);
            // Each poll consumes one started intent and returns it only if it targets
            // CommonWebPageActivity, so intents for other screens are dropped while waiting.
            Intent page = SignedIn.until(() -> {
                Intent started = shadowOf(about).getNextStartedActivity();
                return started != null && started.getComponent() != null
                        && CommonWebPageActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }, 5000);
            // The first link's page url must contain "userAgreement" and the second's
            // "privacyPolicy".
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains(link.equals("《用户协议》") ? "userAgreement" : "privacyPolicy"));
        }
        // Built with no intent, so the agreement screen has to supply its text by itself.
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.tvContent)).getText().toString().contains("《隐私声明》"));
    }
}
