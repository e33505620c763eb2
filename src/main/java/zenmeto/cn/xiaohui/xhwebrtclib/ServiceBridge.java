/*
 * Eager singleton that owns one NetworkManager, built in the private constructor when the class
 * loads; getNetworkManager returns that same object every time.
 */
package zenmeto.cn.xiaohui.xhwebrtclib;

import zenmeto.cn.xiaohui.xhwebrtclib.network.NetworkManager;

/**
 * 服务
 */
public class ServiceBridge {

    private final static ServiceBridge instance = new ServiceBridge();

    public final static ServiceBridge getInstance(){
        return instance;
    }



    private NetworkManager  networkManager;


    private ServiceBridge(){
        networkManager = new NetworkManager();
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }


}
