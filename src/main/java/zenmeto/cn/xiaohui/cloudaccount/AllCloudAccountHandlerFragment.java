/*
 * Drives the all-cloud-accounts list by keeping an AllCloudAccount925Adapter filled with sections
 * built by AllCloudAccountHandlerDataConvertUtil. reloadData renders the cached list at once, then
 * requests a fresh list, connection info for a stored or newly fetched token, and, when the user
 * flag allows, a power device list. Each result is pushed into the adapter together with
 * nullState. nullState is set by changeNullState, decides whether empty sections are shown and
 * which title is used, and takes effect on the next reload or title query. The share and scan
 * helpers turn an account into an Intent for a share activity or for ScanExplicitQrCodeActivity.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.CloudItemsInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShareDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.model.XiaozhiAuthTokenPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

@SuppressLint("CheckResult")
public class AllCloudAccountHandlerFragment extends AbstractCloudAccountFragmentHandler {

    /**
     * Used by both the cached render and the network callback, so both build sections the same
     * way.
     */
    AllCloudAccountHandlerDataConvertUtil dataConvertUtil;
    /**
     * Starts true, meaning empty sections are kept and the all-cloud title is shown. Every adapter
     * call passes this flag along.
     */
    private  boolean nullState = true;
    private final AllCloudAccount925Adapter adapter;
    private final Map<String, AllCloudAccount925Adapter.Expand> expandMap = new HashMap<>();
    private final PersonalCardDataSourceImpl personalCardDataSource = new PersonalCardDataSourceImpl();

    public AllCloudAccountHandlerFragment(CloudAccountFragment fragment, LinearLayout headerLayout, RecyclerView recyclerView,LinearLayout contentLayout
            ,ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment,headerLayout, contentLayout,recyclerView);
        // Created once; getAdapter and release both work on this same instance.
        adapter = new AllCloudAccount925Adapter(fragment.getActivity(),null);
        dataConvertUtil = new AllCloudAccountHandlerDataConvertUtil();
        expandMap.put("https://help.example/html/help/yunzhuom.html", new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/yunzhuomz.html", new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/wzzh.html", new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/yzmwj.html", new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/tpzm.html",new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/ssh.html",new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/vnc.html",new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/sphy.html",new AllCloudAccount925Adapter.Expand(true));
        expandMap.put("https://help.example/html/help/zhiru.html",new AllCloudAccount925Adapter.Expand(true));
        // Stores the callback that attachHelperToRecyclerView installs into the swipe proxy. The
        // touch helper and the proxy come from the caller and are kept for attach and detach.
        doNothSwipeCallback = new DoNothSwipeCallBack(fragment.getContext());
        this.itemTouchHelper = itemTouchHelper;
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
    }

    @Override
    public void release() {
        // The base release runs before the adapter's own release.
        super.release();
        if(adapter!=null){
            adapter.release();
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void reloadData() {
        // These activity checks guard only the resource lookup. A finishing activity skips the
        // color change, but the reload still continues.
        final Activity activity = getFragment().getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            subheadLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        contentLayout.setVisibility(View.GONE);
        // Without a context, the method stops here, before any cache read, network request or
        // SPUtils access, all of which need it.
        if(getFragment().getContext()==null){
            return;
        }
        // Cached items are shown at once so the list is not blank while the request is in flight.
        // showCloudItems later replaces them with the server result.
        final List<AbstractCloudAccount> accounts = AllCloudAccountService.getInstance().getCachedList().getDatasByType(nullState);
        if(accounts!=null && accounts.size()>0){
            getHeaderLayout().setVisibility(View.GONE);
            getContentLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            adapter.replace(dataConvertUtil.convert925BeanList(nullState,accounts),nullState);
            // Scrolls back to the top because the section list was just replaced.
            getRecyclerView().scrollToPosition(0);
        }
        AllCloudAccountService.getInstance().getCloudAccountList((p)->showCloudItems(p),(errorCode,errorMsg)->handleError(errorCode,errorMsg));
        // A stored token is reused. A new token is fetched through loadXiaozhiAuthToken only when
        // none is stored or the server answers 500 or 999. Any other failure clears the control
        // login by passing null.
        if(SPUtils.contains(getFragment().getContext(),CatchConstant.getIntelligentKey())){
            String xzToken= (String) SPUtils.get(getFragment().getContext(), CatchConstant.getIntelligentKey(), "");
            GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(xzToken, (xhm)->onConnectInfo(xhm), new ReqCallBackFail() {
                @Override
                public void callback(int resultNum, String msg) {
                    if(resultNum==500 || resultNum==999){
                        loadXiaozhiAuthToken();
                    }else{
                        adapter.setControlLogin(null,nullState);
                    }
                }
            });
        }else{
            loadXiaozhiAuthToken();
        }
        // Runs whether or not the cache had items and whether or not a token existed.
        loadPowerDevices();
    }

    /**
     * Applies the fresh server list. An empty result shows the header layout and hides the list
     * without calling replace, so the adapter keeps its previous sections while they are hidden.
     */
    private void showCloudItems(CloudItemsInfo p) {
        List<AbstractCloudAccount> items = p.getDatasByType(nullState);
        if(items.isEmpty()){
            getHeaderLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
        }else {
            getHeaderLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            subheadLayout.setVisibility(View.VISIBLE);
            adapter.replace(dataConvertUtil.convert925BeanList(nullState,items),nullState);
        }
    }

    private void handleError(int errorCode, String errorMsg) {
        getFragment().handleBizError(errorCode,errorMsg);
    }

    private void onConnectInfo(XiaozhiMessagePojo xhm) {
        adapter.setControlLogin(xhm,nullState);
    }

    @SuppressLint("CheckResult")
    private void loadPowerDevices() {
        // Only users with this flag load the device list. The activity checks stop the request
        // when the activity it would be bound to is gone.
        if(UserService.getInstance().getCurrentUser().isFunction0625()){
            if(fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()){
                return;
            }
            HashMap<String,String> params = new HashMap<>();
            params.put("token", UserService.getInstance().getCurrentUserToken());
            // The request runs on the IO scheduler and delivers its result on the main thread,
            // where the adapter is touched. The subscription is tracked in disposables, and
            // onTerminateDetach releases its references to the observer once it ends.
            disposables.add(RxRetrofitEnhancer.Builder.newBuilder(fragment.getActivity())
                    .onlyReadNetwork().dontWriteCache().errorToastShown(true)
                    .build()
                    .loadData(personalCardDataSource.powerdeviceList(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe((pdList)->applyAuthPdList(pdList),(e)->onAuthPdListError(e)));
        }
    }

    private void applyAuthPdList(List list) throws Exception{
        adapter.setAuthPdList(list,nullState);
    }

    /**
     * On failure the adapter receives null instead of a list.
     */
    private void onAuthPdListError(Throwable e) throws Exception {
        adapter.setAuthPdList(null,nullState);
    }


    /**
     * Fetches a new token. On success onAuthToken continues the chain; on failure the control
     * login is set to null.
     */
    private void loadXiaozhiAuthToken(){
        GetXiaohuiListService.getInstance().getXiaozhiAuthToken((p)->onAuthToken(p) , new ReqCallBackFail() {
            @Override
            public void callback(int resultNum, String msg) {
                adapter.setControlLogin(null,nullState);
            }
        });
    }
    private void onAuthToken(XiaozhiAuthTokenPojo xiaozhiAuthTokenPojo) {
        // Saves the token under the same key that reloadData checks, so the next reload calls
        // getConnectXiaoZhiInfo directly. It then requests connection info with the new token.
        SPUtils.put(getFragment().getContext(), CatchConstant.getIntelligentKey(), xiaozhiAuthTokenPojo.getData());
        GetXiaohuiListService.getInstance().getConnectXiaoZhiInfo(xiaozhiAuthTokenPojo.getData(), (xiaozhiMessagePojo)->applyControlLogin(xiaozhiMessagePojo), new ReqCallBackFail() {
            @Override
            public void callback(int resultNum, String msg) {
                adapter.setControlLogin(null,nullState);
            }
        });
    }

    private void applyControlLogin(XiaozhiMessagePojo xiaozhiMessagePojo) {
        adapter.setControlLogin(xiaozhiMessagePojo,nullState);
    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public int getTitle() {

        // nullState true selects the all-cloud title, and false selects the other one.
        return nullState?R.string.tab_name_allcloud:R.string.notnull_cloud_title;
    }

    @Override
    public void attachHelperToRecyclerView() {
        // The proxy must point at the do-nothing callback before the helper is attached.
        itemSwipeCallbackProxy.setInstance(doNothSwipeCallback);
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }

    @Override
    public void detachHelperFromRecyclerView() {
        // Attaching to null detaches the helper.
        itemTouchHelper.attachToRecyclerView(null);
    }


    @Override
    public void openAddCloudItemsActivity() {

    }


    @Override
    public void changeCheckState(boolean b) {

    }



    /**
     * Only stores the flag. reloadData must run before the list reflects the change.
     */
    public void changeNullState(boolean empty) {
        this.nullState = empty;

    }



    /**
     * Dispatches on the first matching type. SiteAccount and any other type have no share path and
     * do nothing.
     */
    private void shareAccount(AbstractCloudAccount account) {
        if (account instanceof Desktop) {
            shareDesktop(account);
        } else if (account instanceof DesktopGroup) {
            shareDesktopGroup(account);
        } else if (account instanceof DeskFile) {
            shareDeskFile(account);
        }else if (account instanceof SshDesktop) {
            shareSshDesktop(account);
        }else if (account instanceof zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop) {
            shareVncDesktop(account);
        }
    }

    /**
     * Each share helper repeats the type check and stops when the fragment has no context. Except
     * for desk files, which use a "deskFile" key, each passes the account as a "DESKTOP" extra.
     */
    private void shareVncDesktop(AbstractCloudAccount account) {
        if (!(account instanceof zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop)) {
            return;
        }
        zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop vncDesktop = (zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop) account;

        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareVncDesktopActivity.class);
        intent.putExtra("DESKTOP", vncDesktop);
        context.startActivity(intent);
    }

    private void shareSshDesktop(AbstractCloudAccount account) {
        if (!(account instanceof SshDesktop)) {
            return;
        }
        SshDesktop sshDesktop = (SshDesktop) account;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareSshDesktopActivity.class);
        intent.putExtra("DESKTOP", sshDesktop);
        context.startActivity(intent);
    }

    private void shareDeskFile(AbstractCloudAccount account) {
        if (!(account instanceof DeskFile)) {
            return;
        }
        DeskFile file = (DeskFile) account;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        // A file is shared only when src_id is 1 or sharing is allowed. For example, src_id 2 with
        // allowShare false returns without opening anything.
        if (file.getSrc_id() != 1 && !file.isAllowShare()) {
            return;
        }
        Intent intent = new Intent(context, ShareCloudAccountActivity.class);
        intent.putExtra("deskFile",file);
        context.startActivity(intent);
    }

    private void shareDesktopGroup(AbstractCloudAccount account) {
        if (!(account instanceof DesktopGroup)) {
            return;
        }
        DesktopGroup group = (DesktopGroup) account;
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShareDesktopGroupActivity.class);
        intent.putExtra("DESKTOP", group);
        context.startActivity(intent);
    }

    private void shareDesktop(AbstractCloudAccount account) {
        if (!(account instanceof Desktop)) {
            return;
        }
        Desktop desktop = (Desktop) account;
        if (desktop.getType() == 6) {
            // 类型为 6 的桌面不支持分享
            return;
        }
        Context context = getFragment().getContext();
        if (context == null) {
            return;
        }
        // An already shared desktop is re-shared only when allowShare is set. Unshared desktops
        // pass this check regardless of allowShare.
        if (desktop.isShared() && !desktop.isAllowShare()) {
            return;
        }
        if(desktop.getSrcId() == 5){
            // 来源为 5 的桌面不支持分享
            return;
        }
        // Type 4 desktops open ShareDynamicPasswordDesktopActivity. Every other type that reaches
        // this point uses ShareCloudAccountActivity.
        Intent intent = new Intent(context,
                desktop.getType() == 4
                        ? ShareDynamicPasswordDesktopActivity.class :
                        ShareCloudAccountActivity.class);
        intent.putExtra("DESKTOP", desktop);
        context.startActivity(intent);
    }


    /**
     * Uses the same dispatch as shareAccount plus SiteAccount. Unlisted types do nothing.
     */
    private void scanAccount(AbstractCloudAccount account) {
        if (account instanceof Desktop) {
            scanDesktop(account);
        } else if (account instanceof DesktopGroup) {
            scanDesktopGroup(account);
        } else if (account instanceof SiteAccount) {
            scanSiteAccount(account);
        } else if (account instanceof DeskFile) {
            scanDeskFile(account);
        }else if (account instanceof SshDesktop) {
            scanSshDesktop(account);
        }else if (account instanceof zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop) {
            scanVncDesktop(account);
        }
    }

    /**
     * Each scan helper sends ScanExplicitQrCodeActivity a "types" list and an "info" map holding
     * business_type, business_id and login_user, and starts it through
     * startActivityWithMeetingCheck. The business_type string differs for every account type.
     * Unlike the share helpers, these need a non-null activity, not just a context.
     */
    private void scanVncDesktop(AbstractCloudAccount account) {
        if (!(account instanceof VncDesktop)) {
            return;
        }
        zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop vncDesktop =(zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop) account;
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3","10"}));
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type", "9");
        info.put("business_id", vncDesktop.getId());
        info.put("login_user", vncDesktop.getName());
        intent.putExtra("info", info);
        startActivityWithMeetingCheck(intent);
    }

    private void scanSshDesktop(AbstractCloudAccount account) {
        if (!(account instanceof SshDesktop)) {
            return;
        }
        SshDesktop sshDesktop = (SshDesktop) account;
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3","10"}));
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type", "7");
        info.put("business_id", sshDesktop.getId());
        info.put("login_user", sshDesktop.getName());
        intent.putExtra("info", info);
        startActivityWithMeetingCheck(intent);
    }

    private void scanDeskFile(AbstractCloudAccount account) {
        if (!(account instanceof DeskFile)) {
            return;
        }
        DeskFile deskFile = (DeskFile) account;
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // Desk files allow only the single type "10", where desktops allow "3" and "10".
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"10"}));
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type", "4");
        info.put("business_id", deskFile.getId());
        info.put("login_user", deskFile.getFileName());
        intent.putExtra("info", info);
        startActivityWithMeetingCheck(intent);
    }

    private void scanSiteAccount(AbstractCloudAccount account) {
        // This cast has no instanceof check of its own. scanAccount calls it only after matching
        // SiteAccount.
        SiteAccount siteAccount = (SiteAccount) account;
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        // When isPowerONE holds, the scan types narrow to "2", poid is added as an extra, and
        // login_user becomes the user name plus "@" plus poid (user "u1" with poid "p9" gives
        // "u1@p9"). Otherwise the types are "8" and "10" and login_user is the bare user name.
        if(siteAccount.isPowerONE()){
            intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"2"}));
            intent.putExtra("poid",siteAccount.getPoid());
        }else{
            intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"8", "10"}));
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type", "3");
        info.put("business_id", siteAccount.getId());
        info.put("login_user", siteAccount.isPowerONE()?siteAccount.getUserName()+"@"+siteAccount.getPoid():siteAccount.getUserName());
        // thirdparty_id is sent only for site accounts.
        info.put("thirdparty_id", siteAccount.getThirdPartyId());
        intent.putExtra("info", info);
        startActivityWithMeetingCheck(intent);
    }

    private void scanDesktopGroup(AbstractCloudAccount account) {
        if (!(account instanceof DesktopGroup)) {
            return;
        }
        DesktopGroup group = (DesktopGroup) account;
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3","10"}));
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type", "2");
        info.put("business_id", group.getId());
        info.put("login_user", group.getName());
        intent.putExtra("info", info);
        startActivityWithMeetingCheck(intent);
    }

    private void scanDesktop(AbstractCloudAccount account) {
        if (!(account instanceof Desktop)) {
            return;
        }
        Desktop desktop = (Desktop) account;
        if (desktop.getType() == 4) {
            // 动态密码桌面不支持扫码
            return;
        }
        if (desktop.getType() == 6) {
            // 类型为 6 的桌面不支持扫码
            return;
        }
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ScanExplicitQrCodeActivity.class);
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10"}));
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type", "1");
        info.put("business_id", desktop.getId());
        info.put("login_user", desktop.getName());
        intent.putExtra("info", info);
        startActivityWithMeetingCheck(intent);
    }

}
