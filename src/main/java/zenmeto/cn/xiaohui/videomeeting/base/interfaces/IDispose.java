package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

/**
 * A meeting part that holds connections, threads or media and releases them in dispose().
 */
public interface IDispose {
    void dispose();
}
