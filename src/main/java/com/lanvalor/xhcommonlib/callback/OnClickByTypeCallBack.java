package com.lanvalor.xhcommonlib.callback;

/**
 * Told which kind of entry was clicked.
 */
public interface OnClickByTypeCallBack {
    void onClick(int type);
}
