package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): the access token initialisation answers with. */
public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
