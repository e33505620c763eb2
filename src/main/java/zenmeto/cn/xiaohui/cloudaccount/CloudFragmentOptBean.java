/*
 * Lists the options of the cloud account screen. Each option pairs an icon path read from the
 * current skin with a string resource for its label and a fixed index from 0 to 11. The icon path
 * is fetched through a callback on every getIconPath call, so it follows whatever skin SkinService
 * holds at that moment. The empty flag is mutable state on the shared constant, so a value set
 * through setEmpty is seen by every user of that constant.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

@Deprecated
public enum CloudFragmentOptBean {
    /**
     * Each lambda defers the skin lookup until getIconPath runs, instead of reading it once when
     * the enum is initialised.
     */
    CLOUD_ALL(() ->
            SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_all(), R.string.tab_name_allcloud,0),
    CLOUD_NOTNULL(() ->
            SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_effective(), R.string.tab_name_notnullcloud,1),
    CLOUD_DESKTOP(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_cloud_desktop(), R.string.tab_name_desktop,2),
    CLOUD_DESKGROUP(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_desktop_group(), R.string.tab_name_desktop_group,3),
    CLOUD_WEBSITE(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_browser(), R.string.tab_name_http_accounts,4),
    CLOUD_DESKTOPFILE(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_open_cloud_file(), R.string.clouddeskfile_title,5),
    CLOUD_SCREENDESK(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_same_screen(), R.string.onlook_desktop,6),
    CLOUD_SSHDESK(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_ssh(), R.string.tab_name_ssh_desktop,7),
    CLOUD_VNCDESK(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_vnc(), R.string.tab_name_vnc_desktop,8),
    CLOUD_VIDEOMEETING(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_video_conference(), R.string.tab_name_videomeeting,9),
    CLOUD_CONTROL_LOGIN(() ->
            SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows(), R.string.tab_name_control_login,10),

    CLOUD_INJECT_APP(() ->
            SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_embed(), R.string.tab_name_inject_app,11);


    private int nameId;
    private int index;
    private FilePathCallBack filePathCallBack;
    /**
     * The constructor leaves this unset, so every option starts not empty until setEmpty is
     * called.
     */
    private boolean isEmpty;


    CloudFragmentOptBean(FilePathCallBack filePathCallBack, int nameId,int index) {
        this.nameId = nameId;
        this.filePathCallBack = filePathCallBack;
        this.index=index;
    }

    public int getNameId() {
        return nameId;
    }

    /**
     * Calls into SkinService each time, so two calls can return different paths if the skin
     * changes in between.
     */
    public String getIconPath(){
       return filePathCallBack.getPath();
    }

    public int getIndex() {
        return index;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * Lets each constant supply its own lookup into the skin entity.
     */
    private interface FilePathCallBack{
        String getPath();
    }

}
