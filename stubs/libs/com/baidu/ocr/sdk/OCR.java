package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.util.UUID;

/**
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): there is no Baidu OCR service here. Initialising answers
 * with an access token made here; recognition finds no words. Results come back on the main thread, as the
 * SDK's do.
 */
public class OCR {
    private static OCR instance;
    private AccessToken accessToken;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        accessToken = new AccessToken(UUID.randomUUID().toString());
        AccessToken token = accessToken;
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(token));
    }

    public void recognizeAccurateBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        if (accessToken == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(new OCRError(OCRError.ACCESS_TOKEN_INVALID, "no access token: call initAccessTokenWithAkSk first")));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(new GeneralResult()));
        }
    }
}
