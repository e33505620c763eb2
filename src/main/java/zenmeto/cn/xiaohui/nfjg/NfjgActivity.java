/*
 * onCreate reads a TemplateHomeInfo from "native_info", creates the Flutter view from its link,
 * and attaches a plugin registry to it. It then sends a token to Flutter: a cached token 500 ms
 * later, a token from validateInHome once that succeeds, or a toast when there is no home info.
 * initChannel is posted to the view so handlers for the Flutter-side calls refreshToken, openFile
 * and back are registered after onCreate returns. Both directions share the one channel from
 * getChannel. The registry also receives activity results and is detached on destroy.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Log;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.facade.Flutter;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.TemplateHomeInfo;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

import org.json.JSONObject;

/**
 * Hosts a Flutter view loaded from homeInfo's link. It passes that view a token and the current IM
 * user over the "zenmeto.cn.xiaohui.nfjg" channel.
 */
@Route(path = "/nfjg/NfjgActivity")
public class NfjgActivity extends BaseNeedLoginBizActivity {
    private FlutterView flutterView;
    private MethodChannel channel;
    private TemplateHomeInfo homeInfo;
    /**
     * Token read once at creation and used only by sendStoredToken; refreshToken replies read a
     * fresh one from TemplateService.
     */
    private String nfjgToken;
    private String logTag = "NfjgActivity";
    /**
     * Created in onCreate and used later by onActivityResult and onDestroy.
     */
    private FlutterPluginRegistry pluginRegistry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nfjg);
        homeInfo = (TemplateHomeInfo) getIntent().getSerializableExtra("native_info");
        TemplateService service = TemplateService.getInstance();
        // Without home info no token is looked up, and the view is created with a null link.
        if (homeInfo != null) {
            nfjgToken = service.getNfjgTokenInHome(homeInfo.getId());
        }
        setupFlutterView();
        // Posting defers handler registration until the view's message queue runs, after onCreate
        // finishes.
        flutterView.post(this::initChannel);
        FlutterNativeView nativeView = flutterView.getFlutterNativeView();
        pluginRegistry = new FlutterPluginRegistry(nativeView, this);
        pluginRegistry.attach(flutterView, this);
        GeneratedPluginRegistrant.registerWith(pluginRegistry);
        if (StringUtils.isNotBlank(nfjgToken)) {
            // Runs 500 ms later on the UI thread through the view, after the already-posted
            // initChannel.
            flutterView.postDelayed(this::sendStoredToken, 500);
        } else {
            if (homeInfo != null) {
                // On success the token is read again from the service, since none was stored
                // before validation.
                service.validateInHome(homeInfo, () -> postTokenFromService(service)
                        , this::showTokenError);
            } else {
                displayToast(getString(R.string.nfjg_token_get_failed));
            }
        }
    }

    private void sendStoredToken() {
        sendToken(nfjgToken);
    }

    private void postTokenFromService(TemplateService service) {
        // homeInfo is non-null here, because this is only reached from the branch that checked it.
        String token = service.getNfjgTokenInHome(homeInfo.getId());
        flutterView.postDelayed(() -> forwardToken(token), 500);
    }

    private void forwardToken(String token) {
        sendToken(token);
    }

    private void showTokenError(int code, String message) {
        Log.e(logTag, "code:" + code + " msg:" + message);
        displayToast(getString(R.string.nfjg_token_get_failed));
    }

    private void setupFlutterView() {
        flutterView = Flutter.createView(this, getLifecycle(), homeInfo != null ? homeInfo.getLink() : null);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(flutterView, layout);
    }

    public MethodChannel getChannel() {
        // Created lazily and cached, so sendToken and initChannel use the same channel instance.
        if (channel == null) {
            channel = new MethodChannel(flutterView, "zenmeto.cn.xiaohui.nfjg");
        }
        return channel;
    }

    public void sendToken(String nfjgToken) {
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        // The argument is a JSON string such as {"nfjg-token":"abc","xiaohui-id":"u1"}, not a map;
        // the Result callbacks only log.
        getChannel().invokeMethod("sendToken", JSONConstructor.builder().put("nfjg-token", nfjgToken).put("xiaohui-id", imUser).build().toString(), new MethodChannel.Result() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so plugins that started another activity receive its result.
        pluginRegistry.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginRegistry.detach();
    }

    public void initChannel() {
        getChannel().setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                switch (methodCall.method) {
                    case "refreshToken":
                        LogUtils.v("flutter", "4.原生执行invokeNativeMethod：" + (String) methodCall.arguments);
                        // Validation runs again before replying, and the reply to Flutter is sent
                        // from its callback.
                        TemplateService.getInstance().validateInHome(homeInfo, () -> replyWithToken(result)
                                , new BizFailListener() {
                                    @Override
                                    public void callback(int code, String msg) {
                                        Log.e(logTag, "code:" + code + " msg:" + msg);
                                        // Failure is still returned through result.success, as
                                        // {"code":-1}, so Flutter tells outcomes apart by the code
                                        // field rather than by a channel error.
                                        JSONObject object = JSONConstructor.builder().put("code", -1).build();
                                        result.success(object.toString());
                                    }
                                });

                        break;
                    case "openFile":
                        Object arguments = methodCall.arguments;
                        // Arguments that are not a Map skip navigation, but the call is still
                        // answered with null.
                        if (arguments != null && arguments instanceof Map) {
                            String path = StringUtils.valueOf(((Map) arguments).get("path"));
                            ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity").withString("filePath", path).navigation();
                        }
                        result.success(null);
                        break;
                    case "back":
                        NfjgActivity.this.finish();
                        break;
                    default:
                        // Any other method name is reported back to Flutter as not implemented.
                        result.notImplemented();
                }
            }

            private void replyWithToken(MethodChannel.Result result) {
                String nfjgToken = TemplateService.getInstance().getNfjgTokenInHome(homeInfo.getId());
                String imUser = UserService.getInstance().getCurrentUser().getImUser();
                // Success reply carries code 0 with the fresh token and the IM user id, the same
                // keys sendToken uses.
                result.success(JSONConstructor.builder().put("code", 0).put("nfjg-token", nfjgToken).put("xiaohui-id", imUser).build().toString());
            }
        });
    }
}
