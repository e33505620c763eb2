package zenmeto.cn.xiaohui.xhnetlib.route;

/**
 * Supplies the addresses of the current chat server's APIs to the request builders.
 */
public interface IChatServerApi {
    String getCurrentChatServerApi();

    String getCurrentCacheServerApi();

    String getSpaceServerApi();
}
