/*
 * Builds one list handler per cloud-account tab and hands out the one that matches a tab's string
 * resource ID. The handlers share the caller's layouts, a single ItemTouchHelper and a single
 * ItemSwipeCallbackProxy, so only one drag-and-swipe callback is attached to the RecyclerView.
 * getHandler records the handler it returns, and when a drag ends the proxy asks that handler to
 * post its new sort order. The static methods build the help entries for the tabs: an icon path, a
 * localized title, a description and a help page address, with most entries hidden when the
 * current user's salable-version flag is on.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.BaseListItemSwipeCallback;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDesktopFileFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopHandlerForCloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppHandleFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupHandlerForCloudAccountFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktopFragment;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountHandlerForCloudAccountFragment;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersion;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersionUtils;
import zenmeto.cn.xiaohui.user.UserService;

public class CloudAccountFragmentHandlerFactory {

    /**
     * Set by every getHandler call and stays null until the first one; sortCurrentHandler calls
     * through it when a drag ends, so getHandler must run before the list can be reordered.
     */
    private AbstractCloudAccountFragmentHandler currentHandler;
    private AllCloudAccountHandlerFragment allCloudHandler;
    private DesktopHandlerForCloudAccountFragment desktopHandler;
    private DesktopGroupHandlerForCloudAccountFragment desktopGroupHandler;
    private SiteAccountHandlerForCloudAccountFragment siteAccountHandler;
    private CloundDesktopFileFragment desktopFileHandler;
    private DesktopPlayListFragment desktopPlayListHandler;
    private SshDesktopFragment sshDesktopHandler;
    /**
     * Each tab key is a string resource ID, so one value serves both as the tab's label and as a
     * case in getHandler; TAB_ALL_CLOUD has no case of its own and lands in the default branch.
     */
    public final static int TAB_NOT_NULL_CLOUD = R.string.tab_name_notnullcloud;
    public  final static int TAB_DESKTOP = R.string.tab_name_desktop;
    public final static int TAB_DESKTOP_GROUP = R.string.tab_name_desktop_group;
    public final  static int TAB_HTTP_ACCOUNTS = R.string.tab_name_http_accounts;
    public final static int TAB_DESKTOP_FILE = R.string.clouddeskfile_title;
    public final static int TAB_ONLOOK_DESKTOP = R.string.onlook_desktop;
    public final static int TAB_SSH_DESKTOP= R.string.tab_name_ssh_desktop;
    public final static int TAB_VNC_DESKTOP = R.string.tab_name_vnc_desktop;
    public final static int TAB_VIDEO_MEETING = R.string.tab_name_videomeeting;
    public final static int TAB_INJECT_APP = R.string.tab_name_inject_app;
    public final static int TAB_ALL_CLOUD = R.string.tab_name_allcloud;
    public final static int TAB_CONTROL_LOGIN = R.string.tab_name_control_login;
    public final static int TAB_CONTROL_STAND_ALONE = R.string.tab_name_control_stand_alone;
    public final static int TAB_CAST_SCREEN_MANAGE = R.string.tab_name_cast_screen_manage;
    private VncDesktopFragment vncDesktopHandler;
    private VideoMeetingListFragment videoMeetingHandler;
    private InjectAppHandleFragment injectAppHandler;
    private RemoteControllerHandlerFragment remoteControllerHandler;
    private CastScreenManageHandlerFragment castScreenManageHandler;
    private ItemSwipeCallbackProxy itemSwipeCallbackProxy;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Creates every handler at once, so switching tabs reuses the same instances and their state
     * instead of rebuilding them.
     */
    public CloudAccountFragmentHandlerFactory(CloudAccountFragment fragment, LinearLayout linearLayout,
                                              LinearLayout linear_message, RecyclerView recycler_content) {
        // The proxy must exist before the ItemTouchHelper because the helper wraps it, and every
        // handler but the cast-screen one receives both objects.
        itemSwipeCallbackProxy = new ItemSwipeCallbackProxy(fragment.getContext(), recycler_content);
        itemTouchHelper = new ItemTouchHelper(itemSwipeCallbackProxy);
        allCloudHandler = new AllCloudAccountHandlerFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        desktopHandler = new DesktopHandlerForCloudAccountFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        desktopGroupHandler = new DesktopGroupHandlerForCloudAccountFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        // This handler, remoteControllerHandler and castScreenManageHandler take linear_message
        // before recycler_content; the others take them in the reverse order, so keep each call
        // matched to its constructor.
        siteAccountHandler = new SiteAccountHandlerForCloudAccountFragment(fragment, linearLayout, linear_message,recycler_content,itemTouchHelper,itemSwipeCallbackProxy);
        desktopFileHandler = new CloundDesktopFileFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        desktopPlayListHandler = new DesktopPlayListFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        sshDesktopHandler = new SshDesktopFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        vncDesktopHandler = new VncDesktopFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        videoMeetingHandler = new VideoMeetingListFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        injectAppHandler = new InjectAppHandleFragment(fragment, linearLayout, recycler_content,linear_message,itemTouchHelper,itemSwipeCallbackProxy);
        remoteControllerHandler = new RemoteControllerHandlerFragment(fragment, linearLayout, linear_message,recycler_content,itemTouchHelper,itemSwipeCallbackProxy);
        // Receives no touch helper or swipe proxy, unlike every other handler built here.
        castScreenManageHandler = new CastScreenManageHandlerFragment(fragment, linearLayout, linear_message,recycler_content);
    }

    /**
     * Maps a tab's string resource ID to its handler and stores it as currentHandler. Both
     * TAB_NOT_NULL_CLOUD and any unmatched ID return allCloudHandler, but they set its null state
     * to false and true respectively, so one handler serves two views of the list.
     */
    public AbstractCloudAccountFragmentHandler getHandler(int cloudAccountTabNameId) {
        switch (cloudAccountTabNameId) {

            case TAB_NOT_NULL_CLOUD:
                allCloudHandler.changeNullState(false);
            return currentHandler = allCloudHandler;
            case TAB_DESKTOP:
                return currentHandler = desktopHandler;
            case TAB_DESKTOP_GROUP:
                return currentHandler = desktopGroupHandler;
            case TAB_HTTP_ACCOUNTS:
                return currentHandler = siteAccountHandler;
            case TAB_DESKTOP_FILE:
                return currentHandler = desktopFileHandler;
            case TAB_ONLOOK_DESKTOP:
                return currentHandler = desktopPlayListHandler;
            case TAB_SSH_DESKTOP:
                return currentHandler = sshDesktopHandler;
            case TAB_VNC_DESKTOP:
                return currentHandler = vncDesktopHandler;
            case TAB_VIDEO_MEETING:
                return currentHandler = videoMeetingHandler;
            case TAB_INJECT_APP:
                return currentHandler = injectAppHandler;
            // Both remote-control tabs fall through to the same handler.
            case TAB_CONTROL_LOGIN:
            case TAB_CONTROL_STAND_ALONE:
                return currentHandler = remoteControllerHandler;
            case TAB_CAST_SCREEN_MANAGE:
                return currentHandler = castScreenManageHandler;
            default:
                allCloudHandler.changeNullState(true);
            return currentHandler = allCloudHandler;
        }
    }
    /**
     * Reads the salable-version flag from the current user on every call; getCloudHelpBeans calls
     * it once per optional entry.
     */
    private static boolean isSalableVersionEnabled() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable( );
    }
    /**
     * Matches on the entry's title text rather than its position: context.getString(stringId) is
     * compared with each title in the freshly built list, and null comes back when no title
     * matches, for example TAB_SSH_DESKTOP while the salable-version flag is on.
     */
    public static CloudHelpBean getCloudHelpBeanByIndex(Context context,int stringId) {

        for(CloudHelpBean cloudHelpBean : getCloudHelpBeans(context)){
            if(cloudHelpBean.title.equals(context.getString(stringId))) return cloudHelpBean;
        }
        return null;
    }
    /**
     * Builds a new list on each call, in a fixed order. With the flag off there are nine entries:
     * control login, desktop, desktop group, site accounts, desktop file, on-look, SSH, VNC and
     * video meeting. With the flag on, only the desktop and video meeting entries remain.
     */
    @NonNull
    public static List<CloudHelpBean> getCloudHelpBeans(Context context) {
        List<CloudHelpBean> cloudHelpBeans = new ArrayList<>();
        if (!isSalableVersionEnabled()) {
            // Each entry takes its icon path from the matching CloudAccountIcon's skin lambda, so
            // the path follows the skin that is active when this list is built.
            CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.CONTROL_CLOUD_LOGIN.getImagePathListener().getImagePath(), context.getString(R.string.tab_name_control_login), "通过手机APP快速遥感登录到Windows小智客户端，支持云桌面一键启动快捷功能", "https://help.example/html/help/ygdl.html");
            cloudHelpBeans.add(vipCloudHelp);
        }
        CloudHelpBean cloudHelpBean = new CloudHelpBean(CloudAccountIcon.DESKTOP.getImagePathListener().getImagePath(), context.getString(R.string.tab_name_desktop), "通过购买云桌面进行远程访问云桌面。支撑到云桌面组、云桌面文件、同屏桌面等云块功能。", "https://help.example/html/help/yunzhuom.html");
        cloudHelpBeans.add(cloudHelpBean);
        if (!isSalableVersionEnabled()) {
            CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.DESKTOP_GROUP.getImagePathListener().getImagePath(), context.getString(R.string.tab_name_desktop_group), "通过一次扫码远程访问云桌面组里的全部云桌面。", "https://help.example/html/help/yunzhuomz.html");
            cloudHelpBeans.add(vipCloudHelp);
        }
        if (!isSalableVersionEnabled()) {
            CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.SITE_ACCOUNT.getImagePathListener().getImagePath(), context.getString(R.string.tab_name_http_accounts), "通过绑定第三方系统，可使用小慧扫码登录第三方系统。", "https://help.example/html/help/wzzh.html");
            cloudHelpBeans.add(vipCloudHelp);
        }
        if (!isSalableVersionEnabled()) {
            CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.DESKTOP_File.getImagePathListener().getImagePath(), context.getString(R.string.clouddeskfile_title), "通过Windows小智保存来自云桌面的文件，可用小慧扫码进行快速浏览、分享给好友访问文件。", "https://help.example/html/help/yzmwj.html");
            cloudHelpBeans.add(vipCloudHelp);
        }
        if (!isSalableVersionEnabled()) {
            CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.ONLOOK.getImagePathListener().getImagePath(), context.getString(R.string.onlook_desktop), "可在块中创建云桌面同屏桌面，邀请好友进行多屏互动（支持扫码远程或H5浏览同屏）", "https://help.example/html/help/tpzm.html");
            cloudHelpBeans.add(vipCloudHelp);
        }
        if (!isSalableVersionEnabled()) {
            CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.SSH.getImagePathListener().getImagePath(), context.getString(R.string.tab_name_ssh_desktop), "ssh是登陆远程主机用的，命令行那种，也就是shell", "https://help.example/html/help/ssh.html");
            cloudHelpBeans.add(vipCloudHelp);
        }
        if (!isSalableVersionEnabled()) {
            CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.VNC.getImagePathListener().getImagePath(), context.getString(R.string.tab_name_vnc_desktop), "vnc是登陆远程主机的，图形界面，主要是linux的在用", "https://help.example/html/help/vnc.html");
            cloudHelpBeans.add(vipCloudHelp);
        }
        // Like the desktop entry, this one is added whatever the flag says.
        CloudHelpBean vipCloudHelp = new CloudHelpBean(CloudAccountIcon.VIDEO_MEETING.getImagePathListener().getImagePath(), context.getString(R.string.tab_name_videomeeting), "可在块中创建视频会议，邀请好友进行多人视频（支持扫码远程或H5浏览视频）", "https://help.example/html/help/sphy.html");
        cloudHelpBeans.add(vipCloudHelp);
        return cloudHelpBeans;
    }

    /**
     * Lets the inner proxy start a sort on whichever tab's handler getHandler returned last.
     */
    private void sortCurrentHandler() {
        currentHandler.doSortPost();
    }
    /**
     * An inner class, so it reaches the factory's currentHandler. The ItemTouchHelper keeps this
     * one object, and each callback except onSelectedChanged is forwarded to the delegate chosen
     * through setInstance.
     */
    public class ItemSwipeCallbackProxy extends BaseListItemSwipeCallback {
        private BaseListItemSwipeCallback delegate;
        private RecyclerView recyclerView;

        ItemSwipeCallbackProxy(Context context, RecyclerView recyclerView) {
            super(context);
            this.recyclerView = recyclerView;
        }

        /**
         * Changes which callback receives drags and swipes without attaching a new callback to the
         * RecyclerView.
         */
        public void setInstance(BaseListItemSwipeCallback delegate) {
            this.delegate = delegate;
        }

        /**
         * Forwards directly to delegate, so setInstance must be called before the touch helper
         * first asks for movement flags.
         */
        @Override
        public int getMovementFlags(RecyclerView p_ecyclerView, RecyclerView.ViewHolder viewHolder) {
            return delegate.getMovementFlags(p_ecyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return delegate.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
            return delegate.getSwipeToLeftStyle(viewHolder);
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            return delegate.getSwipeToRightStyle(viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            delegate.onSwiped(viewHolder, direction);
        }

        /**
         * Acts only when a drag or swipe ends, that is, when the state returns to
         * ACTION_STATE_IDLE. It sorts the current handler only when the RecyclerView has an
         * adapter, the server version supports V3_28, the adapter is not an InJectAppAdapter, and
         * the adapter is a BaseCloudAdapter whose appendIdStrs result is non-empty.
         */
        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // The base class handles the state change first, then the sort check runs.
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                if (recyclerView.getAdapter() != null) {
                    // Against a server older than V3_28 the method returns early, so a drag there
                    // changes only the on-screen order.
                    if (!ServerVersionUtils.Companion.isSeverSupportVersion(
                            UserService.getInstance().getCurrentUser().getCurrentServerVersion(), ServerVersion.V3_28.getVersion()))
                        return;
                    // Stays empty for any adapter that is not a BaseCloudAdapter, so the emptiness
                    // check below also stops the sort for those adapters.
                    String idStrs = "";
                    if (recyclerView.getAdapter() instanceof BaseCloudAdapter) {
                        idStrs = ((BaseCloudAdapter) recyclerView.getAdapter()).appendIdStrs();
                    }
                    if (recyclerView.getAdapter() instanceof InjectAppHandleFragment.InJectAppAdapter)
                        return;
                    // The ID string is used only to decide whether a sort is needed; an empty list
                    // skips doSortPost.
                    if (TextUtils.isEmpty(idStrs)) return;
                    sortCurrentHandler();
                }

            }
        }

    }
}
