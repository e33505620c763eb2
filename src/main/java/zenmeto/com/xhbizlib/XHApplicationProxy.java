/*
 * A single static instance exposes a public Application field for direct use.
 */
package zenmeto.com.xhbizlib;

import android.app.Application;

/**
 * 保持直接使用application的入口
 */
public class XHApplicationProxy {
    public static final XHApplicationProxy instance = new XHApplicationProxy();
    public Application application;
}
