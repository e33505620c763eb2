package zenmeto.cn.xiaohui.im.chatlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web 页面与 App 的 JS 通信桥接类。
 * <p>
 * ChatLet 页面通过 JavaScriptInterface 调用此类的方法，
 * 完成用户详情展示、导航跳转、数据回传等操作。
 */
public class ChatletJsObject extends CommonWebJsObjectInjector {

    private static final String TAG = "ChatletJsObject";
    public static final String JSON_STR_KEY = "jsonStr";

    /**
     * JS 回调监听器，用于将操作结果通过回调通知 Web 页面
     */
    public JsCallListener callListener;

    /**
     * 累计发送次数
     */
    private int sendCount;

    /**
     * 操作结果码
     */
    private int resultCode;

    /**
     * 操作结果描述信息
     */
    private String resultMessage;

    public ChatletJsObject(AbstractWebJsObjectPresenter presenter) {
        super(presenter);
    }

    /**
     * 设置 JS 回调监听器
     *
     * @param callListener 回调监听器
     */
    public void setListener(JsCallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * <p>ChatLet JS 调用时的回调方法</p>
     * <p>校验 JSON 中的 type/data-type，有效时回传数据并关闭页面，随后将结果码与信息回调给 JS。</p>
     *
     * @param jsonStr  参数
     * @param callback js的callback方法
     */
    @JavascriptInterface
    @Keep
    public void send(String jsonStr, String callback) {
        sendCount++;
        if (parseJsonType(jsonStr)) {
            handleFinishWithJson(jsonStr);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", this.resultCode);
            json.put("message", this.resultMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callListener.callBack(callback, json);
    }

    /**
     * 离开页面/完成信息录入，携带 JSON 数据回传给上一页面
     *
     * @param jsonStr 携带的 JSON 数据
     */
    @JavascriptInterface
    @Keep
    public void leaveInfo(String jsonStr) {
        handleFinishWithJson(jsonStr);
    }

    /**
     * 头像点击回调，打开对应用户的详情页面
     *
     * @param userId 被点击头像对应的用户标识
     */
    @JavascriptInterface
    @Keep
    public void avatarClick(String userId) {
        detailContactUser(userId);
    }

    private void detailContactUser(String workNumberOrUserId) {
        EnterpriseContactService.getInstance().detailUser(workNumberOrUserId, this::showUserDetailPage,
                ChatletJsObject::handleDetailError);
    }

    /**
     * 跳转到企业通讯录用户详情页面
     *
     * @param user 要查看详情的用户对象
     */
    private void showUserDetailPage(final BranchUser user) {
        Intent intent = new Intent(presenter.getContext(), EnterpriseContactDetailActivity.class);
        intent.putExtra("bu", ContactDetailBean.from(user));
        intent.putExtra("HideChat", true);
        intent.putExtra("KEY_OF_PERSONAL_CARD_MODE", false);
        presenter.getContext().startActivity(intent);
    }

    private static void handleDetailError(final int code, String msg) {
        ToastUtils.showShort(R.string.user_im_chat_user_not_found);
    }

    /**
     * 将数据打包到 Intent 中并 finish 当前 Activity，通过 setResult 回传给上一页面
     *
     * @param jsonStr 需要回传的 JSON 数据字符串
     */
    private void handleFinishWithJson(String jsonStr) {
        Intent intent = new Intent();
        intent.putExtra(JSON_STR_KEY, jsonStr);
        Activity activity = presenter.getContext();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 解析从 JS 传入的 JSON 数据，校验 type 或 data-type 是否存在
     *
     * @param jsonStr 需要解析的 JSON 字符串
     * @return true 表示 type/data-type 存在且可以后续处理；false 表示不存在
     */
    private boolean parseJsonType(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String type = jsonObject.optString("type");
            String dataType = jsonObject.optString("data-type");
            if (StringUtils.isBlank(type) && StringUtils.isBlank(dataType)) {
                resultCode = 103;
                resultMessage = "type or data-type not found!";
                return false;
            } else {
                resultCode = 0;
                resultMessage = "";
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            resultCode = 103;
            resultMessage = "type or data-type not found!";
        }
        return false;
    }

    /**
     * 根据 URL 中的 scheme 进行导航：
     * <ul>
     *     <li>自定义 scheme（xiaohui://schemas.zenmeto.cn）通过 ARouter 跳转内部页面</li>
     *     <li>其他 scheme 通过系统隐式 Intent 打开外部应用</li>
     * </ul>
     *
     * @param url 需要导航的 URL 地址
     */
    @Override
    @JavascriptInterface
    @Keep
    public void navigate(String url) {
        if (url.startsWith("xiaohui://schemas.zenmeto.cn")) {
            ARouter.getInstance().build(Uri.parse(url)).navigation();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XiaohuiApp.getApp().startActivity(intent);
        }
    }

    /**
     * JS 调用结果回调接口，用于将操作结果通知 Web 页面
     */
    public interface JsCallListener {
        /**
         * 将 JSON 数据通过 callback 回调函数返回给 Web 页面
         *
         * @param callback 回调函数名
         * @param data 需要返回的 JSON 数据
         */
        void callBack(String callback, JSONObject data);
    }
}
