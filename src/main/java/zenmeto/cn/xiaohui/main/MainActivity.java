/*
 * Hosts the app's home screen: a bottom TabLayout whose tabs, fragments and styles are built from
 * panel view models. The tabs come first from a local cache and are then replaced by a server copy
 * loaded with a five-second timeout. mainActivityTabs, tabLayout and currentTab are the shared
 * state; many methods return early while mainActivityTabs is still null, and the tab-change,
 * reload and network receivers are registered only through createMainTab on the cache path.
 * Incoming intents and broadcasts (push clicks, file shares, cross-domain calls, tab switches,
 * skin reloads) are turned into tab selections, activity starts or call handling. EventBus events,
 * RxJava streams and presenter callbacks keep the unread and update badges, slide menu, popups and
 * one-time dialogs in step, and onDestroy undoes the registrations.
 */
package zenmeto.cn.xiaohui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.StringsKt;

import core.support.ListsKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.bean.NotifiCheckResultInfo;
import zenmeto.cn.xiaohui.bean.event.SmoothScrollToNextUnReadEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateConversationBadgeEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateConversationTopListEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateUserTopListEvent;
import zenmeto.cn.xiaohui.callback.CommonCallBack;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageFragment;
import zenmeto.cn.xiaohui.cloudaccount.event.NetWorkEvent;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.common.CheckNotificationOn;
import zenmeto.cn.xiaohui.common.NotificationChannelInfo;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.fragment.ChameleonSlideMenuFragment;
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.MemberSetToBlackListRefreshEvent;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.accountassociation.UserTopListService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment.EnterpriseContactLevelFragment;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.main.widget.AbstractChameleonTabLayoutView;
import zenmeto.cn.xiaohui.main.widget.ChameleonPopup;
import zenmeto.cn.xiaohui.main.widget.ChameleonTabLayoutBothIconAndText;
import zenmeto.cn.xiaohui.main.widget.ChameleonTabLayoutOnlyIcon;
import zenmeto.cn.xiaohui.main.widget.ChameleonTabLayoutOnlyText;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceCleanUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanFinishInputBean;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.nfjg.NfjgFragment;
import zenmeto.cn.xiaohui.powerone.PoweroneFragment;
import zenmeto.cn.xiaohui.presenter.HomePagePresenter;
import zenmeto.cn.xiaohui.presenter.MainActivityProtocol;
import zenmeto.cn.xiaohui.push.JPushReceiver;
import zenmeto.cn.xiaohui.repository.HomePageRepository;
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository;
import zenmeto.cn.xiaohui.shop.ShopFragment;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.CheckForUpdateResult;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.replugin.PluginUpgradeManager;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.BackgroundPushSettingActivity;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserFragment;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CalendarUtil;
import zenmeto.cn.xiaohui.utils.ChameleonSkinManager;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.track.XHEventTracker;
import zenmeto.cn.xiaohui.utils.track.XHEventTrackerUploadService;
import zenmeto.cn.xiaohui.videomeeting.wdget.AppFloatAnimator;
import zenmeto.cn.xiaohui.widget.AlertsDialog;
import zenmeto.cn.xiaohui.widget.RichTextConfirmDialog;
import zenmeto.com.pojo.CurrentStylePidsPojo;
import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.slot.ChameleonPopupViewModel;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhbizlib.model.AcrossDomainCallBo;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService;
import zenmeto.org.jitsi.meet.mysdk.across.AcrossDomainChatUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 主页
 */
@Route(path = "/index/home")
public class MainActivity extends BaseXiaoHuiMvpActivity<MainActivityProtocol.Presenter> implements MainActivityProtocol.View {

    /**
     * Log tag used by most LogUtils calls in this activity; the "TimeAnalyze", "[CPIDS]" and
     * "[loadBottomTabStyle]" tags are written inline instead.
     */
    private final String tag = "MainActivity";
    /**
     * Joined in onCreate with the current IM user and chat server id to form safeTipKey. That key
     * both records in safeTipDao that the safety tip was acknowledged and serves as the dialog
     * fragment tag.
     */
    private static final String SAFE_TIP_KEY_PREFIX = "SAFETIPKEY_";//保存在SP中的前缀
    /**
     * Value put under the "RESULT" extra by finishMainActivity, so a caller waiting for this
     * activity's result can tell it was closed that way.
     */
    public static final String RESULT_BACK = "BACK";
    /**
     * Serves as both the broadcast action and the int extra key holding a zero-based tab position.
     * handleChangeTabIntent also looks for this extra on the launching intent.
     */
    public static final String ACTION_CHANGE_TAB = "zenmeto.xiaohui.main.changetab";
    /**
     * One-based tab index read by handleNewIntentTab; 1 means the first tab, and a missing extra
     * yields -1, which selects nothing.
     */
    public static final String EXTRA_INDEX = "index";
    /**
     * Used both as a targetSituation value in changeTab and as a boolean extra key that
     * TabChangeBroadcastReceiver checks to jump to the conversation tab.
     */
    public static final String ACTION_CONVERSATION = "zenmeto.xiaohui.main.conversation";
    public static final String ACTION_CLOUD = "zenmeto.xiaohui.main.cloud";
    /**
     * Age limit for cross-domain call intents: handleCallingIntent drops a call created more than
     * 60,000 ms before the current server time.
     */
    public static final long ONE_MINUTE_MS = 1000l * 60;
    /**
     * Action that ReloadAllFragmentReceiver listens for; on receipt every fragment is removed and
     * the tabs are rebuilt for the current account.
     */
    public static final String ACTION_RELOAD_TAB_SKIN = "zenmeto.xiaohui.main.reloadtabskin";
    /**
     * Extra key carried by the reload broadcast intent; handleTargetSituation passes its value to
     * changeTab after the tabs are rebuilt.
     */
    public static final String ACTION_TARGET_SITUATION = "zenmeto.xiaohui.main.targetsituation";//本载体广播的targetSituation:
    /**
     * Boolean extra read by refreshTabsAgain; when absent it defaults to true, so the loading
     * dialog is shown while tabs reload.
     */
    public static final String EXTRA_RELOAD_SHOW_LOADING = "zenmeto.xiaohui.main.reloadtabskin.show_loading";
    /**
     * Extra on the launching intent naming an upcoming item; handleChangeTabIntent passes it to
     * UpcomingPops to show its notification popup.
     */
    public static final String KEY_UPCOMING_NOTIFY_DIALOG_ID = "upcoming_notify_dialog_id";
    public static final String EXTRA_TAB_INDEX = "TAB_INDEX";
    public static final String EXTRA_SCREEN_LIST = "screen_list";
    public static final String EXTRA_VIDEO_MEETING_LIST = "vediomeeting_list";
    public static final String EXTRA_PAGE = "page";
    private static final long ONE_SECOND_MS = 1000l;
    private static final int DEFAULT_TAB_COUNT = 5;


    private final UserService userService = UserService.getInstance();
    private final UserApiService userApiService = UserApiService.getInstance();
    /**
     * Key in mainActivityDao holding the time of the last daily check in onResume; when that time
     * is not today, the storage permission request runs again.
     */
    private static final String CHECK_TIME_KEY = "check_time_KEY";

    /**
     * Per-activity key-value store; here it holds only the CHECK_TIME_KEY timestamp.
     */
    private final KeyValueDao mainActivityDao = KeyValueDao.getDao("main_activity");
    /**
     * Set together with networkCallback by registerNetworkCallback and reset together by
     * unregisterNetworkCallback; both being null means no callback is registered.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Each receiver field stays null until its register method runs; the register methods
     * unregister an earlier instance first, so repeated tab builds leave one registration each.
     */
    private ReloadAllFragmentReceiver reloadAllFragmentReceiver;
    private JPushReceiver jPushReceiver;
    private ResourcePanelsRepository resourcePanelsRepository;
    private TabChangeBroadcastReceiver tabChangeBroadcastReceiver;
    /**
     * Holds only the view models read from the cache; the network and reload paths build
     * mainActivityTabs straight from their own lists.
     */
    private List<CustomPanelTabViewModel> tabViewModels;

    /**
     * Back presses seen within the current 1,500 ms window; written from a Timer thread as well as
     * the main thread, hence the synchronized accessors.
     */
    private int backPressCount = 0; // 记录用户点击用回退按钮的次数
    private HomePageRepository homePageRepository;
    private FrameLayout slideMenuLayout;
    private DrawerLayout drawerLayout;
    private static final String UPDATE_CONFIRM_DIALOG_TAG = "KEY_OF_UPDATE_CONFIRM_DIALOG";


    /**
     * Position of the last tab whose own page was shown; stays -1 until a normal tab is selected
     * and is left unchanged when a redirect tab is tapped.
     */
    private int currentTab = -1;

    /**
     * The popup opened from a tab click; at most one is kept, and onLoadChameleonPopupSuccess
     * dismisses a showing one before creating the next.
     */
    @Nullable
    private ChameleonPopup chameleonPopup = null;

    /**
     * Gates openSlideMenu; set from the slide-menu data in onLoadChameleonSlideMenuDataSuccess and
     * cleared when the tabs are rebuilt after an account switch.
     */
    private boolean slideMenuEnabled;
    /**
     * Set when showNotificationTip has already saved the background-push tip, so the keep-alive
     * dialog's left button does not save it a second time.
     */
    private boolean backgroundPushTipSaved;
    /**
     * Holds the skipped-version and latest-version strings that applyUpdateBadges compares and
     * showUpdatePopupWindow writes.
     */
    private final KeyValueDao systemDao = KeyValueDao.getDao("system");
    private final KeyValueDao safeTipDao = KeyValueDao.getDao("safeTip");
    /**
     * Built once in onCreate; the safety tip is shown until safeTipDao stores true under this key.
     */
    private String safeTipKey;
    /**
     * Both dialogs are single instances reused for every show; each show method dismisses before
     * showing so the same fragment is not added twice.
     */
    private final RichTextConfirmDialog updateConfirmDialog = new RichTextConfirmDialog();
    private final RichTextConfirmDialog safeTipDialog = new RichTextConfirmDialog();
    private final String networkErrorDateKey = "NetWorkErrorDate";

    // ARouter 按字段名 "p" 注入
    @Autowired(name = "p")
    public int tabIndex;
    /**
     * Tab model built from panel view models; null until the first cache or network load, and
     * replaced whole on each reload.
     */
    private MainActivityChameleonTabs mainActivityTabs;
    private TabLayout tabLayout;


    /**
     * Reacts to a one-based EXTRA_INDEX: for example, index 3 selects the tab at position 2.
     * Values outside 1 to 5, or a missing extra (-1), change nothing. It then opens a friend's
     * detail page when the intent names one.
     */
    private void handleNewIntentTab(Intent intent) {
        // Overwrites the ARouter-injected tabIndex with the intent's value each time this runs.
        tabIndex = intent.getIntExtra(EXTRA_INDEX, -1);
        switch (tabIndex) {
            case 1:
                // The null check covers a tab bar with fewer tabs than the requested index.
                if (tabLayout.getTabAt(0) != null) tabLayout.getTabAt(0).select();
                break;
            case 2:
                if (tabLayout.getTabAt(1) != null) tabLayout.getTabAt(1).select();
                break;
            case 3:
                if (tabLayout.getTabAt(2) != null) tabLayout.getTabAt(2).select();
                break;
            case 4:
                if (tabLayout.getTabAt(3) != null) tabLayout.getTabAt(3).select();
                break;
            case 5:
                if (tabLayout.getTabAt(4) != null) tabLayout.getTabAt(4).select();

            default:
                break;
        }
        // A missing "newFriendImUser" extra gives null, and openFriendDetail does nothing for a
        // blank name.
        String imUser = intent.getStringExtra("newFriendImUser");
        openFriendDetail(imUser);
    }


    /**
     * Gives other classes the current tab model, which may be null before tabs load and may be
     * replaced by a reload.
     */
    public MainActivityChameleonTabs getMainActivityTabs() {
        return this.mainActivityTabs;
    }


    /**
     * For public-type users it opens their own card when the name matches their IM user, or else
     * the contact info page with an invite offered. For other users it looks the name up in the
     * enterprise directory and opens the branch-user detail on success.
     */
    private void openFriendDetail(String imUser) {
        if (StringUtils.isNotBlank(imUser)) {
            User currentUser = UserService.getInstance().getCurrentUser();
            if (currentUser.isPublic()) {
                // Compares against the current user's own IM name, so tapping your own request
                // opens your personal card instead of a contact page.
                if (currentUser.getImUser().equals(imUser)) {
                    MyPersonalCardActivity.goActivity(this);
                } else {
                    // 打开外部用户详情
                    Intent intent = new Intent(this, ImContactInfoActivity.class);
                    intent.putExtra("account", imUser);
                    intent.putExtra("showInviteIfNotFriend", true);
                    intent.putExtra("title", getString(R.string.addfriend));
                    startActivity(intent);
                }
            } else {
                // 打开内部用户详情
                EnterpriseContactService.getInstance().detailUser(
                        imUser,
                        stInfo -> openBranchUserDetail(MainActivity.this, stInfo),
                        (code, msg) -> onDetailUserError(code, msg)
                );
            }
        }
    }


    /**
     * Static so the lookup callback holds the activity only through its argument; the user is
     * converted with ContactDetailBean.from and passed under the "bu" extra.
     */
    private static void openBranchUserDetail(MainActivity mainActivity, BranchUser detailUser) {
        Intent intent = new Intent(mainActivity, EnterpriseContactDetailActivity.class);
        intent.putExtra("bu", ContactDetailBean.from(detailUser));
        mainActivity.startActivity(intent);
    }


    /**
     * Ignores both the code and the message; any lookup failure shows the same user-not-found
     * toast.
     */
    private void onDetailUserError(int code, String msg) {
        displayToast(R.string.user_im_chat_user_not_found);
    }


    /**
     * Rebuilds the tab views from the current mainActivityTabs first. changeTab only sends a
     * broadcast, so the receiver runs later and finds the new tabs in place.
     */
    private void handleTargetSituation(Intent intent) {
        rebuildTabViews();
        String targetSituation = intent.getStringExtra(ACTION_TARGET_SITUATION);
        if (StringUtils.isNotBlank(targetSituation)) changeTab(targetSituation);
    }


    /**
     * Turns a one-based string into a zero-based ACTION_CHANGE_TAB broadcast: "4" sends position
     * 3. The two action constants send boolean flags instead, and unknown values send nothing. The
     * broadcast has an effect only once TabChangeBroadcastReceiver is registered.
     */
    public void changeTab(String targetSituation) {
        switch (targetSituation){
            case "1":
                Intent intent0 = new Intent();
                intent0.setAction(ACTION_CHANGE_TAB);
                intent0.putExtra(ACTION_CHANGE_TAB, 0);
                sendBroadcast(intent0);
                break;
            case "2":
                Intent intent1 = new Intent();
                intent1.setAction(ACTION_CHANGE_TAB);
                intent1.putExtra(ACTION_CHANGE_TAB, 1);
                sendBroadcast(intent1);
                break;
            case "3":
                Intent intent2 = new Intent();
                intent2.setAction(ACTION_CHANGE_TAB);
                intent2.putExtra(ACTION_CHANGE_TAB, 2);
                sendBroadcast(intent2);
                break;
            case "4":
                Intent intent3 = new Intent();
                intent3.setAction(ACTION_CHANGE_TAB);
                intent3.putExtra(ACTION_CHANGE_TAB, 3);
                sendBroadcast(intent3);
                break;
            case "5":
                Intent intent4 = new Intent();
                intent4.setAction(ACTION_CHANGE_TAB);
                intent4.putExtra(ACTION_CHANGE_TAB, 4);
                sendBroadcast(intent4);
                break;
            // No position is sent here; the receiver looks up the conversation tab's position
            // itself.
            case ACTION_CONVERSATION:
                Intent conversationTabIntent = new Intent();
                conversationTabIntent.setAction(ACTION_CHANGE_TAB);
                conversationTabIntent.putExtra(ACTION_CONVERSATION, true);
                sendBroadcast(conversationTabIntent);
                break;
            case ACTION_CLOUD:
                Intent cloudTabIntent = new Intent();
                cloudTabIntent.setAction(ACTION_CHANGE_TAB);
                cloudTabIntent.putExtra(ACTION_CLOUD, true);
                sendBroadcast(cloudTabIntent);
                break;
            default:
                break;
        }
    }


    /**
     * For each tab fragment that extends AbstractMainActivityFragment: on connect it hides the
     * error bar and reloads data, and on disconnect it shows the not-connected message. It then
     * posts NetWorkEvent 1 or 0 for other listeners.
     */
    private void notifyNetworkState() {
        if (tabLayout == null) return;
        if (mainActivityTabs == null) {
            return;
        }

        // Reads the app's connection state when this runs instead of trusting the triggering
        // callback, so both the available and lost callbacks lead here.
        boolean isNetConnected = XiaohuiApp.getApp().isConnected();
        for (MainActivityTabItem tabmodel : mainActivityTabs.getItems()) {

            Fragment fragment = tabmodel.getFragment(this);
            if (fragment instanceof AbstractMainActivityFragment) {
                AbstractMainActivityFragment abstractFragment = (AbstractMainActivityFragment) fragment;

                if (isNetConnected) {
                    abstractFragment.hideErrorMsgBar();
                    abstractFragment.reloadData();
                } else {
                    String networkErrorText = fragment.getString(R.string.sys_network_not_connected2);
                    abstractFragment.showErrorMsgBar(networkErrorText);
                }
            }

        }

        // Posted even when no tab fragment handles network state, so EventBus subscribers
        // elsewhere always hear the change.
        if (isNetConnected) {
            EventBus.getDefault().post(new NetWorkEvent(1));
        } else {
            EventBus.getDefault().post(new NetWorkEvent(0));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Handles, in order, a tab index, a cross-domain call and a file share on the new intent;
     * push-click extras are handled only for the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(tag, "onNewIntent.....");
        super.onNewIntent(intent);
        //系统通知通过targetSituation跳 tab
        handleNewIntentTab(intent);
        handleCallingIntent(intent);
        handleShareIntent(intent);//onNewIntent的时候也处理分享
    }


    /**
     * tabLayout and the repositories are set before the tab loads because both load paths and
     * their callbacks use them. The cache load then builds tabs quickly and the network load may
     * replace them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("TimeAnalyze", "MainActivity init");
        super.onCreate(savedInstanceState);
        LogUtils.i(tag, "onCreate.....");
        DataAnalystService.init();

        // Looked up before loadTabsFromCache because onCachedTabsLoaded adds tabs to it.
        tabLayout = findViewById(R.id.tab_layout);
        resourcePanelsRepository = ResourcePanelsRepository.get(this);
        homePageRepository = HomePageRepository.get(this);

        // Cache first, then network: the cache result calls createMainTab, and a later real
        // network result replaces the fragments and tab views.
        loadTabsFromCache();
        loadTabsFromNetwork();
        AudioVideoCallHandler.getInstance().checkSomeoneCallingMe(this);
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        //安全提示框的key，按用户和服务器区分
        safeTipKey = SAFE_TIP_KEY_PREFIX + UserService.getInstance().getCurrentUser().getImUser() + "_" + ChatServerService.getInstance().getCurrentChatServerId();
        // A null callback means only the style-id cache is updated here; the reload receiver
        // passes a callback to chain a tab refresh.
        refreshChameleonStylePids(null);

        // Deferred 1,500 ms onto an IO thread so the reporting requests do not compete with the
        // first screen build.
        ThreadPoolUtils.executeOnIo(this::initBackgroundTasks, 1500L);

        LogUtils.i("TimeAnalyze", "Handle calling params");
        // Handled at once on the main thread because an incoming call is checked against a
        // one-minute age limit.
        handleCallingIntent(getIntent());

        // Push-click routing, share routing and the push-token refresh run on an IO thread after
        // 200 ms.
        ThreadPoolUtils.executeOnIo(this::handleIntentAndRefreshPushToken, 200l);

        slideMenuLayout = findViewById(R.id.fl_slide_menu);


        drawerLayout = findViewById(R.id.root_drawer_layout);
        // The drawer stays locked closed until slide-menu data with children arrives.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Asks the presenter for server time; SystemTimeService's server time is what
        // handleCallingIntent uses to age incoming calls.
        this.presenter.loadAppccServerTime();
        noopInit();
        //检测安全tip是否存在，不存在的话就弹出安全提示
        if(!safeTipDao.getBoolean(safeTipKey, false)) showSafeTipPopupWindow();
    }


    /**
     * Runs on an IO thread 1,500 ms after onCreate. It sends two IntegralToolRouteServiceImpl
     * requests, reports device info, starts the event upload checker (cancelled in onDestroy) and
     * fills a missing company name.
     */
    private void initBackgroundTasks() {

        // The code pairs are passed through as given.
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1501");
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1504");
        XHEventTracker.getINSTANCE().reportDeviceInfo();
        XHEventTrackerUploadService.getInstance().startChecker();
        initLoginCompanyName();
    }


    /**
     * 处理推送点击和分享的intent，并刷新推送token
     */
    private void handleIntentAndRefreshPushToken() {
        // Both handlers read getIntent(), the intent this activity was created or last set with.
        handlePushClickIntent(getIntent());
        handleShareIntent(getIntent());
        XiaohuiApp.getApp().refreshPushToken();
    }


    /**
     * Saves the current time under "last_boot_start_time_warm" on every onResume; onResume writes
     * "last_boot_start_time_cold" a moment later in the same call.
     */
    private void recordWarmStartTime() {
        KeyValueDao dao = KeyValueDao.getDao("data_analyst");
        long currentTime = System.currentTimeMillis();
        dao.save("last_boot_start_time_warm", currentTime);
    }


    /**
     * 主要是处理跨域通话的intent参数。
     */
    private void handleCallingIntent(Intent intent) {
        // Only message types 23 and 24 carry a cross-domain call; any other type, or a missing
        // "type" extra (-1), returns here.
        if (intent == null) return;
        int messageType = intent.getIntExtra("type", -1);
        if (messageType != 23
                && messageType != 24) {
            return;
        }

        // When the intent carries no sender server id, the current user's own chat server id is
        // used.
        long senderChatServerId = intent.getLongExtra("KEY_CHAT_SERVERID",
                UserService.getInstance().getCurrentUser().getChatServerId());
        String currentImUserName = intent.getStringExtra("KEY_IM_USERNAME");
        String senderImUserName = intent.getStringExtra("KEY_ACROSS_DOMAIN_SENDER_IM_USER_NAME");
        String roomId = intent.getStringExtra("KEY_ACROSS_DOMAIN_CHAT_ROOM_ID");
        String createTimeInString = intent.getStringExtra("KEY_ACROSS_DOMAIN_SENDER_CREATE_TIME");
        // A missing "KEY_NEW_CALLING" extra counts as a new call; a missing notification id stays
        // -1 and is passed on as is.
        boolean newCalling = intent.getBooleanExtra("KEY_NEW_CALLING", true);
        int notificationId = intent.getIntExtra("KEY_ACROSS_DOMAIN_CALL_NOTIFICATION_ID", -1);

        // A missing or non-numeric create time leaves -1, so the elapsed time below exceeds the
        // limit and the call is dropped.
        long createTime = -1L;
        try {
            createTime = Long.parseLong(createTimeInString);
        }catch (Exception e){
        }
        //if calling overdue, just return.
        long timeEscaped = SystemTimeService.getInstance().getAppccSystemTime() - createTime;
        // Example: created at 1,000,000 and server time 1,045,000 gives 45,000 ms, which goes on;
        // server time 1,061,000 gives 61,000 ms, which returns. Exactly 60,000 still goes on.
        if(timeEscaped > ONE_MINUTE_MS) return;

        LogUtils.i("TimeAnalyze", "Get across domain userInfo");
        // Copied into a final local because the lambda below must capture an effectively final
        // value, and createTime is reassigned in the try block.
        final long finalCreateTime = createTime;
        // Looks up the sender's profile on their server; the call object is built only on success,
        // and the failure callback discards the error, so a failed lookup drops the call.
        AcrossChatUserService.getInstance().getAcrossDomainUserInfo(
                senderChatServerId,
                senderImUserName,
                (AcrossDomainChatUser stInfo) -> {

                    LogUtils.i("TimeAnalyze", "Get across domain userInfo finish");

                    AcrossDomainCallBo bo = new AcrossDomainCallBo();
                    bo.setSenderChatServerId(senderChatServerId);
                    bo.setRoomId(roomId);
                    bo.setCurrentImUserName(currentImUserName);
                    bo.setSenderImUserName(senderImUserName);
                    bo.setSenderNickName(stInfo.getNickName());
                    bo.setSenderAvatar(stInfo.getUserAvatar());
                    bo.setSenderDomainName(stInfo.getTargetUserDomain());
                    bo.setSenderDomainLogo(stInfo.getDomainLogo());
                    // Type 23 marks the call as audio; type 24 reaches here with audio set to
                    // false.
                    bo.setAudio(messageType == 23);
                    bo.setCreateTime(finalCreateTime);
                    bo.setNotificationId(notificationId);
                    bo.setAcrossDomainCall(true);
                    bo.setNewCalling(newCalling);
                    bo.setBranchs(stInfo.getBranchs());
                    bo.setPosition(stInfo.getPosition());


                    // Ringing, notifications and answering are left to AudioVideoCallHandler from
                    // here.
                    AudioVideoCallHandler.getInstance().receiveAcrossDomainCalling(bo);
                }
                ,(code, msg) -> discardAcrossResult(code, msg));
    }


    /**
     * Static no-op failure callback, so the pending lookup holds no reference to this activity.
     */
    private static void discardAcrossResult(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }

    /** The bodies of the no-op fail listeners shared through their INSTANCEs. */
    static void ignoreAcrossDomainCallerFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
    static void ignoreNewFriendBadgeFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
    static void ignoreUpdateBadgeFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
    static void ignoreUnhandledNewFriendsFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }
    static void ignoreUpdateCheckFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }

    /**
     * 处理从推送通知点击进入的intent
     */
    private void handlePushClickIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        boolean isClickFromPush = intent.getBooleanExtra("isClickFromPush", false);
        boolean isToCoupleChat = intent.getBooleanExtra("isToCoupleChat", false);
        boolean isToGroupChat = intent.getBooleanExtra("isToGroupChat", false);

        if (!isClickFromPush) return;

        String username = intent.getStringExtra("username");
        String conTitle = intent.getStringExtra("conTitle");
        String conIcon = intent.getStringExtra("conIcon");
        // Boxed Long with -1 when the push carried no company id; it is passed through to the chat
        // screens unchanged.
        Long companyId = intent.getLongExtra("companyId", -1L);

        LogUtils.i(tag, "isClickFromPush:" + isClickFromPush + "\n" +
                "isToCoupleChat:" + isToCoupleChat + "\n" +
                "isToGroupChat:" + isToGroupChat);

        // If both flags are set the one-to-one chat wins; if neither is set nothing opens.
        if (isToCoupleChat) {
            Intent chatIntent = new Intent(this, CoupleChatActivity.class);
            chatIntent.putExtra("username", username);
            chatIntent.putExtra("conTitle", conTitle);
            chatIntent.putExtra("conIcon", conIcon);
            chatIntent.putExtra("companyId", companyId);
            chatIntent.putExtra("isXiaohuiAssistant", intent.getBooleanExtra("isXiaohuiAssistant", false));
            startActivity(chatIntent);
            LogUtils.i(tag, "switch to couple chat activity");
        } else if (isToGroupChat) {
            ChatGroupActivity.goActivity(this, username, conTitle, -1L, companyId, -1L, "");
            LogUtils.i(tag, "switch to group chat activity");
        }

    }

    /**
     * 处理分享，跳到分享页面让用户选择转发的会话。只处理文件的分享
     */
    private void handleShareIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Only intents flagged "is_for_share" go on, so ordinary launches and new intents pass
        // through without effect.
        boolean isForShare = intent.getBooleanExtra("is_for_share", false);
        if (!isForShare) {
            return;
        }

        String imgUri = intent.getStringExtra("extra_share_filepath");
        if (!TextUtils.isEmpty(imgUri)) {
            Intent shareIntent = new Intent(this, ShareConversationListActivity.class);
            shareIntent.putExtra("extra_operation_code", 4);
            shareIntent.putExtra("share_filepath", imgUri);
            startActivity(shareIntent);
        }
    }

    /**
     * Reads cached tab view models on an IO thread and applies them on the main thread. A cache
     * error is only logged, so no tabs exist until the network result arrives.
     */
    private void loadTabsFromCache() {
        Disposable subDisposable = resourcePanelsRepository.loadAppTabsFromCacheByRx()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onCachedTabsLoaded(list)
                        ,throwable -> logTabCacheError(throwable));
        compositeDisposable.add(subDisposable);
    }


    /**
     * Each cached emission rebuilds the tab model and runs the full createMainTab setup, including
     * receiver registration and showing the first tab.
     */
    private void onCachedTabsLoaded(List<CustomPanelTabViewModel> cachedList) throws Exception {
        LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from cache onNext , tabs view model : " + cachedList);
        tabViewModels = cachedList;
        mainActivityTabs = MainActivityChameleonTabs.INSTANCE.build(tabViewModels);
        initMainTab();
        refreshUpdateBadge();
    }


    private static void logTabCacheError(Throwable throwable) throws Exception {
        LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from cache onError");
    }


    /**
     * Passes true to the repository as given. The five-second timeout covers the wait for its
     * first emission, and a timeout reaches onNetworkTabsError with the cached tabs left in place.
     */
    private void loadTabsFromNetwork() {
        Disposable subDisposable = resourcePanelsRepository.loadAppTabsFromNetwork(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> onNetworkTabsLoaded(pair)
                        ,throwable -> onNetworkTabsError(throwable));
        compositeDisposable.add(subDisposable);
    }


    private void onNetworkTabsLoaded(Pair<Boolean, List<CustomPanelTabViewModel>> pair) throws Exception {
        boolean isFromNetwork = pair.getFirst();

        // Returning leaves the cached tabs and fragments untouched.
        if(!isFromNetwork) {
            LogUtils.i("[loadBottomTabStyle]", "[loadBottomTabStyle] 其实这是onError出来的~ ,is dummy , return");
            return;
        }

        List<CustomPanelTabViewModel> modelList = pair.getSecond();
        LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from network onNext , tabs view model : " + modelList);

        // Marks the fragment state as not saved so the removal transaction can run even if the
        // activity's state was saved.
        onStateNotSaved();
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        // Removes every fragment in the manager, including the slide menu fragment if one was
        // added, so the new tab model starts from an empty container.
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments){
            transaction.remove(fragment);
        }
        // Committed synchronously so the old fragments are gone before showFragmentAt adds the new
        // ones under the same tags.
        transaction.commitNowAllowingStateLoss();

        mainActivityTabs = MainActivityChameleonTabs.INSTANCE.build(modelList);
        rebuildTabViews();
        setTabSelectedListener();
        // The first tab's page and the update badge are applied 300 ms later through mUiHandler,
        // after the tab views are in place.
        mUiHandler.postDelayed(() -> afterTabsReloaded(),300l);
    }


    /**
     * Shows the page of position 0 and refreshes the update badge for the new tab views.
     */
    private void afterTabsReloaded() {
        showFragmentAt(0);
        refreshUpdateBadge();
    }


    /**
     * Both timeout and other errors are only logged; the cached tabs stay, and the update badge is
     * still refreshed.
     */
    private void onNetworkTabsError(Throwable throwable) throws Exception {
        if (throwable instanceof TimeoutException){
            LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from network onError , timeout");
        } else {
            LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle from network onError , throwable : " + throwable.getLocalizedMessage());
        }

        refreshUpdateBadge();
    }


    /**
     * Kept as the single entry from the cache path into the full tab setup.
     */
    private void initMainTab() {
        createMainTab();
    }


    /**
     * Order matters: tab views and the selection listener come before showing page 0, and the
     * receivers are registered only after tabs exist, because their handlers read mainActivityTabs
     * and tabLayout.
     */
    private void createMainTab() {
        //创建tab
        rebuildTabViews();
        setTabSelectedListener();
        //默认显示第一个tab的页面
        showFragmentAt(0);
        //注册tab切换广播
        registerTabChangeReceiver();
        //注册网络监听回调
        registerNetworkCallback();
        //注册更新主题风格广播
        registerReloadReceiver();

        // Push type 0 registers a receiver for the push SDK's registration and notification-opened
        // broadcasts, replacing any earlier instance.
        if (XiaohuiApp.getPushType() == 0) {
            if (jPushReceiver != null) {
                unregisterReceiver(jPushReceiver);
            }
            jPushReceiver = new JPushReceiver();
            IntentFilter jpushIntent = new IntentFilter("cn.jpush.android.intent.REGISTRATION");
            jpushIntent.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
            registerReceiver(jPushReceiver, jpushIntent);
        }

        // Also starts the chat server load that leads to user info, IM login and group-room
        // caching.
        handleChangeTabIntent();

        // One second later on an IO thread: refresh the push token, schedule the
        // notification-settings check one more second later, then post the conversation badge.
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                XiaohuiApp.getApp().refreshPushToken();

                ThreadPoolUtils.executeOnIo(new Runnable() {
                    @Override
                    public void run() {
                        // The notification tip is shown unless "KEY_PUSH_MSG_NOTICE_PERMISSION"
                        // was saved as false; a missing value counts as true.
                        boolean isShowWarn = (boolean) SPUtils.get(XiaohuiApp.getApp(), "KEY_PUSH_MSG_NOTICE_PERMISSION", true);
                        // 是否需要显示“通知”功能设置提示
                        if (CheckNotificationOn.isNeedSendNotificationTips(XiaohuiApp.getApp()) && isShowWarn) {
                            showNotificationTip();
                        }
                    }
                }, 1000l);


                // Runs on the IO thread; the posted event is delivered on the main thread because
                // its subscriber uses MAIN_ORDERED.
                updateConversationBadge();
            }
        }, 1000);

        //处理intent中选择的tab
        handleNewIntentTab(getIntent());

        // The plugin upgrade check runs after 3 s, the log config upload after 8 s, and the
        // keep-alive dialog after 1 s when notifications or overlays are off.
        scheduleUpgradePlugins();
        scheduleUploadLogConfig();
        checkKeepAliveTip();
    }

    /**
     * Runs only when the tab model has a conversation tab, and posts the total unread count (cast
     * to int) as a badge event.
     */
    private void updateConversationBadge(){
        if(mainActivityTabs.getConversationPosition() >= 0){
            long all = ConversationService.getInstance().getTotalUnReadCount();

            // A zero total posts nothing, so the badge keeps whatever state it had.
            if(all!=0){
                UpdateConversationBadgeEvent event = new UpdateConversationBadgeEvent();
                event.setUnReadCount((int)all);
                EventBus.getDefault().post(event);
            }

        }
    }


    /**
     * Checks permissions now, but shows the dialog one second later on the UI thread; the
     * once-a-day limit is checked only when the dialog is about to show.
     */
    private void checkKeepAliveTip() {
        // 通知或悬浮窗权限未开启时，提示开启后台推送
        if (needKeepAliveTip()) {
            HandlerThreadUtils.runOnUIThreadDelay(
                    () -> showKeepAliveDialog(),
                    1000);
        }
    }


    /**
     * True when notifications are off or the app may not draw overlays. Before API 23 overlays
     * count as allowed, so only notifications decide.
     */
    private boolean needKeepAliveTip() {
        boolean isNotifyOn;
        // 是否需要显示“通知”功能设置提示
        isNotifyOn = CheckNotificationOn.isNotificationOn(this);

        //是否需要显示“悬浮窗”功能设置提示
        boolean isFloatingOn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isFloatingOn = Settings.canDrawOverlays(this.getApplicationContext());
        }
        return !isNotifyOn || !isFloatingOn;
    }

    /**
     * Shown at most once per calendar day. Today's date is stored before the dialog opens, so
     * dismissing it still counts as shown.
     */
    private void showKeepAliveDialog() {

        String today = CalendarUtil.getTodayInString();
        if (isKeepAliveTipShownToday(today)) {
            return;
        }
        // Uses the same key as BackgroundPushSettingActivity, so a showing recorded there also
        // suppresses this dialog for the day.
        KeyValueDao.getDao("transfer_data").save(BackgroundPushSettingActivity.Companion.getTODAY_KEY(), today);


        String title = XiaohuiApp.getApp().getString(R.string.keepalive_dialog_title);
        // A device-vendor check picks the title-independent content and right button texts.
        String content = AutoRunPermissionUtil.isHuawei() ? XiaohuiApp.getApp().getString(R.string.keepalive_dialog_content_huawei)
                : XiaohuiApp.getApp().getString(R.string.keepalive_dialog_content);
        new AlertsDialog(this, title, content, true, true)
                .setLeftButtonText(XiaohuiApp.getApp().getString(R.string.keepalive_dialog_cancel_btn))
                .setRightButtonText(AutoRunPermissionUtil.isHuawei() ? XiaohuiApp.getApp().getString(R.string.keepalive_ok_btn_huawei)
                        : XiaohuiApp.getApp().getString(R.string.keepalive_dialog_ok_btn))
                .setRightButtonClickAutoDismiss(true)
                .setLeftListener(dialog -> onKeepAliveDialogLeft(dialog))
                .setRightListener(dialog -> onKeepAliveDialogRight(dialog))
                .show();

    }


    /**
     * Marks the popup as shown and, unless showNotificationTip already did so, saves the
     * background-push tip as an assistant message.
     */
    private void onKeepAliveDialogLeft(AlertsDialog dialog) {
        AutoRunPermissionUtil.setHasShowedPopupKeepALive(XiaohuiApp.getApp());
        if (!backgroundPushTipSaved) {
            IMChatDataDao.getInstance().saveOpenBackgroundPushTip(getString(R.string.xiaohui_im_robot_background_push), getString(R.string.user_im_robot_title));
        }
    }


    /**
     * Turns the keep-alive flag on, marks the popup shown, and routes to the background-push
     * settings page.
     */
    private static void onKeepAliveDialogRight(AlertsDialog dialog) {
        AutoRunPermissionUtil.setKeepALiveOn(XiaohuiApp.getApp(), true);
        AutoRunPermissionUtil.setHasShowedPopupKeepALive(XiaohuiApp.getApp());
        RouteProxy.navigate("/setting/background_push");
    }


    /**
     * Compares stored and current date strings; a missing stored value never equals today, so the
     * dialog may show.
     */
    private boolean isKeepAliveTipShownToday(String today) {
        String alreadyShowKey = KeyValueDao.getDao("transfer_data").get(BackgroundPushSettingActivity.Companion.getTODAY_KEY());
        if (today.equals(alreadyShowKey)) {
            return true;
        }
        return false;
    }


    /**
     * Runs on an IO thread. With notifications off entirely it saves the plain background-push tip
     * and sets backgroundPushTipSaved. With some channels off it saves an HTML notice listing
     * those channels; otherwise it saves nothing.
     */
    private void showNotificationTip() {
        NotifiCheckResultInfo notifyCheckResult = CheckNotificationOn.checkNotificationState(XiaohuiApp.getApp());
        // The off case wins, so the per-channel notice is built only when notifications are on
        // overall.
        if (!notifyCheckResult.isNotifyOn()) {
            IMChatDataDao.getInstance().saveOpenBackgroundPushTip(getString(R.string.xiaohui_im_robot_background_push), getString(R.string.user_im_robot_title));
            backgroundPushTipSaved = true;
        } else if (notifyCheckResult.getChannels() != null && notifyCheckResult.getChannels().size() > 0) {
            String noticeContent = "";
            StringBuilder sb = new StringBuilder();
            sb.append("您已关闭部分“消息通知”功能，将会影响以下新消息通知:" + "\n");
            sb.append("<ul>");
            // Each disabled channel becomes one list item built from its description.
            for (NotificationChannelInfo info : notifyCheckResult.getChannels()) {
                sb.append("<li>" + info.getChannelDes() + "</li>");
            }

            sb.append("</ul><p><img " + " src=\"file:///android_asset/icon_recommend.png\"/>不错过每条重要消息提醒，记得设置\"锁屏通知\"为\"显示\"哦,可在小慧助手信息页关闭\"应用权限通知\"停止接收次消息</p>"
                    + " <p><a href=\"xiaohui://schemas.zenmeto.cn/goto_system_setting/msg_notice\"><span style=\"color:#0099FF;\">点击此处去手机系统设置中开启</span></p>"
                    + "<p><span ");
            noticeContent = sb.toString();
            IMChatDataDao.getInstance().saveNoticePermissionTip(noticeContent, XiaohuiApp.getApp().getString(R.string.user_im_robot_title), 1);
        }


    }

    /**
     * Runs the plugin upgrade check on an IO thread 3,000 ms after the tab setup.
     */
    private void scheduleUpgradePlugins() {
        ThreadPoolUtils.executeOnIo(() -> checkPluginUpgrades(), 3000);


    }


    private static void checkPluginUpgrades() {

        PluginUpgradeManager.getInstance().checkUpgradePlugins();
    }

    /**
     * The upload config check runs on an IO thread 8,000 ms after the tab setup.
     */
    private void scheduleUploadLogConfig() {
        ThreadPoolUtils.executeOnIo(() -> uploadLogConfig(), 1000 * 8);


    }


    /**
     * Sends the current user's id, real name and mobile number along with the log-config check.
     */
    private void uploadLogConfig() {

        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("userId", UserService.getInstance().getCurrentUserId());
        paramsMap.put("userName", UserService.getInstance().getCurrentUser().getTrueName());
        paramsMap.put("mobile", UserService.getInstance().getCurrentUser().getMobile());
        FileUtil.checkUploadLogConfig(getApplicationContext(), paramsMap);
    }


    /**
     * Starts the chat server load, then reacts to two extras on the launching intent: a zero-based
     * ACTION_CHANGE_TAB position and an upcoming-item id for its popup.
     */
    private void handleChangeTabIntent() {
        loadChatServer();

        Intent intent = this.getIntent();
        //处理广播跳转
        if (intent.hasExtra(ACTION_CHANGE_TAB)) {
            /**
             * 是由广播Intent打开的。
             */
            int position = intent.getIntExtra(ACTION_CHANGE_TAB, 0);
            // getTabAt returns null for a position outside the current tabs, so an out-of-range
            // value selects nothing.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) tab.select();
            LogUtils.i(tag, "receive change tab intent:" + position);
        }
        //处理推送跳转
        if (intent.hasExtra(KEY_UPCOMING_NOTIFY_DIALOG_ID)) {
            /**
             * 是由推送Intent打开的。
             */
            String upcomingId = intent.getStringExtra(KEY_UPCOMING_NOTIFY_DIALOG_ID);
            // The popup is shown with this activity as its host.
            UpcomingPops.getInstance().showNotifyPop(this, upcomingId);
        }
    }


    /**
     * 注册网络监听回调
     */
    private void registerNetworkCallback() {
        // Unregistering first keeps a single callback when the tab setup runs again.
        unregisterNetworkCallback(); //起保护作用，避免重复注册
        // A request built with no extra capabilities uses the builder's defaults.
        NetworkRequest request = new NetworkRequest.Builder().build();
        connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The callbacks run on a ConnectivityManager thread, so the work is posted to the UI
            // thread.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull @NotNull Network network) {
                    super.onAvailable(network);
                    // The one-second delay gives the app's connection state time to settle before
                    // notifyNetworkState reads it.
                    HandlerThreadUtils.runOnUIThreadDelay(() -> onNetworkAvailable(), 1000);
                }

                private void onNetworkAvailable() {
                    notifyNetworkState();
                }

                @Override
                public void onLost(@NonNull @NotNull Network network) {
                    super.onLost(network);
                    // The lost callback uses the same delay and method, so the state read after
                    // one second decides what the tabs show.
                    HandlerThreadUtils.runOnUIThreadDelay(() -> onNetworkLost(), 1000);
                }

                private void onNetworkLost() {
                    notifyNetworkState();
                }

                @Override
                public void onCapabilitiesChanged(@NonNull @NotNull Network network, @NonNull @NotNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }
            };
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }


    /**
     * Replaces any earlier reload receiver so a single one listens for ACTION_RELOAD_TAB_SKIN.
     */
    private void registerReloadReceiver() {
        if (reloadAllFragmentReceiver != null) unregisterReceiver(reloadAllFragmentReceiver);
        reloadAllFragmentReceiver = new ReloadAllFragmentReceiver();
        IntentFilter reloadIntent = new IntentFilter(MainActivity.ACTION_RELOAD_TAB_SKIN);
        registerReceiver(reloadAllFragmentReceiver, reloadIntent);
    }

    /**
     * Handles an account or skin switch: it clears the quote cache, removes every fragment,
     * refreshes the style ids, and then reloads the tabs whether that refresh succeeded or failed.
     */
    private class ReloadAllFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            LogUtils.i(tag, "start ReloadAllFragmentReceiver....");
            // Quoted-message state belongs to the previous account, so it is cleared before
            // anything reloads.
            IMMsgQuoteHelper.resetWithDrawQuoteMsgList();//切换用户，引用缓存清空
            // Marks the fragment state as not saved before the removals below are committed.
            onStateNotSaved();
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                // Each fragment gets its own transaction; its back-stack entry with the same tag
                // is popped inclusively too.
                fragmentManager.beginTransaction().remove(fragment).commit();
                fragmentManager.popBackStackImmediate(fragment.getTag(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            Log.i(tag, "2-->" + System.currentTimeMillis());

            // Both outcomes call refreshTabsAgain, so tabs reload even when the style-id request
            // fails.
            refreshChameleonStylePids(new CommonCallBack<Boolean>() {
                @Override
                public void onStart() {
                }
                @Override
                public void onComplete(Boolean result) {
                    refreshTabsAgain(intent);
                }
                @Override
                public void onError(String msg) {
                    refreshTabsAgain(intent);
                }
            });

        }
    }


    /**
     * Replaces any earlier receiver so each tab-change broadcast is handled once.
     */
    private void registerTabChangeReceiver() {
        if (tabChangeBroadcastReceiver != null) unregisterReceiver(tabChangeBroadcastReceiver);
        tabChangeBroadcastReceiver = new TabChangeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_CHANGE_TAB);
        registerReceiver(tabChangeBroadcastReceiver, intentFilter);
    }


    /**
     * Handles ACTION_CHANGE_TAB broadcasts in three ways: a conversation flag, a cloud flag, or a
     * zero-based position that defaults to the home tab. It ignores broadcasts while the activity
     * is finishing or destroyed.
     */
    public class TabChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive during teardown, when the tab views are no longer valid.
            if(isFinishing() || isDestroyed()) return;
            // The conversation flag is checked first, so a broadcast carrying both flags goes to
            // the conversation tab.
            if (intent.getExtras().containsKey(ACTION_CONVERSATION)) {
                int conversationPosition = mainActivityTabs.getConversationPosition();
                if (conversationPosition != -1) {
                    if (conversationPosition != tabLayout.getSelectedTabPosition()) {
                        TabLayout.Tab tab = tabLayout.getTabAt(conversationPosition);
                        if (tab != null) tab.select();
                    }
                    // When a ConversationActivity is on top it is finished, so the conversation
                    // tab itself becomes visible.
                    if (ActivityUtils.getTopActivity().getClass() == ConversationActivity.class)
                        ActivityUtils.getTopActivity().finish();
                } else {
                    // With no conversation tab in the bar, the conversation screen is opened by
                    // route instead.
                    ARouter.getInstance().build("/im/conversation").navigation();
                }
            } else if (intent.getExtras().containsKey(ACTION_CLOUD)) {
                // No -1 check here; getTabAt returns null for -1, so without a cloud tab nothing
                // is selected.
                int cloudAccountTabPosition = mainActivityTabs.getCloudAccountTabPosition();

                if (cloudAccountTabPosition != tabLayout.getSelectedTabPosition()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(cloudAccountTabPosition);
                    if (tab != null) tab.select();
                }
            } else {
                // Example: a broadcast from changeTab("3") carries 2 and selects the third tab; an
                // already selected position returns at once.
                int index = intent.getIntExtra(ACTION_CHANGE_TAB, mainActivityTabs.getHomeTabPosition());
                if (index == tabLayout.getSelectedTabPosition()) {
                    return;
                }
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab != null) tab.select();
            }

        }
    }



    /**
     * Listeners are cleared first because this runs after every tab rebuild, and stacked listeners
     * would show pages twice.
     */
    private void setTabSelectedListener() {
        // After this call only the listener added below receives tab events.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // The scroll event is created once and posted again on each double tap.
            SmoothScrollToNextUnReadEvent unreadScrollEvent;
            // Time of the last unpaired reselect of the chat tab; 0 means no tap is waiting for a
            // partner.
            long lastReselectTime = 0;


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("[CTAGS]", "onTabSelected: tab position: " + tab.getPosition() + " ,current tab: " + currentTab);
                MainActivityTabItem tabItem = mainActivityTabs.getTabItemAt(tab.getPosition());
                // A redirect tab opens its own sub-page elsewhere, so the previous page is shown
                // again and currentTab is left unchanged. If currentTab is still -1, getTabAt
                // returns null and nothing changes.
                if (tabItem.isRedirectToSubPage()) {
                    //如果是点击进入二级页面，则不能设置当前tab, 仍然设置之前的tab
                    showTabFragment(tabLayout.getTabAt(currentTab));
                    return;
                }
                // currentTab is updated only after the page is shown, so a later redirect tab
                // returns to this one.
                showTabFragment(tab);
                currentTab = tab.getPosition();
                LogUtils.i("[CTAGS]", "set currentTab: " + currentTab);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.i("[CTAGS]", "onTabUnselected: tab position :" + tab.getPosition() + " ,current tab: " + currentTab);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //双击回到下个未读
                if (mainActivityTabs.getTabItemAt(tab.getPosition()).getFragmentTag().equals("ORIGINAL_CHAT_TAB")) {
                    // Only the tab whose fragment tag is "ORIGINAL_CHAT_TAB" reacts to
                    // reselection.
                    long now = System.currentTimeMillis();
                    // Example: reselects at 10,000 and 10,300 ms are 300 apart, under 500, so the
                    // scroll event is posted; a reselect at 10,900 ms then starts a new pair.
                    if (now - lastReselectTime < 500) {
                        // Resetting to 0 makes the next tap start a new pair, so three quick taps
                        // post once rather than twice.
                        lastReselectTime = 0;
                        if (unreadScrollEvent == null) {
                            unreadScrollEvent = new SmoothScrollToNextUnReadEvent();
                        }
                        EventBus.getDefault().post(unreadScrollEvent);
                    } else {
                        lastReselectTime = now;
                    }


                }
            }
        });
    }


    /**
     * Shows the page for a tab's position; tabs without a custom view are ignored, which covers
     * tabs not built by rebuildTabViews.
     */
    private void showTabFragment(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        // Every tab added by rebuildTabViews has a custom view, so this mainly skips foreign or
        // half-built tabs.
        if (tab.getCustomView() == null) {
            return;
        }
        MainActivityTabItem item = mainActivityTabs.getTabItemAt(tab.getPosition());
        Fragment f = item.getFragment(this);

        // Switching pages goes through showFragmentAt, which adds the page on first use and hides
        // all others.
        showFragmentAt(tab.getPosition());

        XiaohuiApp.getApp().getApplicationContext();
        if (!(f instanceof CloudContainerFragment) && !(f instanceof PoweroneFragment)) {
            boolean isUserFragment = f instanceof UserFragment;
        }

    }

    /**
     * 显示指定位置的fragment，隐藏其余的；云块fragment会提前加载
     */
    private void showFragmentAt(int primarySelectedTabIndex) {
        // One transaction adds, shows and hides pages together, so there is no frame with two
        // pages visible. An empty or missing item list commits an empty transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        List<MainActivityTabItem> items = mainActivityTabs.getItems();
        if (items != null && items.size() > 0){
            for (int i = 0; i < items.size(); i++){
                MainActivityTabItem item = items.get(i);
                if (item == null) continue;
                Fragment fragment = item.getFragment(this);
                // Pages are added under the item's fragment tag; onKeyDown relies on those tags to
                // find the shop, web, and address pages.
                if (i == primarySelectedTabIndex) {
                    LogUtils.i("[replace fragment]", " show fragmentIndex: " + primarySelectedTabIndex + " tag: " + fragment.getTag());
                    if (!fragment.isAdded()){
                        fragmentTransaction.add(R.id.content_layout, fragment, item.getFragmentTag());
                    }
                    fragmentTransaction.show(fragment);
                } else {
                    // The cloud page is added on the first pass even when not selected and stays
                    // hidden, so it can load before the user opens it.
                    if (!fragment.isAdded() && item.getFragmentTag().equals("ORIGINAL_CLOUD_TAB")){
                        LogUtils.i("MainActivity","提前加载云块fragment");
                        fragmentTransaction.add(R.id.content_layout, fragment, item.getFragmentTag());
                    }
                    LogUtils.i("[replace fragment]", " hide fragmentIndex: " + primarySelectedTabIndex + " tag: " + fragment.getTag());
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // Committing at once lets the next call find these pages by their tags; allowing state loss
        // lets delayed calls, such as the 300 ms post after a network reload, run after
        // onSaveInstanceState without throwing.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Picks the tab view class from the item's navStyle; unrecognised styles fall back to icon
     * plus text.
     */
    private AbstractChameleonTabLayoutView createTabView(MainActivityTabItem item) {
        String navStyle = item.getNavStyle();
        final String onlyImage = "only_image";
        final String onlyText = "only_text";
        final String bothTextAndLogo = "both_image_text";

        // Each case label matches the exact style string the panel data uses.
        switch (navStyle) {
            case onlyText:
                return new ChameleonTabLayoutOnlyText(this, item);
            case onlyImage:
                return new ChameleonTabLayoutOnlyIcon(this, item);
            case bothTextAndLogo:
            default:
                return new ChameleonTabLayoutBothIconAndText(this, item);
        }
    }

    /**
     * Replaces every tab with a view per item and adds a click listener for popups. The first item
     * alone decides the bar's background and visibility and whether slide-menu data is requested.
     * Example: an item list whose first entry hides the bottom layout leaves the bar GONE even if
     * later items would show it.
     */
    private void rebuildTabViews() {
        // Removing all tabs also clears the current selection, so the first tab added below
        // becomes selected.
        this.tabLayout.removeAllTabs();
        for (int i = 0; i < mainActivityTabs.getItems().size(); i++) {
            MainActivityTabItem item = mainActivityTabs.getItems().get(i);
            AbstractChameleonTabLayoutView tabView = createTabView(item);
            // The clicked item's popup code goes to the presenter, and the result
            // arrives in onLoadChameleonPopupSuccess.
            tabView.setOnTabItemClickListener(clickedItem -> {
                openPopupForTab(clickedItem);
            });
            this.tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            // Bar-wide settings are read from item 0 only; later items affect just their own tab.
            if (i == 0) {
                applyBottomBackground(item.getBgPictureOfWholeLayout(), item.getBgColorOfWholeLayout());
                if (item.isBottomLayoutVisible()) {
                    LogUtils.i("[dibu]", "tabLayout.setVisibility(View.VISIBLE)");
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.i("[dibu]", "tabLayout.setVisibility(View.GONE)");
                    tabLayout.setVisibility(View.GONE);
                }
                // The request result arrives in onLoadChameleonSlideMenuDataSuccess or
                // onLoadChameleonSlideMenuDataFailed, which lock or unlock the drawer.
                if (item.isHasSlideMenu()) {
                    this.presenter.loadChameleonSlideMenuData();
                }
            }
        }
    }

    /**
     * Passes the tab item's popup code to the presenter.
     */
    private void openPopupForTab(MainActivityTabItem item) {
        this.presenter.loadChameleonPopup(item.getPopupCode());
    }

    /**
     * A picture URL wins over the colour; the colour is used when the URL is empty or the image
     * fails to load, and a null colour leaves the background unchanged.
     */
    private void applyBottomBackground(String bgPictureOfWholeLayout, Integer bgColorOfWholeLayout) {
        // While the image loads, the bar keeps its previous background.
        if (TextUtils.isEmpty(bgPictureOfWholeLayout)) {
            if (bgColorOfWholeLayout != null) tabLayout.setBackgroundColor(bgColorOfWholeLayout);
        } else {
            GlideApp.with(this)
                    .load(bgPictureOfWholeLayout)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            tabLayout.setBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Same colour fallback as the empty-URL case, so a failed image
                            // download looks like a tab with no picture.
                            if (bgColorOfWholeLayout != null) tabLayout.setBackgroundColor(bgColorOfWholeLayout);
                        }
                    });
        }
    }

    /**
     * 根据未处理的好友申请更新用户tab上的红点
     */
    private void loadNewFriendBadges() {
        if (mainActivityTabs == null) {
            return;
        }
        List<Integer> userTabsPosArray = mainActivityTabs.getUserTabsPosArray();
        if (!(userTabsPosArray != null &
                (userTabsPosArray.size() > 0))) {
            return;
        }
        NewFriendService.getInstance().getUnHandledNewFriends(list -> updateBadgeVisibility(userTabsPosArray, list), (code, msg) -> discardBadgeResult(code, msg));
    }


    private void updateBadgeVisibility(List<Integer> userTabsPosArray, List list) {
        for (int tabPos : userTabsPosArray) {
            AbstractChameleonTabLayoutView tabView = (AbstractChameleonTabLayoutView)this.tabLayout.getTabAt(tabPos).getCustomView();
            if(tabView != null && tabView.getBadgeView() != null) tabView.getBadgeView().setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }


    private static void discardBadgeResult(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }

    private void checkUpdateBadges() {
        if (mainActivityTabs == null) {
            return;
        }
        List<Integer> userTabsPosArray = mainActivityTabs.getUserTabsPosArray();
        if (userTabsPosArray.size() > 0) {
            UpdateService.getInstance().checkForUpdate(result -> updateUpdateBadges(userTabsPosArray, result), (code, msg) -> discardUpdateFailure(code, msg));
        }
    }


    private void updateUpdateBadges(List<Integer> userTabsPosArray, CheckForUpdateResult result) {
        for (int tabPos : userTabsPosArray) {
            AbstractChameleonTabLayoutView tabView = (AbstractChameleonTabLayoutView)this.tabLayout.getTabAt(tabPos).getCustomView();
            if(tabView != null && tabView.getBadgeView() != null) {
                ImageView badgeView = tabView.getBadgeView();
                if (result.isUpdateAvailable()) badgeView.setVisibility(View.VISIBLE);
                else                            badgeView.setVisibility(View.GONE);
            }
        }
    }


    private static void discardUpdateFailure(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each resume records both start timestamps and refreshes the update badge. At most once a day
     * it also runs the device clean check and the storage permission request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Saved before the cold key below, so both keys hold nearly the same time after every
        // resume.
        recordWarmStartTime();

        //检查是否需要登出清理
        checkDeviceLoginClean();

        refreshUpdateBadge();

        // Read from mainActivityDao; a stored 0 is treated as never checked.
        long lastCheckTimeForUnread = mainActivityDao.getLong(CHECK_TIME_KEY);
        // Example: a timestamp from yesterday fails DateUtils.isToday by local date, so the time
        // is saved and the permission request runs; a second resume today skips it.
        final boolean isToday = lastCheckTimeForUnread != 0 && DateUtils.isToday(lastCheckTimeForUnread);
        if (!isToday) {
            long time = System.currentTimeMillis();
            mainActivityDao.save(CHECK_TIME_KEY, time);
            // The permission callback is a no-op; only the request itself matters here.
            requestStoragePermission(() -> noopRequestStorage());
        }
        // This key is rewritten on every resume, not only on a cold start.
        KeyValueDao dao = KeyValueDao.getDao("data_analyst");
        long currentTime = System.currentTimeMillis();
        dao.save("last_boot_start_time_cold", currentTime);
    }

    private static void noopRequestStorage() {

    }


    /**
     * Runs the clean check when more than 86,400,000 ms (24 hours) have passed since the stored
     * check time.
     */
    private void checkDeviceLoginClean() {
        long lastTime = KeyValueDao.getDao("transfer_data").getLong("key_device_check_time");
        long currentTime = System.currentTimeMillis();
        // Example: last check at 1,000 and now 86,401,001 gives exactly 86,400,001 ms, which is
        // over the limit and checks again; now 86,401,000 gives 86,400,000 and waits.
        if(currentTime - lastTime > 24 * 60 * 60 * 1000L){
            loadLoginCleanCheck();
            // The time is saved right after the request is sent, not after it succeeds, so a
            // failed check waits another day.
            KeyValueDao.getDao("transfer_data").save("key_device_check_time", currentTime);
        }
    }


    /**
     * Sends this device's id; when the server reports pending cleans it deletes local messages and
     * files, confirms the clean ids, and refreshes the associated unread counts.
     */
    private void loadLoginCleanCheck() {
        LoginCleanCheckInputBean checkInputBean = new LoginCleanCheckInputBean();
        checkInputBean.setDevice_id(DeviceUtil.getDeviceId(this));

        DevicesViewModel devicesViewModel = new DevicesViewModel();
        devicesViewModel.getLoginCleanCheck(checkInputBean,new ViewModelListener<LoginCleanCheckBean>() {
            @Override
            public void onResult(LoginCleanCheckBean result) {
                // Nothing is deleted unless the result is successful and has at least one data
                // entry.
                if(result != null && result.success() && result.data!=null && result.data.size()>0){
                    DeviceCleanUtils.delectMessageAndFile(Cxt.get(),result);
                    handleLoginCleanIds(result.app_login_clean_ids);
                    AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation();
                }
            }
        });
    }

    /**
     * A blank id string sends no finish report.
     */
    private void handleLoginCleanIds(String app_login_clean_ids) {
        if(StringUtils.isBlank(app_login_clean_ids)){
            return;
        }
        postLoginCleanFinish(app_login_clean_ids);
    }

    /**
     * Reports the finished clean ids back to the server; the reply is only logged.
     */
    private void postLoginCleanFinish(String app_login_clean_ids) {
        LoginCleanFinishInputBean checkInputBean = new LoginCleanFinishInputBean();
        checkInputBean.setApp_login_clean_ids(app_login_clean_ids);
        DevicesViewModel devicesViewModel = new DevicesViewModel();
        devicesViewModel.postCleanFinish(checkInputBean,new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo result) {
                LogUtils.i("DeviceClean","deviceCleanFinish"+result.toString());
            }
        });
    }

    /**
     * Offers the back key to the visible page before the activity: shop web history, the page
     * under the shop tag if it is an NfjgFragment, the custom web tab, and the enterprise address
     * list. Whatever they do not consume goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        // The lookups use the tags that showFragmentAt gave each page when adding it.
        Fragment fragment = fm.findFragmentByTag("ORIGINAL_SHOP_TAB");

        if(keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.isVisible() && fragment instanceof ShopFragment){
            ShopFragment shopFragment = (ShopFragment)fragment;
            if(shopFragment.canGoBack()){
                shopFragment.goBack();
                return true;
            }

        }

        // The tag looked up is the shop tag, so this branch applies when that tab holds an
        // NfjgFragment; it then consumes every back key.
        if(keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.isVisible() && fragment instanceof NfjgFragment){
            NfjgFragment nfjgFragment = (NfjgFragment)fragment;
            nfjgFragment.sendBack(keyCode, event);
            return true;
        }


        // Any exception from the web page check is logged and the key falls through to the checks
        // below.
        try {
            FragmentManager fmH5 = getSupportFragmentManager();
            Fragment fragmentH5 = fmH5.findFragmentByTag("CUSTOM_H5_TAB");
            if(fragmentH5 != null && fragmentH5 instanceof CommonWebPageFragment && keyCode == KeyEvent.KEYCODE_BACK && fragmentH5.isVisible()){


                CommonWebPageFragment commonWebPageFragment = (CommonWebPageFragment)fragmentH5;
                if (commonWebPageFragment.canGoBack()) {
                    commonWebPageFragment.goBack();
                    return true;
                }
            }
        } catch (Exception e){
            LogUtils.i("SHOP_H5","返回按钮错误，e: "+e.getLocalizedMessage());
        }


        // At the address list's top level the key goes straight to the default handling instead of
        // the remaining code.
        FragmentManager fmAddress = getSupportFragmentManager();
        Fragment fragmentAddress = fmAddress.findFragmentByTag("ORIGINAL_ADDRESS_LIST");
        if(fragmentAddress != null && keyCode == KeyEvent.KEYCODE_BACK && fragmentAddress.isVisible() && fragmentAddress instanceof EnterpriseContactLevelFragment){
            EnterpriseContactLevelFragment enterpriseContactLevelFragment = (EnterpriseContactLevelFragment)fragmentAddress;
            if(enterpriseContactLevelFragment.canGoBack()){
                enterpriseContactLevelFragment.onBackPressed();
                return true;
            }else {
                return  super.onKeyDown(keyCode, event);
            }
        }


        return super.onKeyDown(keyCode, event);
    }


    /**
     * First press shows a hint and starts a 1,500 ms window; a second press inside it sends the
     * app to the launcher instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        setBackPressCount(getBackPressCount() + 1);
        // Reads the field directly after the synchronized set.
        if (backPressCount == 1) {
            ToastUtils.showShort(R.string.quick_hint);
            // The Timer runs on its own thread, so the reset goes through the synchronized setter.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    setBackPressCount(0);
                }
            }, 1500);
        } else {
            // Logs are flushed as the app leaves the foreground.
            goHome();
            LogUtils.flush();
        }
    }

    /**
     * Opens the launcher so this activity stays alive in the background.
     */
    private void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        // The home intent is started as a new task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        AutoRunPermissionUtil.isKeepALiveOn(mContext);
    }


    @Override
    public void finish() {
        AutoRunPermissionUtil.isKeepALiveOn(mContext);
        super.finish();
    }


    private void showPixelFloatWindow() {
        if (StartActivityFromBackPermissionUtils.canBackgroundStart(this.getApplicationContext())){
            if (PermissionUtils.checkPermission(this)) {
                try {
                    EasyFloat.with(this)
                            .setLayout(R.layout.float_one_pixel, null)//设置浮窗xml布局文件
                            .setGravity(Gravity.TOP | Gravity.RIGHT)//设置浮窗的对齐方式
                            .setAppFloatAnimator(new AppFloatAnimator())
                            .setShowPattern(ShowPattern.ALL_TIME)//设置浮窗的显示范围
                            .setSidePattern(SidePattern.RESULT_HORIZONTAL)//设置浮窗的贴边显示模式
                            .setTag("pixelFloatWindow")//设置浮窗的TAG 用以操作指定浮窗
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes with RESULT_OK and "RESULT" set to RESULT_BACK so a caller waiting for the result
     * can react.
     */
    public void finishMainActivity(){
        Intent data = new Intent();
        data.putExtra("RESULT",RESULT_BACK);
        this.setResult(RESULT_OK,data);
        this.finish();
    }


    /**
     * Synchronized together with the setter, because the Timer thread in onBackPressed also writes
     * the count.
     */
    private synchronized int getBackPressCount() {
        return backPressCount;
    }


    private synchronized void setBackPressCount(int count) {
        backPressCount = count;
    }


    /*==============================================================================================
    ================================= 销毁页面 ================================================
    ==============================================================================================*/
    @Override
    protected void onDestroy() {
        // Each receiver is unregistered only if it was created, because they are registered only
        // after tabs load in createMainTab.
        super.onDestroy();
        ToastUtils.cancel();
        // 注销广播
        if (tabChangeBroadcastReceiver != null) {
            unregisterReceiver(tabChangeBroadcastReceiver);
        }
        // Also clears the network fields, so a later registerNetworkCallback starts fresh.
        unregisterNetworkCallback();
        if (reloadAllFragmentReceiver != null) {
            unregisterReceiver(reloadAllFragmentReceiver);
        }

        if (jPushReceiver != null) {
            unregisterReceiver(jPushReceiver);
        }
        XHEventTrackerUploadService.getInstance().cancelChecker();
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        // Deletes the office file kept by FileOfficeUtil when this activity is destroyed.
        FileOfficeUtil.deleteFile();
    }


    /**
     * Unregisters only when both fields are set, then clears both, so calling it with nothing
     * registered has no effect.
     */
    private void unregisterNetworkCallback() {
        if (connectivityManager != null) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
        // Cleared so the next registration fetches the service again and a second unregister does
        // nothing.
        connectivityManager = null;
        networkCallback = null;
    }

    /**
     * Forwards results for four request codes to every tab page that is an NfjgFragment; other
     * codes are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // These codes are matched as given and passed on unchanged to the fragment.
            case 2342:
            case 2343:
            case 2352:
            case 2353:
                for (MainActivityTabItem mainActivityTabItem : mainActivityTabs.getItems()) {
                    Fragment fragment = mainActivityTabItem.getFragment(this);
                    if(fragment instanceof NfjgFragment){
                        NfjgFragment nfjgFragment = (NfjgFragment)fragment;
                        nfjgFragment.onPluginActivityResult(requestCode,resultCode,data);
                    }
                }
                break;
        }

    }






    /**
     * Passes 3 as the retry count; on success it sets the mail parameters and loads user info, and
     * errors go to the base handler without a common error toast.
     */
    private void loadChatServer() {
    	ChatServerService csService = ChatServerService.getInstance();
        // The chained callbacks depend on the loaded server, whose mail API initMailAndUser reads.
        csService.loadChatServerWithRetry(3,
                () -> initMailAndUser(csService),
                this::handleBizErrorWithoutToastCommonErr);
    }


    /**
     * Mail parameters need the loaded chat server's mail API plus the user's server id and IM
     * name; user info loads next and ends in afterChatServerLoaded.
     */
    private void initMailAndUser(ChatServerService csService) {
        XHMailBizUtils.initParam(csService.getCurrentChatServer().getMailApi(), UserService.getInstance().getCurrentUser().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser());
        userApiService.loadUserInfo(
                () -> afterChatServerLoaded(),
                this::handleBizErrorWithoutToastCommonErr);
    }

    /**
     * Runs once user info has loaded: refreshes the blacklist if enabled and the user top list,
     * then logs into XMPP and caches chat rooms only when IM is enabled.
     */
    private void afterChatServerLoaded() {

        // The blacklist refresh passes false here, while the blacklist event handler passes true.
        if (UserService.getInstance().getCurrentUser().isUserBlacklistEnable()) {
            UserBlackListService.getInstance().updateData(false);
        }
        refreshUserTopList();

        // Without IM, no login or room caching is attempted, only a log line.
        if (userService.getCurrentUser().getImEnable()) {
            LogUtils.i(tag, "try to login xmpp");
            CommonMessageService.getInstance().tryLogin();


            LogUtils.i(tag, "load all chat rooms if necessary");
            GroupChatService.getInstance().cachedAllChatRooms();
        } else {
            LogUtils.i(tag, "im is not supported");
        }

    }


    /**
     * MAIN_ORDERED delivers on the main thread even when posted from the IO thread in
     * updateConversationBadge, and queues the call instead of running it inside post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onUpdateConversationalMessageBadge(UpdateConversationBadgeEvent event) {
        LogUtils.i(tag, "MainActivity receive UpdateConversationBadgeEvent, update tab icon unread count");
        applyConversationBadge(event);
    }


    /**
     * 更新tab上的消息未读数
     */
    private void applyConversationBadge(UpdateConversationBadgeEvent event) {
        // Skips while tabs are not built; an event that arrives then is lost, and the next count
        // update sets the badge.
        if (mainActivityTabs == null) {
            return;
        }
        // A negative position means this tab set has no conversation tab.
        final int conversationPosition = mainActivityTabs.getConversationPosition();
        if ((conversationPosition < 0)) {
            LogUtils.i(tag, "updateConversationalMessageBadge, 没有聊一聊，return");
            return;
        }
        // Guards a position beyond the current tabs, for example right after a reload with fewer
        // tabs.
        if (tabLayout.getTabAt(conversationPosition) != null) {
            long msgCount = event.getUnReadCount();
            AbstractChameleonTabLayoutView myTabView = (AbstractChameleonTabLayoutView) tabLayout.getTabAt(conversationPosition).getCustomView();

            if (myTabView == null) return;

            // Example: 42 unread shows "42", 120 shows "99+", and 0 or less hides the count.
            if (msgCount > 0) {
                myTabView.setMessageCount(true, msgCount > 99 ? "99+" : String.valueOf(msgCount));
            } else {
                myTabView.setMessageCount(false,"");
            }
        }
    }


    /**
     * Refreshes the blacklist with true when a member is blacklisted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateUserBlackList(MemberSetToBlackListRefreshEvent memberSetToBlackListRefreshEvent) {
        LogUtils.i(tag, "updateUserBlackList");
        // Passes true here, unlike the false used after login and account switch.
        UserBlackListService.getInstance().updateData(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateUserTopList(UpdateUserTopListEvent updateUserTopListEvent) {
        LogUtils.i(tag, "updateUserTopList");
        refreshUserTopList();
    }

    /**
     * Updates the user top list on an IO thread; when the update reports true, a conversation
     * top-list event is posted on the main thread.
     */
    private void refreshUserTopList(){
        Single<Boolean> single = UserTopListService.getInstance().updateData();
        compositeDisposable.add(
                single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean ->onSubscribeTopListUpdated(aBoolean)));
    }


    /**
     * Only a true result posts the event, so conversation lists refresh only when the top list
     * changed.
     */
    private static void onSubscribeTopListUpdated(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            EventBus.getDefault().post(new UpdateConversationTopListEvent());
        }
    }


    /**
     * Checks for an app update and applies the result to every user tab's badge; skipped while
     * tabs are not built.
     */
    private void refreshUpdateBadge() {
        if (mainActivityTabs == null) return;

        Disposable disposable = buildUpdateBadgeObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(b -> applyUpdateBadges(b)
                        ,throwable -> logBadgeError(throwable));

        compositeDisposable.add(disposable);
    }


    /**
     * For each user tab with a custom view: if an update exists and its latest version differs
     * from the skipped one, the presenter is asked to show the update popup. The badge follows the
     * availability flag alone.
     */
    private void applyUpdateBadges(Boolean needUpdate) throws Exception {
        List<Integer> userTabsPosArray = mainActivityTabs.getUserTabsPosArray();
        if (userTabsPosArray == null | userTabsPosArray.size() <= 0) return;

        for (int tabPos : userTabsPosArray) {
            AbstractChameleonTabLayoutView tabView = (AbstractChameleonTabLayoutView)this.tabLayout.getTabAt(tabPos).getCustomView();
            if (tabView == null) continue;


            // Both keys come from UpdateService, and showUpdatePopupWindow writes the skipped
            // version under the first key.
            String versionKeyForUpdateUsage = UpdateService.getInstance().getVersionKeyForUpdateUsage();
            String versionKeyForLatestVersion = UpdateService.getInstance().getVersionKeyForLatestVersion();
            String alreadyUpdatedVersion = systemDao.get(versionKeyForUpdateUsage);
            String latestVersion = systemDao.get(versionKeyForLatestVersion);
            // Example: latest "2.3" and skipped "2.3" count as already handled, so no popup;
            // skipped "2.2" or empty means the popup is requested.
            boolean alreadyUpdated = !TextUtils.isEmpty(alreadyUpdatedVersion) && latestVersion.equals(alreadyUpdatedVersion);


            //需要更新，并且没跳过此版本
            if(needUpdate && !alreadyUpdated) {
                // Called once per user tab position, inside the loop.
                presenter.handleShowingUpdatePopupWindow();
            }


            // A skipped version still shows the badge; skipping only suppresses the popup.
            tabView.setBadgeVisible(needUpdate);
        }
    }


    private void logBadgeError(Throwable throwable) throws Exception {
        LogUtils.i(tag, "[红点zip] onError");
    }


    private Observable<Boolean> buildFriendBadgeObservable() {
        Observable<Boolean> friendSource;
        //1. 开启了好友申请，就去请求红点。
        if (userService.getCurrentUser().isFriendEnable()) {
            friendSource = Observable.unsafeCreate(observer -> checkUnhandledNewFriends(observer));
        } else {
            friendSource = Observable.just(false);
        }

        return friendSource

                //出错时发出false
                .onErrorResumeNext(observer ->{
                    emitFalseOnError(observer);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private void checkUnhandledNewFriends(Observer<? super Boolean> observer) {
        NewFriendService.getInstance().getUnHandledNewFriends(list -> emitUnhandledNewFriends(observer, list)
                                                , (code, msg) -> discardFriendsResult(code, msg));
    }


    private void emitUnhandledNewFriends(Observer<? super Boolean> observer, List unHandledNewFriends) {
        //有红点要发出TRUE;
        LogUtils.i(tag, "[红点zip] 通讯录 result: " + (unHandledNewFriends.size() !=0));
        observer.onNext(unHandledNewFriends.size() != 0);
        observer.onComplete();
    }


    private static void discardFriendsResult(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }


    private static void emitFalseOnError(Observer<? super Boolean> observer) {
            observer.onNext(false);
    }





    /**
     * Wraps the update check callback in an Observable. Success emits availability then completes,
     * a check failure emits nothing, and a stream error emits false.
     */
    private Observable<Boolean> buildUpdateBadgeObservable() {
        // unsafeCreate skips RxJava's subscriber wrapping, so the callbacks below call the
        // observer directly.
        return Observable.<Boolean>unsafeCreate(observer -> emitUpdateFromChecker(observer))

                //出错时发出false
                .onErrorResumeNext(observer ->{
                    emitFalseOnFailure(observer);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The failure callback discards the error without emitting, so a failed check leaves the badge
     * as it was.
     */
    private void emitUpdateFromChecker(Observer<? super Boolean> observer) {
        UpdateService.getInstance().checkForUpdate(result -> emitUpdateAvailable(observer, result)
                , (code, msg) -> discardUpdateResult(code, msg));
    }


    /**
     * Emits once and completes, so the subscriber sees a single Boolean per check.
     */
    private void emitUpdateAvailable(Observer<? super Boolean> observer, CheckForUpdateResult result) {
        LogUtils.i(tag, "[红点zip] 更新 result: " + result.isUpdateAvailable());
        observer.onNext(result.isUpdateAvailable());
        observer.onComplete();
    }


    /**
     * Static no-op for the update check failure callback.
     */
    private static void discardUpdateResult(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }


    /**
     * Emits false without completing; the subscriber only needs the value.
     */
    private static void emitFalseOnFailure(Observer<? super Boolean> observer) {
        observer.onNext(false);
    }




    /**
     * 1.请求服务接口，获取当前风格的ID。
     * 2.风格变化时保存到缓存
     */
    private void refreshChameleonStylePids(CommonCallBack<Boolean> callback) {
        // The skin info is refreshed here only if the loading screen did not already load it.
        if (!ChameleonSkinManager.instance.isFromLoadingSuccess()) {
            ChameleonSkinManager.instance.refreshChameleonSkinInfo();
        }

        // onTerminateDetach drops references to the callbacks once the stream ends, so the
        // callback and its receiver are not held afterwards.
        Disposable disposable = resourcePanelsRepository.loadCurrentStylePids()
                .onTerminateDetach()
                .subscribe(currentStylePidsPojo -> applyStylePids(callback, currentStylePidsPojo)
                        , throwable -> onStylePidsError(callback, throwable));

        compositeDisposable.add(disposable);

    }


    /**
     * Compares the server's style code with the cached one. A non-empty, different code clears the
     * cached ids and stores the new code and ids; otherwise the cache is kept. The callback gets
     * true in both cases.
     */
    private static void applyStylePids(CommonCallBack<Boolean> callback, CurrentStylePidsPojo currentStylePidsPojo) throws Exception {
        LogUtils.i("[CPIDS]", "currentStylePidsPojo: " + currentStylePidsPojo);
        final ChameleonAppIdCacheRouteService idCache = (ChameleonAppIdCacheRouteService)
                ARouter.getInstance().build("/service/id_cache").navigation();
        final String currentStyleCodeFromCache = idCache.readCurrentStyleCode();
        final String currentStyleCodeFromPojo = StringsKt.orEmptyByJava(currentStylePidsPojo.getCode());
        // Example: cached "A" and server "B" rewrites the cache; server "A" or an empty or null
        // code leaves it as is.
        if (!currentStyleCodeFromPojo.isEmpty() && !currentStyleCodeFromPojo.equals(currentStyleCodeFromCache)) {
            LogUtils.i("[CPIDS]", "保存新风格ids, style ids: " + ListsKt.orEmptyInJava(currentStylePidsPojo.getItemIds()));

            // Old ids are removed first so ids from the previous style do not mix with the new
            // set.
            idCache.removeAllIdsFromCache();
            idCache.writeCurrentStyleCode(currentStyleCodeFromPojo);

            // The set drops duplicate ids, and a null id list from the server becomes empty.
            idCache.writeIdsToCache(new CopyOnWriteArraySet<>(ListsKt.orEmptyInJava(currentStylePidsPojo.getItemIds())));
        } else {
            LogUtils.i("[CPIDS]", String.format("当前风格 与 缓存风格一致，或者接口的风格是空, return! , currentStyleCodeFromPojo: %s , currentStyleCodeFromCache: %s",
                    currentStyleCodeFromPojo, currentStyleCodeFromCache));
            LogUtils.i("[CPIDS]", "read cache ids: " + idCache.readIdsFromCache());
        }

        // The null check allows onCreate's call without a callback.
        if (callback != null) {
            callback.onComplete(true);
        }
    }

    /**
     * The callback gets an empty message, and ReloadAllFragmentReceiver reloads tabs on error as
     * well.
     */
    private static void onStylePidsError(CommonCallBack<Boolean> callback, Throwable throwable) throws Exception {
        LogUtils.i("[CPIDS]", "throwable: " + throwable.getLocalizedMessage());
        if (callback != null) {
            callback.onError("");
        }
    }




    /**
     * 获取登录公司
     */
    private void initLoginCompanyName() {
        // Runs on an IO thread from initBackgroundTasks; the lookup happens only when the user has
        // no company name yet.
        final User currentUser = UserService.getInstance().getCurrentUser();
        final long chatServerId = currentUser.getChatServerId();
        // The -1 and 1 arguments are passed to getRecommandDomain as given.
        if (TextUtils.isEmpty(currentUser.getCompanyName())) {
            ChatServerService.getInstance().getRecommandDomain(
                    -1,
                    1,
                    list -> saveCompanyNameFromDomain(chatServerId, list),
                    (code, msg) -> onRecommendDomainError(code, msg));
        }
    }


    /**
     * Saves the company name of the first server whose id matches the user's; an empty list or no
     * match saves nothing.
     */
    private static void saveCompanyNameFromDomain(long chatServerId,  List<ChatServerInfo> chatServerList) {
        if (CommonUtils.isListEmpty(chatServerList)) {
            return;
        }
        // The first match ends the loop, so later entries with the same id are ignored.
        for (ChatServerInfo csInfo : chatServerList) {
            if (csInfo.getChatServerId() == chatServerId) {
                UserService.getInstance().getCurrentUserDao().save("user.companyName", csInfo.getCompanyName());
                return;
            }
        }
    }




    /**
     * Failures to find the domain are ignored, leaving the company name empty until the next run.
     */
    private static void onRecommendDomainError(int code, String msg) {
        // do nothing
    }




    /**
     * The presenter receives this activity as its view and reports back through the onLoad
     * callbacks and showUpdatePopupWindow.
     */
    @Override
    public @NotNull MainActivityProtocol.Presenter initPresenter() {
        return new HomePagePresenter(this);
    }

    /**
     * Registers or checks the unique device id.
     */
    @Override
    public void initData() {
        //获取设备ID
        DeviceUtil.checkUniqueID(this);
    }



    /**
     * Replaces any popup already showing with a new one built from the model.
     */
    @Override
    public void onLoadChameleonPopupSuccess(@NotNull ChameleonPopupViewModel model) {
        // Dismissing first keeps at most one popup on screen.
        if (this.chameleonPopup != null && this.chameleonPopup.isShowing()) {
            this.chameleonPopup.dismiss();
        }

        // A new instance each time, so no state from an earlier popup carries over.
        this.chameleonPopup = new ChameleonPopup(this.getContext());
        this.chameleonPopup.updateView(model);
        this.chameleonPopup.show();
    }




    @Override
    public void onLoadChameleonPopupFailed(@NotNull String msg) {
        LogUtils.i(tag, "onLoadChameleonPopupFailed, msg: " + msg);
    }


    /**
     * Reloads tabs after an account switch. The loading dialog shows at subscription unless the
     * intent says otherwise, the skin info refreshes as the request starts, and any failure falls
     * back to the cached tabs.
     */
    private void refreshTabsAgain(Intent refreshTabIntent) {
        // A missing extra shows the dialog.
        boolean showLoading = refreshTabIntent.getBooleanExtra(EXTRA_RELOAD_SHOW_LOADING, true);

        // Created up front so both the success and error handlers can close it.
        LoadingDialog lDialog = new LoadingDialog(this);
        // The five-second timeout and all upstream errors are caught by onErrorResumeNext, which
        // emits the cached tabs.
        Disposable disposable = resourcePanelsRepository.switchAccountLoadAppTabsFromNetwork()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(subscription -> refreshSkinBeforeLoad(subscription))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(5, TimeUnit.SECONDS)
                .onErrorResumeNext(observer -> {
                    // The fallback emits only onNext, so the subscriber gets the cached pair and
                    // the stream does not complete.
                    emitCachedTabs(observer);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> onRefreshTabsLoaded(refreshTabIntent, lDialog, pair)
                        , throwable -> onRefreshTabsError(refreshTabIntent, lDialog, throwable)
                        , () -> noopComplete()
                        , subscription -> showRefreshDialog(showLoading, lDialog, subscription)

                        );
        compositeDisposable.add(disposable);
    }


    /**
     * Runs on subscription, before the network request is made.
     */
    private static void refreshSkinBeforeLoad(Disposable subscription) throws Exception {
        ChameleonSkinManager.instance.refreshChameleonSkinInfo();
    }


    /**
     * Cached tabs are paired with true, so onRefreshTabsLoaded applies them just like server data.
     */
    private void emitCachedTabs(Observer<? super Pair<Boolean, List<CustomPanelTabViewModel>>> observer) {
        observer.onNext(new Pair<>(true, resourcePanelsRepository.loadAppTabsFromCache()));
    }


    /**
     * A false flag only closes the dialog. Otherwise it rebuilds tabs and selection, reloads user
     * info and mail parameters, rebuilds the blacklist and top list for the new account, then
     * closes the dialog.
     */
    private void onRefreshTabsLoaded(Intent refreshTabIntent, LoadingDialog lDialog, Pair<Boolean, List<CustomPanelTabViewModel>> pair) throws Exception {
        boolean isFromNetwork = pair.getFirst();
        if (!isFromNetwork) {
            LogUtils.i("[loadBottomTabStyle]", "[loadBottomTabStyle] 其实这是onError出来的~ , return");
            lDialog.close();
            return;
        }
        // The slide menu is locked until rebuildTabViews requests new slide-menu data for this
        // account.
        slideMenuEnabled = false;
        if (drawerLayout != null) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        List<CustomPanelTabViewModel> modelList = pair.getSecond();

        LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle in refreshTabAgain onNext bottomTab: " + modelList);

        // Built before handleTargetSituation, whose rebuildTabViews reads the new model.
        mainActivityTabs = MainActivityChameleonTabs.INSTANCE.build(modelList);

        // Installed before the tabs are rebuilt: TabLayout selects the first tab added to an empty
        // bar, so the listener shows that tab's page.
        setTabSelectedListener();
        // Rebuilds the tab views and, if the intent names a target, broadcasts a tab change.
        handleTargetSituation(refreshTabIntent);
        // Success is only logged; errors go to the base handler without a common toast.
        userApiService.loadUserInfo(
                () -> logLoadUserInfoDone(),
                this::handleBizErrorWithoutToastCommonErr);

        XHMailBizUtils.initParam(ChatServerService.getInstance().getCurrentChatServer().getMailApi(),
                UserService.getInstance().getCurrentUser().getChatServerId(),
                UserService.getInstance().getCurrentUser().getImUser());

        // The cached blacklist belongs to the previous account and is cleared before reloading.
        UserBlackListService.getInstance().clearCatch();
        if (UserService.getInstance().getCurrentUser().isUserBlacklistEnable()) {
            UserBlackListService.getInstance().updateData(false);
        }
        refreshUserTopList();

        // Closed after all synchronous setup; the user info and list loads finish later.
        lDialog.close();
    }


    private void logLoadUserInfoDone() {
        LogUtils.d(tag, "loadUserInfo after xxx");
    }


    /**
     * Keeps the previous tab model but still reinstalls the listener, rebuilds the tab views and
     * handles the target tab, then closes the dialog.
     */
    private void onRefreshTabsError(Intent refreshTabIntent, LoadingDialog lDialog, Throwable throwable) throws Exception {
        LogUtils.i("[loadBottomTabStyle]", "loadBottomTabStyle in refreshTabAgain onError");

        setTabSelectedListener();
        handleTargetSituation(refreshTabIntent);

        lDialog.close();
    }


    /**
     * Runs as the subscription starts, showing the dialog only when showLoading is true.
     */
    private static void showRefreshDialog(boolean showLoading, LoadingDialog lDialog, Disposable subscription) throws Exception {
        if (showLoading) lDialog.show();
    }


    private static void noopComplete() throws Exception {

    }







    /**
     * Opens the drawer from the left only when slide-menu data with children arrived.
     */
    public void openSlideMenu() {
        if (slideMenuEnabled) drawerLayout.openDrawer(Gravity.LEFT);
    }


    /**
     * Closes any open drawer, whether or not the slide menu is enabled.
     */
    public void closeSlideMenu() {
        drawerLayout.closeDrawers();
    }


    /**
     * Unlocks the drawer and adds a menu fragment when the panel has children; an empty or missing
     * list keeps it locked.
     */
    @Override
    public void onLoadChameleonSlideMenuDataSuccess(@NotNull PanelPojo panelPojo) {
        LogUtils.i(tag, "onLoadChameleonSlideMenuDataSuccess");

        // Set before the branch so openSlideMenu matches the drawer lock state.
        slideMenuEnabled = ListsKt.isNotNullOrEmpty(panelPojo.getChildren());
        if (slideMenuEnabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            // Added under the "slide_menu" tag; a network tab reload removes it with the other
            // fragments.
            ChameleonSlideMenuFragment f = ChameleonSlideMenuFragment.newInstance("", panelPojo);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_slide_menu, f, "slide_menu");
            ft.commit();
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    /**
     * On failure the drawer stays locked and only a log line is written.
     */
    @Override
    public void onLoadChameleonSlideMenuDataFailed(@NotNull String msg) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        LogUtils.i(this.tag, "onLoadChameleonSlideMenuDataFailed");
    }

    /**
     * Shows the update dialog: "upgrade now" opens the changelog screen, and "skip" stores the
     * latest version as skipped so applyUpdateBadges stops asking for it.
     */
    @Override
    public void showUpdatePopupWindow(@NotNull String latestVersion) {
        //提示更新
        updateConfirmDialog.setTitle("更新提示");
        // The dialog's body is the version text passed in by the presenter.
        updateConfirmDialog.setContent(latestVersion);
        updateConfirmDialog.setNegativeStr("  跳过  "); //左边按钮显示的文字
        updateConfirmDialog.setPositiveStr("立即升级");
        // The callback receives true for the positive button and false for the negative one.
        updateConfirmDialog.setClickCallBack(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean updateImmediately) {
                if(updateImmediately) {
                    Intent updateIntent = new Intent(MainActivity.this, ChangelogActivity.class);
                    startActivity(updateIntent);
                } else {
                    //点击跳过后记住当前最新版本信息
                    String versionKeyForUpdateUsage = UpdateService.getInstance().getVersionKeyForUpdateUsage();
                    // The stored latest version is copied, not the text shown, so the skip matches
                    // what applyUpdateBadges compares.
                    String latestVersionInfo = systemDao.get(UpdateService.getInstance().getVersionKeyForLatestVersion());
                    systemDao.save(versionKeyForUpdateUsage, latestVersionInfo);
                }
                return null;
            }
        });

        // Dismissed first so a second request replaces the dialog instead of adding it again under
        // the same tag.
        if (updateConfirmDialog != null) {
            updateConfirmDialog.dismiss();
            updateConfirmDialog.show(getSupportFragmentManager(), UPDATE_CONFIRM_DIALOG_TAG);
        }
    }


    /**
     * Shows the one-button safety tip; any click stores true under safeTipKey, so onCreate skips
     * the tip for this user and server from then on.
     */
    public void showSafeTipPopupWindow() {
        //安全提示
        safeTipDialog.setTitle(getResources().getString(R.string.safeTipTitle));
        safeTipDialog.setContent(getResources().getString(R.string.safeTipcontent));
        safeTipDialog.setNegativeStr(getResources().getString(R.string.gotit)); //左边按钮显示的文字
        safeTipDialog.setLineSplit(10f);
        safeTipDialog.setLetterSpacing(0.4f);
        // The button value is ignored; any click counts as acknowledged.
        safeTipDialog.setClickCallBack(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                safeTipDao.save(safeTipKey, true);
                return null;
            }
        });

        // Uses safeTipKey as the fragment tag and dismisses any earlier showing first.
        if (safeTipDialog != null) {
            safeTipDialog.dismiss();
            safeTipDialog.show(getSupportFragmentManager(), safeTipKey);
        }
    }


    private void noopInit(){

    }

}
