package com.qihoo360.loader.utils;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;

/** Stand-in for the RePlugin loader (com.qihoo360.loader): process facts. */
public class SysUtils {
    /** The name of the process this runs in. */
    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            for (int b; length < buffer.length && (b = in.read()) > 0; ) {
                buffer[length++] = (byte) b;
            }
            return new String(buffer, 0, length);
        } catch (Exception e) {
            return null;
        }
    }
}
