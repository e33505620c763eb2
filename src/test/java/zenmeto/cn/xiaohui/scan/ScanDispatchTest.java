/*
 * Feeds scanned texts through ScanResult and AbstractScanResultHandler as a scanner screen would,
 * using a plain activity as the scanner. It returns the intent that handling started. dispatch
 * also checks that the chosen handler is a ScanResultActivityHandler and that it calls the finish
 * callback. The server is started with no options so that the app has a backend to reach.
 */
package zenmeto.cn.xiaohui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.cloudaccount.OldZenmeToWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddShareDesktopActivity;
import zenmeto.cn.xiaohui.powerone.BindPoweroneActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * A scanned text is parsed as ScanActivity parses it and handed to the handler its "T"
 * picks; the screen that opens carries every parameter of the code and the scanned text as "path".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ScanDispatchTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Intent dispatch(String text) throws ScanException {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // ScanResult turns the text into its parameters, and getTargetHandler chooses the handler
        // from those parameters.
        Map<String, String> params = new ScanResult(text).getParams();
        AbstractScanResultHandler handler = AbstractScanResultHandler.getTargetHandler(params, scanner);
        assertTrue(handler instanceof ScanResultActivityHandler);
        boolean[] finished = {false};
        // The first callback does nothing; the second records that the scanner was told to finish.
        // The flag is read right after the call, so it must be set before handleResult returns.
        handler.handleResult(params, text, () -> { }, () -> finished[0] = true);
        assertTrue("the scanner is told to finish", finished[0]);
        // Only the first started intent is taken. Each dispatch builds a fresh activity, so
        // intents from earlier codes cannot mix in.
        return shadowOf(scanner).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachKindOfCodeOpensItsScreen() throws Exception {
        String share = "https://x.example/s?T=5&k=abc&id=42";
        Intent opened = dispatch(share);
        assertEquals(AddShareDesktopActivity.class.getName(), target(opened));
        assertEquals("abc", opened.getStringExtra("k"));
        assertEquals("42", opened.getStringExtra("id"));
        // Besides the parsed k and id parameters, the whole scanned text is carried as path.
        assertEquals(share, opened.getStringExtra("path"));

        // This code has poid and no T, yet it still reaches the binding screen, so the choice does
        // not rest on T alone.
        assertEquals(BindPoweroneActivity.class.getName(), target(dispatch("https://x.example/b?poid=7")));
        // The same T=25 opens different screens depending on the host: the space.app host goes to
        // the old web screen, and another host goes to the common web screen.
        assertEquals(OldZenmeToWebActivity.class.getName(), target(dispatch("https://space.app.example/f?T=25")));
        assertEquals(CommonWebPageActivity.class.getName(), target(dispatch("https://other.example/f?T=25")));
        // A link with no parameters at all also opens the common web screen.
        assertEquals(CommonWebPageActivity.class.getName(), target(dispatch("https://news.example/today")));
        // a payment code with nobody signed in (no wallet) and a type the app doesn't know
        assertEquals(ScanErrorActivity.class.getName(), target(dispatch("wxp://f2f0abc")));
        // T=99 is a type that no handler takes, so it lands on the error screen like the payment
        // code.
        assertEquals(ScanErrorActivity.class.getName(), target(dispatch("xh://code?T=99")));
    }
}
