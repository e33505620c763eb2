/*
 * Wraps the meeting's shared-material web API and keeps a local record of materials this client
 * has seen and opened. Each request method builds an endpoint URL from the meeting service's web
 * API base, takes its common header and form maps, adds call-specific fields, and hands everything
 * to NetworkManager with the caller's callback, so replies arrive through the callback and nothing
 * from them is stored here. Separately, a map from id to material JSON holds each material added,
 * a stack of ids orders the opened ones with the most recent on top, and an active window id marks
 * the current one. Callers fill the map through addShareMaterialToMap and the stack through
 * pushToOpenedList; the getters read both, and dispose empties them.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial;
import zenmeto.cn.xiaohui.videomeeting.base.manager.NetworkManager;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareMaterialImpl implements IDispose, IShareMaterial {
    public static final String TAG = "xhmeeting";
    /**
     * Supplies the base URL, common headers and form body, the user name and the signal sender;
     * set once in the constructor.
     */
    private MeetingServiceImpl meetingService;
    //使用本地变量来保存共享资料
    private Map<String, JSONObject> shareMaterialMap = new HashMap<>();
    //已经打开的资料，顺序为打开的时间顺序，栈越新，表示打开的时间越晚
    private Stack<String> openedMaterialStack = new Stack<>();
    //当前活动的资料，如果为空，表示什么资料都没有打开
    private String activeWindowId = null;

    public ShareMaterialImpl(MeetingServiceImpl meetingService) {
        this.meetingService = meetingService;
    }

    @Override
    public void getMyShareDesktopList(ICallback<String> response) {
        // Lists the user's own desktops; only the common form fields are sent.
        String url = meetingService.getWebApiUrl() + "/meeting/subject/desktop/list";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void sendMyShareDesktopToShareList(String id, ICallback<String> response) {
        // Delegates with iClickStart false, so the server receives now=false.
        sendMyShareDesktopToShareList(id, false, response);
    }

    @Override
    public void sendMyShareDesktopToShareList(String id, boolean iClickStart, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/desktop/addshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("id", id);
        // The flag travels as the literal text "true" or "false" in the form field "now".
        form.put("now", iClickStart ? "true" : "false");
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void removeMyShareDesktopFromShareList(String id, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/desktop/deleteshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("id", id);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void getShareDesktopList(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/desktop/listshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void sendShareMaterial(String windowId, ICallback<String> response) {
        // Marks the window active on the server only; the local activeWindowId is changed
        // separately through setCurrentWindowActive.
        String url = meetingService.getWebApiUrl() + "/meeting/subject/person/setwindowactive";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("windowId", windowId);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void sendShareMaterialInactive(String windowId, ICallback<String> response) {
        // Server-side counterpart of sendShareMaterial, with the same windowId field on a
        // different endpoint.
        String url = meetingService.getWebApiUrl() + "/meeting/subject/person/set_window_inactive";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("windowId", windowId);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public boolean sendDesktopGrantPrivilege(String to, String id, boolean host) {
        // Goes over the signalling WebSocket through SignalImpl rather than HTTP; the returned
        // boolean is whether the message was handed to the socket, not whether the peer granted
        // anything.
        return meetingService.getSignalImpl().sendDesktopGrantPrivilege(to, id, host);
    }

    @Override
    public boolean sendDesktopGrantPrivilegeResult(String to, String id, String messageId, boolean success) {
        // Answers a grant request, echoing the messageId the request carried so the requester can
        // match the reply.
        return meetingService.getSignalImpl().sendDesktopGrantPrivilegeResult(to, id, messageId, success);
    }

    @Override
    public void getMyShareFileList(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/file/list";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void getMyShareFileListV2(String parCode, int all, ICallback<String> response) {
        // Unlike the first version, this sends the user name, adds parCode only when it is neither
        // null nor empty, and sends all as decimal text, so all=1 becomes "1".
        String url = meetingService.getWebApiUrl() + "/meeting/subject/file/list/v2";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("userName", meetingService.getUserName());
        if (!TextUtils.isEmpty(parCode)) {
            form.put("parCode", parCode);
        }
        form.put("all", all + "");
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void searchShareFileByKeyWord(String keyWord, ICallback<String> response) {
        // Uses the same endpoint as getMyShareFileListV2 but with all fixed at "3" plus the
        // keyword, and never sends parCode.
        String url = meetingService.getWebApiUrl() + "/meeting/subject/file/list/v2";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("userName", meetingService.getUserName());
        form.put("all", "3");
        form.put("keyword", keyWord);
        NetworkManager.postForm(url, header, form, response);
    }


    @Override
    public void sendMyShareFileToShareList(String id, ICallback<String> response) {
        // Delegates with iClickStart false, so the server receives now=false.
        sendMyShareFileToShareList(id, false, response);
    }

    @Override
    public void sendMyShareFileToShareList(String id, boolean iClickStart, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/file/addshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("id", id);
        form.put("now", iClickStart ? "true" : "false");
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void removeMyShareFileFromShareList(String id, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/file/deleteshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("id", id);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void getShareFileList(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/file/listshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void openShareQrcode(boolean openOrClose, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/person/shareqr";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        // String.valueOf turns the flag into "true" or "false" for the share field.
        form.put("share", String.valueOf(openOrClose));
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void getShareQrcode(ICallback<String> response) {
        // Passes null as the text argument.
        getShareQrcode(null, response);
    }

    public void getShareQrcode(String txt, ICallback<String> response) {
        // The only request in this class sent with GET, and its path sits outside the
        // /meeting/subject prefix the other endpoints share.
        String url = meetingService.getWebApiUrl() + "/getShareQr";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.get(url, header, form, response);
    }

    @Override
    public void fristOpenFileMaterial(String id, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/file/share";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        // The first-open calls send the id under outerId rather than id, unlike the add and delete
        // calls.
        form.put("outerId", id);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void fristOpenDesktopMaterial(String id, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/desktop/share";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("outerId", id);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void firstOpenProjectScreenMaterial(String id, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/screen/share";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("outerId", id);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void getMeetingInfo(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/get";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void getMeetingScanList(int chatServerId, long subjectId, String id, String refUserName, String type, String parCode, int all, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/qrscan/list";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("chatserverId", chatServerId + "");
        form.put("subjectId", subjectId + "");
        form.put("userName", id);

        form.put("refUserName", refUserName);
        form.put("type", type);
        if ("file".equals(type)) {
            form.put("parCode", parCode);
            form.put("all", all + "");
        }
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public List<JSONObject> getHistorydShareMaterialList() {
        // Copies the map's values into a new list, so callers can change the list without touching
        // the map, though the JSONObjects themselves are shared; order follows HashMap iteration
        // and is not the order of insertion.
        List<JSONObject> materialList = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : shareMaterialMap.entrySet()) {
            materialList.add(entry.getValue());
        }
        return materialList;
    }

    @Override
    public List<JSONObject> getOpenedShareMaterialList() {
        List<JSONObject> materialList = new ArrayList<>();
        // Walks the stack from index 0 upward, so the list runs oldest first and newest last; an
        // id with no map entry yields a null element.
        int stackSize = openedMaterialStack.size();
        for (int i = 0; i < stackSize; i++) {
            materialList.add(getShareMaterial(openedMaterialStack.get(i)));
        }
        return materialList;
    }

    @Override
    public JSONObject getOpeningShareMaterial() {
        int stackSize = openedMaterialStack.size();
        if (stackSize > 0) {
            // peek reads the most recently pushed id without removing it; the result is null when
            // that id has no map entry.
            return getShareMaterial(openedMaterialStack.peek());
        }
        return null;
    }

    @Override
    public void getMyShareProjectScreenList(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/screen/list";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void sendMyShareProjectScreenToShareList(String id, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/screen/addshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("id", id);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void removeMyShareProjectScreenFromShareList(String id, ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/screen/deleteshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        form.put("id", id);
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void getShareProjectScreenList(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/screen/listshare";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void sendScreenShareLocal(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/screen/sharelocal";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        // The local screen share always declares mode "webrtc".
        form.put("mode", "webrtc");
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public void sendScreenCloseLocal(ICallback<String> response) {
        String url = meetingService.getWebApiUrl() + "/meeting/subject/screen/closelocal";
        Map<String, String> header = meetingService.getCommonHeader();
        Map<String, String> form = meetingService.getCommonFormBody();
        NetworkManager.postForm(url, header, form, response);
    }

    @Override
    public JSONObject popLastOpenedShareMaterial() {
        // Returns early because Stack.pop on an empty stack throws EmptyStackException.
        if (openedMaterialStack.size() == 0)
            return null;
        //先将最后一个元素移除
        openedMaterialStack.pop();

        // Returns the material now on top, the one opened before the removed one: with [a, b, c]
        // this removes c and returns b's object; with one entry the stack empties and null comes
        // back.
        if (openedMaterialStack.size() > 0)
            return getShareMaterial(openedMaterialStack.peek());
        return null;
    }

    @Override
    public JSONObject getShareMaterial(String id) {
        // A missing id gives null here, and so does an id mapped to null.
        if (shareMaterialMap.containsKey(id)) {
            return shareMaterialMap.get(id);
        }
        return null;
    }

    public void addShareMaterialToMap(JSONObject material) {
        try {
            // Null input is ignored silently; a material without an "id" makes getString throw
            // JSONException, which is logged and nothing is stored.
            if (material == null)
                return;
            String id = material.getString("id");
            // An existing entry is kept, so a newer object for the same id does not replace it.
            if (!shareMaterialMap.containsKey(id)) {
                shareMaterialMap.put(id, material);
            }
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    public void removeShareMaterialFromOpenedList(JSONObject material, boolean removeFromMap) {
        try {
            // The material must not be null, since getString is called on it outside any null
            // check and only JSONException is caught.
            String id = material.getString("id");
            if (TextUtils.isEmpty(id))
                return;
            // Stack.remove(Object) drops the first match, which is the only one because
            // pushToOpenedList keeps ids unique; removeFromMap also erases the material from the
            // history map.
            openedMaterialStack.remove(id);
            if (removeFromMap) {
                shareMaterialMap.remove(id);
            }

        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * @param id 资料的id
     */
    public void pushToOpenedList(String id) {
        //如果已经打开的资料中已经有当前要打开的资料，先将其移除，再压入栈顶
        if (openedMaterialStack.contains(id)) {
            // Re-opening moves the id to the top instead of duplicating it: with [a, b, c],
            // pushing a gives [b, c, a].
            openedMaterialStack.remove(id);
        }
        openedMaterialStack.push(id);
        // Every push also makes the pushed id the active window.
        setCurrentWindowActive(id);
    }

    public void setCurrentWindowActive(String id) {
        // Updates only local state; telling the server is done by sendShareMaterial.
        this.activeWindowId = id;
    }

    public boolean isCurrentWindowActive(String id) {
        // With no active window this is false for every id, including null.
        return (activeWindowId != null && activeWindowId.equals(id));
    }


    @Override
    public void dispose() {
        // Clears the map and stack so a later meeting starts without the previous materials;
        // activeWindowId is not reset here.
        if (shareMaterialMap != null)
            shareMaterialMap.clear();
        if (openedMaterialStack != null)
            openedMaterialStack.clear();

    }

}
