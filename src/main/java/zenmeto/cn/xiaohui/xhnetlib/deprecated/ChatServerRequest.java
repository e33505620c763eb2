package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

/**
 * Encapsulates the logic for building complete HTTP request with host and version header. The
 * current chat server host is used by default; a non-empty host passed to {@link #build(String)}
 * is preferred.
 */
public class ChatServerRequest {
    /**
     * 普通请求builder，使用当前ChatServerApi.
     *
     * @return {@link JsonRestRequest.RequestWrapper} builder.
     */
    public static JsonRestRequest.RequestWrapper build() {
        return build(resolveChatServer());
    }

    /**
     * 获取当前ChatServerApi
     *
     * @return ChatApi
     */
    private static String resolveChatServer() {
        return NetReqInitHelp.getInstance().chatServerApi.getCurrentChatServerApi();
    }

    /**
     * 指定ChatServerApi创建HTTP请求，为空时使用当前ChatServerApi.
     *
     * @param chatApi 指定的ChatServerApi
     * @return {@link JsonRestRequest.RequestWrapper} builder.
     */
    public static JsonRestRequest.RequestWrapper build(String chatApi) {
        // A null or empty chatApi falls back to the current chat server. The resolved value is
        // handed to host() without a null check.
        String api = TextUtils.isEmpty(chatApi) ? resolveChatServer() : chatApi;
        JsonRestRequest.RequestWrapper rw = new JsonRestRequest()
                .build()
                .host(api);
        rw.header("Oc_Chatserver_MinVersion", NetReqInitHelp.getInstance().appSecret);
        return rw;
    }

    /**
     * 文件下载builder.
     *
     * @return {@link FileRequest.RequestWrapper} builder.
     */
    public static FileRequest.RequestWrapper fileReqBuild() {
        // Downloads always target the current chat server. If that is empty, relative urls resolve
        // against FileRequest's DEFAULT_HOST.
        return buildFile(resolveChatServer());
    }

    /**
     * 文件下载builder.
     *
     * @param host 指定Host地址.
     * @return {@link FileRequest.RequestWrapper} builder.
     */
    private static FileRequest.RequestWrapper buildFile(String host) {
        FileRequest.RequestWrapper fileReqWrapper = new FileRequest()
                .build()
                .setHost(host);
        fileReqWrapper.header("Oc_Chatserver_MinVersion", NetReqInitHelp.getInstance().appSecret);
        return fileReqWrapper;
    }

    /**
     * Same as build(String): an empty argument also falls back to the current chat server.
     */
    public static JsonRestRequest.RequestWrapper pointChatServerApiBuild(String chatServerApi) {
        return build(chatServerApi);
    }
}
