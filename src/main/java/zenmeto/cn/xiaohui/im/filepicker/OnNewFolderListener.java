package zenmeto.cn.xiaohui.im.filepicker;

/**
 * Told the name the user gave a new folder.
 */
public interface OnNewFolderListener {
    void onNewFolder(String name);
}
