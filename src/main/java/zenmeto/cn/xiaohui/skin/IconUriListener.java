package zenmeto.cn.xiaohui.skin;

/** Gives the current path (file or URL) of a skinnable icon, looked up when it is drawn. */
public interface IconUriListener {
    String getPath();
}
