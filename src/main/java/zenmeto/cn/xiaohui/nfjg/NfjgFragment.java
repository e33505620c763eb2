/*
 * Hosts a Flutter screen inside a main-activity tab and talks to it over one method channel.
 * onCreateView builds the FlutterView for the current template's store link and attaches a plugin
 * registry to it. It then posts initChannel so that calls coming from Flutter get a handler. The
 * token and the current user's IM id are pushed to Flutter, either from the stored token or after
 * TemplateService validation. Flutter can ask for a fresh token or for a file preview, and the
 * host activity forwards activity results and key events through onPluginActivityResult and
 * sendBack.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.facade.Flutter;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.util.Map;

import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.TemplateStore;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class NfjgFragment extends AbstractMainActivityFragment {

    public static final String NFJG_CHANNEL = "zenmeto.cn.xiaohui.nfjg";

    private String TAG = "NfjgFragment";
    private FlutterView flutterView;
    private MethodChannel channel;
    private FlutterPluginRegistry pluginRegistry;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no activity nothing is created and null is returned as the view, leaving
        // flutterView, pluginRegistry and channel unset.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TemplateStore templateStore = TemplateService.getInstance().getCurrentTemplate().getTemplateStore();
            flutterView = Flutter.createView(activity, getLifecycle(), templateStore.getStoreLink());
            // Reset so that getChannel builds a channel bound to this new FlutterView rather than
            // one left from an earlier view.
            channel = null;
            FlutterNativeView flutterNativeView = flutterView.getFlutterNativeView();
            // The registry ties plugins to this view's native engine and to the activity;
            // registerWith then hands the generated plugins to it.
            pluginRegistry = new FlutterPluginRegistry(flutterNativeView, activity);
            pluginRegistry.attach(flutterView, activity);
            GeneratedPluginRegistrant.registerWith(pluginRegistry);
            // Posted so that the handler is installed in a later UI-thread message, after
            // onCreateView has returned the view.
            flutterView.post(this::initChannel);

            String nfjgTokenIn3Tab = TemplateService.getInstance().getNfjgTokenIn3Tab();
            if (StringUtils.isNotEmpty(nfjgTokenIn3Tab)) {
                // A token that is already held is pushed after 500 ms. Otherwise validation runs
                // first, and sendValidatedTokenDelayed pushes the token it yields.
                flutterView.postDelayed(()->sendTokenDelayed(nfjgTokenIn3Tab), 500);
            }else {
                TemplateService.getInstance().validateIn3TabUtilSucc(() -> sendValidatedTokenDelayed());
            }
        }
        return flutterView;
    }

    private void sendTokenDelayed(String token){
        sendToken(token);
    }

    /**
     * The token is read as soon as validation completes and is captured, so the value sent 500 ms
     * later is the one present at that moment.
     */
    private void sendValidatedTokenDelayed() {
        String nfjgTokenIn3Tab = TemplateService.getInstance().getNfjgTokenIn3Tab();
        flutterView.postDelayed(() -> {sendValidatedToken(nfjgTokenIn3Tab);}, 500);
    }

    private void sendValidatedToken(String token){
        sendToken(token);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pluginRegistry.detach();
    }

    public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
        if (pluginRegistry != null) {
            pluginRegistry.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created lazily on first use and cached; because onCreateView resets it to null, each new
     * FlutterView gets its own channel.
     */
    public MethodChannel getChannel() {
        if (channel == null) {
            channel = new MethodChannel(flutterView, NFJG_CHANNEL);
        }
        return channel;
    }

    /**
     * Sends one JSON string, such as {"nfjg-token":token,"xiaohui-id":imUser}, as the argument of
     * "sendToken". The Result callbacks only log the outcome, so a failure on the Flutter side is
     * not retried.
     */
    public void sendToken(String token) {
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        getChannel().invokeMethod("sendToken", JSONConstructor.builder().put("nfjg-token", token).put("xiaohui-id", imUser).build().toString(),new MethodChannel.Result(){

            @Override
            public void success(@Nullable Object result) {
                LogUtils.v("flutter", "1.原生调用invokeFlutterMethod-success:" + result);

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                LogUtils.v("flutter", "1.原生调用invokeFlutterMethod-error");
            }

            @Override
            public void notImplemented() {
                LogUtils.v("flutter", "1.原生调用invokeFlutterMethod-notImplemented");

            }
        });
        LogUtils.v("flutter", "1.原生调用invokeFlutterMethod");

    }

    public void initChannel() {
        getChannel().setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                switch (call.method) {
                    case "refreshToken":
                        LogUtils.v("flutter", "4.原生执行invokeNativeMethod：" + ((String) call.arguments));
                        // The reply waits until validateIn3TabUtilSucc runs its callback, so
                        // Flutter receives a validated token and not the one held before.
                        TemplateService.getInstance().validateIn3TabUtilSucc(() -> replyWithToken(result));
                        break;
                    case "openFile":
                        Object arguments = call.arguments;
                        // Only a Map argument is read. Any other argument skips navigation, yet
                        // the call is still answered with success(null) below.
                        if (arguments!=null&&arguments instanceof Map){
                            Map arg = (Map) arguments;

                            // The "path" value goes through the project's valueOf before it is
                            // passed as the "filePath" extra to the preview route.
                            String path = zenmeto.cn.xiaohui.utils.StringUtils.valueOf(arg.get("path"));
                            ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity").withString("filePath",path).navigation();
                        }
                        result.success(null);
                        break;
                    default:
                        result.notImplemented();
                        

                }
            }
        });
    }

    /**
     * Builds the reply from the token and IM id current at callback time, with "code" set to 0,
     * such as {"code":0,"nfjg-token":...,"xiaohui-id":...}.
     */
    private static void replyWithToken(MethodChannel.Result result) {
        String nfjgTokenIn3Tab = TemplateService.getInstance().getNfjgTokenIn3Tab();
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        result.success(JSONConstructor.builder().put("code", 0).put("nfjg-token", nfjgTokenIn3Tab).put("xiaohui-id", imUser).build().toString());
    }



    @Override
    public void initImmersionBar() {
        // The title-bar top margin is applied to flutterView so that Flutter content starts below
        // the status bar, and both bars take their colours from the current skin.
        ImmersionBar immersionBar = ImmersionBar.with(this).titleBarMarginTop(flutterView).navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f);
        immersionBar.statusBarColor(SkinService.getSkinEntity().getTitleBarColor());
        immersionBar.init();
    }

    /**
     * Passes a key event, such as back, from the host activity to Flutter; it is ignored until the
     * view exists.
     */
    public void sendBack(int keyCode, KeyEvent event) {
        if (flutterView != null) {
            flutterView.onKeyDown(keyCode, event);
        }

    }

}
