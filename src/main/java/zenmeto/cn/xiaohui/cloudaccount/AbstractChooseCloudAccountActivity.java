/*
 * Lets a logged-in user pick a cloud resource from tabs for desktops, desktop groups, site
 * accounts, desktop files, same-screen sessions, SSH and VNC desktops and video meetings, all
 * shown through one shared adapter. Which tabs exist depends on intent extras, the subclass and
 * whether the current user has the salable version. Subclasses supply the click handler and one
 * loader per tab, and the final setters take the loaded lists, cache them in fields and display
 * them. Selecting a tab shows its cached list when there is one and calls its loader otherwise. A
 * filter panel lists the tab names in tab order, so picking row i selects tab i.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.tabs.TabLayout;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.utils.BizConstants;
import zenmeto.com.xhbizlib.utils.SPUtils;

public abstract class AbstractChooseCloudAccountActivity extends BaseNeedLoginBizActivity {

    private static final String TAG = AbstractChooseCloudAccountActivity.class.getName();

    public static String SELECT_TAB = "selectTab";
    /**
     * Intent extra key read in onCreate; when the extra is absent the video meeting tab is still
     * added, since the default is true.
     */
    public static String SHOW_VIDEO_MEETING = "showVideoMeeting";

    /**
     * Shown whenever the list now in the adapter is empty, hidden otherwise.
     */
    private View noCloudAccountView;

    /**
     * One adapter serves every tab; a tab switch swaps its item list rather than creating a new
     * adapter.
     */
    protected ChooseCloudAccountAdapter adapter;

    //桌面
    protected List<Desktop> desktopList;
    //组计算机
    private List<DesktopGroup> desktopGroupList;
    //siteAccount
    private List<SiteAccount> siteAccountList;
    //桌面共享文件缓存
    private List<DeskFile> deskFileList;

    /**
     * Like the lists above, null means not loaded yet; once a setter stores a list, even an empty
     * one, selecting its tab reuses it instead of calling the loader again.
     */
    private List<OnLookListBean> sameScreenList;
    private List<SshDesktop> sshDesktopList;
    private List<VncDesktop> vncDesktopList;
    private List<VideoMeetingBean> videoMeetingList;

    /**
     * Read from preferences at the end of onCreate, defaulting to video on and microphone off, and
     * mirrored as the selected state of the join-meeting icons.
     */
    protected boolean defaultVideoEnable;
    protected boolean defaultMicEnable;

    /**
     * Lists the tab names; a row click selects the tab at the same index.
     */
    private CloudFilterAdapter filterAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cloud_account);
        findViewById(com.lc.library.R.id.llBack).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) findViewById(com.lc.library.R.id.tvTitle)).setText("登录云账号");
        noCloudAccountView=findViewById(R.id.no_cloudaccount);
        // The "T" extra decides whether the tab strip shows and whether the desktop group tab is
        // added.
        String origin = getIntent().getStringExtra("T");
        RecyclerView cloudAccountRv = findViewById(R.id.cloud_account_login_list);
        cloudAccountRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        cloudAccountRv.setAdapter(adapter);

        boolean showVideoMeeting = getIntent().getBooleanExtra(SHOW_VIDEO_MEETING, true);
        String selectTabTag = getIntent().getStringExtra(BizConstants.selectTabTagKey);

        TabLayout tabLayout = findViewById(R.id.cloudaccount_tab);
        // Origin "20" or "22" hides the whole tab strip, but tabs are still added below and an
        // initial tab is still chosen and loaded.
        if (StringUtils.isNotBlank(origin) && (origin.equals("20") || origin.equals("22"))) {
            findViewById(R.id.tabViewGroup).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tabViewGroup).setVisibility(View.VISIBLE);
        }
        // Origin "36" leaves out only the desktop group tab.
        boolean showOnlyShortcut = "36".equals(origin);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Unselected tabs use color_333333; the selected tab text and the indicator use the skin's
        // title bar color.
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_333333), CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        tabLayout.setSelectedTabIndicatorColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));

        // Filled in the same order as the tabs, so the filter index matches the tab index; any tab
        // added without its name here, or in a different order, would make a filter row open the
        // wrong tab.
        List<String> cloudTypeNames = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText("  " + getString(R.string.desktop_label) + "  ").setTag("desktop"));
        cloudTypeNames.add(getString(R.string.desktop_label));
        // Desktop groups are skipped for origin "36" and for the salable version.
        if (!showOnlyShortcut && !isSalableVersion()) {
            tabLayout.addTab(tabLayout.newTab().setText("  " + getString(R.string.desktop_group_label) + "  ").setTag("desktop_group"));
            cloudTypeNames.add(getString(R.string.desktop_group_label));
        }

        // Site accounts need both the subclass's hasSiteAccountTab and a non-salable user.
        if (hasSiteAccountTab() && !isSalableVersion()) {
            tabLayout.addTab(tabLayout.newTab().setText("  " + getString(R.string.cloud_account_siteaccount_label) + "  ").setTag("site_account"));
            cloudTypeNames.add(getString(R.string.cloud_account_siteaccount_label));
        }

        if (!isSalableVersion()) {
            tabLayout.addTab(tabLayout.newTab().setText("  " + getString(R.string.deskfile_label) + "  ").setTag("desktop_file"));
            cloudTypeNames.add(getString(R.string.deskfile_label));
        }

        if (!isSalableVersion()) {
            tabLayout.addTab(tabLayout.newTab().setText("  " +getString(R.string.lookplay_label)+ "  ").setTag("same_screen"));
            cloudTypeNames.add(getString(R.string.lookplay_label));
        }

        // SSH and VNC tabs are added as a pair, and their names follow in the same order to keep
        // the filter indices aligned.
        if (!isSalableVersion()) {
            tabLayout.addTab(tabLayout.newTab().setText("  " + getString(R.string.tab_name_ssh_desktop) + "  ").setTag("ssh_account"));
            tabLayout.addTab(tabLayout.newTab().setText("  " + getString(R.string.tab_name_vnc_desktop) + "  ").setTag("vnc_account"));
            cloudTypeNames.add(getString(R.string.tab_name_ssh_desktop));
            cloudTypeNames.add(getString(R.string.tab_name_vnc_desktop));
        }

        if (showVideoMeeting) {
            tabLayout.addTab(tabLayout.newTab().setText("  " + getString(R.string.tab_name_video_metting) + "  ").setTag("video_meeting"));
            cloudTypeNames.add(getString(R.string.tab_name_video_metting));
        }
        // TabLayout already selects the first tab added. The listener is attached after that, so
        // selecting desktops fires no load, and posting its select again reaches the empty
        // onTabReselected. Its data comes from selectInitialTab.
        selectInitialTab(selectTabTag, tabLayout);
        // Runs for user taps, for filter selections and for the posted initial select whenever
        // that tab is not already selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The meeting bottom bar is hidden for every tab first, and only the video meeting
                // branch shows it again.
                findViewById(R.id.clMeetingBottom).setVisibility(View.GONE);
                LogUtils.v(TAG, "tabId: " + tab.getPosition());
                // Each branch tests for a cached list: non-null means display it now, null means
                // call the loader, which is expected to deliver through the matching setter.
                if ("desktop".equals(tab.getTag())) {
                    if (null != desktopList) {
                        adapter.setItemList(desktopList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadDesktops();
                    }
                } else if ("desktop_group".equals(tab.getTag())) {
                    if (null != desktopGroupList) {
                        adapter.setItemList(desktopGroupList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadDesktopGroups();
                    }
                } else if ("site_account".equals(tab.getTag())) {
                    if (null != siteAccountList) {
                        adapter.setItemList(siteAccountList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadSiteAccounts();
                    }
                } else if ("desktop_file".equals(tab.getTag())) {
                    if (null != deskFileList) {
                        adapter.setItemList(deskFileList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadDeskFiles();
                    }
                } else if ("same_screen".equals(tab.getTag())) {
                    // The cache keeps every same-screen item, but only items whose isHost is true
                    // are displayed; with 3 cached items and 1 host, one row shows.
                    if (null != sameScreenList) {
                        adapter.setItemList(filterHostItems(sameScreenList));
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadSameScreen();
                    }
                } else if ("ssh_account".equals(tab.getTag())) {
                    if (null != sshDesktopList) {
                        adapter.setItemList(sshDesktopList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadSshDesktops();
                    }
                } else if ("vnc_account".equals(tab.getTag())) {
                    if (null != vncDesktopList) {
                        adapter.setItemList(vncDesktopList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadVncDesktops();
                    }
                } else if ("video_meeting".equals(tab.getTag())) {
                    findViewById(R.id.clMeetingBottom).setVisibility(View.VISIBLE);
                    if (null != videoMeetingList) {
                        adapter.setItemList(videoMeetingList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView(adapter.getItemList());
                    } else {
                        loadVideoMeetings();
                    }
                } else {
                    adapter.setItemList(Collections.emptyList());
                    adapter.notifyDataSetChanged();
                    updateEmptyView(adapter.getItemList());
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Rounds the tab strip and the title area with a 12dp corner radius.
        ClipViewCornerUtil.clipViewCornerByDp(tabLayout, SizeUtils.dp2px(12));
        ClipViewCornerUtil.clipViewCornerByDp(findViewById(R.id.viewTitle),SizeUtils.dp2px(12));
        ImageView ivFilterData = findViewById(R.id.ivFilterData);
        ImageView ivCloseFilter = findViewById(R.id.ivCloseFilter);
        Group groupFilter = findViewById(R.id.groupFilter);
        // The background view and the close icon both hide the filter panel;
        // beginDelayedTransition on the panel's parent animates the visibility change.
        findViewById(R.id.viewHide).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                TransitionManager.beginDelayedTransition((ViewGroup) groupFilter.getParent());
                groupFilter.setVisibility(View.GONE);
            }
        });
        ivCloseFilter.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                TransitionManager.beginDelayedTransition((ViewGroup) groupFilter.getParent());
                groupFilter.setVisibility(View.GONE);
            }
        });
        ivFilterData.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                TransitionManager.beginDelayedTransition((ViewGroup) groupFilter.getParent());
                groupFilter.setVisibility(View.VISIBLE);
            }
        });

        RecyclerView rvFilterList = findViewById(R.id.rvFilterList);
        // A filter row click passes its index, which hideFilterAndSelectTab uses as a tab index.
        filterAdapter = new CloudFilterAdapter(index -> hideFilterAndSelectTab(groupFilter, tabLayout, index));
        rvFilterList.setAdapter(filterAdapter);
        filterAdapter.setItemList(cloudTypeNames);
        // Stored user defaults apply; with no stored value video is on and microphone off.
        defaultVideoEnable = SPUtils.getBoolean(this, "key_user_default_video_enable", true);
        defaultMicEnable = SPUtils.getBoolean(this, "key_user_default_mic_enable", false);
        findViewById(R.id.ivJoinMeetingVideoStatus).setSelected(defaultVideoEnable);
        findViewById(R.id.ivJoinMeetingMicStatus).setSelected(defaultMicEnable);
    }

    /**
     * getTabAt returns null for an index outside the tabs, and then only the panel is hidden. The
     * select is posted, so it runs after the transition has begun and reaches onTabSelected unless
     * that tab is already selected.
     */
    private static void hideFilterAndSelectTab(Group filterGroup, TabLayout tabLayout, int tabIndex) {
        TransitionManager.beginDelayedTransition((ViewGroup) filterGroup.getParent());
        filterGroup.setVisibility(View.GONE);
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tabLayout.post(tab::select);
        }
    }

    /**
     * System back gives the same cancelled result as the title bar's back button.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * With tag "ssh_account", the SSH loader runs at once and that tab's select is posted; the
     * post runs after onCreate has attached the listener, so onTabSelected follows for it too.
     */
    private void selectInitialTab(@Nullable String selectTab, TabLayout tabLayout) {
        boolean selected = false;
        if (StringUtils.isNotBlank(selectTab)) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null && selectTab.equals(tab.getTag())) {
                    // Only the initially selected tab is loaded here. Other tabs load on first selection.
                    loadTabData(selectTab);
                    tabLayout.post(tab::select);
                    selected = true;
                    break;
                }
            }
        }
        // Reached when the tag is blank or names a tab that was not added, such as "site_account"
        // when hasSiteAccountTab is false; desktops load and the first tab is posted as selected.
        if (!selected && tabLayout.getTabCount() > 0) {
            final TabLayout.Tab tab = tabLayout.getTabAt(0);
            loadDesktops();
            if (tab != null) tabLayout.post(tab::select);
        }
    }

    /**
     * Maps a tab tag to its loader; a blank tag loads desktops, and an unknown tag loads nothing.
     */
    private void loadTabData(@Nullable String selectTab) {
        if (StringUtils.isNotBlank(selectTab)) {
            switch (selectTab) {
                case "desktop":
                    loadDesktops();
                    break;
                case "desktop_group":
                    loadDesktopGroups();
                    break;
                case "site_account":
                    loadSiteAccounts();
                    break;
                case "desktop_file":
                    loadDeskFiles();
                    break;
                case "same_screen":
                    loadSameScreen();
                    break;
                case "ssh_account":
                    loadSshDesktops();
                    break;
                case "vnc_account":
                    loadVncDesktops();
                    break;
                case "video_meeting":
                    loadVideoMeetings();
                    break;
                default:
                    break;
            }
        } else {
            loadDesktops();
        }
    }
    /**
     * Final so every subclass gets an adapter whose item clicks route to onAccountClicked.
     */
    @NonNull
    protected final ChooseCloudAccountAdapter createAdapter() {
        return new ChooseCloudAccountAdapter(this::onAccountClicked);
    }

    /**
     * Handles user clicks on individual cloud accounts.
     * @param cloudAccount Cloud account that the user selected.
     */
    protected abstract void onAccountClicked(@NonNull AbstractCloudAccount cloudAccount);

    /**
     * Consulted once, in onCreate, to decide whether the site account tab is added.
     */
    protected abstract boolean hasSiteAccountTab();

    /**
     * Each loader below is called on a tab's first selection or for the initial tab; its data is
     * meant to reach the screen through the matching setter.
     */
    protected abstract void loadSiteAccounts();

    protected abstract void loadDesktops();

    protected abstract void loadDesktopGroups();

    protected abstract void loadDeskFiles();

    protected abstract void loadSameScreen();

    protected abstract void loadSshDesktops();

    protected abstract void loadVncDesktops();

    protected abstract void loadVideoMeetings();

    /**
     * Subclass hook that runs after desktopList is cached but before the adapter receives it, so
     * changes a subclass makes to that list are what gets displayed.
     */
    protected void onDesktopsSet() { }

    /**
     * Each setter caches its list for later tab selections and then replaces the adapter's items
     * with it, whichever tab is selected at the time.
     */
    protected final void setDesktopGroupList(@NonNull List<DesktopGroup> desktopGroupList) {
        this.desktopGroupList = desktopGroupList;
        adapter.setItemList(desktopGroupList);
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    protected final void setDesktopList(@NonNull List<Desktop> desktopList) {
        this.desktopList = desktopList;
        onDesktopsSet();
        adapter.setItemList(desktopList);
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    protected final void setSiteAccountList(@NonNull List<SiteAccount> siteAccountList) {
        this.siteAccountList = siteAccountList;
        adapter.setItemList(siteAccountList);
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    protected final void setDeskFileList(@NonNull List<DeskFile> deskFileList) {
        this.deskFileList = deskFileList;
        adapter.setItemList(deskFileList);
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    /**
     * The full list is cached, and the host filter is applied again on every display.
     */
    protected final void setSameScreenList(@NonNull List<OnLookListBean> sameScreenList) {
        this.sameScreenList = sameScreenList;
        adapter.setItemList(filterHostItems(sameScreenList));
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    protected final void setSshDesktopList(@NonNull List<SshDesktop> sshDesktopList) {
        this.sshDesktopList = sshDesktopList;
        adapter.setItemList(sshDesktopList);
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    protected final void setVncDesktopList(@NonNull List<VncDesktop> vncDesktopList) {
        this.vncDesktopList = vncDesktopList;
        adapter.setItemList(vncDesktopList);
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    protected final void setVideoMeetingList(@NonNull List<VideoMeetingBean> videoMeetingList) {
        this.videoMeetingList = videoMeetingList;
        adapter.setItemList(videoMeetingList);
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getItemList());
    }

    /**
     * INVISIBLE rather than GONE keeps the empty view's layout space when the list has items.
     */
    private void updateEmptyView(@NonNull List<?> tabList) {
        if (tabList.isEmpty()) {
            noCloudAccountView.setVisibility(View.VISIBLE);
        }else{
            noCloudAccountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new list holding only host items in their original order; the input list is not
     * changed.
     */
    private List<OnLookListBean> filterHostItems(List<OnLookListBean> sameScreenList) {
        List<OnLookListBean> hostList = new ArrayList<>();
        for (int i = 0; i < sameScreenList.size(); i++) {
            OnLookListBean item = sameScreenList.get(i);
            if (item.isHost()) {
                hostList.add(item);
            }
        }
        return hostList;
    }

    /**
     * Reads the current user on each call; onCreate calls it up to six times while building the
     * tabs.
     */
    private Boolean isSalableVersion() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }

}
