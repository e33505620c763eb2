/*
 * Hosts the cloud account screen, either inside the main screen or as its own activity, and
 * switches its list among account kinds (tabs) on request. A tab is identified by a string
 * resource id held in currentTab. Each tab has a handler from handlerFactory that owns the list's
 * content, adapter, reloading and select/delete logic, while this fragment owns the toolbar, the
 * paged popup of tab heads, the manage bar and the menus. onCreate registers for events and starts
 * loading the account list and the xiaozhi info. Both results meet in headBeans through
 * setHeadBeans and updateControlLoginHeader, and tapping a head calls toggleFragmentHandle.
 * handlerFactory is only built in onCreateView, yet load callbacks and event handlers call it.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.CloudItemsInfo;
import zenmeto.cn.xiaohui.bean.event.UpdateInjectAppEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AddAuthSuccessEvent;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdLoginStateEvent;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdUpdateEvent;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiViewUtils;
import zenmeto.cn.xiaohui.widget.CustomGridView;
import zenmeto.cn.xiaohui.widget.GridViewPager;
import zenmeto.cn.xiaohui.widget.RippleView;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.XiaozhiAuthTokenPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部云电脑界面（包括云桌面，）
 * 继承自AbstractMainActivityFragment 支持该Fragment直接放在主界面中，还兼容了单独作为Activity打开的情况
 *
 */
public class CloudAccountFragment extends AbstractMainActivityFragment {

    /**
     * Argument key for the starting tab. Its int value is read into currentTab and compared with
     * string resource ids such as R.string.tab_name_desktop, so callers must pass such an id and
     * not a position.
     */
    public static final String ARG_CURRENT_SELECT_INDEX = "current_selectindex";

    /**
     * 作为一个单独的Activity打开
     */
    public static final String ARG_IS_STAND_ALONE = "is_stand_alone";

    /**
     * 是否在单独作为Activity打开的情况下，隐藏返回按钮
     */
    public static final String KEY_HIDE_BACK_BUTTON_IN_STANDALONE_MODE = "KEY_OF_HIDE_BACK_BUTTON_IN_STANDALONE_MODE";

    private static final String TAG = "CloudAccountFragment";

    /**
     * Built in onCreateView from the list views and keyed by tab id. Every call on it assumes the
     * view has already been created.
     */
    private CloudAccountFragmentHandlerFactory handlerFactory;

    /**
     * 当前选中的模块，切换模块相当于切换handler
     */
    private int currentTab = R.string.tab_name_allcloud;

    /**
     * 是否是一个独立的Activity
     */
    private boolean isStandAlone = false;

    private UserService userService = UserService.getInstance();

    /**
     * Tab heads shown in the popup panel. After setHeadBeans runs they are ordered with non-empty
     * heads first.
     */
    private List<AllCloudHeadBean> headBeans = new LinkedList<>();

    /**
     * Connection info for the control-login tab. Null means no info was fetched, and
     * updateControlLoginHeader then marks that head as empty.
     */
    private XiaozhiMessagePojo xiaozhiMessage;

    /**
     * Set once the head list has been stored and sorted. Both entry points to the popup panel
     * check it so the panel is never built before any heads exist. It is volatile because load
     * callbacks and click handlers both touch it.
     */
    private volatile boolean dataLoaded = false;
    private ConstraintLayout actionBar;
    private View manageView;
    private TextView deleteView;
    private CheckBox selectAllCheckBox;
    private TextView selectMessageView;
    private ConstraintLayout selectAllLayout;

    private ImageView topImageView;

    private View rootView;

    private boolean isManageMode;
    private ConstraintLayout mainContainer;

    private CloudContainerFragment.CloudLayoutChangeListener layoutChangeListener;
    /**
     * Last count reported by the handler through manageSelectListener. It is handed to the delete
     * confirmation dialog.
     */
    private int selectedCount;
    /**
     * Cached "more" menu. toggleFragmentHandle sets it to null so the next show rebuilds its items
     * for the new tab.
     */
    private ExtraFunctionPopupWindow extraFunctionPopup;

    public void setCloudLayoutChangedListener(CloudContainerFragment.CloudLayoutChangeListener listener) {
        this.layoutChangeListener = listener;
    }

    public CloudContainerFragment.CloudLayoutChangeListener getCloudLayoutChangedListener() {
        return layoutChangeListener;
    }

    /**
     * The listener is kept only in a field and not in the arguments bundle. A fragment rebuilt by
     * the system through its no-argument constructor therefore starts with no listener, and switch
     * clicks do nothing until one is set again.
     */
    public static CloudAccountFragment newInstance(CloudContainerFragment.CloudLayoutChangeListener listener) {
        CloudAccountFragment f = new CloudAccountFragment();
        f.setCloudLayoutChangedListener(listener);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens in onCreate and is undone in onDestroy, so the @Subscribe methods
        // below receive events for the whole fragment lifetime, including while the view is gone.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        loadCloudAccounts();
    }

    private void loadCloudAccounts() {
        // Async fetch. Success stores the info and reloads the current handler; failure falls back
        // to the service's cached list so the popup can still offer heads.
        AllCloudAccountService.getInstance().getCloudAccountList(allCloudInfoBean -> {
            onCloudItemsLoaded(allCloudInfoBean);
        }, (errorCode, errorMessage) -> onCloudItemsLoadError(errorCode, errorMessage));

        // The xiaozhi lookup runs alongside the list fetch. Because either may finish first,
        // updateControlLoginHeader runs after each and returns early while cloudItemsInfo is still
        // null.
        loadXiaozhiInfo();
    }

    private CloudItemsInfo cloudItemsInfo;

    /**
     * 成功获取到云桌面信息后调用
     */
    private void onCloudItemsLoaded(CloudItemsInfo info) {
        this.cloudItemsInfo = info;
        // false lets setHeadBeans first refresh the control-login head from the current xiaozhi
        // state before sorting.
        setHeadBeans(false, info.getAllCloudHeadBeans());
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        handler.reloadData();
    }

    /**
     * 获取云桌面信息失败时调用
     */
    private void onCloudItemsLoadError(int errorCode, String errorMessage) {
        // The cached list stands in for the failed fetch. Unlike the success path, the current
        // handler is not reloaded here.
        cloudItemsInfo = AllCloudAccountService.getInstance().getCachedList();
        List<AllCloudHeadBean> heads = cloudItemsInfo.getAllCloudHeadBeans();
        setHeadBeans(false, heads);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10000 repeats the whole load, which also refetches the xiaozhi
        // info.
        if (requestCode == 10000) {
            loadCloudAccounts();
        }
    }

    private void loadXiaozhiInfo() {
        // Cleared first so that every failure path below leaves the control-login head marked
        // empty.
        xiaozhiMessage = null;
        // With a stored key, connection info is fetched directly. Without one, a token is
        // requested first, stored under the same key, and then used for the fetch.
        if (SPUtils.contains(getContext(), CatchConstant.getIntelligentKey())) {
            String loginKey = (String) SPUtils.get(getContext(), CatchConstant.getIntelligentKey(), "");
            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(loginKey,
                    xiaozhiMessagePojo -> onXiaozhiMessageLoaded(xiaozhiMessagePojo),
                    new ReqCallBackFail() {
                        @Override
                        public void callback(int errorCode, String errorMsg) {
                            // For codes 500 and 999 the stored key is replaced: a fresh token is
                            // requested, saved, and the fetch is retried once with it. Any other
                            // code just clears the info.
                            if (errorCode == 500 || errorCode == 999) {
                                GetXiaohuiListService.getInstance().getXiaozhiAuthToken(xiaozhiAuthTokenPojo -> handleAuthToken(xiaozhiAuthTokenPojo), new ReqCallBackFail() {
                                    @Override
                                    public void callback(int errorCode, String errorMsg) {
                                        xiaozhiMessage = null;
                                        updateControlLoginHeader();

                                    }
                                });
                            } else {
                                xiaozhiMessage = null;
                                updateControlLoginHeader();
                            }
                        }

                        // The new token overwrites the stored key so later loads use it. The
                        // context check skips both the save and the retry when the fragment is
                        // detached.
                        private void handleAuthToken(XiaozhiAuthTokenPojo xiaozhiAuthTokenPojo) {
                            if (getContext() == null) {
                                return;
                            }
                            SPUtils.put(getContext(), CatchConstant.getIntelligentKey(), xiaozhiAuthTokenPojo.getData());
                            GetXiaohuiListService.getInstance()
                                    .getConnectXiaoZhiInfo(xiaozhiAuthTokenPojo.getData(), xiaozhiMessagePojo -> handleXiaozhiMessage(xiaozhiMessagePojo), new ReqCallBackFail() {
                                        @Override
                                        public void callback(int errorCode, String errorMsg) {
                                            xiaozhiMessage = null;
                                            updateControlLoginHeader();
                                        }
                                    });
                        }

                        private void handleXiaozhiMessage(XiaozhiMessagePojo xiaozhiMessagePojo) {
                            xiaozhiMessage = xiaozhiMessagePojo;
                            updateControlLoginHeader();
                        }
                    });

        } else {

            GetXiaohuiListService.getInstance()
                    .getXiaozhiAuthToken(new CallBack<XiaozhiAuthTokenPojo>() {
                                             @Override
                                             public void onCallBack(XiaozhiAuthTokenPojo data) {
                                                 // Stores the new token before the info fetch, so a
                                                 // later call to this method takes the stored-key
                                                 // branch.
                                                 SPUtils.put(getContext(), CatchConstant.getIntelligentKey(), data.getData());
                                                 GetXiaohuiListService.getInstance()
                                                         .getConnectXiaoZhiInfo(data.getData(), xiaozhiMessagePojo -> handleXiaozhiMessage(xiaozhiMessagePojo), new ReqCallBackFail() {
                                                             @Override
                                                             public void callback(int errorCode, String errorMsg) {
                                                                 xiaozhiMessage = null;
                                                                 updateControlLoginHeader();
                                                             }
                                                         });
                                             }

                                             private void handleXiaozhiMessage(XiaozhiMessagePojo xiaozhiMessagePojo) {
                                                 xiaozhiMessage = xiaozhiMessagePojo;
                                                 updateControlLoginHeader();
                                             }
                                         },
                            new ReqCallBackFail() {
                                @Override
                                public void callback(int errorCode, String errorMsg) {
                                    xiaozhiMessage = null;
                                    updateControlLoginHeader();
                                }
                            });
        }
    }


    private void onXiaozhiMessageLoaded(XiaozhiMessagePojo xiaozhiMessage) {
        this.xiaozhiMessage = xiaozhiMessage;
        updateControlLoginHeader();
    }

    /**
     * Reflects xiaozhiMessage on the control-login head. Its empty flag becomes true when there is
     * no message, and heads are re-sorted only when that flag actually flips. For example, if the
     * head was empty and a message arrives, empty becomes false and setHeadBeans(true, ...) moves
     * it ahead of the empty heads.
     */
    private void updateControlLoginHeader() {
        if (this.cloudItemsInfo == null) {
            return;
        }

        List<AllCloudHeadBean> heads = cloudItemsInfo.getAllCloudHeadBeans();
        boolean isChanged = false;
        // Reads the heads from cloudItemsInfo rather than from the list passed to setHeadBeans, so
        // that the two stay the same list.
        this.headBeans = heads;
        for (AllCloudHeadBean headBean : this.headBeans) {
            if (headBean.getDisPlayNameId() == R.string.tab_name_control_login) {
                boolean originalEmpty = headBean.isEmpty();
                headBean.setEmpty(!hasXiaozhiMessage());
                if (originalEmpty != headBean.isEmpty()) {
                    isChanged = true;
                }
                // Only the first control-login head is updated.
                break;
            }
        }
        if (isChanged) {
            // true stops setHeadBeans from calling back into this method, which ends the mutual
            // recursion after one round.
            setHeadBeans(true, this.headBeans);
        }
    }

    private boolean hasXiaozhiMessage() {
        return xiaozhiMessage != null;
    }

    /**
     * @param doLoaded 是否完成数据的载入
     */
    private void setHeadBeans(boolean doLoaded, List<AllCloudHeadBean> list) {
        // A null or empty list leaves the previous heads and dataLoaded unchanged, so the popup
        // stays closed if nothing ever arrived.
        if (list == null || list.size() == 0) {
            return;
        }
        this.headBeans = list;
        if (!doLoaded) {
            updateControlLoginHeader();
        }
        //排序
        Collections.sort(headBeans, (bean1, bean2) -> {
            if (bean1.isEmpty() && bean2.isEmpty()) {
                return 0;
            } else if (bean1.isEmpty() && !bean2.isEmpty()) {
                return 1;
            } else if (!bean1.isEmpty() && bean2.isEmpty()) {
                return -1;
            } else if (!bean1.isEmpty() && !bean2.isEmpty()) {
                return 0;
            }
            return 0;
        });
        dataLoaded = true;
    }


    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // The root is kept in a field and returned by getView below.
        rootView = inflater.inflate(R.layout.fragment_desktop, container, false);

        //列表点击顶部返回事件
        topImageView = rootView.findViewById(R.id.iv_top);
        actionBar = rootView.findViewById(R.id.actionBar);
        mainContainer = rootView.findViewById(R.id.clMainContainer);
        ClipViewCornerUtil.clipViewCornerTopByDp(mainContainer, DensityUtil.dp2px(12));
        // Manage views are wired before handlerFactory exists. Their listeners only look up the
        // handler when clicked, so this order is allowed.
        setupManageViews();

        LinearLayout listBackground = rootView.findViewById(R.id.list_background);
        LinearLayout listBottomFrame = rootView.findViewById(R.id.ll_bottom_add);

        RecyclerView recyclerView = rootView.findViewById(R.id.desktop_list);

        handlerFactory = new CloudAccountFragmentHandlerFactory(this, listBackground, listBottomFrame, recyclerView);

        // Arguments must be read before resetHandlerViews, setupFragmentViews and
        // addSpacingDecoration, since all three depend on currentTab or isStandAlone.
        if (getArguments() != null) {
            currentTab = getArguments().getInt(ARG_CURRENT_SELECT_INDEX, 0);
            isStandAlone = getArguments().getBoolean(ARG_IS_STAND_ALONE, false);
        }


        resetHandlerViews();

        // Shows the back-to-top button once the list has scrolled past the first screen. On the
        // first scroll event lastVisblePos is fixed to one past the last fully visible item. For
        // example, if items 0 to 5 are fully visible, it becomes 6, and the button shows once the
        // first fully visible item is 7 or later.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisiblePos = -1;
            int lastVisblePos = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (lastVisblePos == -1) {//初始化只初始化一次
                        lastVisblePos = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                    }

                    Lmsg.i("CloudAccountFragment", "firstVisiblePos：" + firstVisiblePos + "——————lastVisblePos：" + lastVisblePos);
                    topImageView.setVisibility(firstVisiblePos > lastVisblePos ? View.VISIBLE : View.GONE);
                }
            }
        });

        topImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        rootView.findViewById(com.yunbiaoju.online.R.id.toolbar_more).setOnClickListener((this::onMoreClick));
        rootView.findViewById(R.id.toolbar_switch).setOnClickListener(this::onSwitchClick);
        rootView.findViewById(com.yunbiaoju.online.R.id.toolbar_add).setOnClickListener(this::onAddClick);
        RippleView rippleView = rootView.findViewById(R.id.ripple_view);
        RippleView rippleViewClose = rootView.findViewById(R.id.ripple_view_close);
        // popFrameLayout is the collapsed trigger and popLayout is the expanded head panel. The
        // code keeps at most one of them visible.
        popFrameLayout = rootView.findViewById(R.id.fl_pop);
        // The skin's title bar color tints the panel background and both ripple views.
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        popLayout = rootView.findViewById(R.id.pop);
        LinearLayout llPopupContaine = popLayout.findViewById(R.id.llPopupContainer);
        llPopupContaine.setBackgroundColor(primaryColor);
        rippleView.setPaintColor(primaryColor);
        rippleViewClose.setPaintColor(primaryColor);
        rootView.findViewById(R.id.title_bar).setOnClickListener(this::onTitleBarClick);
        popFrameLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Taps are ignored until heads have been loaded; the trigger stays visible.
                if (!dataLoaded) {
                    return;
                }
                v.setVisibility(View.GONE);
                showPopupPanel();
            }
        });
        //其他icon颜色
        reloadPrimaryColor(rootView);
        LogUtils.v("dev", "onCreateView: cloudframent");
        // Runs after popFrameLayout and topImageView are assigned, because standalone mode hides
        // both of them.
        setupFragmentViews(rootView);

        // The spacing decoration is added once, and only when the starting tab is all-cloud. Later
        // tab switches neither add nor remove it.
        addSpacingDecoration(recyclerView);

        return rootView;
    }

    /**
     * In embedded mode a tap on the more button does nothing.
     */
    private void onMoreClick(View view) {
        //只有是独立的Activity的情况下，才会显示更多图标
        if (isStandAlone) {
            showNormalOrStandAloneMenu(view);
        }
    }

    private void onSwitchClick(View view) {
        if (this.layoutChangeListener != null) {
            this.layoutChangeListener.onChanged();
        }
    }

    /**
     * Toggles the head panel. Closing brings the trigger back, while opening requires dataLoaded
     * and hides the trigger first.
     */
    private void onTitleBarClick(View view) {
        //点击后弹出隐藏的菜单
        if (popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            popFrameLayout.setVisibility(View.VISIBLE);
        } else {
            if (dataLoaded) {
                if (popFrameLayout.getVisibility() == View.VISIBLE) {
                    popFrameLayout.setVisibility(View.GONE);
                }
                //确认数据加载完成后弹出菜单
                showPopupPanel();
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide check runs only when the fragment starts on the desktop tab, not after a later
        // switch.
        if (currentTab == R.string.tab_name_desktop) {
            GuideUtils.INSTANCE.checkNeedShowGuide(3);
        }
    }

    private void addSpacingDecoration(RecyclerView recyclerView) {
        if (currentTab == R.string.tab_name_allcloud) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(12)));
        }
    }

    private void setupManageViews() {
        manageView = rootView.findViewById(R.id.toolbar_manage);
        manageView.setOnClickListener(this::onManageClick);

        selectAllLayout = rootView.findViewById(com.yunbiaoju.online.R.id.cl_allSelect);
        selectAllCheckBox = rootView.findViewById(com.yunbiaoju.online.R.id.cb_allSelect);

        selectMessageView = rootView.findViewById(com.yunbiaoju.online.R.id.tv_selectMsg);

        // Reads the checkbox state after the click has already toggled it and passes it to the
        // handler, which reports the new counts back through manageSelectListener.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
                handler.toggleAllSelectManage(isManageMode, selectAllCheckBox.isChecked(), manageSelectListener);
            }
        });

        deleteView = rootView.findViewById(com.yunbiaoju.online.R.id.tv_delete);
        deleteView.setOnClickListener(this::onDeleteClick);
    }

    /**
     * Flips manage mode and asks the handler to enter or leave it with nothing selected. The
     * handler's callback then updates the bar.
     */
    private void onManageClick(View view) {
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        isManageMode = !isManageMode;

        handler.toggleAllSelectManage(isManageMode, false, manageSelectListener);
    }

    /**
     * Receives selection counts from the handler and updates the bottom bar. Delete is enabled
     * only when something is selected. The select-all row is shown only in manage mode and when
     * there are selectable items. The checkbox is checked only when every item is selected. For
     * example, 3 of 5 shows the select-all label with 3 and an unchecked box, 5 of 5 shows the
     * cancel label with 5 and a checked box, and 0 of 0 hides the row.
     */
    private CloudManageSelectListener manageSelectListener = new CloudManageSelectListener() {

        boolean pendingUpdate;

        @Override
        public void selectCountChange(int selectCount, int selectAllCount) {
            deleteView.setEnabled(selectCount != 0);
            selectedCount = selectCount;
            pendingUpdate = false;
            if (selectAllCount == 0) {
                selectAllLayout.setVisibility(View.GONE);
            } else {
                selectAllLayout.setVisibility(isManageMode ? View.VISIBLE : View.GONE);
            }

            if (selectCount < selectAllCount) {
                if (selectCount > 0) {
                    selectMessageView.setText(String.format("全选  已选%S个", selectCount));
                } else {
                    selectMessageView.setText("全选");
                }
                selectAllCheckBox.setChecked(false);
            } else {
                selectAllCheckBox.setChecked(true);
                selectMessageView.setText(String.format("取消全选  已选%S个", selectCount));
            }
        }
    };

    private void onDeleteClick(View view) {
        // The dialog receives the current count to display and calls onDeleteConfirmed only if the
        // user confirms.
        CloudDeleteConfirmDialog fragment = CloudDeleteConfirmDialog.newInstance();
        fragment.setDeleteCallback(this::onDeleteConfirmed, selectedCount);
        fragment.show(getParentFragmentManager(), "");
    }

    /**
     * Leaves manage mode before the handler removes the selected items and hides its manage UI,
     * then clears the select-all bar by hand.
     */
    private void onDeleteConfirmed() {
        isManageMode = false;
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);

        handler.removeSelect();
        handler.toggleShowManage(false);

        selectAllCheckBox.setChecked(false);
        selectAllLayout.setVisibility(View.GONE);
    }

    /**
     * 设置此Fragment内部相关的视图
     */
    private void setupFragmentViews(View view) {
        //全部云桌面标题旁边的问号点击监听
        view.findViewById(R.id.tv_all_alone_help).setVisibility(View.VISIBLE);

        view.findViewById(R.id.tv_all_alone_help).setOnClickListener(this::onAloneHelpClick);

        TextView webAccountFrame = view.findViewById(R.id.tv_all_alone_add);
        LinearLayout bottomAdd = view.findViewById(R.id.ll_bottom_add);

        webAccountFrame.setOnClickListener(this::onAloneAddClick);

        //帮助
        LinearLayout helpLayout = view.findViewById(com.yunbiaoju.online.R.id.llHelp);
        helpLayout.setOnClickListener(this::onBottomHelpClick);

        view.findViewById(R.id.tv_all_alone_help).setOnClickListener(this::onAloneHelpClick);

        // Standalone mode swaps the embedded controls for a back button and the more menu. It
        // hides the add button, the panel trigger and the top button, and points the help row at
        // openHelpPage for the current tab.
        if (isStandAlone) {
            view.findViewById(com.yunbiaoju.online.R.id.toolbar_add).setVisibility(View.GONE);
            popFrameLayout.setVisibility(View.GONE);
            topImageView.setVisibility(View.GONE);
            view.findViewById(R.id.iv_toolbar_back).setOnClickListener(this::onBackClick);
            view.findViewById(com.yunbiaoju.online.R.id.toolbar_more).setVisibility(View.VISIBLE);

            // The control stand-alone tab gets no bottom add row.
            if (currentTab == R.string.tab_name_control_stand_alone) {
                bottomAdd.setVisibility(View.GONE);
            }

            ImageView ivHelp = view.findViewById(R.id.ivHelp);
            if (currentTab == R.string.tab_name_cast_screen_manage) {
                ivHelp.setVisibility(View.GONE);
            } else {
                ivHelp.setVisibility(View.VISIBLE);
            }

            //帮助布局点击
            helpLayout.setOnClickListener(this::onIndicatorHelpClick);

            ClipViewCornerUtil.clipViewCornerByDp(webAccountFrame, DensityUtils.dp2px(4));

            webAccountFrame.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));

            // KEY_HIDE_BACK_BUTTON_IN_STANDALONE_MODE lets a caller hide the back button, for
            // example when this activity is a root screen. Without the key the button shows.
            Bundle args = getArguments();
            boolean hideBackIcon = false;
            if (args != null) {
                hideBackIcon = args.getBoolean(KEY_HIDE_BACK_BUTTON_IN_STANDALONE_MODE, false);
            }
            if (hideBackIcon) {
                view.findViewById(R.id.iv_toolbar_back).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.iv_toolbar_back).setVisibility(View.VISIBLE);
            }
        } else {
            // In embedded mode the layout switch button is hidden when the user's salable version
            // flag is on.
            rootView.findViewById(R.id.toolbar_switch).setVisibility(isSalableVersionEnabled() ? View.GONE : View.VISIBLE);
        }

    }

    private void onAloneHelpClick(View view) {
        Intent intent = new Intent(getActivity(), CloudsHelpActivity.class);
        startActivity(intent);
    }

    private void onAloneAddClick(View view) {
        openAddCloudItems();
    }

    private void onBottomHelpClick(View view) {
        openHelpPage();
    }

    private void onHelpLinkClick(View view) {
        openHelpPage();
    }


    private void onBackClick(View view) {
        // Finishes the host only while it is still alive, so late taps do nothing.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().finish();
        }
    }

    private void onIndicatorHelpClick(View view) {
        openHelpPage();
    }

    private void openAddCloudItems() {
        // The current tab's handler decides which add screen opens.
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        handler.openAddCloudItemsActivity();
    }


    private void onAddClick(final View view) {
        Intent addNew = new Intent(view.getContext(), AddCloudActivity.class);
        startActivity(addNew);
    }

    private void resetHandlerViews() {
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        // Returns quietly when the factory has no handler for the current tab.
        if (handler == null) {
            return;
        }
        handler.resetViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the panel when leaving the screen so it reopens closed, with the trigger
        // showing.
        if (popLayout != null && popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            popFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public View getView() {
        // Returns the root inflated in onCreateView instead of the framework's view; it is null
        // before that call.
        return rootView;
    }

    private LinearLayout popLayout;
    private FrameLayout popFrameLayout;

    private void showPopupPanel() {
        List<AllCloudHeadBean> heads = this.headBeans;
        // Returns early when already open so the pages are not rebuilt on a second call.
        if (this.popLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        this.popLayout.setVisibility(View.VISIBLE);

        GridViewPager rvOption = popLayout.findViewById(R.id.rv_option);
        FrameLayout flBack = popLayout.findViewById(R.id.fl_back);
        LinearLayout liIndicator = popLayout.findViewById(R.id.li_indicator);
        // Pages, indicator dots and adapter are rebuilt from the current headBeans each time the
        // panel opens, so they reflect the latest sort.
        int pageCount = computePageCount(heads);
        buildIndicator(liIndicator, pageCount);
        List<View> pages = buildPageViews(heads, pageCount);


        // The pages are built up front. The adapter only attaches and detaches those same views,
        // and isViewFromObject matches by identity because instantiateItem returns the view
        // itself.
        rvOption.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        rvOption.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the visible page.
                updateIndicator(liIndicator, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //扩大触摸区域, 类似layout_padding的作用
        XiaohuiViewUtils.expandViewTouchDelegate(flBack, XiaohuiApp.getApp().dp2pixel(40));
        flBack.setOnClickListener(this::onPopupBackClick);
    }

    /**
     * Same collapse as in onTitleBarClick and onPause: hide the panel and show the trigger.
     */
    private void onPopupBackClick(View view) {
        if (popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            popFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every dot to unselected, then marks the one at position. position must be below the
     * child count; an empty indicator is left alone.
     */
    private void updateIndicator(LinearLayout liIndicator, int position) {
        int childCount = liIndicator.getChildCount();
        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            ImageView view = (ImageView) liIndicator.getChildAt(i);
            view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_unselected, null));
        }

        View view = liIndicator.getChildAt(position);
        view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_selected, null));
    }

    private void buildIndicator(LinearLayout indicator, int pageCount) {
        // No pages means no dots; the indicator row is hidden.
        if (pageCount == 0) {
            indicator.setVisibility(View.GONE);
            return;
        }

        indicator.setVisibility(View.VISIBLE);
        // Clears the old dots, since the panel is rebuilt on every open.
        indicator.removeAllViews();

        // One dot per page, each with a 5dp right margin. The first dot starts selected to match
        // page 0.
        for (int i = 0; i < pageCount; i++) {
            ImageView image = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                image.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_selected, null));
            } else {
                image.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_cloud_account_pop_indicator_unselected, null));
            }
            lp.rightMargin = XiaohuiApp.getApp().dp2pixel(5);
            image.setLayoutParams(lp);
            indicator.addView(image);
        }
    }

    /**
     * MAIN_ORDERED runs the handler on the main thread after the posting call returns. A login
     * state change refetches the xiaozhi info and reloads the all-cloud and control stand-alone
     * tabs, whichever tab is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateLoginXzEvent(AuthPdLoginStateEvent event) {
        loadXiaozhiInfo();
        handlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
        handlerFactory.getHandler(R.string.tab_name_control_stand_alone).reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateAddAuthSuccess(AddAuthSuccessEvent event) {
        // A new authorization reloads both tabs that list it, without refetching the xiaozhi info.
        handlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
        handlerFactory.getHandler(R.string.tab_name_control_stand_alone).reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateAuthPdUpdate(AuthPdUpdateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateConnectXiaoZhi(UpdateXiaoZhiEvent event) {
        // Refetches the xiaozhi info so the control-login head updates, and reloads the all-cloud
        // list.
        loadXiaozhiInfo();
        handlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateInjectAppList(UpdateInjectAppEvent event) {
        // Reloads both lists that show injected apps: all-cloud and the inject-app tab.
        handlerFactory.getHandler(R.string.tab_name_allcloud).reloadData();
        handlerFactory.getHandler(R.string.tab_name_inject_app).reloadData();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<View> buildPageViews(List<AllCloudHeadBean> heads, int pageCount) {
        // Null or empty heads give no pages. buildIndicator is handed the matching count of 0 and
        // hides the dots.
        if (heads == null || heads.size() == 0) {
            return Collections.emptyList();
        }

        //每页最多显示八个
        List<View> pages = new ArrayList<>();
        // Page i (1-based) holds heads (i-1)*8 up to i*8, capped at the list size, in a 4-column
        // grid. For example, 11 heads make 2 pages: heads 0 to 7 and heads 8 to 10.
        for (int i = 1; i < pageCount + 1; i++) {
            CustomGridView cloudMenuGridView = new CustomGridView(getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            cloudMenuGridView.setLayoutParams(param);
            cloudMenuGridView.setNumColumns(4);
            // subList is a view of heads, not a copy, so each page reads the list as ordered when
            // the panel was built.
            List<AllCloudHeadBean> pageHeads = heads.subList((i - 1) * 8, Math.min(i * 8, heads.size()));
            CloudMenuBaseAdapter adapter = new CloudMenuBaseAdapter(getContext(), pageHeads);
            cloudMenuGridView.setAdapter(adapter);
            // The adapter reports a position within its own page, so the click is resolved against
            // that page's sublist.
            adapter.setListener(position -> onPageItemClick(pageHeads, position));
            pages.add(cloudMenuGridView);
        }

        return pages;
    }

    private void onPageItemClick(List<AllCloudHeadBean> pageHeads, int position) {
        if (popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            popFrameLayout.setVisibility(View.VISIBLE);
        }

        // The tapped head's display name id becomes the new tab id.
        AllCloudHeadBean bean = pageHeads.get(position);
        toggleFragmentHandle(bean.getDisPlayNameId());
    }

    /**
     * Rounds up heads/8. The integer division truncates before Math.ceil sees it, so the second
     * line adds a page for any remainder. For example, 9 heads give 1, then 8 < 9 makes it 2; 16
     * heads give 2 and stay 2; 0 heads give 0.
     */
    private int computePageCount(List<AllCloudHeadBean> heads) {
        int integer = (int) Math.ceil(heads.size() / 8);
        return integer * 8 < heads.size() ? integer + 1 : integer;
    }

    /**
     * Switches the list to the tab with this id. It detaches the new tab's helper from the shared
     * RecyclerView, makes it current, drops the cached menu, resets views, refreshes the adapter
     * and reloads. reloadData runs before updateManageVisibility, and both leave manage mode off.
     */
    public void toggleFragmentHandle(int title) {
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(title);
        //解除helper与recyclerview的绑定
        handler.detachHelperFromRecyclerView();

        if (title == R.string.tab_name_desktop_group) {
            userService.getCurrentUser().getUserGrade();
        }

        this.currentTab = title;
        // The menu items depend on currentTab, so the next show must rebuild them.
        extraFunctionPopup = null;
        handler.uploadClick2Umeng();
        resetHandlerViews();
        handler.getAdapter().notifyDataSetChanged();

        reloadData();
        updateManageVisibility(title);
    }

    /**
     * Hides the manage button and resets manage mode, then shows the button again only for the
     * tabs listed here, which are the same ones that get a Manage item in the menus.
     */
    private void updateManageVisibility(int title) {
        manageView.setVisibility(View.GONE);
        isManageMode = false;

        if (title == R.string.tab_name_desktop
                || title == R.string.tab_name_desktop_group
                || title == R.string.clouddeskfile_title
                || title == R.string.onlook_desktop
                || title == R.string.tab_name_ssh_desktop
                || title == R.string.tab_name_vnc_desktop
                || title == R.string.tab_name_videomeeting
                || title == R.string.tab_name_http_accounts) {
            manageView.setVisibility(View.VISIBLE);
        }
    }

    private void openBuyVip() {
        Intent i = new Intent(getActivity(), BuyVIPActivity.class);
        startActivity(i);
    }

    /**
     * Picks the menu style from isStandAlone. Both styles share the single extraFunctionPopup.
     */
    private void showNormalOrStandAloneMenu(View view) {
        if (isStandAlone) {
            showStandAloneMenu(view);
        } else {
            showNormalMenu(view);
        }
    }

    /**
     * 单独作为activity打开的时候，显示更多图表的菜单
     *
     * @param view 锚定view
     */
    private void showStandAloneMenu(View view) {
        // Does nothing when the host activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isFinishing()) {
            return;
        }
        // Items are chosen from currentTab when the popup is built. Later shows reuse the same
        // popup until a tab switch drops it; it is also shared with showNormalMenu.
        if (extraFunctionPopup == null) {
            extraFunctionPopup = new ExtraFunctionPopupWindow(getActivity());
            List<ExtraFunction> items = new ArrayList<>();
            // The control stand-alone tab gets no Add item. Scan and Help are always present, and
            // Manage only for the manage-capable tabs.
            if (this.currentTab != R.string.tab_name_control_stand_alone) {
                items.add(new ExtraFunction(R.drawable.toolbar_im_addaccount, Cxt.getStr(R.string.add),() -> onPopupAddClick()));
            }
            items.add(new ExtraFunction(R.drawable.toolbar_menu_qr_scan, Cxt.getStr(R.string.clouder_menu_scan), () -> onPopupScanClick(view)));
            if (currentTab == R.string.tab_name_desktop
                    || currentTab == R.string.tab_name_desktop_group
                    || currentTab == R.string.clouddeskfile_title
                    || currentTab == R.string.onlook_desktop
                    || currentTab == R.string.tab_name_ssh_desktop
                    || currentTab == R.string.tab_name_vnc_desktop
                    || currentTab == R.string.tab_name_videomeeting
                    || currentTab == R.string.tab_name_http_accounts
            ) {
                items.add(new ExtraFunction(R.drawable.toolbar_menu_cloud_manage_revision, Cxt.getStr(R.string.clouder_menu_manage), () -> onPopupManageClick()));
            }

            items.add(new ExtraFunction(R.drawable.icon_menu_new_help2, Cxt.getStr(R.string.clouder_menu_help), () -> onPopupHelpClick()));

            extraFunctionPopup.addItemsAndUpdate(items);

        }

        extraFunctionPopup.showAsDropDown(view);
    }

    /**
     * Returns Unit so it can serve as a popup item action. It opens the add screen chosen by the
     * current tab's handler.
     */
    private Unit onPopupAddClick() {
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        handler.openAddCloudItemsActivity();
        return null;
    }

    private Unit onPopupScanClick(View view) {
        onScanClicked(view);
        return null;
    }

    /**
     * Same toggle as onManageClick, reached from the menu.
     */
    private Unit onPopupManageClick() {
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        isManageMode = !isManageMode;

        handler.toggleAllSelectManage(isManageMode, false, manageSelectListener);
        return null;
    }

    private Unit onPopupHelpClick() {
        Intent intent = new Intent(getActivity(), CloudsHelpActivity.class);
        startActivity(intent);
        return null;
    }

    /**
     * 显示普通样式的更多菜单
     *
     * @param view 锚定view
     */
    private void showNormalMenu(View view) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // Items are built once per tab: Scan, Toggle layout unless the salable version flag is on,
        // Manage for the manage-capable tabs, and Help.
        if (extraFunctionPopup == null) {
            extraFunctionPopup = new ExtraFunctionPopupWindow(getActivity());
            List<ExtraFunction> items = new ArrayList<>();
            items.add(new ExtraFunction(R.drawable.toolbar_menu_qr_scan, Cxt.getStr(R.string.clouder_menu_scan), () -> onStandAlonePopupScanClick(view)));
            if (!isSalableVersionEnabled()) {
                items.add(new ExtraFunction(R.drawable.icon_menu_toggle_layout, Cxt.getStr(R.string.toggle_layout), () -> onPopupToggleLayout()));
            }
            if (currentTab == R.string.tab_name_desktop
                    || currentTab == R.string.tab_name_desktop_group
                    || currentTab == R.string.clouddeskfile_title
                    || currentTab == R.string.onlook_desktop
                    || currentTab == R.string.tab_name_ssh_desktop
                    || currentTab == R.string.tab_name_vnc_desktop
                    || currentTab == R.string.tab_name_videomeeting
                    || currentTab == R.string.tab_name_http_accounts) {
                items.add(new ExtraFunction(R.drawable.toolbar_menu_cloud_manage_revision, Cxt.getStr(R.string.clouder_menu_manage), () -> onStandAlonePopupManageClick()));
            }
            items.add(new ExtraFunction(R.drawable.icon_menu_new_help2, Cxt.getStr(R.string.clouder_menu_help), () -> onStandAlonePopupHelpClick()));

            extraFunctionPopup.addItemsAndUpdate(items);
        }

        extraFunctionPopup.showAsDropDown(view);
    }

    private Unit onStandAlonePopupScanClick(View view) {
        onScanClicked(view);
        return null;
    }

    /**
     * Same effect as the switch button: the container listener, if set, changes the layout.
     */
    private Unit onPopupToggleLayout() {
        if (this.layoutChangeListener != null) {
            this.layoutChangeListener.onChanged();
        }
        return null;
    }

    private Unit onStandAlonePopupManageClick() {
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        isManageMode = !isManageMode;

        handler.toggleAllSelectManage(isManageMode, false, manageSelectListener);
        return null;
    }

    private Unit onStandAlonePopupHelpClick() {
        // Uses the current tab's help entry from the factory when there is one, opened in the web
        // view route with its url and title. Otherwise it falls back to the general help screen.
        CloudHelpBean item = CloudAccountFragmentHandlerFactory.getCloudHelpBeanByIndex(getContext(), currentTab);
        if (item != null) {
            ARouter.getInstance()
                    .build("/h5/webview")
                    .withString("url", item.url)
                    .withString("title", item.title)
                    .navigation();
        } else {
            Intent intent = new Intent(getActivity(), CloudsHelpActivity.class);
            startActivity(intent);
        }
        return null;
    }

    @Override
    protected void onScanClicked(View view) {
        checkCameraThenScan();
    }

    private void checkCameraThenScan() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        //检查摄像头是否正常
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(() -> scanAfterCameraCheck());
    }

    private void scanAfterCameraCheck() {
        openScanActivity();
    }

    /**
     * 打开扫描页面
     */
    private void openScanActivity() {
        Intent intent=new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen refreshes the current adapter and then reloads its data, which
        // also leaves manage mode.
        handlerFactory.getHandler(currentTab).getAdapter().notifyDataSetChanged();
        reloadData();
    }

    /**
     * 刷新数据
     */
    @Override
    public void reloadData() {
        // Every reload leaves manage mode and hides the select-all bar before the handler fetches
        // again. selectAllLayout must already exist, so this needs the view to be created.
        isManageMode = false;
        selectAllLayout.setVisibility(View.GONE);
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(currentTab);
        if (handler == null) {
            return;
        }
        handler.reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters before releasing handlers so no event arrives to a handler that has already
        // been released.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);


        // Only the all-cloud and control stand-alone handlers are released here.
        AbstractCloudAccountFragmentHandler handler = handlerFactory.getHandler(R.string.tab_name_allcloud);
        handler.release();

        handler = handlerFactory.getHandler(R.string.tab_name_control_stand_alone);
        handler.release();
    }

    @Override
    public void handleBizError(int errorCode, String errorMessage) {
        super.handleBizError(errorCode, errorMessage);
    }

    private boolean isSalableVersionEnabled() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }

    @Override
    public void initImmersionBar() {
        String color = SkinService.getSkinEntity().getTitleBarColor();
        // titleBarMarginTop pushes the action bar below the status bar. The status bar takes the
        // skin's title color and the navigation bar the skin background at 0.5 alpha.
        ImmersionBar.with(this)
                .titleBarMarginTop(actionBar)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f)
                .statusBarColor(color)
                .init();
    }

    @Override
    protected View getThemeBackgroundView() {
        return actionBar;
    }


    private void openHelpPage() {
        // Each tab listed here opens its own help page in the web view route, titled with the
        // tab's name. For any other tab, such as all-cloud, this does nothing.
        switch (this.currentTab) {
            case R.string.clouddeskfile_title:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/yzmwj.html")
                        .withString("title", getActivity().getString(R.string.clouddeskfile_title))
                        .navigation();
                break;
            case R.string.onlook_desktop:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/tpzm.html")
                        .withString("title", getActivity().getString(R.string.onlook_desktop))
                        .navigation();
                break;
            case R.string.tab_name_desktop:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/yunzhuom.html")
                        .withString("title", getActivity().getString(R.string.tab_name_desktop))
                        .navigation();
                break;
            case R.string.tab_name_desktop_group:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/yunzhuomz.html")
                        .withString("title", getActivity().getString(R.string.tab_name_desktop_group))
                        .navigation();
                break;
            case R.string.tab_name_http_accounts:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/wzzh.html")
                        .withString("title", getActivity().getString(R.string.tab_name_http_accounts))
                        .navigation();
                break;
            case R.string.tab_name_inject_app:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/zhiru.html")
                        .withString("title", getActivity().getString(R.string.tab_name_inject_app))
                        .navigation();
                break;
            case R.string.tab_name_ssh_desktop:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/ssh.html")
                        .withString("title", getActivity().getString(R.string.tab_name_ssh_desktop))
                        .navigation();
                break;
            case R.string.tab_name_videomeeting:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/sphy.html")
                        .withString("title", getActivity().getString(R.string.tab_name_videomeeting))
                        .navigation();
                break;
            case R.string.tab_name_vnc_desktop:
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/vnc.html")
                        .withString("title", getActivity().getString(R.string.tab_name_vnc_desktop))
                        .navigation();
                break;
        }
    }
}
