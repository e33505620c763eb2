/*
 * Checks that getDeviceMacAddress gives null on a Robolectric application with no runtime
 * permissions granted.
 */
package com.lanvalor.xhcommonlib.utils;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneUtilsTest {

    @Test
    public void deviceIdIsWithheldWithoutPhoneStatePermission() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(PhoneUtils.getDeviceMacAddress(context));
    }
}
