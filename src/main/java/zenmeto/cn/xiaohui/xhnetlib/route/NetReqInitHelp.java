/*
 * Holds the app key, app secret and chat server API given once at startup, and shares them through
 * a lazily created singleton.
 */
package zenmeto.cn.xiaohui.xhnetlib.route;

import android.content.Context;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

public class NetReqInitHelp {

    public static NetReqInitHelp getInstance() {
        if (instance == null) {
            synchronized (NetReqInitHelp.class) {
                if (instance == null) {
                    instance = new NetReqInitHelp();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the context into JsonRestRequest and FileRequest before calling JsonRestRequest.init().
     * It must run before SpaceServerRequest.build() reads chatServerApi.
     */
    public void init(Context context,String appKey,String appSecret, IChatServerApi chatServerApi) {
        JsonRestRequest.appContext = context;
        FileRequest.appContext = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.chatServerApi = chatServerApi;
        JsonRestRequest.init();
    }


    private static volatile NetReqInitHelp instance;
    public String appKey;
    public String appSecret;
    /**
     * Null until init runs.
     */
    public IChatServerApi chatServerApi;


}
