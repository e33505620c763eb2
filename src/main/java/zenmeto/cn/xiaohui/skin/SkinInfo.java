/*
 * Holds one skin's metadata from the skin info response: a name, a version string, a thumbnail
 * path and a resource path. SkinService uses the version to name the skin's local directory and
 * the resource path as the download URL.
 */
package zenmeto.cn.xiaohui.skin;

public class SkinInfo {

    private String name;
    private String version;
    private String thumbImagePath;
    private String resourcePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
