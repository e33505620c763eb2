/*
 * Handles share requests that a web page passes as JSON, and the product-share dialog. A top-level
 * "_operation" value picks the path. "forward" sends one or several messages to listed IM users
 * and rooms on a worker thread, or, with no targets, opens a send screen through ARouter. The
 * timeline and session values hand a "data" object to WeChat, and the company timeline value opens
 * the notice-board publisher after a permission check. When a "_callback_method" name is given, it
 * is evaluated back in the page with true, and dealDataShop builds a share dialog for a product
 * and routes menu choices to WeChat or email.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.IWebJsObjectPresenter;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealJsShareFactory {

    /**
     * These are the values accepted in the request's "_operation" field.
     */
    public static final String OPERATION_FORWARD = "forward";
    public static final String OPERATION_WS_SCENE_SESSION = "ws_scene_session";
    public static final String OPERATION_WX_SCENE_TIMELINE = "wx_scene_timeline";
    public static final String OPERATION_COMPANY_TIMELINE = "company_timeline";



    /**
     * Returns true once a request is dispatched. Returns false with a toast for empty input, a
     * missing permission or a blank title, and false without a toast for an unrecognised
     * operation.
     */
    public static boolean dealShareData(Activity activity, IWebJsObjectPresenter nativeJsObject, String json){
        if (TextUtils.isEmpty(json)){
            nativeJsObject.shortToast("参数异常");
            return false;
        }

        JSONObject jsonObject = JSONConstructor.builder(json).build();

        JSONObject  dataJson= jsonObject.optJSONObject("data");
        String operation = jsonObject.optString("_operation");
        if (operation == null) {
            nativeJsObject.shortToast("参数异常");

            return false;
        }
        if (OPERATION_FORWARD.equals(operation)){
            JSONArray userJsonArray = jsonObject.optJSONArray("_target_im_users");
            JSONArray roomJsonArray = jsonObject.optJSONArray("_target_im_room_names");
            String pubBody = jsonObject.optString("_body");
            String pubDataType = jsonObject.optString("data-type");
            String callbackMethod  = jsonObject.optString("_callback_method");
            // Direct sending needs at least one non-empty target array; otherwise the user picks
            // recipients on the send screen.
            if ((userJsonArray != null && userJsonArray.length()>0) ||(roomJsonArray != null && roomJsonArray.length()>0) ) {
                // Contact and room lookups and sends run off the calling thread, and this method
                // returns true before any of them finish.
                ThreadPoolUtils.executeOnCalculation(() -> {
                    String jidDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();

                    if (userJsonArray != null) {
                        for (int i = 0; i < userJsonArray.length(); i++) {
                            String imUserName = userJsonArray.optString(i);
                            // Each user name becomes a full IM address by appending the chat
                            // domain; contacts are looked up under the current user's own address.
                            String targetJid = imUserName + "@chat.example";
                            IMContact toTmpContact = IMChatDataDao.getInstance().getContact(jidDomain, targetJid);
                            String toName = toTmpContact!=null?toTmpContact.getNickName():null;
                            // The whole request JSON is the message payload. The result callback
                            // is empty, so a failed send is not reported, and the final argument
                            // is -1 for direct users.
                            CommonMessageService.getInstance().shareMessage(pubBody, pubDataType, toName, json, null, null, targetJid, ChatType.user,
                                    (errorCode,message)->{
                                    },-1);
                        }
                    }


                    if (roomJsonArray != null) {
                        for (int i = 0; i < roomJsonArray.length(); i++) {
                            String roomName = roomJsonArray.optString(i);
                            String roomJid = roomName + "@conference.chat.example";


                            ChatRoomEntity toChatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomJid);
                            // Room names not found in the local database are skipped without
                            // notice.
                            if (toChatRoomEntity != null){
                                CommonMessageService.getInstance().shareMessage(pubBody,pubDataType, null, json, toChatRoomEntity.getNaturalName(),
                                        toChatRoomEntity.getSubjectId(), roomJid, ChatType.group,
                                        (errorCode,message)->{
                                        },-1);

                            }


                        }
                    }

                    // Called with true after every send has been started, whatever their outcome.
                    if (StringUtils.isNotBlank(callbackMethod)){
                        nativeJsObject.evaluateJs(callbackMethod + "(true)");
                    }
                });


            }else{
                // The extras mirror the request; a missing "data" object is passed as an empty
                // string.
                Postcard postCard = ARouter.getInstance().build("/im/send_msg")
                        .withString("body", pubBody)
                        .withString("data", dataJson!=null?dataJson.toString():"")
                        .withString("data-type", pubDataType);
                String successCb = jsonObject.optString("_send_success_url_callback");
                if (StringUtils.isNotBlank(successCb)){
                    postCard.withString("_send_success_url_callback",successCb);
                }
                // With a JS callback, the screen is started with request code 118 so its result
                // returns to this activity; without one, it is started plainly.
                if (StringUtils.isNotBlank(callbackMethod)){
                    postCard.withString("_callback_method",callbackMethod);

                    postCard
                            .navigation(activity,118);
                }else {
                    postCard.navigation(activity);
                }
            }
            return true;
        }
        // Gson maps "data" onto Data. When parsing yields null, the four strings stay empty, but
        // keys absent from the object leave those fields null.
        Data shareData = GsonUtil.gsonToBean((dataJson!=null?dataJson.toString():""), Data.class);
        String title = "",desc = "",url = "", imgUrl ="";
        if (shareData!=null){
            title = shareData.title;
            desc = shareData.desc;
            imgUrl = shareData.imageUrl;
            url = shareData.url;
        }

        switch (operation) {
            case OPERATION_COMPANY_TIMELINE:
                // Publishing to the company board needs the current user's notice-add permission.
                if (!UserService.getInstance().getCurrentUser().isCompanyNoticeAddEnable()){
                    nativeJsObject.shortToast("您还没有权限发布哦！");
                    return false;
                }
                // Only a title is required here; the description is not passed to the publisher.
                if (StringUtils.isBlank(title)){
                    nativeJsObject.shortToast(R.string.getshare_datanull);
                    return false;
                }
                NoticeBoardPublishActivity.startCommonShare(activity,imgUrl,url,title,4);
                break;
            case OPERATION_WX_SCENE_TIMELINE:
                // 1: 微信朋友圈
                WXShareUtils.shareToOtherApp(activity,title,desc,imgUrl,url, 1);
                break;

            case OPERATION_WS_SCENE_SESSION:
                // 0: 微信会话
                WXShareUtils.shareToOtherApp(activity,title,desc,imgUrl,url, 0);

                break;
            default:
                // Any other operation, including an empty one, is refused without a message.
                return false;
        }
        return true;
    }



    /**
     * Works like dealShareData's forward path, but for an array "msgs": every message goes to
     * every target, so two messages and three users make six sends. Other operations are ignored
     * and still return true.
     */
    public static boolean dealShareMultiData(Activity activity, IWebJsObjectPresenter nativeJsObject, String json){
        if (TextUtils.isEmpty(json)){
            nativeJsObject.shortToast("参数异常");
            return false;
        }

        JSONObject jsonObject = JSONConstructor.builder(json).build();
        String operation = jsonObject.optString("_operation");

        switch (operation) {
            case OPERATION_FORWARD:

                // The current user is read here, on the calling thread, before the background work
                // starts.
                String jidDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
                JSONArray userJsonArray = jsonObject.optJSONArray("_target_im_users");
                JSONArray roomJsonArray = jsonObject.optJSONArray("_target_im_room_names");
                String pubBody = jsonObject.optString("_body");
                JSONArray msgs = jsonObject.optJSONArray("msgs");
                // An absent or empty message array is rejected before any target is looked at.
                if (msgs == null || msgs.length() == 0)  {
                    nativeJsObject.shortToast("参数异常");
                    return false;
                }
                String callbackMethod  = jsonObject.optString("_callback_method");

                if ((userJsonArray != null && userJsonArray.length()>0) ||(roomJsonArray != null && roomJsonArray.length()>0) ){
                    ThreadPoolUtils.executeOnCalculation(new Runnable() {
                        @Override
                        public void run() {
                            for (int j = 0; j < msgs.length(); j++) {
                                JSONObject msgObj = msgs.optJSONObject(j);
                                String tmpBody = msgObj.optString("_body");
                                // A message without its own "_body" falls back to the request's
                                // top-level one.
                                if (TextUtils.isEmpty(tmpBody)){
                                    tmpBody = pubBody;
                                }
                                // Copied into a final local so the room-setting callbacks below
                                // can capture it.
                                String finalBody = tmpBody;
                                String pubDataType = msgObj.optString("data-type");

                                if (userJsonArray != null) {
                                    for (int i = 0; i < userJsonArray.length(); i++) {
                                        String imUserName = userJsonArray.optString(i);
                                        String targetJid = imUserName + "@chat.example";
                                        IMContact toTmpContact = IMChatDataDao.getInstance().getContact(jidDomain, targetJid);
                                        String toName = toTmpContact!=null?toTmpContact.getNickName():null;
                                        // Here the payload is only this message's object, not the
                                        // whole request.
                                        CommonMessageService.getInstance().shareMessage(finalBody, pubDataType, toName, msgObj.toString(), null, null, targetJid, ChatType.user,
                                                (errorCode,message)->{
                                                },-1);
                                    }
                                }


                                if (roomJsonArray != null) {
                                    for (int i = 0; i < roomJsonArray.length(); i++) {
                                        String roomName = roomJsonArray.optString(i);
                                        String roomJid = roomName + "@conference.chat.example";


                                        ChatRoomEntity toChatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomJid);
                                        if (toChatRoomEntity != null){
                                            // Rooms with a linked IM user name fetch the room
                                            // setting first; the send's last argument becomes 0
                                            // when the callback reports a group owner, and 1
                                            // otherwise.
                                            if (!TextUtils.isEmpty(toChatRoomEntity.getRefImUserName())){
                                                GroupChatService.getInstance().getChatRoomSetting(toChatRoomEntity.getImRoomId(), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                                                    @Override
                                                    public void callback(boolean containGroupOwner) {
                                                        // Runs when the setting request answers, which may
                                                        // be after the JS callback below has fired.
                                                        CommonMessageService.getInstance().shareMessage(finalBody, pubDataType, null, msgObj.toString(), toChatRoomEntity.getNaturalName(),
                                                                toChatRoomEntity.getSubjectId(), roomJid, ChatType.group,
                                                                (errorCode,message)->{
                                                                },containGroupOwner?0:1);
                                                    }
                                                },(errorCode, errorMsg)->{
                                                    // If the setting lookup fails, the message is still
                                                    // sent, with 1 as the last argument.
                                                    CommonMessageService.getInstance().shareMessage(finalBody, pubDataType, null, msgObj.toString(), toChatRoomEntity.getNaturalName(),
                                                            toChatRoomEntity.getSubjectId(), roomJid, ChatType.group,
                                                            (shareErrorCode,message)->{
                                                            },1);
                                                });
                                            }else {
                                                // Rooms without a linked user name are sent to at
                                                // once with -1, as in the single-message path.
                                                CommonMessageService.getInstance().shareMessage(finalBody, pubDataType, null, msgObj.toString(), toChatRoomEntity.getNaturalName(),
                                                        toChatRoomEntity.getSubjectId(), roomJid, ChatType.group,
                                                        (errorCode,message)->{
                                                        },-1);
                                            }

                                        }


                                    }
                                }

                            }
                            // Fires after the loops have started all sends, without waiting for
                            // the room-setting callbacks.
                            if (StringUtils.isNotBlank(callbackMethod)){
                                nativeJsObject.evaluateJs(callbackMethod + "(true)");
                            }
                        }
                    });


                }else{
                    // With no targets, the whole message array goes to the multi-message send
                    // screen as a JSON string.
                    Postcard postCard = ARouter.getInstance().build("/im/send_multi_msgs")
                            .withString("msgs", msgs.toString());
                    String successCb = jsonObject.optString("_send_success_url_callback");
                    if (StringUtils.isNotBlank(successCb)){
                        postCard.withString("_send_success_url_callback",successCb);
                    }
                    if (StringUtils.isNotBlank(callbackMethod)){
                        postCard.withString("_callback_method",callbackMethod);
                        postCard
                                .navigation(activity,118);

                    }else {
                        postCard.navigation(activity);

                    }
                }
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Does nothing for a null bean. Otherwise it appends menu option 7 (email) to the bean's order
     * list before showing the dialog; the bean itself is changed, so each call adds another 7.
     */
    public static void dealDataShop(AppCompatActivity appCompatActivity,ZenmeToCommonShareDialog.ShareDataBean shareDataBean){
        if (shareDataBean == null) return;
        if (shareDataBean.orders != null){
            // Arrays.asList is fixed-size, so it is copied into an ArrayList before adding.
            List<Integer> tmpList = new ArrayList<>(Arrays.asList(shareDataBean.orders));
            // 7: 邮件分享
            tmpList.add(7);
            shareDataBean.orders = tmpList.toArray(new Integer[0]);
        }
        // Any exception while building or showing the dialog is printed and swallowed, and no
        // dialog appears.
        try {

            new ZenmeToCommonShareDialog.Builder()
                    .addShareType(shareDataBean)
                    .setShareNoticeBoardType(5)
                    .setItemClickListener(menuId -> handleShareMenuClick(appCompatActivity, shareDataBean, menuId)).build()
                    .show(appCompatActivity.getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Menu ids 2 and 3 check that WeChat is installed and then share on a global worker thread; 7
     * composes and sends an email; other ids do nothing.
     */
    private static void handleShareMenuClick(AppCompatActivity mContext, ZenmeToCommonShareDialog.ShareDataBean model, int menuId) {
        switch (menuId) {
            // 微信好友
            case 2:
                if (!AbstractCommonWebActivity.isWeChatIsAvailable(mContext)) {
                    ToastUtils.showShort(R.string.wechat_notinstall);
                    return;
                }
                HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToWeChatSession(mContext, model));
                break;
            // 微信朋友圈
            case 3:
                if (!AbstractCommonWebActivity.isWeChatIsAvailable(mContext)) {
                    ToastUtils.showShort(R.string.wechat_notinstall);
                    return;
                }
                HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToWeChatTimeline(mContext, model));
                break;
            // 邮件
            case 7:
                // Float.toString keeps the short decimal form, so 19.9f becomes 19.9 rather than
                // its long binary expansion.
                BigDecimal oldPricePrice = new BigDecimal(Float.toString(model.price));
                // Dividing by 1 only sets scale 2 with half-up rounding: 19.9 becomes 19.90, and
                // 3.456 becomes 3.46.
                oldPricePrice = oldPricePrice.divide(new BigDecimal(Integer.toString(1)), 2, BigDecimal.ROUND_HALF_UP);

                // Name, price and link are joined with HTML line breaks.
                String msgBody = "商品名称：" + model.title + "<br/>价格：" + oldPricePrice.toString() + "<br/>" +  model.url;
                // The mail goes out under the current chat server and the current user's IM
                // account.
                XHMailBizUtils.shareEmail(mContext, ChatServerService.getInstance().getCurrentChatServer().getChatServerId(),
                        UserService.getInstance().getCurrentUser().getImUser(), msgBody);
                break;
            default:
                break;
        }
    }
    private static void shareToWeChatSession(AppCompatActivity appCompatActivity,ZenmeToCommonShareDialog.ShareDataBean shareDataBean) {
        // Last argument 0 shares to a chat session, matching OPERATION_WS_SCENE_SESSION.
        WXShareUtils.shareToOtherApp(appCompatActivity,shareDataBean.title,shareDataBean.desc,shareDataBean.imgUrl,shareDataBean.url, 0);
    }

    private static void shareToWeChatTimeline(AppCompatActivity appCompatActivity,ZenmeToCommonShareDialog.ShareDataBean shareDataBean) {
        // Last argument 1 shares to the timeline, matching OPERATION_WX_SCENE_TIMELINE.
        WXShareUtils.shareToOtherApp(appCompatActivity,shareDataBean.title,shareDataBean.desc,shareDataBean.imgUrl,shareDataBean.url, 1);
    }



    @Keep
    public static class Data implements Serializable {

        public String title;
        public String desc;
        /**
         * Filled from the "imageUrl" key and passed on as the shared image.
         */
        public String imageUrl;
        public String url;
        public String source;

    }






}
