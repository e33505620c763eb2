package com.baidu.ocr.sdk.exception;

/** Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): a failed OCR request. */
public class OCRError extends Exception {
    public static final int ACCESS_TOKEN_INVALID = 110;

    private final int errorCode;
    private final long logId;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.logId = System.currentTimeMillis();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getLogId() {
        return logId;
    }
}
