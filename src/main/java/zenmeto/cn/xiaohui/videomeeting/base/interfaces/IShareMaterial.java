/*
 * Declares operations on shared meeting materials. A caller can open a desktop, file or
 * project-screen material for the first time, and read the current, opened and historic materials
 * as JSONObject values. It can also announce share state to the other members, grant desktop
 * control, and list, add and remove its own desktops, files and project screens in the share list.
 * Most calls answer asynchronously through ICallback<String>. The getters and the two
 * desktop-privilege methods return their result directly.
 */
package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import java.util.List;

import org.json.JSONObject;

public interface IShareMaterial {

    void firstOpenProjectScreenMaterial(String material, ICallback<String> iCallback);

    void fristOpenDesktopMaterial(String material, ICallback<String> iCallback);

    void fristOpenFileMaterial(String material, ICallback<String> iCallback);

    JSONObject popLastOpenedShareMaterial();

    /**
     * 获取第一次开启的共享材料（点到点、共享桌面、共享文件、共享项目，截图共享除外）
     */
    JSONObject getOpeningShareMaterial();

    /**
     * 获得历史已打开的共享材料
     */
    List<JSONObject> getOpenedShareMaterialList();

    /**
     * 获取历史曾用且未关闭的共享材料集合
     */
    List<JSONObject> getHistorydShareMaterialList();

    /**
     * 获取共享材料
     *
     * @param materialId
     */
    JSONObject getShareMaterial(String materialId);

    /**
     *  开启共享二维码
     */
    void getShareQrcode(ICallback<String> iCallback);

    /**
     *
     * @param state 展示状态，true显示，false隐藏
     */
    void openShareQrcode(boolean state, ICallback<String> iCallback);

    void getMeetingInfo(ICallback<String> iCallback);

    void searchShareFileByKeyWord(String keyword, ICallback<String> iCallback);

    void sendShareMaterial(String materialId, ICallback<String> iCallback);
    /**
     * A separate call from sendShareMaterial, taking the same materialId, for marking the material
     * inactive.
     */
    void sendShareMaterialInactive(String materialId, ICallback<String> iCallback);

    void sendScreenShareLocal(ICallback<String> iCallback);

    void sendScreenCloseLocal(ICallback<String> iCallback);

    /**
     * Unlike most members here, the two desktop-privilege methods return a boolean at once instead
     * of reporting through an ICallback.
     */
    boolean sendDesktopGrantPrivilege(String materialId, String name, boolean allow);
    boolean sendDesktopGrantPrivilegeResult(String name, String callResult, String msg, boolean result);

    void getShareDesktopList(ICallback<String> iCallback);

    void getShareFileList(ICallback<String> iCallback);

    void getShareProjectScreenList(ICallback<String> iCallback);


    void getMyShareDesktopList(ICallback<String> iCallback);

    void getMyShareFileList(ICallback<String> iCallback);
    /**
     * Adds a folderId and a page number to the plain getMyShareFileList request.
     */
    void getMyShareFileListV2(String folderId,int page,ICallback<String> iCallback);

    void getMyShareProjectScreenList(ICallback<String> iCallback);


    void sendMyShareDesktopToShareList(String id, ICallback<String> iCallback);
    /**
     * Desktops and files each have an overload with an isSelect flag beside the one-argument form,
     * while project screens have only the one-argument form.
     */
    void sendMyShareDesktopToShareList(String id,boolean isSelect, ICallback<String> iCallback);

    void sendMyShareFileToShareList(String id, ICallback<String> iCallback);
    void sendMyShareFileToShareList(String id,boolean isSelect, ICallback<String> iCallback);


    void sendMyShareProjectScreenToShareList(String id, ICallback<String> iCallback);

    void removeMyShareDesktopFromShareList(String id, ICallback<String> iCallback);

    void removeMyShareFileFromShareList(String id, ICallback<String> iCallback);

    void removeMyShareProjectScreenFromShareList(String id, ICallback<String> iCallback);
    /**
     * 获取云端会议列表
     */
    void getMeetingScanList(int type, long updateTime, String startTime, String endTime, String keyword, String sortname, int asc, ICallback<String> iCallback);
}
