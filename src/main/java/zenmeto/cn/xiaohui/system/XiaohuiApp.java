/*
 * Application entry point. It does full start-up only in the app's main process, and other
 * processes just forward onCreate to RePlugin and return. onCreate runs a fixed chain of SDK,
 * routing, network, logging, storage and UI setup, and sends slow work (user cache, logger,
 * ThreeTen, network receiver) to the IO pool. It also picks one vendor push channel from the
 * device maker, caches it in a static field, and uses it to read or refresh the stored push token.
 * The start and stop of KeepliveService go through messages to a main-thread handler, guarded by a
 * shared atomic flag and a suppression flag set by an EventBus event.
 */
package zenmeto.cn.xiaohui.system;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.lzf.easyfloat.EasyFloat;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;
import com.qihoo360.loader.utils.SysUtils;
import com.qihoo360.replugin.RePlugin;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zzhoujay.richtext.RichText;

import io.flutter.view.FlutterMain;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import me.jessyan.art.base.App;
import me.jessyan.art.base.delegate.AppDelegate;
import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.Preconditions;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.biz.RemoteDeleteFlow;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.ColorUtil;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.cof.util.ImagePipelineConfigUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.common.CheckNotificationOn;
import zenmeto.cn.xiaohui.crashreport.BuglyManager;
import zenmeto.cn.xiaohui.crashreport.CrashReport;
import zenmeto.cn.xiaohui.huaweipush.HuaweiPushService;
import zenmeto.cn.xiaohui.huaweipush.agent.HMSAgent;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.NetworkBroadcastReceiver;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceCleanUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.oppopush.OppopushManagerService;
import zenmeto.cn.xiaohui.service.KeepliveService;
import zenmeto.cn.xiaohui.service.SecretRegisterCloudService;
import zenmeto.cn.xiaohui.system.log.LocalFormatStrategy;
import zenmeto.cn.xiaohui.system.replugin.RepluginCallback;
import zenmeto.cn.xiaohui.system.replugin.bean.RebootAfterUpgrade;
import zenmeto.cn.xiaohui.system.replugin.proxy.HostModuleServiceProxy;
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonFooterHeader;
import zenmeto.cn.xiaohui.ui.XiaoHuiCommonRefreshHeader;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.AndroidLoggingHandler;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.FolderMigrationHelper;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.NotificationUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.vivopush.VivoPushManagerService;
import zenmeto.cn.xiaohui.wallet.tool.OCRManager;
import zenmeto.cn.xiaohui.widget.XhReadViewProxy;
import zenmeto.cn.xiaohui.xhnetlib.route.IChatServerApi;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;
import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService;
import zenmeto.com.xhbizlib.XHApplicationProxy;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.router.RouterInterfaceHelp;
import zenmeto.com.xhbizlib.utils.EnvConfig;
import zenmeto.com.xhbizlib.utils.log.XiaohuiPrinter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Its code relies on attachBaseContext running before onCreate, so appDelegate and the RePlugin
 * host exist before any start-up step uses them.
 */
public class XiaohuiApp extends BaseApplication implements App{
    private static final String TAG = "XiaohuiApp";
    private final static int MSG_START_KEEPALIVE = 1;
    private final static int MSG_STOP_KEEPALIVE = 2;
    /**
     * -1 means not yet computed. After the first call to getPushType it holds 0 to 4 for the rest
     * of the process, because nothing resets it.
     */
    private static int cachedPushType = -1; //获取手机的推送类型
    /**
     * Assigned only in the main-process branch of onCreate, after migrateSharedPrefs has moved old
     * preference files into DAOs.
     */
    private KeyValueDao pushTokenDao;
    private AppLifecycles appDelegate;
    /**
     * Built while the Application object is constructed, which Android does on the main thread, so
     * the handler and every runnable posted through postMain run on the main looper.
     */
    private final Handler mainHandler = new InnerHandler();
    /**
     * Set from RebootAfterUpgrade events. While true, a start request is turned into the stop
     * path.
     */
    private boolean keepAliveSuppressed = false;
    /**
     * Starts true for each process and is only changed through setColdLaunch.
     */
    private boolean coldLaunch = true;
    /**
     * When compareAndSet from false to true succeeds, the caller owns the next start or stop. This
     * code clears it only when a start fails or is skipped, and leaves it true after a successful
     * start or stop.
     */
    public static AtomicBoolean keepAliveTransitioning = new AtomicBoolean(false); //标识KeepliveService是否在处理
    /**
     * Holds the most recently created default refresh header, replaced each time
     * SmartRefreshLayout asks createRefreshHeader for a new one.
     */
    public RefreshHeader refreshHeader;

    public static XiaohuiApp getApp() {
        // Returns null until onCreate has stored instance.
        return (XiaohuiApp) BaseApplication.instance;
    }

    /**
     * 获取推送方式类型，1代表小米，2代表华为，3代表OPPO，4代表vivo，其余代表极光推送
     */
    public static int getPushType() {
        // Serves the cached value, so device detection and its log line run once per process.
        if (cachedPushType != -1) {
            return cachedPushType;
        }
        String manufacturerFromBuildType = Build.MANUFACTURER;
        String branchFromBuildType = Build.BRAND;
        // The checks run in order and the first match wins, so a device whose maker contains
        // "xiaomi" is type 1 before any Huawei or Honor check. Example: MANUFACTURER "Xiaomi"
        // lowercases to "xiaomi" and gives 1, while BRAND "HONOR" with another maker gives 2.
        if (StringUtils.isNotBlank(manufacturerFromBuildType) &&
                manufacturerFromBuildType.toLowerCase().contains("xiaomi")) {
            cachedPushType = 1;
        } else if (StringUtils.isNotBlank(manufacturerFromBuildType) &&
                manufacturerFromBuildType.toLowerCase().contains("huawei")
                || StringUtils.isNotBlank(branchFromBuildType) &&
                branchFromBuildType.toLowerCase().contains("honor")) {
            cachedPushType = 2;
        } else if (OppopushManagerService.getInstance().isSupportPush() && manufacturerFromBuildType.toLowerCase().contains("oppo")) {
            cachedPushType = 3;
        }else if (VivoPushManagerService.getInstance().isSupportPush() && manufacturerFromBuildType.toLowerCase().contains("vivo")) {
            cachedPushType = 4;
        }
        else {
            cachedPushType = 0;
        }
        LogUtils.i(TAG, "get pushType:" + cachedPushType +
                "\ndeviceInfo---.deviceBrand = " + DeviceUtils.getDeviceType()+
                "\ndeviceBrandName = " + DeviceUtils.getDeviceBrandName() +
                "\ndeviceModel = " + DeviceUtils.getSystemDevice() +
                "\nosVersion = " + DeviceUtils.getSystemVersion() +
                "\nmanufacturerFromBuildType = " + manufacturerFromBuildType +
                "\nbranchFromBuildType = " + branchFromBuildType);
        return cachedPushType;
    }

    public int dp2pixel(int dp) {
        // The cast truncates toward zero. Example: 10 dp at density 2.75 gives 27.5 and returns
        // 27.
        return (int) (dp * getBaseContext().getResources().getDisplayMetrics().density);
    }

    /**
     * 获取极光id
     */
    public String getJPushRegistrationID() {
        // Returns whatever JPush currently holds for this app context, which may be empty before
        // JPush has registered.
        return JPushInterface.getRegistrationID(getApplicationContext());
    }

    /**
     * 获取本次启动是否是冷启动，true代表冷启动
     */
    public boolean isColdLaunch() {
        return coldLaunch;
    }

    public void setColdLaunch(boolean coldLaunch) {
        this.coldLaunch = coldLaunch;
    }

    /**
     * 获取存储token的dao
     */
    public KeyValueDao getPushTokenDao() {
        return pushTokenDao;
    }

    /**
     * 获取用户的pushtoken
     */
    public String getPushToken() {
        // Types 1 to 4 read the token saved under a per-vendor key in pushTokenDao, and any other
        // type asks JPush directly.
        String result = null;
        int pushType = getPushType();
        switch (pushType){
            case 1:
                result = pushTokenDao.get("xiaomipushtoken");
                break;
            case 2:
                result = pushTokenDao.get("huaweipushtoken");
                break;
            case 3:
                result = pushTokenDao.get("oppopushtoken");
                break;
            case 4:
                result = pushTokenDao.get("vivopushtoken");
                break;
            default:
                result = getJPushRegistrationID();
                break;
        }
        // An empty token starts vendor registration, but the method still returns the current
        // empty or null value. Callers get a token only on a later call, after registration has
        // stored one.
        if (TextUtils.isEmpty(result)){
            refreshPushToken();
        }
        LogUtils.i(TAG, "get push token:"+result);
        return result;
    }

    /**
     * 用于获取当前手机的屏幕尺寸信息
     */
    public DisplayMetrics getScreenResolution() {
        // Reads the default display's metrics into a fresh DisplayMetrics on each call, so the
        // caller owns the result.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    @Override
    public void onCreate() {
        LogUtils.i("TimeAnalyze","application init");
        super.onCreate();
        // Stored before any other step so getApp and the static initThreeTen can reach this
        // object.
        instance = this;

        Log.i("mira","deviceId="+DeviceUtil.getDeviceId(this));
            //如果不是主进程，不进行完整初始化
            if (!getApplicationContext().getPackageName().equals(SysUtils.getCurrentProcessName())) {
                RePlugin.App.onCreate();
                return;
            }
        // Logging comes first because migrateSharedPrefs and the following steps report errors
        // through LogUtils.
        LogUtils.init(this);
        migrateSharedPrefs();
        CrashReport.init(getApplicationContext());
        HostModuleService.setProxy(new HostModuleServiceProxy(this));

        //注册秘盒或云通信服务
        SecretRegisterCloudService.Companion.registerSecretCloud(getApplicationContext());

        // Called after HostModuleService.setProxy, so plugins started by RePlugin already see the
        // host proxy.
        RePlugin.App.onCreate();
        // 设置RxJava全局错误处理
        setupRxErrorHandler();
        //保存全局Context
        Cxt.set(instance);
        //初始化路由
        initRouter();
        //环境与网络请求配置
        EnvConfig.isDebug = false;
        EnvConfig.versionCode = 110;
        EnvConfig.versionName = "3.48.0223";
        EnvConfig.apiVersion = "3.0.0";
        // The version strings passed here match the EnvConfig values just set. The callbacks read
        // ChatServerService each time, so requests follow any later server switch.
        NetReqInitHelp.getInstance().init(instance, "3.48.0223", "3.0.0", new IChatServerApi() {
            @Override
            public String getCurrentChatServerApi() {
                return ChatServerService.getInstance().getCurrentChatServerApi();
            }

            @Override
            public String getCurrentCacheServerApi() {
                return ChatServerService.getInstance().getCurrentCacheServerApi();
            }

            @Override
            public String getSpaceServerApi() {
                return ChatServerService.getInstance().getCurrentChatServer().getSpaceApi();
            }
        });
        // This must run after migrateSharedPrefs so the DAO opens with migrated data.
        pushTokenDao = KeyValueDao.getDao("pushTokenDao");
        UpdateService.getInstance().clearDataAfterFirstRunOfTheNewVersion();
        ImageService.getInstance().initImagePicker();
        Utils.init(this);
        TopActivityUtils.init(this);
        XhReadViewProxy.Companion.init(this);
        //init BaiduOCR
        OCRManager.initBaiduOCR();

        initUserCache();
        // Runs on the IO pool, so logger and Bugly setup may finish after onCreate returns.
        initLoggingAsync();
        FlutterMain.startInitialization(this);
        initNetwork();
        EasyFloat.init(this,false);
        // App的onCreate生命周期委托给AppDelegate来触发
        if (appDelegate != null)
            this.appDelegate.onCreate(this);
        XHApplicationProxy.instance.application = this;
        RichText.initCacheDir(getExternalCacheDir());
        ImNotificationHandler.init(instance);
        initUtils();
        //迁移新外部目录
        FolderMigrationHelper.getInstance().migrateExternalOuterFolder2Inner(instance);
        // From here on, keepAliveInvalid receives RebootAfterUpgrade events. onTerminate undoes
        // this registration.
        EventBus.getDefault().register(this);

        ThreadPoolUtils.executeOnIo(XiaohuiApp::initThreeTen);
        // The receiver is registered on the IO pool with an 8000 ms delay argument, so
        // connectivity broadcasts are not handled during early start-up and networkReceiver stays
        // null until then.
        ThreadPoolUtils.executeOnIo(this::registerNetworkReceiver,8000);
        //使用旧版归并排序实现
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        initSmartRefreshLayout();
        initSmartRefreshLayoutFooter();
        //首次登录时添加设备记录
        addDeviceIfNeeded();
        DataAnalystService.init();
        saveColdBootTime();
        LogUtils.i("TimeAnalyze","application init finish");
        // Registered last, so the callbacks observe activities created after start-up completes.
        registerActivityLifecycleCallbacks(new XiaohuiActivitycycleCallbacks());

    }

    /**
     * 初始化ThreeTen，放在子线程执行
     */
    private static void initThreeTen() {
        // Uses the static instance because it runs as a method reference on an IO thread.
        AndroidThreeTen.init(instance);
    }

    private NetworkBroadcastReceiver networkReceiver = null;

    private void registerNetworkReceiver() {
        // The field is kept so onTerminate can unregister the same receiver object.
        networkReceiver = new NetworkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void saveColdBootTime() {
        // Stores the start time in milliseconds under "data_analyst", overwriting it on each
        // main-process start.
        KeyValueDao.getDao("data_analyst").save("last_boot_start_time_cold",System.currentTimeMillis());
    }

    private void addDeviceIfNeeded() {
        // Without a current user token there is no logged-in user, so no device record is posted.
        if (StringUtils.isBlank(UserService.getInstance().getCurrentUserToken())) {
            return;
        }
        UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
        KeyValueDao keyValueDao = KeyValueDao.getDao("transfer_data");

        // The flag is keyed per IM user id, so each account triggers its own add request once.
        if (!keyValueDao.getBoolean("key_device_add" + userRouteService.getImUserId(), false)) {
            postDeviceAdd();
        }

    }

    private void postDeviceAdd() {
        //第一次登录的用户 手动添加设备表
        LoginAddInputBean inputBean = LoginAddInputBean.getNewBean(this);
        DevicesViewModel viewModel = new DevicesViewModel();
        viewModel.postLoginAdd(inputBean, new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo response) {
                // The flag is written only on a successful response, so a failed or null response
                // leaves it unset and the add is retried on the next main-process start.
                if (response != null && response.success()) {//添加成功后保存对应的key
                    KeyValueDao keyValueDao = KeyValueDao.getDao("transfer_data");
                    keyValueDao.save("key_device_add" + inputBean.getIm_user_name(), true);
                }
            }
        });
    }

    /**
     * 检查并删除对应的设备数据
     */
    private void checkDeviceData() {
        LogUtils.i("tomas","deviceDataCheck");
        long nowTime = System.currentTimeMillis();
        KeyValueDao keyValueDao = KeyValueDao.getDao("transfer_data");
        // The check time is saved before the request goes out, so it records an attempt even if
        // the request fails.
        keyValueDao.save("key_device_check_time",nowTime);
        LoginCleanCheckInputBean inputBean = new LoginCleanCheckInputBean();
        inputBean.setDevice_id(DeviceUtil.getDeviceId(this));
        DevicesViewModel viewModel = new DevicesViewModel();
        viewModel.getLoginCleanCheck(inputBean, new ViewModelListener<LoginCleanCheckBean>() {
            @Override
            public void onResult(LoginCleanCheckBean response) {
                // Local cleanup runs only when the server returns a successful, non-empty list.
                // The finish call is sent only after DeviceCleanUtils has been called.
                if (response != null && response.success() && response.data != null && response.data.size() > 0) {
                    LogUtils.i("tomas","deviceDataCheck"+response.toString()) ;
                    DeviceCleanUtils.delectMessageAndFile(Cxt.get(), response);
                    postCleanFinish(response.app_login_clean_ids);
                }
            }
        });
    }

    /**
     * 发消息给服务器，标记完成
     *
     * @param appLoginCleanIds
     */
    private void postCleanFinish(String appLoginCleanIds) {
        // A blank id list means there is nothing to confirm, so no request is sent.
        if (StringUtils.isBlank(appLoginCleanIds)) {
            return;
        }
        LogUtils.i("tomas","deviceCleanFinish") ;
        LoginCleanFinishInputBean inputBean = new LoginCleanFinishInputBean();
        inputBean.setApp_login_clean_ids(appLoginCleanIds);
        DevicesViewModel viewModel = new DevicesViewModel();
        viewModel.postCleanFinish(inputBean, new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo response) {
                LogUtils.i("tomas","deviceCleanFinish" + response.toString()) ;
            }
        });
    }

    private void migrateSharedPrefs() {
        SharedPreferences config = this.getSharedPreferences("transferSharedPreferences", MODE_PRIVATE);
        // One-time migration guarded by the "transfered" flag. The flag is set even when single
        // files throw, because each failure is only logged and skipped. Example:
        // "zenmeto.xiaohui.pushTokenDao.xml" loses its 17-character prefix and 4-character ".xml"
        // suffix and opens DAO "pushTokenDao" with migration on.
        if (!config.getBoolean("transfered", false)) {
            // When shared_prefs is missing or cannot be listed, dirList stays null and the loop is
            // skipped, but the flag is still written.
            File dir = new File(getApplicationInfo().dataDir, "shared_prefs");
            String dirList[] = null;
            if (dir.isDirectory()) {
                dirList = dir.list();
            }
            if (dirList != null){
                long start = System.currentTimeMillis();
                for (int index = 0, len = dirList.length; index < len; ++index) {
                    String fileName = dirList[index];
                    try {
                        if (fileName.startsWith("zenmeto.xiaohui.") && fileName.endsWith(".xml")) {
                            KeyValueDao.getDao(fileName.substring("zenmeto.xiaohui.".length(), fileName.length() - 4), true);//获取DAO并迁移原有配置
                        }
                    } catch (Exception ex) {
                        LogUtils.e(TAG,ex);
                    }
                }
            }
            SharedPreferences.Editor edit = config.edit();
            edit.putBoolean("transfered", true);
            // commit writes synchronously and reports failure. apply is only the fallback when
            // commit returns false.
            if (!edit.commit()) {
                edit.apply();
            }
        }
    }

    private void enlargeCursorWindow() {
        try {
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            // Writes 4 * 1024 * 1024 = 4194304 bytes into the static window size through
            // reflection. Any reflection failure is printed and the default is kept.
            field.set(null, 4 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNetwork() {
        NetworkManager.getInstance().init();
    }

    /**
     * 初始化通用方法
     */
    private void initUtils() {
        ToastUtil.getInstance().init(getApplicationContext());
        ColorUtil.getInstance().init(getApplicationContext());
        FileUtil.init(getApplicationContext());
        // FileUtil.init must come first so the file creation has a context to work with.
        FileUtil.cretFile();
        ImagePipelineConfig frescoConfig = ImagePipelineConfigUtils.getDefaultImagePipelineConfig(this);
        // Fresco is initialized once here with the shared pipeline configuration from
        // ImagePipelineConfigUtils.
        Fresco.initialize(this, frescoConfig);
    }

    /**
     * 初始化路由
     */
    private void initRouter() {//初始化路由
        ARouter.init(this);  // 尽可能早，推荐在`Application`中初始化
        // Registers UpcomingPops through RouterInterfaceHelp, which is set up right after
        // ARouter.init.
        RouterInterfaceHelp.getInstance().setiUpcomingPops(UpcomingPops.getInstance());
    }

    /**
     * 日志初始化(异步)
     */
    private void initLoggingAsync() {
        ThreadPoolUtils.executeOnIo(this::initLoggerAndBugly);
    }

    /**
     * 日志初始化（同步）
     */
    private void initLoggerAndBugly() {
            LocalFormatStrategy formatStrategy = LocalFormatStrategy.newBuilder()
                    .build(instance);
            Printer xiaohuiPrinter = new XiaohuiPrinter();
            // The custom printer is installed before the disk adapter is added, so disk logging
            // goes through XiaohuiPrinter.
            Logger.printer(xiaohuiPrinter);
            Logger.addLogAdapter(new DiskLogAdapter(formatStrategy){
                @Override
                public boolean isLoggable(int priority, @Nullable String tag) {
                    // Overriding isLoggable lets every priority and tag reach the disk log.
                    return true;
                }
            });
        if(!"release".equals("release")){
            AndroidLoggingHandler.reset(new AndroidLoggingHandler());
            java.util.logging.Logger.getLogger("org.jivesoftware.smack.tcp.XMPPTCPConnection").setLevel(Level.FINEST);
            java.util.logging.Logger.getLogger("org.jivesoftware.smack.AbstractXMPPConnection").setLevel(Level.FINEST);
        }
        BuglyManager.getInstance().init();
        // Bugly gets a user id only when the current user's true name is non-empty.
        String userId = UserService.getInstance().getCurrentUser().getTrueName();
        if (!TextUtils.isEmpty(userId)) {
            BuglyManager.getInstance().setBuglyUserId(userId);
        }
    }

    /**
     * 初始化联系人缓存
     */
    public void initUserCache() {
        Lmsg.i(TAG, "begin init user cache");
        // Returns at once. The cache load and remote delete run on the IO pool.
        ThreadPoolUtils.executeOnIo(this::initUserCacheData);
    }

    /**
     * 在子线程初始化联系人缓存
     */
    private void initUserCacheData() {
        //初始化联系人缓存
        UserApiService.getInstance().initCache();
        //远程删除文件与数据
        RemoteDeleteFlow.getInstance().remoteDelete(this);
    }

    public void refreshPushToken() {
        int pushType = getPushType();
        LogUtils.i(TAG, "Refresh push token:"+pushType);
        // Type 0 (JPush) has no case to run here, so getPushToken with JPush never starts a
        // registration.
        switch (pushType) {
            case 1://小米推送
                initXiaomiPush();
                break;
            case 2://华为推送
                initHuaweiPush();
                break;
            case 3://OPPO推送
                registerOppoPush();
                break;
            case 4://vivo推送
                initVivoPush();
                break;
            default:
                break;
        }
    }

    /**
     * vivo推送
     */
    private void initVivoPush() {
        VivoPushManagerService.getInstance().initPush();
    }

    /**
     * oppo推送
     */
    private void registerOppoPush() {
        OppopushManagerService.getInstance().register();
    }


    //华为推送
    public void initHuaweiPush() {
            HuaweiPushService.getInstance().getToken();
    }

    //小米推送
    public void initXiaomiPush() {
        // The process check makes the MiPush registration run only in the main process. A failure
        // is logged by its message and not rethrown.
        if (isMainProcess()) {
            // 初始化push推送服务
            try {
                MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            } catch (Exception e) {
                Lmsg.e(TAG, e.getMessage());
            }
        }
    }

    //极光推送
    private void initPushNotification(Context context) {
        // Builder id 1 is given a small status-bar icon and auto-cancel, so a tapped notification
        // is removed.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.notification_icon_small;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        JPushInterface.setPushNotificationBuilder(1, builder);
    }


    /**
     * 判断当前设备是否在主进程
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both pid and process name must match, so another process of this package with a
            // reused name does not count.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HMSAgent.destroy();
        // The receiver is registered after a delay, so it may never have been registered. Only a
        // non-null receiver is unregistered.
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
        EventBus.getDefault().unregister(this);

        RemoteDeleteFlow.getInstance().release();
    }

    public void postMain(Runnable run) {
        // Posts to the main looper, so the runnable runs on the UI thread after any messages
        // already queued.
        mainHandler.post(run);
    }

    public void postMainDelay(Runnable run, long delay) {
        mainHandler.postDelayed(run, delay);
    }

    public void reloadAllTabsSkin() {
        reloadAllTabsSkin(null);
    }

    public void reloadAllTabsSkin(String situation) {
        reloadAllTabsSkin(situation, true);
    }

    public void reloadAllTabsSkin(String situation, boolean showLoading) {
        Context context = getApplicationContext();
        Intent intent = new Intent("zenmeto.xiaohui.main.reloadtabskin");
        // The extras are added only for a non-blank situation. With a null situation, showLoading
        // is dropped and the broadcast carries only its action.
        if (StringUtils.isNotBlank(situation)) {
            intent.putExtra("zenmeto.xiaohui.main.targetsituation", situation);
            intent.putExtra("zenmeto.xiaohui.main.reloadtabskin.show_loading", showLoading);
        }
        context.sendBroadcast(intent);
    }

    private void initPushSdk() {
        // The IM channel is registered for every push type. After that, only Huawei (type 2) and
        // the JPush default need SDK setup here.
        CheckNotificationOn.registerIMChannel(this);
        switch (getPushType()){
            case 1:
                //小米推送
                break;
            case 2:
                //华为推送
                HMSAgent.init(this);
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                //Jpush
                JPushInterface.setDebugMode(false);
                JPushInterface.init(this);
                initPushNotification(this);
                break;
        }
    }

    //*****************************************插件化配置区域********************************************
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //初始化插件
        RePlugin.App.attachBaseContext(this, new RepluginCallback(this).createConfig());
        // The delegate is created once and reused, and it receives the same base context as the
        // Application.
        if (appDelegate == null)
            this.appDelegate = new AppDelegate(base);
        this.appDelegate.attachBaseContext(base);
        RePlugin.enableDebugger(base, false);
    }

    @Override
    @NonNull
    public AppComponent getAppComponent() {
        Preconditions.checkNotNull(appDelegate, "%s cannot be null", AppDelegate.class.getName());
        // The component comes from the delegate, so the delegate must implement App. Otherwise
        // checkState throws with both class names in the message.
        Preconditions.checkState(appDelegate instanceof App, "%s must be implements %s", appDelegate.getClass().getName(), App.class.getName());
        return ((App) appDelegate).getAppComponent();
    }

    private void setupRxErrorHandler() {
        // A global handler sends RxJava errors with no subscriber to receive them here, where they
        // are logged instead of being rethrown.
        RxJavaPlugins.setErrorHandler(throwable -> handleRxError(throwable));
    }

    private static void handleRxError(Throwable throwable) throws Exception {
        String exceptionMsg = throwable.getMessage();
        // Throwables with a null or empty message are dropped without any log.
        if (!TextUtils.isEmpty(exceptionMsg)) Logger.t("RxJava").e(exceptionMsg);
    }
    //*****************************************插件化配置区域********************************************


    @Subscribe
    @Keep
    public void keepAliveInvalid(RebootAfterUpgrade rebootAfterUpgrade) {
        // Only changes the flag. A running service is stopped on the next
        // startOrStopKeepAliveService call.
        keepAliveSuppressed = rebootAfterUpgrade.enabled;
    }

    public void startOrStopKeepAliveService(boolean isStart) {
        // A suppressed start takes the stop path. A stop is scheduled only when the service is
        // running, and after 200 ms it goes through the transition guard.
        if (!isStart || keepAliveSuppressed){
            boolean isRunning = CommonUtils.isServiceRunning(instance, KeepliveService.class.getName());
            if (isRunning){
                mainHandler.sendEmptyMessageDelayed(MSG_STOP_KEEPALIVE, 200);//延迟0.2秒
            }
        } else {
            // Only the caller that moves the flag from false to true posts a start, so repeated
            // start requests while one is pending are ignored.
            boolean success = keepAliveTransitioning.compareAndSet(false, true);
            if (success){
                mainHandler.sendEmptyMessageDelayed(MSG_START_KEEPALIVE, 1000);//延迟1秒
            }
        }
    }

    private void startKeepAliveService(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean sendNotification = false;
                // On Android O and later a foreground service needs a visible notification, so the
                // start happens only if notifications are enabled. Huawei devices use their own
                // check.
                if ((AutoRunPermissionUtil.isHuawei())) {
                    //华为设备使用专门的判断方法
                    sendNotification = CheckNotificationOn.checkKeepLiveNotificationState(instance);
                } else {
                    sendNotification = NotificationUtil.isNotifyEnabled(instance);
                }
                if (sendNotification) {
                    Logger.t("KeepliveService").d("startForegroundService is call.");
                    startForegroundService(new Intent(this, KeepliveService.class));
                } else {
                    // The start is skipped here, so the flag is cleared to let a later request try
                    // again.
                    keepAliveTransitioning.set(false);
                }
            } else {
                Logger.t("KeepliveService").d("startService is call.");
                startService(new Intent(this, KeepliveService.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            keepAliveTransitioning.set(false);
        }
    }

    private void stopKeepAliveService(){
        // The stop waits until no transition is pending. If the flag is taken, it retries every
        // 200 ms until it can claim the flag.
        boolean success = keepAliveTransitioning.compareAndSet(false, true);
        if (success){
            Logger.t("KeepliveService").d("stopService is call.");
            stopService(new Intent(instance, KeepliveService.class));
        } else {
            mainHandler.sendEmptyMessageDelayed(MSG_STOP_KEEPALIVE, 200);
        }
    }

    private class InnerHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages other than the two keep-alive codes are ignored after the base handling.
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case MSG_START_KEEPALIVE:
                    startKeepAliveService();
                    break;
                case MSG_STOP_KEEPALIVE:
                    stopKeepAliveService();
                    break;
            }
        }
    }

    public void initSmartRefreshLayout() {
        // The creator is a method reference, so each new refresh layout gets a new header that is
        // also stored in refreshHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(this::createRefreshHeader);
    }
    private RefreshHeader createRefreshHeader( Context context, RefreshLayout layout) {
        refreshHeader = new XiaoHuiCommonRefreshHeader(context);
        return refreshHeader;
    }

    public void initSmartRefreshLayoutFooter() {
        // Each layout gets its own footer instance, and no reference to it is kept.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
               XiaoHuiCommonFooterHeader xiaoHuiCommonRefreshFooter = new XiaoHuiCommonFooterHeader(context);
                return xiaoHuiCommonRefreshFooter;
            }
        });
    }
}
