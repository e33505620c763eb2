package zenmeto.cn.xiaohui.utils;

/**
 * The app's storage folders; getName() is the folder's directory name (under the app's external
 * files dir, or under external storage for the old SImageViewCache and ShortVideo folders).
 */
public enum XiaohuiFolder {
    AVATAR("avatar"),
    FILES("files"),
    IMAGE("image"),
    VIDEO("video"),
    SKIN("skin"),
    TMP("tmp"),
    SImageViewCache("SImageViewCache"),
    ShortVideo("ShortVideo");

    private final String name;

    XiaohuiFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
