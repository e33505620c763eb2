/*
 * Drives one tab of the cloud-account screen, filling a RecyclerView adapter from account lists
 * and two side requests. reloadData first shows the cached account list, then requests a fresh
 * one; both pass through groupAccounts, which places each account under the header entry whose
 * description URL matches its type. The same call fetches a control-login record, reusing a stored
 * key and refreshing it through an auth token when needed, and fetches a device list when the
 * user's isFunction0625 flag is set. The inner swipe callback maps a swiped row back to its
 * account with accountOf, then opens a scan-to-login, share, web-access or machine-info screen
 * through Intents with extras. attachHelperToRecyclerView must install doNothSwipeCallback in the
 * shared proxy before attaching the shared ItemTouchHelper.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.CloudItemsInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopFileListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktopItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.WebActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.PoweroneInfoActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountAdapter;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;
import zenmeto.cn.xiaohui.user.UserDynamicService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.XiaozhiAuthTokenPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

/**
 * Handler for the control-login tab; the hosting CloudAccountFragment and the two layouts come
 * from the constructor and are reached through the base class getters.
 */
public class RemoteControllerHandlerFragment extends AbstractCloudAccountFragmentHandler {

    /**
     * When true, groupAccounts keeps header groups that have no accounts; when false, those groups
     * are dropped. changeNullState sets it, and the new value applies on the next grouping.
     */
    private boolean showNullState = true;

    /**
     * Created once in the constructor; each refresh swaps its content through replace and never
     * creates a new adapter.
     */
    private final AllCloudAccount925Adapter adapter;
    /**
     * Shared with other handlers, so this handler only attaches it to its own RecyclerView or
     * detaches it by passing null.
     */
    private final ItemTouchHelper sharedItemTouchHelper;
    /**
     * Header description URL mapped to its Expand state. groupAccounts hands out these same Expand
     * instances on every regroup, so a header's expand state carries over across reloads instead
     * of resetting.
     */
    private final HashMap<String, AllCloudAccount925Adapter.Expand> expandByUrl = new HashMap<>();
    /**
     * Source of the powerdeviceList request made in reloadData.
     */
    private final PersonalCardDataSourceImpl personalCardDataSource = new PersonalCardDataSourceImpl();

    public RemoteControllerHandlerFragment(
            CloudAccountFragment fragment,
            LinearLayout accessInNoContentLayout,
            LinearLayout accessInLayout,
            RecyclerView recyclerView,
            ItemTouchHelper sharedItemTouchHelper,
            CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy
    ) {
        // The base constructor receives accessInLayout before accessInNoContentLayout, the reverse
        // of this constructor's parameter order.
        super(fragment, accessInLayout, accessInNoContentLayout, recyclerView);
        // Built from the fragment's activity at construction time with a null second argument;
        // reloadData fills it later.
        adapter = new AllCloudAccount925Adapter(fragment.getActivity(), null);
        // All nine headers start expanded. Each key must match, character for character, the URL
        // that groupAccounts passes to findInfoByUrl for that account type, or that group gets no
        // Expand and no accounts.
        expandByUrl.put("https://help.example/html/help/yunzhuom.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/yunzhuomz.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/wzzh.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/yzmwj.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/tpzm.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/ssh.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/vnc.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/sphy.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/zhiru.html", new AllCloudAccount925Adapter.Expand(true));
        // Assigned to inherited fields; attachHelperToRecyclerView reads both to route swipe
        // events for this tab.
        doNothSwipeCallback = new DoNothSwipeCallBack(fragment.getContext());
        this.sharedItemTouchHelper = sharedItemTouchHelper;
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void reloadData() {
        // Set before the context check, so the list stays visible even when the method returns
        // early.
        getContentLayout().setVisibility(View.GONE);
        getHeaderLayout().setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);

        // Without a context nothing is requested and the adapter keeps its current content.
        if (getFragment().getContext() == null) {
            return;
        }
        // Users without the isFunction0625 flag get the account list; users with it get only the
        // remote-control section, plus the device list requested at the end.
        if(!UserService.getInstance().getCurrentUser().isFunction0625()){
            List<AbstractCloudAccount> accounts = new ArrayList<>();
            // The cached copy is shown first so the list is not blank while the network request
            // runs; showCloudItems later replaces it with the fresh result.
            CloudItemsInfo cloudItemsInfo = AllCloudAccountService.getInstance().getCachedList();
            // The head entry goes first. groupAccounts turns every AllCloudHeadBean entry into a
            // group header before it places the remaining accounts.
            accounts.add(cloudItemsInfo.getHeadBeanDesk());
            if (!CommonUtils.isListEmpty(cloudItemsInfo.desktops)) {
                accounts.addAll(cloudItemsInfo.desktops);
            }
            if (accounts.size() > 0) {
                getHeaderLayout().setVisibility(View.GONE);
                adapter.replace(groupAccounts(showNullState, accounts));
                getAdapter().notifyDataSetChanged();
            }
            // On success, showCloudItems regroups the fresh list. On failure, showBizError hands
            // the code and message to the fragment.
            AllCloudAccountService.getInstance().getCloudAccountList(this::showCloudItems,this::showBizError);
        }else{
            adapter.onlyShowRemoteControl();
        }


        // A stored key is reused directly. Without one, a new auth token is fetched and stored
        // first, then the control-login info is requested with it.
        if(SPUtils.contains(getFragment().getContext(), CatchConstant.getIntelligentKey())){
            String key = (String) SPUtils.get(getFragment().getContext(), CatchConstant.getIntelligentKey(),"");
            // On success, applyControlLogin puts the record into the adapter. Every failure path
            // below ends with setControlLogin(null), so a stale record is never kept.
            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(key, this::applyControlLogin, new ReqCallBackFail() {
                @Override
                public void callback(int errCode, String errMsg) {
                    // Only codes 500 and 999 trigger one token refresh and one retry. If the
                    // refresh or the retry fails, the record is cleared rather than retried again,
                    // so there is no loop.
                    if(errCode == 500||errCode == 999){//鉴权过期
                        // this::handleAuthToken refers to the private helper of this anonymous
                        // ReqCallBackFail, not to a method of the handler.
                        GetXiaohuiListService.getInstance().getXiaozhiAuthToken(this::handleAuthToken, new ReqCallBackFail() {
                            @Override
                            public void callback(int code, String message) {
                                adapter.setControlLogin(null);
                            }
                        });
                    }else {
                        adapter.setControlLogin(null);
                    }
                }
                private void handleAuthToken(XiaozhiAuthTokenPojo pojo) {
                    // The new token replaces the stored key before the retry, so the next reload
                    // reuses it instead of requesting another token.
                    SPUtils.put(getFragment().getContext(), CatchConstant.getIntelligentKey(),pojo.getData());
                    GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(pojo.getData(), this::handleControlLogin, new ReqCallBackFail() {
                        @Override
                        public void callback(int code, String message) {
                            adapter.setControlLogin(null);
                        }
                    });
                }

                private void handleControlLogin(XiaozhiMessagePojo controlLogin) {
                    adapter.setControlLogin(controlLogin);
                }
            });
        }else {
            // No key is stored yet, so a token must be fetched before the control-login info can
            // be requested.
            GetXiaohuiListService.getInstance().getXiaozhiAuthToken(new CallBack<XiaozhiAuthTokenPojo>(){
                @Override
                public void onCallBack(XiaozhiAuthTokenPojo pojo) {
                    // Stored under the same key that the first branch checks with
                    // SPUtils.contains, so later reloads take that branch.
                    SPUtils.put(getFragment().getContext(), CatchConstant.getIntelligentKey(),pojo.getData());
                    GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(pojo.getData(), this::handleControlLogin, new ReqCallBackFail() {
                        @Override
                        public void callback(int code, String message) {
                            adapter.setControlLogin(null);
                        }
                    });
                }

                private void handleControlLogin(XiaozhiMessagePojo controlLogin) {
                    adapter.setControlLogin(controlLogin);
                }
            }, new ReqCallBackFail() {
                @Override
                public void callback(int code, String message) {
                    adapter.setControlLogin(null);

                }
            });
        }

        //请求授信机列表
        if(UserService.getInstance().getCurrentUser().isFunction0625()){
            // The current user's token is the only request parameter.
            HashMap<String, String> map = new HashMap<>();
            map.put("token", UserService.getInstance().getCurrentUserToken());
            // The request builder takes the activity, so the request is skipped while the activity
            // is missing, finishing or destroyed.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isDestroyed()) {

                // Reads from the network only and never writes the cache, with error toasts shown.
                // Work runs on the io scheduler and results arrive on the main thread.
                // onTerminateDetach drops references when the stream ends, and the subscription is
                // added to disposables. Success passes the list to adapter.setAuthPdList; an error
                // goes to clearAuthPdList.
                disposables.add(RxRetrofitEnhancer.Builder.newBuilder(fragment.getActivity())
                        .onlyReadNetwork().dontWriteCache().errorToastShown(true).build().loadData(personalCardDataSource.powerdeviceList(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(
                                adapter::setAuthPdList,
                                this::clearAuthPdList
                        )
                );
            }

        }

    }

    /**
     * Success callback for the fresh account list. It builds the same head-first list as the
     * cached path and regroups it with the current showNullState.
     */
    private void showCloudItems(CloudItemsInfo info){
        List<AbstractCloudAccount> accounts = new ArrayList<>();
        accounts.add(info.getHeadBeanDesk());
        if (!CommonUtils.isListEmpty(info.desktops)) {
            accounts.addAll(info.desktops);
        }
        if (accounts.isEmpty()) {
            getHeaderLayout().setVisibility(View.VISIBLE);
            getContentLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
        } else {
            // The content layout is left as reloadData set it; only the header and the list are
            // toggled here.
            getHeaderLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            adapter.replace(groupAccounts(showNullState, accounts));
            getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Passes list-request failures to the fragment, which owns error display.
     */
    private void showBizError(int code,String errorMsg){
        getFragment().handleBizError(code,errorMsg);
    }

    /**
     * Method-reference target for the control-login request made with a stored key.
     */
    private void applyControlLogin(XiaozhiMessagePojo controlLogin) {
        adapter.setControlLogin(controlLogin);
    }

    /**
     * Error consumer for the device-list stream: any failure clears the adapter's list. The throws
     * clause matches RxJava's Consumer.accept signature.
     */
    private void clearAuthPdList(Throwable throwable) throws Exception {
        adapter.setAuthPdList(null);
    }


    @Override
    public void release(){
        super.release();
        if (adapter != null){
            adapter.release();
        }
    }

    /**
     * Groups accounts in two passes. First, each AllCloudHeadBean becomes a group, in input order.
     * Then each other account joins the first group whose header URL matches its type. Example:
     * [head(Desktop URL), head(SSH URL), Desktop d1, SshDesktop s1, SiteAccount a1] gives two
     * groups holding d1 and s1; a1 is dropped because no header carries its URL.
     */
    private List<AllCloudAccount925Adapter.CloudAccount925Info> groupAccounts(boolean isShowNullStats, List<AbstractCloudAccount> accounts) {
        List<AllCloudAccount925Adapter.CloudAccount925Info> temp = new ArrayList<>();
        // A null or empty input gives an empty result instead of failing.
        if (CommonUtils.isListEmpty(accounts)) {
            accounts = new ArrayList<>();
        }
        for (AbstractCloudAccount account : accounts) {
            if (account instanceof AllCloudHeadBean) {
                AllCloudAccount925Adapter.CloudAccount925Info info = new AllCloudAccount925Adapter.CloudAccount925Info();
                // Null when the header's URL is not a key in expandByUrl.
                info.expand = expandByUrl.get(((AllCloudHeadBean) account).getDesUrl());
                info.headBean = (AllCloudHeadBean) account;
                temp.add(info);
            }
        }
        // The first matching instanceof branch decides the group, so each account lands in at most
        // one group. Accounts of unlisted types are dropped.
        for (AbstractCloudAccount account : accounts) {
            if (account instanceof Desktop) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/yunzhuom.html");
                if (info != null) {
                    info.datas.add(account);
                }
            } else if (account instanceof DesktopGroup) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/yunzhuomz.html");
                if (info != null) {
                    info.datas.add(account);
                }
            } else if (account instanceof SiteAccount) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/wzzh.html");
                if (info != null) {
                    info.datas.add(account);
                }
            }else if (account instanceof DeskFile) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/yzmwj.html");
                if (info != null) {
                    info.datas.add(account);
                }
            }else if (account instanceof OnLookListBean) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/tpzm.html");
                if (info != null) {
                    info.datas.add(account);
                }
            }else if (account instanceof SshDesktop) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/ssh.html");
                if (info != null) {
                    info.datas.add(account);
                }
            }else if (account instanceof VncDesktop) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/vnc.html");
                if (info != null) {
                    info.datas.add(account);
                }
            }
            else if (account instanceof VideoMeetingBean) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/sphy.html");
                if (info != null) {
                    info.datas.add(account);
                }
            }else if (account instanceof InjectAppInfo) {
                AllCloudAccount925Adapter.CloudAccount925Info info = findInfoByUrl(temp,"https://help.example/html/help/zhiru.html");
                if (info != null) {
                    info.datas.add(account);
                }
            }
        }
        // With showNullState true, empty groups are kept so their headers still show.
        if (isShowNullStats) {
            return temp;
        }
        // Otherwise only groups with at least one account survive, and their order stays the same.
        List<AllCloudAccount925Adapter.CloudAccount925Info> nonEmptyInfos = new ArrayList<>();
        for (AllCloudAccount925Adapter.CloudAccount925Info info : temp) {
            if (CommonUtils.isListEmpty(info.datas)) {
                continue;
            }
            nonEmptyInfos.add(info);
        }
        return nonEmptyInfos;
    }

    /**
     * Linear scan that returns the first group whose header URL equals url, or null if none does.
     * Every headBean must have a non-null description URL, or equals is called on null.
     */
    private AllCloudAccount925Adapter.CloudAccount925Info findInfoByUrl(List<AllCloudAccount925Adapter.CloudAccount925Info> infos, String url){
        for (AllCloudAccount925Adapter.CloudAccount925Info info:infos){
            if (info.headBean.getDesUrl().equals(url)){
                return info;
            }
        }
        return null;
    }

    @Override
    public int getTitle() {
        // String resource used as this tab's title.
        return R.string.tab_name_control_login;
    }

    @Override
    public void openAddCloudItemsActivity() {

    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public void attachHelperToRecyclerView() {
        // The proxy is pointed at doNothSwipeCallback before the shared helper is attached, so
        // swipes on this tab reach that callback and not another tab's.
        itemSwipeCallbackProxy.setInstance(doNothSwipeCallback);
        sharedItemTouchHelper.attachToRecyclerView(getRecyclerView());
    }

    @Override
    public void detachHelperFromRecyclerView() {
        // Attaching to null detaches the shared helper, leaving it free for another handler.
        sharedItemTouchHelper.attachToRecyclerView(null);
    }

    @Override
    public void changeCheckState(boolean changeState) {

    }

    /**
     * Only stores the flag; the caller must reload for the list to change.
     */
    public void changeNullState(boolean isShow) {
        showNullState = isShow;
    }

    /**
     * Routes a share request by account type. SiteAccount and every type not listed here are
     * ignored.
     */
    private void shareAccount(AbstractCloudAccount account) {
        if (account instanceof Desktop) {
            shareDesktop(account);
        } else if (account instanceof DesktopGroup) {
            shareDesktopGroup(account);
        } else if (account instanceof DeskFile) {
            shareDeskFile(account);
        } else if (account instanceof SshDesktop) {
            shareSshDesktop(account);
        } else if (account instanceof VncDesktop) {
            shareVncDesktop(account);
        }
    }

    /**
     * Each share launcher re-checks the type, returns silently when the fragment has no context,
     * and passes the account under the "DESKTOP" extra.
     */
    private void shareVncDesktop(AbstractCloudAccount account) {
        if (!(account instanceof VncDesktop)) {
            return;
        }
        VncDesktop desktop = (VncDesktop) account;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareVncDesktopActivity.class);
        intent.putExtra("DESKTOP", desktop);
        context.startActivity(intent);
    }
    private void shareSshDesktop(AbstractCloudAccount account) {
        if (!(account instanceof SshDesktop)) {
            return;
        }
        SshDesktop desktop = (SshDesktop) account;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareSshDesktopActivity.class);
        intent.putExtra("DESKTOP", desktop);
        context.startActivity(intent);
    }
    private void shareDeskFile(AbstractCloudAccount account) {
        if (!(account instanceof DeskFile)) {
            return;
        }
        DeskFile desktop = (DeskFile) account;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        // Sharing is blocked unless src_id is 1 or the file allows sharing. For example, src_id 2
        // with isAllowShare false returns here, while src_id 1 is shared regardless of
        // isAllowShare.
        if(desktop.getSrc_id()!=1&&!desktop.isAllowShare()){
            return;
        }
        Intent intent = new Intent(context, ShareCloudAccountActivity.class);
        // Desk files use the "deskFile" extra key, unlike the desktop launchers, which use
        // "DESKTOP".
        intent.putExtra("deskFile", desktop);
        context.startActivity(intent);
    }

    private void shareDesktopGroup(AbstractCloudAccount account) {
        if (!(account instanceof DesktopGroup)) {
            return;
        }
        DesktopGroup desktop = (DesktopGroup) account;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareDesktopGroupActivity.class);
        intent.putExtra("DESKTOP", desktop);
        context.startActivity(intent);
    }

    private void shareDesktop(AbstractCloudAccount account) {
        if (!(account instanceof Desktop)) {
            return;
        }
        Desktop desktop = (Desktop) account;
        // Type 6 desktops are never shared.
        if (desktop.getType() == 6) {
            return;
        }
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        // && binds tighter than ||, so this reads (isShared && !isAllowShare) || srcId == 5.
        // Example: shared, allowShare true, srcId 3 passes; srcId 5 is blocked whatever the flags
        // say.
        if(desktop.isShared()&&!desktop.isAllowShare()||desktop.getSrcId() == 5){
            return;
        }
        // Type 4 desktops open the dynamic-password share screen; all other types open the generic
        // share screen.
        Intent intent = new Intent(context, desktop.getType() == 4?ShareDynamicPasswordDesktopActivity.class: ShareCloudAccountActivity.class);
        intent.putExtra("DESKTOP", desktop);
        context.startActivity(intent);
    }


    /**
     * Routes scan-to-login by account type. Each target builds an Intent for
     * ScanExplicitQrCodeActivity with a "types" list and an "info" map holding business_type,
     * business_id and login_user, then launches it through the inherited
     * startActivityWithMeetingCheck.
     */
    private void scanToLogin(AbstractCloudAccount account) {
        if (account instanceof Desktop) {
            scanDesktopLogin(account);
        } else if (account instanceof DesktopGroup) {
            scanDesktopGroupLogin(account);
        } else if (account instanceof SiteAccount) {
            scanSiteAccountLogin(account);
        } else if (account instanceof DeskFile) {
            scanDeskFileLogin(account);
        } else if (account instanceof SshDesktop) {
            scanSshLogin(account);
        } else if (account instanceof VncDesktop) {
            scanVncLogin(account);
        }
    }

    /**
     * Uses business_type "9" with types "3" and "10"; returns silently when the fragment has no
     * activity.
     */
    private void scanVncLogin(AbstractCloudAccount account) {
        if (!(account instanceof VncDesktop)) {
            return;
        }
        VncDesktop desktop = (VncDesktop) account;
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("3","10"));
        // The raw HashMap goes in as a Serializable extra under "info".
        HashMap map = new HashMap();
        map.put("business_type","9");
        map.put("business_id",desktop.getId());
        map.put("login_user",desktop.getName());
        intent.putExtra("info",map);
        startActivityWithMeetingCheck(intent);
    }
    private void scanSshLogin(AbstractCloudAccount account) {
        if (!(account instanceof SshDesktop)) {
            return;
        }
        SshDesktop desktop = (SshDesktop) account;
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("3","10"));
        HashMap map = new HashMap();
        // SSH desktops use business_type "7" with the same scan types as VNC.
        map.put("business_type","7");
        map.put("business_id",desktop.getId());
        map.put("login_user",desktop.getName());
        intent.putExtra("info",map);
        startActivityWithMeetingCheck(intent);
    }

    private void scanDeskFileLogin(AbstractCloudAccount account) {
        if (!(account instanceof DeskFile)) {
            return;
        }
        DeskFile desktop = (DeskFile) account;
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // Desk files accept only scan type "10", and use the file name as login_user.
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("10"));
        HashMap map = new HashMap();
        map.put("business_type","4");
        map.put("business_id",desktop.getId());
        map.put("login_user",desktop.getFileName());
        intent.putExtra("info",map);
        startActivityWithMeetingCheck(intent);
    }

    private void scanSiteAccountLogin(AbstractCloudAccount account) {
        // There is no instanceof guard here, so this relies on scanToLogin having matched
        // SiteAccount; any other type would throw ClassCastException.
        SiteAccount siteAccount = (SiteAccount) account;
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // PowerONE accounts get the single type "2" plus the poid extra; other site accounts get
        // types "8" and "10".
        if (siteAccount.isPowerONE()) {
            intent.putStringArrayListExtra("types", ListUtils.asArrayList("2"));
            intent.putExtra("poid", siteAccount.getPoid());
        }else{
            intent.putStringArrayListExtra("types", ListUtils.asArrayList("8","10"));
        }

        HashMap map = new HashMap();
        map.put("business_type","3");
        map.put("business_id",siteAccount.getId());
        // For PowerONE accounts the login user is name@poid, for example user "u1" with poid "p9"
        // gives "u1@p9"; other accounts send the plain user name.
        map.put("login_user",siteAccount.isPowerONE()?siteAccount.getUserName()+"@"+siteAccount.getPoid():siteAccount.getUserName());
        map.put("thirdparty_id",siteAccount.getThirdPartyId());
        intent.putExtra("info",map);
        startActivityWithMeetingCheck(intent);
    }

    private void scanDesktopGroupLogin(AbstractCloudAccount account) {
        if (!(account instanceof DesktopGroup)) {
            return;
        }
        DesktopGroup desktop = (DesktopGroup) account;
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("3","10"));
        HashMap map = new HashMap();
        // Desktop groups use business_type "2".
        map.put("business_type","2");
        map.put("business_id",desktop.getId());
        map.put("login_user",desktop.getName());
        intent.putExtra("info",map);
        startActivityWithMeetingCheck(intent);
    }
    private void scanDesktopLogin(AbstractCloudAccount account) {
        if (!(account instanceof Desktop)) {
            return;
        }
        Desktop desktop = (Desktop) account;
        // Types 6 and 4 never open the scanner, which matches getSwipeToLeftStyle giving those
        // types no left swipe.
        if (desktop.getType() == 6||desktop.getType() == 4) {
            return;
        }
        // Uses the fragment's Context rather than its activity, unlike the other scan launchers.
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList("3","10"));
        HashMap map = new HashMap();
        map.put("business_type","1");
        map.put("business_id",desktop.getId());
        map.put("login_user",desktop.getName());
        intent.putExtra("info",map);
        startActivityWithMeetingCheck(intent);
    }

    /**
     * Reads the bound account back out of known item ViewHolder types. Any other holder gives
     * null, which the swipe callback treats as having no account.
     */
    private AbstractCloudAccount accountOf(RecyclerView.ViewHolder viewHolder) {
        AbstractCloudAccount account = null;
        if (viewHolder instanceof DesktopListItemAdapter.ViewHolder) {
            account = ((DesktopListItemAdapter.ViewHolder) viewHolder).desktop;
        } else if (viewHolder instanceof DesktopGroupListItemAdapter.ViewHolder) {
            account = ((DesktopGroupListItemAdapter.ViewHolder) viewHolder).group;
        } else if (viewHolder instanceof SiteAccountAdapter.ViewHolder) {
            account = ((SiteAccountAdapter.ViewHolder) viewHolder).siteAccount;
        } else if (viewHolder instanceof DesktopFileListItemAdapter.ViewHolder) {
            account = ((DesktopFileListItemAdapter.ViewHolder) viewHolder).deskFile;
        }  else if (viewHolder instanceof SshDesktopItemAdapter.ViewHolder) {
            account = ((SshDesktopItemAdapter.ViewHolder) viewHolder).desktop;
        }else if (viewHolder instanceof VncDesktopItemAdapter.ViewHolder) {
            account = ((VncDesktopItemAdapter.ViewHolder) viewHolder).vncDesktop;
        }
        return account;
    }

    /**
     * Swipe callback for account rows. As a non-static inner class it calls the handler's
     * accountOf, scanToLogin, shareAccount and reloadData directly, and it uses the Context it was
     * given for resources and Intents.
     */
    private class AllCloudItemSwipeCallback extends AbstractListItemSwipeCallback {

        protected final Context context;

        public AllCloudItemSwipeCallback(Context context) {
            this.context = context;
        }

        @Override
        public SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
            AbstractCloudAccount account = accountOf(viewHolder);
            if(account == null||account instanceof VideoMeetingBean||account instanceof OnLookListBean){
                LogUtils.v("dev","getSwipeToLeftStyle: ");
                return null;
            }
            if(account instanceof Desktop){
                int type = ((Desktop) account).getType();
                if(type==4||type==6||type==7){
                    return null;
                }
            }
            return new SwipeStyle(
                    context.getResources().getColor(R.color.colorPrimary),
                    context.getResources().getColor(R.color.white),
                    context.getText(R.string.scan_to_login).toString(),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.swipe_login)
            );
        }

        @Override
        public SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            AbstractCloudAccount account = accountOf(viewHolder);
            if(account == null||account instanceof VideoMeetingBean||account instanceof OnLookListBean){
                LogUtils.v("dev","getSwipeToLeftStyle: ");
                return null;
            }
            if (account instanceof SiteAccount) {
                if(account!=null){
                    SiteAccount siteAccount = (SiteAccount)account;
                            // PowerONE root gives machine info; PowerONE non-root gives
                            // scan-to-login; any other site account gives access in the mobile web
                            // view.
                            return (siteAccount.isPowerONE())?
                                    (siteAccount.isRoot())?
                                            new SwipeStyle(
                                                    context.getResources().getColor(R.color.cardMoreInfo),
                                                    context.getResources().getColor(R.color.listItemSwipeTxtColor),
                                                    context.getText(R.string.powerone_detail_option_info).toString(),
                                                    BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_machine_info)
                                            ):
                                            new SwipeStyle(
                                                    context.getResources().getColor(R.color.colorPrimary),
                                                    context.getResources().getColor(R.color.white),
                                                    context.getText(R.string.scan_to_login).toString(),
                                                    BitmapFactory.decodeResource(context.getResources(), R.drawable.swipe_login)
                                            ):
                                    new SwipeStyle(
                                            context.getResources().getColor(R.color.cardMoreInfo),
                                            context.getResources().getColor(R.color.listItemSwipeTxtColor),
                                            context.getText(R.string.access_in_mobile).toString(),
                                            BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_login)
                                    );
                }

                return new SwipeStyle(
                        context.getResources().getColor(R.color.cardMoreInfo),
                        context.getResources().getColor(R.color.listItemSwipeTxtColor),
                        context.getText(R.string.access_in_mobile).toString(),
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_login)
                );
            } else if (account instanceof AbstractDesktop) {
                if (account instanceof Desktop) {
                    Desktop desktop = (Desktop) account;
                    int type = desktop.getType();
                    // Type 4 desktops offer share only when sharing is allowed; types 6 and 7 get
                    // no right swipe at all.
                    if (type == 4) {
                        return desktop.isAllowShare() ? new SwipeStyle(
                                context.getResources().getColor(R.color.cardMoreInfo),
                                context.getResources().getColor(R.color.listItemSwipeTxtColor),
                                context.getText(R.string.desktop_detail_option_share).toString(),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_share)
                        ) : null;
                    } else if (type == 6||type==7) {
                        return null;
                    }
                }
                AbstractDesktop abstractDesktop = (AbstractDesktop) account;
                // Shared desktops, and those with srcId 5, offer scan-to-login; the rest offer
                // share. When share is offered, the account is not shared and srcId is not 5, so
                // shareDesktop's own guard lets it through.
                return (abstractDesktop.isShared()||abstractDesktop.getSrcId()==5)?
                        new SwipeStyle(
                                context.getResources().getColor(R.color.colorPrimary),
                                context.getResources().getColor(R.color.white),
                                context.getText(R.string.scan_to_login).toString(),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.swipe_login)
                        ) : new SwipeStyle(
                        context.getResources().getColor(R.color.cardMoreInfo),
                        context.getResources().getColor(R.color.listItemSwipeTxtColor),
                        context.getText(R.string.desktop_detail_option_share).toString(),
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_share)
                );
            } else if(account instanceof DeskFile){
                DeskFile deskFile = (DeskFile) account;
                // Offers share only when isAllowShare is true, otherwise scan-to-login; src_id is
                // not consulted here.
                return (deskFile.isAllowShare())?
                        new SwipeStyle(
                                context.getResources().getColor(R.color.cardMoreInfo),
                                context.getResources().getColor(R.color.listItemSwipeTxtColor),
                                context.getText(R.string.desktop_detail_option_share).toString(),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_share)
                        ) : new SwipeStyle(
                        context.getResources().getColor(R.color.colorPrimary),
                        context.getResources().getColor(R.color.white),
                        context.getText(R.string.scan_to_login).toString(),
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.swipe_login)
                );
            }
            // Account types not matched above get no right-swipe style.
            return null;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            AbstractCloudAccount account = accountOf(viewHolder);
            if(account instanceof  SiteAccount){
                // Site accounts treat LEFT as scan-to-login.
                if(direction == ItemTouchHelper.LEFT){
                    scanToLogin(account);
                }else{
                    if(account!=null){
                        SiteAccount siteAccount = (SiteAccount)account;
                        if(siteAccount.isPowerONE()){
                            if(siteAccount.isRoot()){
                                // PowerONE root accounts open machine info, non-root PowerONE
                                // accounts scan, and all others open the web page, matching the
                                // styles above.
                                showPowerONEMachineInfo(siteAccount);
                            }else{
                                scanToLogin(account);
                            }
                        }else{
                            accessNow((SiteAccount) account);
                        }
                    }else{
                        accessNow((SiteAccount) account);
                    }

                }
            }else{
                // No account behind the holder: the list is reloaded instead of acting on the row.
                if(account == null){
                    reloadData();
                    return;
                }
                if(account instanceof Desktop){
                    // Type 7 desktops ignore swipes in both directions.
                    if(((Desktop)account).getType()==7){
                        return;
                    }
                }
                if(direction == ItemTouchHelper.LEFT){
                    scanToLogin(account);
                }else{
                    if(account instanceof AbstractDesktop){
                        if(account instanceof Desktop){
                            Desktop desktop = (Desktop) account;
                            int type = desktop.getType();
                            // A right swipe on a type 4 desktop shares only when allowed and
                            // otherwise does nothing; it never falls through to scan-to-login.
                            if (type == 4) {
                                if(desktop.isAllowShare()){
                                    shareAccount(desktop);
                                }
                                return;
                            }
                        }
                        AbstractDesktop desktop = (AbstractDesktop)account;
                        // Same rule as the right-swipe style: shared desktops and those with srcId
                        // 5 scan, the rest share.
                        if(desktop.isShared()||desktop.getSrcId()==5){
                            scanToLogin(account);
                        }else {
                            shareAccount(desktop);
                        }
                    } else if (account instanceof DeskFile) {
                        DeskFile deskFile = (DeskFile) account;
                        // Desk files that do not allow sharing scan on a right swipe, matching
                        // their style.
                        if(!deskFile.isAllowShare()){
                            scanToLogin(account);
                        }else {
                            shareAccount(deskFile);
                        }
                    }
                }
            }
        }

        /**
         * Opens the machine-info screen with the account's poid and a fixed host extra.
         */
        public void showPowerONEMachineInfo(SiteAccount siteAccount) {
            Intent intent = new Intent(context, PoweroneInfoActivity.class);
            intent.putExtra("poid", siteAccount.getPoid());
            intent.putExtra("host", "https://host.example");
            context.startActivity(intent);
        }

        public void accessNow(SiteAccount siteAccount) {
            // Reports the access through UserDynamicService.feekback with the account id before
            // opening the page.
            UserDynamicService.getInstance().feekback(siteAccount.getId(), UserDynamicService.TYPE_TWO, UserDynamicService.TYPE_FOUR);
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("title", siteAccount.getThirdPartyName());
            intent.putExtra("url", siteAccount.getAccessUrl());
            // The web page gets the third-party name as title, the access URL, and
            // needClearCookies set to true.
            intent.putExtra("needClearCookies", true);
            context.startActivity(intent);
        }
    }
}
