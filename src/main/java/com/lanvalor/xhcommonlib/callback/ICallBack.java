package com.lanvalor.xhcommonlib.callback;

import androidx.annotation.Nullable;

/**
 * Result of an operation: a code (0 for success), a hint text and optional data.
 */
public interface ICallBack<T> {
    void onCallBack(int code, @Nullable String hint, @Nullable T data);
}
