/*
 * Holds the settings for one download request: a base URL, a key and cipher, an origin URL, a file
 * name and a flag for delivering callbacks on the UI thread. Instances come only from
 * Builder.build(), which copies the builder's fields into the private constructor. Afterwards
 * every field is fixed except originUrl and fileName, which their setters can still change.
 */
package zenmeto.cn.xiaohui.im.officefile.download;

public class InputParameter {
    private final String  baseUrl;
    private final String  key;
    private final String  cipher;
    private       String  originUrl;
    private       String  fileName;
    private final boolean isCallbackOnUiThread;

    private InputParameter(Builder builder) {
        baseUrl = builder.baseUrl;
        key = builder.key;
        cipher = builder.cipher;
        originUrl = builder.originUrl;
        fileName = builder.fileName;
        isCallbackOnUiThread = builder.isCallbackOnUiThread;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
    public String getOriginUrl() {
        return originUrl;
    }
    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getKey() {
        return key;
    }
    public String getCipher() {
        return cipher;
    }

    public boolean isCallbackOnUiThread() {
        return isCallbackOnUiThread;
    }

    public static class Builder {
        String  baseUrl;
        String  key;
        String  fileName;
        String  originUrl;
        String  cipher;
        boolean isCallbackOnUiThread;

        /**
         * All five strings are positional and fileName comes before originUrl, so swapping the
         * last two still compiles. The callback flag is not taken here; it stays false unless
         * setCallbackOnUiThread is called.
         */
        public Builder(String baseUrl, String key, String cipher, String fileName, String originUrl) {
            this.baseUrl = baseUrl;
            this.key = key;
            this.fileName = fileName;
            this.originUrl = originUrl;
            this.cipher = cipher;
        }

        public Builder setCallbackOnUiThread(boolean callbackOnUiThread) {
            isCallbackOnUiThread = callbackOnUiThread;
            return this;
        }

        public InputParameter build() {
            return new InputParameter(this);
        }

    }
}
