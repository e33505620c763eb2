/*
 * Entry point reached through the /main/outer route that turns an incoming link into navigation
 * elsewhere, then closes itself. It first sends users without a token to login. Otherwise it reads
 * a URI string from an intent extra, switches on its numeric type query parameter and routes to a
 * web page, a cloud web page, a group chat, a template link with appended tokens, or the home
 * screen at a tab index. Group chat and template links wait on service callbacks, which open the
 * target from their handlers. checkState is shared between onCreate and handleGroupChatRoom.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

@Route(path = "/main/outer")
public class OuterFilterActivity extends Activity {
    /**
     * Query parameter names read from the incoming URI.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_ROOM = "r";
    public static final String KEY_CS_ID = "csId";
    public static final String KEY_TIME = "t";
    public static final String KEY_ROOM_NAME = "rn";
    public static final String KEY_CHECK_STATE = "rs";

    public static final String KEY_PATH = "path";
    /**
     * Values of the type parameter; any other number, such as 4, matches no case and the activity
     * just finishes.
     */
    private static final int TYPE_WEBVIEW = 1;
    private static final int TYPE_ONE_CLOUD_WEB = 2;
    private static final int TYPE_GROUP_CHAT = 3;
    private static final int TYPE_TEMPLATE_LINK = 5;
    private static final int TYPE_HOME = 6;
    /**
     * Defaults to true and is overwritten only when the rs parameter is present and not blank.
     */
    private boolean checkState = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a token nothing is parsed; the return prevents the trailing finish and the link
        // handling from running.
        if (UserService.getInstance().getCurrentUserToken() == null) {
            ARouter.getInstance().build("/main/login").navigation();
            finish();
            return;
        }
        // The intent extra under this key carries the full URI string whose query parameters drive
        // the routing.
        String STRING_EXTRA_KEY = "NTeRQWvye18AkPd6G";
        String content = getIntent().getStringExtra(STRING_EXTRA_KEY);
        if (content != null) {
            Uri uri = Uri.parse(content);
            String type = uri.getQueryParameter(KEY_TYPE);
            if (type != null) {
                String url = uri.getQueryParameter(KEY_URL);
                // type must be a decimal integer string, since Integer.parseInt rejects anything
                // else.
                switch (Integer.parseInt(type)) {
                    case TYPE_WEBVIEW:
                        ARouter.getInstance()
                                .build("/h5/webview")
                                .withString("url", url)
                                .navigation();
                        break;
                    case TYPE_ONE_CLOUD_WEB:

                        ARouter.getInstance()
                                .build("/cloudaccount/ZenmeToWebActivity")
                                .withString("url", url)
                                .navigation();
                        break;
                    case TYPE_GROUP_CHAT:
                        String room = uri.getQueryParameter(KEY_ROOM);
                        String csId = uri.getQueryParameter(KEY_CS_ID);
                        String time = uri.getQueryParameter(KEY_TIME);
                        String roomName = uri.getQueryParameter(KEY_ROOM_NAME);
                        // Boolean.parseBoolean yields true only for "true" in any case, so rs=yes
                        // sets checkState to false.
                        if(StringUtils.isNotBlank(uri.getQueryParameter(KEY_CHECK_STATE))){
                            checkState = Boolean.parseBoolean(uri.getQueryParameter(KEY_CHECK_STATE));
                        }
                        // t is compared as epoch milliseconds; a missing or past value, e.g.
                        // t=1000, shows the expired toast instead of fetching the room.
                        if (time != null && Long.parseLong(time) > System.currentTimeMillis()) {
                            // The finish at the end of onCreate runs whether or not this callback
                            // has completed.
                            GroupChatService.getInstance().getChatRoomFromNet(room, chatRoomList -> {
                                handleGroupChatRoom(room,roomName,csId,chatRoomList);
                            }, false, (code, message) -> {
                                showGroupError(code, message);
                            });
                        } else {
                            ToastUtils.showShort(R.string.groupcode_outtime);
                        }
                        break;
                    case TYPE_TEMPLATE_LINK:
                        // Fetches link parameters first; the web page opens only from the success
                        // callback, with the tokens appended to url.
                        TemplateService.getInstance().getLinkParam(x->{
                            openWebWithTokens(url,x);
                        },(code,msg)->{
                            onLinkParamError(code,msg);
                        });
                        break;
                    case TYPE_HOME:
                        // A missing or non-numeric path leaves index at 0, because the parse error
                        // is caught and ignored.
                        int index = 0;
                        String path = uri.getQueryParameter(KEY_PATH);
                        try {
                            index = Integer.valueOf(path);
                        }catch (Exception e){
                        }
                        ARouter.getInstance()
                                .build("/index/home")
                                .withInt("index", index)
                                .navigation(this);
                        break;
                }
            }
        }
        finish();
    }



    /**
     * Builds four key=value pairs from the response, joins them with "&" through
     * StringUtils.append and appends them to url before opening the web view flagged as coming
     * from an outside browser.
     */
    private static void openWebWithTokens(String url,JsonRestResponse restResponse){
        String[] tokenArray = new String[]{
                "token="+restResponse.optString("token"),
                "xiaohui="+restResponse.optString("xiaohui"),
                "company_name="+ restResponse.optString("company_name"),
                "sign="+restResponse.optString("sign"),
        };
        try {
            url = StringUtils.appendUri(url,StringUtils.append("&",tokenArray));
            ARouter.getInstance()
                    .build("/h5/webview")
                    .withString("url", url)
                    .withBoolean("from_out_browser",true)
                    .navigation();
        } catch (Exception e) {
            // Any error while building the URL or navigating ends in a generic toast, so nothing
            // opens.
            ToastUtils.showLong("Unknow error");
        }
    }

    /**
     * The code and message are ignored; every failure shows the same toast.
     */
    private static void onLinkParamError(int code,String msg){
        ToastUtils.showLong("network is error");
    }
    /**
     * An empty or null map means the user is not in the room, so the join-request screen opens
     * with the URL-decoded group name and checkState; otherwise the room is looked up by its name
     * among the map's values.
     */
    private void handleGroupChatRoom(String room,String roomName, String csId, HashMap chatRoomList){
        if (chatRoomList == null || chatRoomList.size() == 0) {
            ARouter.getInstance()
                    .build("/im/groupchat/ApplyJoinGroupActivity")
                    .withString("imRoomName", room)
                    .withString("groupName", StringUtils.decodeURLToUTF8(roomName))
                    .withString("chatSeverId",csId)
                    .withBoolean("checkState",checkState)
                    .navigation();
            finish();
        } else {
            ChatRoom myRoom = findRoomByName(room, chatRoomList.values());
            openChatGroup(myRoom);
        }
    }

    private static void showGroupError(int code, String msg) {
        ToastUtils.showShort(msg);
    }

    private void openChatGroup(ChatRoom myRoom) {
        Intent intent = new Intent(this, ChatGroupActivity.class);
        // The chat address joins the room's names with "@", e.g. room r1 and muc conf give
        // r1@conf.
        intent.putExtra("username", myRoom.getIm_room_name() + "@" + myRoom.getMuc_name());
        intent.putExtra("subjectId", myRoom.getSubject_id());
        // The company id comes from the current user's chat server id, not from the csId link
        // parameter.
        intent.putExtra("companyId", UserService.getInstance().getCurrentUser().getChatServerId());
        startActivity(intent);
        finish();
    }

    /**
     * Linear scan returning the first room whose im room name equals roomName, or null if none
     * match; roomName must be non-null because equals is called on it.
     */
    private ChatRoom findRoomByName(String roomName, Collection<ChatRoom> vals) {
        Iterator<ChatRoom> iterator = vals.iterator();
        ChatRoom myRoom = null;
        while (iterator.hasNext()) {
            ChatRoom room = iterator.next();
            if (roomName.equals(room.getIm_room_name())) {
                myRoom = room;
                break;
            }
        }
        return myRoom;
    }
}
