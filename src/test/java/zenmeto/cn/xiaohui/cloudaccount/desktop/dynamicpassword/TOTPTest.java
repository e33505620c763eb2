package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A dynamic-password desktop's code is RFC 6238 TOTP over a base32 secret, in the app's
 * 60-second steps: at step T it must give the RFC's Appendix B value for that T (8 digits, the
 * RFC's SHA-1, SHA-256 and SHA-512 seeds), and the 6-digit code is its last six digits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword")
public class TOTPTest {

    // base32 of the RFC seeds "12345678901234567890" (x1, x1.6, x3.2)
    private static final String SHA1 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    private static final String SHA256 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA====";
    private static final String SHA512 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
            + "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA=";

    private static void atStep(long step) {
        SystemClock.setCurrentTimeMillis(step * 60_000L + 59_000L);
    }

    @Test
    public void codesMatchRfc6238AtEachStep() {
        long[] steps = {1L, 0x23523ECL, 0x23523EDL, 0x273EF07L, 0x3F940AAL};
        String[][] want = {
            {"94287082", "46119246", "90693936"},
            {"07081804", "68084774", "25091201"},
            {"14050471", "67062674", "99943326"},
            {"89005924", "91819424", "93441116"},
            {"69279037", "90698825", "38618901"},
        };
        for (int i = 0; i < steps.length; i++) {
            atStep(steps[i]);
            assertEquals("SHA1 step " + steps[i], want[i][0], TOTP.generateTOTP1(SHA1, 8));
            assertEquals("SHA256 step " + steps[i], want[i][1], TOTP.generateTOTP256(SHA256, 8));
            assertEquals("SHA512 step " + steps[i], want[i][2], TOTP.generateTOTP512(SHA512, 8));
            // the screen shows six digits: lower-case, spaced or padded secrets are the same key
            assertEquals(want[i][0].substring(2), TOTP.generateTOTP1(SHA1.toLowerCase().substring(0, 16) + " " + SHA1.substring(16) + "==", 6));
        }
    }
}
