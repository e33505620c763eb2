package com.qihoo360.replugin.sdk.net;

import android.os.Bundle;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): the answer to a request, parsed as T. */
public interface IResponseListener<T> {
    void onSuccess(T response);

    void onError(int errorNo, int errorCode, String errorMessage, Bundle header);
}
