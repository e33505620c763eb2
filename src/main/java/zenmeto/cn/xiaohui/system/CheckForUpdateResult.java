/*
 * Holds the outcome of an update check: whether an update is available, plus change-log and
 * package URLs, set and read through plain accessors, with the package URL field reached through
 * getDoloadApkUrl and setDoloadApkUrl.
 */
package zenmeto.cn.xiaohui.system;

public class CheckForUpdateResult {
    private boolean updateAvailable;
    private String changelogUrl;
    private String apkUrl;

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public String getChangelogUrl() {
        return changelogUrl;
    }

    public void setChangelogUrl(String changelogUrl) {
        this.changelogUrl = changelogUrl;
    }

    public String getDoloadApkUrl() {
        return apkUrl;
    }

    public void setDoloadApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
