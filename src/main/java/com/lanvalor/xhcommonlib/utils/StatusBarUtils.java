/*
 * Colours an activity's status bar: setColor makes the window draw its own system bar background,
 * turns off the translucent status flag, and then applies the colour that darken returns for the
 * given alpha.
 */
package com.lanvalor.xhcommonlib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色。
 */
public class StatusBarUtils {

    /**
     * Colours the status bar; alpha 0-255 darkens the colour by that much black.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darken(color, alpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Alpha above 255 is capped, so the colour turns fully black. For example, alpha 128 gives
        // keep ≈ 0.498, and a red of 200 becomes (int)(99.6 + 0.5) = 100.
        float keep = 1 - Math.min(alpha, 255) / 255f;
        int r = (int) (Color.red(color) * keep + 0.5);
        int g = (int) (Color.green(color) * keep + 0.5);
        int b = (int) (Color.blue(color) * keep + 0.5);
        // The result is always opaque and drops the input colour's own alpha; only the alpha <= 0
        // path keeps that alpha.
        return Color.argb(255, r, g, b);
    }
}
