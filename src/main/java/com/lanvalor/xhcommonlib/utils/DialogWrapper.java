package com.lanvalor.xhcommonlib.utils;

/**
 * A dialog that can be shown, asked whether it shows, and dismissed.
 */
public interface DialogWrapper {
    void show();

    boolean isShowing();

    void dismiss();
}
