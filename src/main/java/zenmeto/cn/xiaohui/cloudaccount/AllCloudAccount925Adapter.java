/*
 * Renders a vertical list of collapsible category cards, one per CloudAccount925Info group, plus
 * an optional leading control-login card. The control-login card appears whenever a
 * RemoteControlInfo sits at position 0. For a normal group, the help URL of its headBean picks the
 * title, the row layout and the binder. Each bind then builds a nested RecyclerView adapter whose
 * rows open the matching detail screen. The control-login card reads adapter-wide state
 * (controlLoginPojo, authPd, authedPdList, controlLoginExpanded), which desktop rows also read.
 * For that reason, setAuthPdList and setControlLogin update those fields first and only then
 * notify position 0. Expand and collapse work by writing layout heights, computed from stored
 * per-row heights and animated with a ValueAnimator. release() stops the shared ticker and makes
 * late async callbacks return early.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DateFormatUtil;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloudFileDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ControlLoggedInActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ControlLoginHelp;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppHandleFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowPowerONEActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowSiteAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AddAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AuthPdUtils;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthedXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.event.AuthPdUpdateEvent;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.CloudUtils;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;
import zenmeto.com.xhbizlib.utils.RxTimeUtils;

import org.greenrobot.eventbus.EventBus;

public class AllCloudAccount925Adapter extends BaseRecyclerAdapter<AllCloudAccount925Adapter.CloudAccount925Info> {
    private final static String LOG_TAG = "AllCloudAccount925Adapt";
    /**
     * Expand and collapse state for one card. Both heights are in pixels and start at 80 dp,
     * converted through the application context. For a group card, measureHeight is the height of
     * one row and is multiplied by the row count. For the auth card (authExpand), measureHeight
     * holds the whole expanded height. Because the constructor never leaves measureHeight at 0,
     * the measuring path in onBindViewHolderSafe runs only after something sets it back to 0.
     */
    public static class Expand implements Serializable {
        public boolean isOpen = true;
        public int measureHeight;
        public int emptyItemHeight;

        public Expand(boolean isOpen) {
            this.isOpen = isOpen;
            this.measureHeight = DensityUtils.dp2px(XiaohuiApp.getApp(), 80);
            this.emptyItemHeight = DensityUtils.dp2px(XiaohuiApp.getApp(), 80);
        }
    }

    /**
     * One outer list entry. headBean.getDesUrl() selects the category and
     * headBean.getDisPlayNameId() gives the help page title. datas holds the rows shown in the
     * nested list. expand is dereferenced on every bind of a group card, so it must be set before
     * the entry reaches this adapter.
     */
    public static class CloudAccount925Info implements Serializable {
        public AllCloudHeadBean headBean;
        public List<AbstractCloudAccount> datas = new ArrayList<>();
        public boolean isChecked;
        public int type;
        public Expand expand;
        public List<AbstractCloudAccount> checkDatas = new ArrayList<>();

        public CloudAccount925Info() {

        }

        public CloudAccount925Info(int type) {
            this.type = type;
        }
    }

    /**
     * Marker entry for the control-login card. It carries no data of its own: getItemViewType maps
     * any instance to VIEW_TYPE_CONTROL_LOGIN, and bindAuthCard reads only the adapter's fields.
     */
    public static class RemoteControlInfo extends CloudAccount925Info {
    }

    /**
     * Returned by getItemViewType for RemoteControlInfo entries. onCreateViewHolder and
     * onBindViewHolderSafe check for it to route that row to its own layout and binder.
     */
    private static final int VIEW_TYPE_CONTROL_LOGIN = 10000;
    /**
     * Current control-login session, or null when there is none. It decides whether
     * setControlLogin without animation keeps the card. It decides whether desktop rows show the
     * connect row or the one-key icon. It is also passed as the "info" extra to
     * ControlLoggedInActivity.
     */
    private XiaozhiMessagePojo controlLoginPojo;
    /**
     * Authorized device entries, ordered by CloudUtils.sortAuthedPowerDevices. They are shown in
     * the nested list inside the auth card and their count sets the card's expanded height.
     */
    private List<PowerDeviceAuthPojo> authedPdList;
    /**
     * The single entry picked by CloudUtils.sortAuthPowerDevice. Null makes the auth section show
     * its empty message, and every async login callback returns early once it is null.
     */
    private PowerDeviceAuthPojo authPd;
    /**
     * Flipped by the control-login button. When true, non-type-4/7 desktop rows show the connect
     * row and ignore row taps. It is forced back to false whenever controlLoginPojo becomes null.
     */
    private boolean controlLoginExpanded = false;
    /**
     * Shared by the one auth card, starting open. Heights are recomputed on every bindAuthCard and
     * isOpen persists across rebinds.
     */
    private final Expand authExpand = new Expand(true);
    /**
     * Row height in dp used for the empty-placeholder height and for each authed device row in the
     * auth card height.
     */
    private static final float DEFAULT_ITEM_HEIGHT_DP = 80;
    /**
     * Set once by release(); async login-check callbacks test it before touching views.
     */
    private boolean released = false;

    /**
     * The group header layout is the default row layout; only the control-login view type inflates
     * a different one.
     */
    public AllCloudAccount925Adapter(Context context, List<CloudAccount925Info> datas) {
        super(context, R.layout.item_allcloud_925head, datas);
    }

    @NonNull
    @Override
    public BaseRecViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_CONTROL_LOGIN:
                View view = LayoutInflater.from(context).inflate(R.layout.item_cloud_controllogin, viewGroup, false);
                return new BaseRecViewHolder(view);
                default:
                    return super.onCreateViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_CONTROL_LOGIN) {
            bindAuthCard(holder);
            return;
        }
        CloudAccount925Info cloudAccount925Info = getItem(position);
        ConstraintLayout title = holder.get(R.id.ll_head);
        TextView tvTitle = holder.getTextView(R.id.tv_cloudgroupname);
        ConstraintLayout emptyView = holder.get(com.yunbiaoju.online.R.id.ll_empty);
        ImageView helpDetailView = holder.get(R.id.tv_help_detail);
        // The help icon is forced visible on each bind so a recycled holder never keeps an earlier
        // visibility.
        helpDetailView.setVisibility(View.VISIBLE);
        RecyclerView rv = holder.getRecyclerView(com.yunbiaoju.online.R.id.recycler_view);
        // The same URL that selects the category below is the page opened by the help icon, titled
        // with the group's display name.
        bindHelpLink(helpDetailView, cloudAccount925Info.headBean.getDesUrl(), context.getString(cloudAccount925Info.headBean.getDisPlayNameId()));
        // The help URL doubles as the category key. A URL matching no case sets no title and no
        // nested list, but the expand sizing after the switch still runs.
        switch (cloudAccount925Info.headBean.getDesUrl()) {
            case "https://help.example/html/help/yunzhuom.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.tab_name_desktop));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // The cast in the binder requires every entry of this group's datas to be a
                    // Desktop; any other AbstractCloudAccount subtype throws ClassCastException at
                    // bind time.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_account925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            Desktop desktop = (Desktop) getItem(position);
                            bindDesktop(holder, desktop);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/yunzhuomz.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.tab_name_desktop_group));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Entries of this group must all be DesktopGroup instances for the cast in the
                    // binder to hold.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_account925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            DesktopGroup desktop = (DesktopGroup) getItem(position);
                            bindDesktopGroup(holder, desktop);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/wzzh.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.tab_name_http_accounts));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Entries must be SiteAccount instances; tapping a row chooses between the
                    // PowerONE and site account screens inside bindSiteAccount.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_account925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            SiteAccount siteAccount = (SiteAccount) getItem(position);
                            bindSiteAccount(holder, siteAccount);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/yzmwj.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.clouddeskfile_title));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Entries must be DeskFile instances; rows open CloudFileDetailActivity.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_account925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            DeskFile deskFile = (DeskFile) getItem(position);
                            bindDeskFile(holder, deskFile);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/tpzm.html": {
                //陪看桌面
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.onlook_desktop));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Uses the onlook row layout instead of item_cloud_account925, and entries
                    // must be OnLookListBean instances.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_onlooklist925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            OnLookListBean desktop = (OnLookListBean)getItem(position);
                            bindOnLookItem(holder, desktop);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/ssh.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.tab_name_ssh_desktop));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Entries must be SshDesktop instances; the row subtitle falls back to
                    // username@ip.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_account925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            SshDesktop desktop = (SshDesktop) getItem(position);
                            bindSshDesktop(holder, desktop);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/vnc.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.tab_name_vnc_desktop));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Entries must be VncDesktop instances; the row subtitle falls back to the IP.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_account925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            VncDesktop desktop = (VncDesktop) getItem(position);
                            bindVncDesktop(holder, desktop);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/sphy.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.tab_name_videomeeting));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Uses the video meeting row layout, and entries must be VideoMeetingBean
                    // instances.
                    rv.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_videomeeting925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            VideoMeetingBean desktop = (VideoMeetingBean) getItem(position);
                            bindVideoMeeting(holder, desktop);
                        }
                    });
                }
                break;
            }
            case "https://help.example/html/help/zhiru.html": {
                holder.setTextView(R.id.tv_cloudgroupname, context.getString(R.string.tab_name_inject_app));
                List<AbstractCloudAccount> items = cloudAccount925Info.datas;
                if (CommonUtils.isListEmpty(items)) {
                    showEmptyState(emptyView, rv);
                } else {
                    showRecyclerList(emptyView, rv);
                    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    // Inject apps are the only category whose tap is set on the nested adapter
                    // rather than inside the row binder. Binding is delegated to
                    // InjectAppHandleFragment.InJectAppAdapter.setData.
                    BaseRecyclerAdapter injectAdapter = new BaseRecyclerAdapter<AbstractCloudAccount>(context, R.layout.item_cloud_account925, cloudAccount925Info.datas) {
                        @Override
                        public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                            InjectAppInfo injectAppInfo = (InjectAppInfo) getItem(position);
                            ImageView ivIcon = holder.getImageView(R.id.cloud_account_listitem_icon);
                            TextView textTitle = holder.getTextView(R.id.my_cloud_account_listitem_txt);
                            TextView textSubTitle = holder.getTextView(R.id.my_cloud_account_listitem_info);
                            InjectAppHandleFragment.InJectAppAdapter.setData(context, ivIcon, textTitle, textSubTitle, injectAppInfo);
                        }
                    };
                    injectAdapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
                        @Override
                        public void onItemClick(BaseRecViewHolder holder, int position) {
                            // The item is read back from the nested adapter's list at the tapped
                            // position. The context is qualified with
                            // AllCloudAccount925Adapter.this so the outer adapter's field is used
                            // instead of the nested adapter's own inherited one.
                            InjectAppInfo injectAppInfo = (InjectAppInfo) injectAdapter.getList().get(position);
                            InjectAppHandleFragment.dealInjectItemClick(injectAppInfo, AllCloudAccount925Adapter.this.context);
                        }
                    });
                    rv.setAdapter(injectAdapter);
                }
                break;
            }
            default:
                break;
        }
        ImageView ivSlide = holder.getImageView(R.id.iv_slide);
        View head = holder.getView(R.id.ll_head);
        // The header carries the group it was last bound to, and the tap handler reads it from the
        // tag so it acts on that group's data.
        head.setTag(cloudAccount925Info);
        int size = cloudAccount925Info.datas.size();
        // With rows, the height comes from the per-row measureHeight. With none, the empty
        // placeholder is sized instead, using a single 80 dp slot.
        if (size > 0) {
            if (cloudAccount925Info.expand.measureHeight == 0) {
                // Posting defers measuring until the nested list has been laid out, so
                // rv.getHeight() returns the full list height rather than 0.
                rv.post(() -> measureAndExpand(cloudAccount925Info, rv, size, title, ivSlide));
            } else {
                // Reuses the stored per-row height. For example, 3 rows at 240 px set the open
                // height to 720 px, and a closed card gets 0.
                applyExpandState(cloudAccount925Info.expand, title, ivSlide, rv, size, cloudAccount925Info.expand.measureHeight);
            }
        } else {
            // Recomputed on every bind so the placeholder height follows the current context's
            // density: 80 dp is 160 px at density 2.
            cloudAccount925Info.expand.emptyItemHeight = DensityUtils.dp2px(context, DEFAULT_ITEM_HEIGHT_DP);
            applyExpandState(cloudAccount925Info.expand, title, ivSlide, emptyView, 1, cloudAccount925Info.expand.emptyItemHeight);
        }
        holder.getView(R.id.ll_head).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                CloudAccount925Info currentClickInfo = (CloudAccount925Info) v.getTag();
                View rvOrEmpty = currentClickInfo.datas.size() > 0 ? rv : emptyView;
                // The open height for the animation is rows times per-row height, for example 4 ×
                // 200 px = 800 px. For an empty group it is the placeholder height.
                int expandHeight = currentClickInfo.datas.size() > 0 ? currentClickInfo.expand.measureHeight * currentClickInfo.datas.size() : cloudAccount925Info.expand.emptyItemHeight;
                toggleExpand(ivSlide, title, rvOrEmpty, expandHeight, currentClickInfo.expand);
            }
        });
    }

    /**
     * Derives the per-row height from the laid-out list, stores it in the group's Expand, and
     * applies it. Integer division truncates: a 250 px list of 3 rows stores 83 px, so the open
     * height becomes 249 px. The caller only posts this when size > 0, so the division never sees
     * zero.
     */
    private void measureAndExpand(CloudAccount925Info item, RecyclerView rv, int size, ConstraintLayout title, ImageView ivSlide) {
        int measureHeight = rv.getHeight();
        int singleHeight = measureHeight / size;
        item.expand.measureHeight = singleHeight;
        applyExpandState(item.expand, title, ivSlide, rv, size, item.expand.measureHeight);
    }

    /**
     * Treats singleHeight as the height of one item, so the open height is singleHeight ×
     * itemCount.
     */
    private void applyExpandState(Expand expand, View title, ImageView ivSlide, ViewGroup expandView, int itemCount,
                                  int singleHeight) {
        applyExpandStateWithMode(expand, title, ivSlide, expandView, itemCount, singleHeight, true);
    }

    /**
     * Sets the container to its open height with an up arrow, or to 0 with a down arrow, without
     * animation. With perIsTotal true, perHeight is multiplied by itemCount (3 × 80 px gives 240
     * px). With false, perHeight is used as the whole height, which is how the auth card passes
     * its precomputed total. The view's layout params must already exist, since they are read and
     * modified in place.
     */
    private void applyExpandStateWithMode(Expand expand, View title, ImageView ivSlide, ViewGroup expandView,
            int itemCount, int perHeight, boolean perIsTotal) {
        ViewGroup.LayoutParams params = expandView.getLayoutParams();
        if (expand.isOpen) {
            params.height = perIsTotal ? perHeight * itemCount : perHeight;
            ivSlide.setImageResource(R.drawable.icon_cloud_arrow_up);
        } else {
            params.height = 0;
            ivSlide.setImageResource(R.drawable.icon_cloud_arrow_down);
        }
        expandView.setLayoutParams(params);
    }

    private int getWhiteColor() {
        return context.getResources().getColor(R.color.white);
    }

    private int getCardBackgroundColor() {
        return CommonUtils.parseColor("#F9F9F9");
    }

    //展开和收起动画
    private void toggleExpand(ImageView ivSlide, final View title, final View expandView,
                              int viewHeight, Expand expand) {
        int start = viewHeight;
        int end = 0;
        int fromColor, toColor;
        if (expand.isOpen) {
            fromColor = getCardBackgroundColor();
            toColor = getWhiteColor();
        } else {
            fromColor = getWhiteColor();
            toColor = getCardBackgroundColor();
            start = 0;
            end = viewHeight;
        }
        // The flag is flipped before the animation starts, so a rebind mid-animation and the end
        // listener both see the new state.
        expand.isOpen = !expand.isOpen;
        // 外层设置高度
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        // Every frame writes the current animated value into the container's layout height.
        animator.addUpdateListener(animation -> setAnimatedHeight(expandView, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end, the arrow is set from the already flipped flag: up when now open, down
                // when now closed.
                ivSlide.setImageResource(expand.isOpen ? R.drawable.icon_cloud_arrow_up : R.drawable.icon_cloud_arrow_down);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Copies the animator's current integer value into the view's layout height and reapplies the
     * params so the change is laid out.
     */
    private static void setAnimatedHeight(View view, ValueAnimator valueAnimator) {
        int height = (int) valueAnimator.getAnimatedValue();
        float fraction = valueAnimator.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same as the two-argument form with animation, which always keeps or inserts the
     * control-login card at position 0.
     */
    public void setAuthPdList(List<PowerDeviceAuthPojo> authPdList) {
        setAuthPdList(authPdList, true);
    }

    /**
     * Both fields are derived from the same incoming list. The event reports whether a current
     * entry exists. Re-running setControlLogin with the existing session rebinds or inserts
     * position 0 so the card shows the new values, and this works only because the fields are
     * assigned before that call.
     */
    public void setAuthPdList(List<PowerDeviceAuthPojo> authPdList, boolean showAnim) {
        this.authPd = CloudUtils.sortAuthPowerDevice(authPdList);
        this.authedPdList = CloudUtils.sortAuthedPowerDevices(authPdList);
        EventBus.getDefault().post(new AuthPdUpdateEvent(this.authPd != null));
        setControlLogin(controlLoginPojo, showAnim);
    }

    /**
     * Stores the session and then updates position 0. With withAnim true, the card is inserted if
     * absent and refreshed otherwise, even when controlLogin is null. With withAnim false, a null
     * session removes an existing card and a non-null one inserts or refreshes it. For example,
     * with entries [A, B] and setControlLogin(null, false), position 0 is not a card, so A is
     * refreshed.
     */
    public void setControlLogin(XiaozhiMessagePojo controlLogin, boolean withAnim) {
        this.controlLoginPojo = controlLogin;
        // Clearing the session also collapses control login, so desktop rows stop showing connect
        // rows on their next bind.
        if (this.controlLoginPojo == null && this.controlLoginExpanded) {
            this.controlLoginExpanded = false;
        }
        // With no groups there is nothing to insert before, so the fields are stored but no change
        // is notified. replace(list, ...) adds the card later from controlLoginPojo.
        if (CommonUtils.isListEmpty(dataList)) {
            return;
        }
        if (withAnim) {
            if (!(dataList.get(0) instanceof RemoteControlInfo)) {
                dataList.add(0, new RemoteControlInfo());
                notifyItemInserted(0);
            } else {
                notifyItemChanged(0);
            }
        } else {
            if (this.controlLoginPojo == null) {
                if (dataList.get(0) instanceof RemoteControlInfo) {
                    dataList.remove(0);
                    notifyItemRemoved(0);
                } else {
                    notifyItemChanged(0);
                }
            } else {
                if (!(dataList.get(0) instanceof RemoteControlInfo)) {
                    dataList.add(0, new RemoteControlInfo());
                    notifyItemInserted(0);
                } else {
                    notifyItemChanged(0);
                }
            }
        }
    }

    public void setControlLogin(XiaozhiMessagePojo controlLogin) {
        setControlLogin(controlLogin, true);
    }

    /**
     * Users without isFunction0625 get only the control-login part and the auth section is hidden.
     * Otherwise it fills the auth section from authPd. It lists authedPdList in a nested adapter,
     * binds the control-login part, and sizes the collapsible area from authExpand with a fixed
     * 140 dp head plus 80 dp per authed entry.
     */
    private void bindAuthCard(@NonNull BaseRecViewHolder holder) {
        if (!UserService.getInstance().getCurrentUser().isFunction0625()) {
            bindControlLoginCard(holder);
            holder.getView(R.id.cv_auth).setVisibility(View.GONE);
            return;
        }
        holder.getView(R.id.cv_auth).setVisibility(View.VISIBLE);
        ImageView ivAuthIcon = holder.getImageView(R.id.iv_auth_icon);
        TextView tvName = holder.getTextView(R.id.tv_xz_name);
        TextView tvLoginState = holder.get(R.id.tv_xz_login_user);
        TextView tvEmptyMsg = holder.get(R.id.tv_auth_unlogin_tip);
        //授权小智登陆状态
        boolean isLogin = authPd != null;
        AtomicInteger loginState = new AtomicInteger();
        // Texts are cleared first because the holder may still show values from an earlier bind.
        tvLoginState.setText("");
        tvName.setText("");
        if (isLogin) {
            tvEmptyMsg.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            tvLoginState.setVisibility(View.VISIBLE);
            String authIconUrl = SkinService.getSkinEntity().getListCloudAccountTheme().getList_auth_pd();
            if (!TextUtils.isEmpty(authIconUrl)) {
                Glide.with(context).load(authIconUrl).into(ivAuthIcon);
            }
            // When the subject is empty, type 1 uses a built-in label whose suffix depends on
            // whether sub_type is 1. Other types use a different built-in label.
            if (authPd.getType() == 1) {
                String subject = TextUtils.isEmpty(authPd.getSubject()) ? (String.format("Windows小智端-%s", authPd.getSub_type() == 1 ? "直接登陆" : "临时账号密码")) : authPd.getSubject();
                tvName.setText(subject);
            } else {
                String subject = TextUtils.isEmpty(authPd.getSubject()) ? "H5小智端" : authPd.getSubject();
                tvName.setText(subject);
            }
            //授信小智是否完成登陆
            boolean isXzLogin = authPd.getLogin() != null;
            if (isXzLogin) {
                tvLoginState.setTextColor(ContextCompat.getColor(context, R.color.xz_login_user));
                tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,authPd.getLogin().getMyself() ? R.drawable.bg_red_point : R.drawable.bg_blue_point,0);
                String tvUserString;
                // For sub_type 1 or the user's own login, a fixed label is shown and the
                // other-login marker is hidden. Otherwise the nickname is shown and the marker
                // appears. bindControlLoginCard later reads that marker's visibility to decide
                // whether the control-login session counts as this user's.
                if (authPd.getSub_type() == 1 || authPd.getLogin().getMyself()) {
                    tvUserString = "我";
                    holder.getView(R.id.tv_auth_other_login).setVisibility(View.GONE);
                } else {
                    tvUserString = authPd.getLogin().getNickname();
                    holder.getView(R.id.tv_auth_other_login).setVisibility(View.VISIBLE);
                }
                // Type 2 always labels the session with the login PC IP, replacing whichever label
                // was chosen above.
                if (authPd.getType() == 2) {
                    tvUserString = authPd.getLogin().getLogin_pc_ip();
                }
                String finalTvUserString = tvUserString;
                // The running ticker is cancelled before a new one starts, so repeated binds do
                // not leave older tickers writing to the label. Each tick adds the tick count to
                // the stored duration.
                RxTimeUtils.cancel();
                RxTimeUtils.interval(1000, l -> updateLoginTimer(tvLoginState, finalTvUserString, l));
            } else {
                holder.getView(R.id.tv_auth_other_login).setVisibility(View.GONE);
                tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                if (authPd == null) return;
                // Without a known login, an async check runs, and its result goes to
                // updateAuthLoginState. That method ignores the result once the adapter is
                // released or authPd has been cleared.
                AuthPdUtils.Companion.isAuthMasterLogin(context, authPd.getTele_im_user_name(), authPd.getTele_token(), result -> updateAuthLoginState(loginState, tvName, tvLoginState, holder, result));
            }
        } else {
            String avatarUrl = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(context).load(avatarUrl).apply(new RequestOptions().centerCrop()).into(ivAuthIcon);
            }
            tvEmptyMsg.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            tvLoginState.setVisibility(View.GONE);
            holder.getView(R.id.tv_auth_other_login).setVisibility(View.GONE);
        }
        //授权小智卡片直接绑定
        holder.getView(R.id.rl_auth_login).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isLogin) {
                    context.startActivity(new Intent(context, LookAuthXzActivity.class).putExtra("id", authPd.getId()));
                } else {
                    context.startActivity(new Intent(context, AddAuthXzActivity.class));
                }
            }
        });
        List<PowerDeviceAuthPojo> items = authedPdList;
        // A non-empty list gets a new nested adapter on every bind. An empty list shows the authed
        // placeholder with the skin's empty image.
        if (!CommonUtils.isListEmpty(items)) {
            holder.getView(R.id.rl_authed_empty).setVisibility(View.GONE);
            holder.getView(R.id.recycler_authed).setVisibility(View.VISIBLE);
            RecyclerView rvAuthedListView = holder.get(R.id.recycler_authed);
            rvAuthedListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PowerDeviceAuthPojo>(context, R.layout.item_cloud_controllogin_authed, items) {
                @Override
                public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                    PowerDeviceAuthPojo pojo = getItem(position);
                    // Null entries are skipped so one bad element does not stop the rest of the
                    // list from binding.
                    if (pojo == null) return;
                    boolean isLogin = pojo.getLogin() != null;
                    TextView tvXzName = holder.get(R.id.tv_xz_name);
                    TextView tvAuthUser = holder.get(R.id.tv_auth_user);
                    TextView tvLoginTime = holder.get(R.id.tv_auth_login_time);
                    String xzName;
                    if (pojo.getType() == 1) {
                        xzName = TextUtils.isEmpty(pojo.getSubject()) ? String.format("Windows小智端-%s", pojo.getSub_type() == 1 ? "直接登陆" : "临时账号密码") : pojo.getSubject();
                    } else {
                        xzName = TextUtils.isEmpty(pojo.getSubject()) ? "H5小智端" : pojo.getSubject();
                    }
                    tvXzName.setText(xzName);
                    String authUser = "授权人：" + pojo.getHost_nick_name();
                    tvAuthUser.setText(authUser);
                    // The expiry is treated as epoch milliseconds and formatted as month, day,
                    // hour and minute in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                    String loginTime = sdf.format(new Date(pojo.getExpired()));
                    tvLoginTime.setText(loginTime);
                    if (isLogin) {
                        tvXzName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,pojo.getLogin().getMyself() ? R.drawable.bg_red_point : R.drawable.bg_blue_point,0);
                    } else {
                        tvXzName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        // Entries without a known login are checked asynchronously. A non-null
                        // result adds a blue dot, and the released check stops the callback from
                        // touching views after release().
                        AuthPdUtils.Companion.isAuthMasterLogin(context, pojo.getTele_im_user_name(), pojo.getTele_token(), result -> {
                            if (released) {
                                return;
                            }
                            if (result != null) {
                                tvXzName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.bg_blue_point,0);
                            }
                        });
                    }

                }
            };
            adapter.setOnItemClickListener(new NoDoubleOnItemClickListener() {
                @Override
                public void onItemClick(BaseRecViewHolder holder, int position) {
                    PowerDeviceAuthPojo pd = (PowerDeviceAuthPojo) adapter.getItem(position);
                    // Only a type 1 entry logged in by this user opens ControlLoggedInActivity. It
                    // passes the session, id, token and IM user name. All other entries open
                    // LookAuthedXzActivity with the id.
                    if (pd.getType() == 1 && pd.getLogin() != null && pd.getLogin().getMyself()) {
                        context.startActivity(new Intent(context, ControlLoggedInActivity.class).putExtra("info", (Serializable) controlLoginPojo).putExtra("pid", pd.getId()).putExtra("KEY_TOKEN", pd.getTele_token()).putExtra("KEY_IM_USERNAME", pd.getTele_im_user_name()));
                    } else {
                        context.startActivity(new Intent(context, LookAuthedXzActivity.class).putExtra("id", pd.getId()));
                    }
                }
            });
            rvAuthedListView.setAdapter(adapter);
        } else {
            holder.getView(R.id.rl_authed_empty).setVisibility(View.VISIBLE);
            holder.getView(R.id.recycler_authed).setVisibility(View.GONE);
            String avatarUrl = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(context).load(avatarUrl).apply(new RequestOptions().centerCrop()).into(holder.getImageView(R.id.iv_authed_empty_icon));
            }
        }
        // Bound after the auth section so the other-login marker already has this bind's
        // visibility when the control-login state is read.
        bindControlLoginCard(holder);

        ImageView ivSlide = holder.getImageView(R.id.iv_slide);
        ConstraintLayout title = (ConstraintLayout) holder.get(R.id.ll_head);
        ViewGroup expandView = (ViewGroup) holder.getView(R.id.ll_authxzs);
        // Auth card heights: with entries, 140 dp plus 80 dp per entry, so 2 entries at density 2
        // give 280 + 320 = 600 px. With none, 140 + 80 dp, which is 440 px at density 2.
        // perIsTotal false applies each value as the whole height.
        int emptyHeadHeight = DensityUtils.dp2px(context, 140);
        if (!CommonUtils.isListEmpty(authedPdList)) {
            int viewHeight = emptyHeadHeight + authedPdList.size() * DensityUtils.dp2px(context, DEFAULT_ITEM_HEIGHT_DP);
            authExpand.measureHeight = viewHeight;
            applyExpandStateWithMode(authExpand, title, ivSlide, expandView, 1, authExpand.measureHeight, false);
        } else {
            authExpand.emptyItemHeight = emptyHeadHeight + DensityUtils.dp2px(context, DEFAULT_ITEM_HEIGHT_DP);
            applyExpandStateWithMode(authExpand, title, ivSlide, expandView, 1, authExpand.emptyItemHeight, false);
        }
        holder.getView(R.id.ll_head).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The animation height is chosen from the list's emptiness at tap time, matching
                // the value stored by the latest bind.
                int expandHeight = CommonUtils.isListEmpty(authedPdList) ? authExpand.emptyItemHeight : authExpand.measureHeight;
                toggleExpand(ivSlide, title, expandView, expandHeight, authExpand);
            }
        });
    }

    /**
     * Runs once per tick. It stops the ticker when there is no longer a logged-in entry. Otherwise
     * it shows the stored duration plus elapsed ticks as HH:mm:ss, so a duration of 3600 at tick 5
     * shows 3605 seconds as 01:00:05. A null duration shows the label without a time and stops the
     * ticker.
     */
    private void updateLoginTimer(TextView tvLoginState, String user, long elapsedSeconds) {
        if (authPd == null || authPd.getLogin() == null) {
            RxTimeUtils.cancel();
            return;
        }
        if (authPd.getLogin().getDuration() != null) {
            String loginState = user + "：登录中（" + DateFormatUtil.getHHmmss(authPd.getLogin().getDuration() + elapsedSeconds) + "）";
            tvLoginState.setText(loginState);
        } else {
            String loginState = user + "：登录中";
            tvLoginState.setText(loginState);
            RxTimeUtils.cancel();
        }
    }

    /**
     * Handles the async login check for the current entry. A non-null result means a login by this
     * user: it sets a red dot and starts a ticker counting from the result's bind time, then
     * rebinds the control-login part. A null result stops the ticker and shows greyed text: the
     * host nickname for sub_type 1, otherwise the expiry time.
     */
    void updateAuthLoginState(AtomicInteger loginState, TextView tvName, TextView tvLoginState, BaseRecViewHolder holder, XiaozhiMessagePojo result) {
        if (authPd == null || released) {
            return;
        }
        if (result != null) {
            loginState.set(1);
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.bg_red_point,0);
            // An unparsable or missing bind time falls back to now, so the counter starts near
            // 00:00:00 instead of failing.
            long bindTime = parseTimeMillis(result.getBindTime());
            RxTimeUtils.cancel();
            RxTimeUtils.interval(1000, l -> updateLoginElapsed(tvLoginState, "我", bindTime, l));
            bindControlLoginCard(holder);
        } else {
            RxTimeUtils.cancel();
            tvLoginState.setTextColor(ContextCompat.getColor(context, R.color.color_9));
            if (authPd.getSub_type() == 1) {
                tvLoginState.setText(authPd.getHost_nick_name());
            } else {
                tvLoginState.setText(String.format("有效期至：%s", DateFormatUtil.formatYYYY_MM_DD_HH_MM(authPd.getExpired())));
            }
        }
    }

    /**
     * Elapsed time is recomputed on each tick from SystemTimeService time minus the bind time,
     * rather than by counting ticks. For example, a 125000 ms difference shows 125 seconds as
     * 00:02:05.
     */
    private static void updateLoginElapsed(TextView tvLoginState, String user, long bindTime, long tick) {
        String loginState = user + "：登录中（" + DateFormatUtil.getHHmmss((SystemTimeService.getInstance().getAppccSystemTime() - bindTime) / 1000) + "）";
        tvLoginState.setText(loginState);
    }

    /**
     * Binds the control-login part of the card. A session counts as this user's only when
     * controlLoginPojo exists and the other-login marker is GONE. The result chooses the tap
     * target, the icon saturation and the device label. The marker's visibility is read at bind
     * and at tap time, so callers must set it first.
     */
    private void bindControlLoginCard(@NonNull BaseRecViewHolder holder) {
        holder.get(R.id.rl_item).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                //控制登陆已经登陆进去
                if (controlLoginPojo != null && holder.getView(R.id.tv_auth_other_login).getVisibility() == View.GONE) {
                    // pid stays null when no authed entry has the session's device id, and the
                    // extra is then sent as null.
                    String pid = null;
                    if (!CommonUtils.isListEmpty(authedPdList)) {
                        for (PowerDeviceAuthPojo pd : authedPdList) {
                            // Matching calls equals on each entry's id, so entries in authedPdList
                            // need non-null ids.
                            if (pd.getId().equals(controlLoginPojo.getPdId())) {
                                pid = pd.getId();
                                break;
                            }
                        }
                    }

                    context.startActivity(new Intent(context, ControlLoggedInActivity.class).putExtra("info", (Serializable) controlLoginPojo).putExtra("pid", pid));
                } else {
                    // Without this user's session, the tap opens the desktop list with "from" set
                    // to 1.
                    context.startActivity(new Intent(context, IntelligentVisitDeskListActivity.class).putExtra("from", 1));
                }
            }
        });
        ImageView ivLoginStateImg = holder.getImageView(R.id.iv_loginstate);
        String loginStateWinIconUrl = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows();
        if (!TextUtils.isEmpty(loginStateWinIconUrl)) {
            Glide.with(context).load(loginStateWinIconUrl).apply(new RequestOptions().centerInside()).into(ivLoginStateImg);
        }
        TextView tvControlLogin = holder.getTextView(R.id.tv_control_login);
        ImageView ivControlLogin = holder.getImageView(R.id.iv_control_login);
        // In both branches the control-login text and icon are hidden. The logged-in branch still
        // styles them through applyControlLoginState.
        if (controlLoginPojo != null && holder.getView(R.id.tv_auth_other_login).getVisibility() == View.GONE) {
            tvControlLogin.setVisibility(View.GONE);
            ivControlLogin.setVisibility(View.GONE);
            applyControlLoginState(tvControlLogin, ivControlLogin);
            holder.getView(R.id.tv_loginstate_tip).setVisibility(View.VISIBLE);
            // The device label prefers the session's remark and falls back to its name.
            String mark = TextUtils.isEmpty(controlLoginPojo.getRemark()) ? controlLoginPojo.getName() : controlLoginPojo.getRemark();
            holder.setTextView(R.id.tv_logindevice_mark, mark);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 1 leaves the Windows icon in full colour; the other branch uses 0 to grey
            // it out.
            matrix.setSaturation(1);
            ivLoginStateImg.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ivLoginStateImg.setColorFilter(new ColorMatrixColorFilter(matrix));
            tvControlLogin.setVisibility(View.GONE);
            ivControlLogin.setVisibility(View.GONE);
            holder.getView(R.id.tv_loginstate_tip).setVisibility(View.GONE);
            // Without a session, the label shows a fixed message and the state tip is hidden.
            holder.setTextView(R.id.tv_logindevice_mark, "未遥感小智电脑版");
        }
        // This card's help icon always opens the fixed control-login help page with its title.
        holder.getView(R.id.tv_help_detail).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", "https://help.example/html/help/ygdl.html")
                        .withString("title", context.getResources().getString(R.string.tab_name_control_login))
                        .navigation();
            }
        });
        tvControlLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Only a live BaseActivity can request location permission. From any other
                // context, or from a finishing or destroyed activity, the tap does nothing.
                if (context != null && context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity)context;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    activity.requestLocationPermission(() -> {
                        toggleControlLogin();
                    });
                }
            }

            private void toggleControlLogin() {
                toggleControlLoginExpanded();
            }
        });
    }

    /**
     * Every desktop row reads this flag, so the whole adapter is rebound. That rebuilds each
     * group's nested adapter and rebinds the control-login card.
     */
    public void toggleControlLoginExpanded() {
        controlLoginExpanded = !controlLoginExpanded;
        notifyDataSetChanged();
    }

    /**
     * Expanded state shows a coloured label with a full-colour icon. Collapsed state greys both,
     * with saturation 0 on the icon.
     */
    private void applyControlLoginState(TextView tvControlLogin, ImageView ivControlLogin) {
        if (controlLoginExpanded) {
            tvControlLogin.setTextColor(CommonUtils.parseColor("#5c7aff"));
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(1);
            ivControlLogin.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ivControlLogin.setColorFilter(new ColorMatrixColorFilter(matrix));
            tvControlLogin.setTextColor(Color.GRAY);
        }
    }

    /**
     * Parses the pattern in the default time zone. A null result or any parse exception, including
     * a null input, returns the current time, so the elapsed counter starts at zero.
     */
    private long parseTimeMillis(String text) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(text);
            if (date == null) {
                return System.currentTimeMillis();
            }
            return date.getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Prepends a control-login card to a non-empty list when the caller asks for it or a session
     * already exists. The caller's list is modified in place. For example, [A, B] with a session
     * becomes [card, A, B]. An empty list gets no card.
     */
    public void replace(List<CloudAccount925Info> list, boolean isControlFlowLogin) {
        if (!CommonUtils.isListEmpty(list)) {
            if (isControlFlowLogin) {
                list.add(0, new RemoteControlInfo());
            } else if (this.controlLoginPojo != null) {
                list.add(0, new RemoteControlInfo());
            }
        }
        super.replace(list);
    }

    /**
     * Replaces the data without adding a card, so the card is shown only if the supplied list
     * already contains a RemoteControlInfo.
     */
    @Override
    public void replace(List<CloudAccount925Info> list) {
        super.replace(list);
    }

    /**
     * Leaves the adapter with the control-login card as its only entry.
     */
    public void onlyShowRemoteControl() {
        List<CloudAccount925Info> remoteControls = new ArrayList<>();
        remoteControls.add(0, new RemoteControlInfo());
        super.replace(remoteControls);
    }

    /**
     * The card is recognised by type, not position. Everything else keeps the base adapter's view
     * type, which onCreateViewHolder inflates from the group header layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList.get(position) instanceof RemoteControlInfo) {
            return VIEW_TYPE_CONTROL_LOGIN;
        }
        return super.getItemViewType(position);
    }

    /**
     * Opens the in-app web view route with the given URL and title.
     */
    private void bindHelpLink(View ivHelpDetail, final String desUrl, final String title) {
        ivHelpDetail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", desUrl)
                        .withString("title", title)
                        .navigation();
            }
        });
    }

    /**
     * Binds a meeting row: subject, state text and the skin's meeting icon. The remark is cut to
     * 15 characters plus an ellipsis, so a 20-character remark shows its first 15 and "...". An
     * empty remark clears the field.
     */
    private void bindVideoMeeting(BaseRecViewHolder holder, VideoMeetingBean meetingBean) {
        View itemView = holder.itemView;
        ImageView cloudAccountIconImg = holder.get(R.id.iv_pic);
        TextView tvTitle = holder.get(com.yunbiaoju.online.R.id.tv_title);
        TextView tvDomainname = holder.get(R.id.tv_domainName);
        TextView tvState = holder.get(R.id.tv_state);
        SkinEntity skinEntity = SkinService.getSkinEntity();

        tvTitle.setText(meetingBean.getSubject());
        tvState.setText(meetingBean.getStateStringRes());

        Glide.with(itemView)
                .load(skinEntity.getListCloudAccountTheme().getList_video_conference_send())
                .into(cloudAccountIconImg);
        if (TextUtils.isEmpty(meetingBean.getRemark())) {
            tvDomainname.setText("");
        } else {
            tvDomainname.setText(meetingBean.getRemark().length() > 15? meetingBean.getRemark().substring(0, 15) + "...": meetingBean.getRemark());
        }
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openVideoMeeting(itemView, meetingBean);
            }
        });
    }
    /**
     * After this call, the async login-check callbacks return without touching views. The shared
     * ticker is also stopped.
     */
    public void release() {
        released = true;
        RxTimeUtils.cancel();
    }

    /**
     * Opens the meeting detail route with the meeting id and whether the current user hosts it.
     */
    private void openVideoMeeting(View itemView, VideoMeetingBean meetingBean) {
        ARouter.getInstance()
                .build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", meetingBean.getId())
                .withBoolean("isMaster", meetingBean.isHost())
                .navigation();
    }


    /**
     * Sets the state label from host_status: 1 shows the planned start time, 2 shows playing and 3
     * shows ended. Any other value leaves whatever text the recycled row had. Hosts and viewers
     * get different skin icons.
     */
    private void bindOnLookItem(BaseRecViewHolder holder, OnLookListBean onLookListBean) {
        View itemView = holder.itemView;
        SkinEntity skinEntity = SkinService.getSkinEntity();
        ImageView itemIcon = holder.get(R.id.iv_looPic);
        TextView tvTitle = holder.get(com.yunbiaoju.online.R.id.tv_title);
        TextView tvDomainname = holder.get(R.id.tv_domainName);
        TextView tvState = holder.get(R.id.tv_state);
        tvTitle.setText(onLookListBean.getSubject());
        if (onLookListBean.getHost_status() == 1) {//未开始
            tvState.setText(formatTimeLabel(onLookListBean.getPre_start_at()));
        } else if (onLookListBean.getHost_status() == 2) {
            tvState.setText(R.string.playstate_playing);
        } else if (onLookListBean.getHost_status() == 3) {
            tvState.setText(R.string.playstate_end);
        }
        if (onLookListBean.isHost()) {
            Glide.with(itemView).load(skinEntity.getListCloudAccountTheme()
                    .getList_send_samescreen())
                    .apply(new RequestOptions().centerCrop()).into(itemIcon);
        } else {
            Glide.with(itemView).load(skinEntity.getListCloudAccountTheme()
                    .getList_accept_samescreen())
                    .apply(new RequestOptions().centerCrop()).into(itemIcon);
        }
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openOnLookDetail(itemView, onLookListBean);
            }
        });
        tvDomainname.setText(onLookListBean.getDesktop_name());
    }

    /**
     * Hosts open OnPlayDetailActivity and viewers open OnLookDetailActivity. Both receive the bean
     * under "onLookItem".
     */
    private void openOnLookDetail(View itemView, OnLookListBean onLookListBean) {
        if (onLookListBean.isHost()) {
            Intent intent = new Intent(itemView.getContext(), OnPlayDetailActivity.class);
            intent.putExtra("onLookItem", onLookListBean);
            itemView.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(itemView.getContext(), OnLookDetailActivity.class);
            intent.putExtra("onLookItem", onLookListBean);
            itemView.getContext().startActivity(intent);
        }
    }

    /**
     * Formats a millisecond timestamp in the default time zone, with zero padding. It gives HH:mm
     * when the date is today and yyyy-MM-dd otherwise. For example, 9:05 today gives "09:05", and
     * 3 March of another day gives "2024-03-03".
     */
    private String formatTimeLabel(long time) {
        Calendar sCalendar = Calendar.getInstance();
        sCalendar.setTime(new Date(time));
        int year = sCalendar.get(Calendar.YEAR);
        int month = sCalendar.get(Calendar.MONTH) + 1;
        int day = sCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = sCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = sCalendar.get(Calendar.MINUTE);
        sCalendar = Calendar.getInstance();
        int nowYear = sCalendar.get(Calendar.YEAR);
        int nowMonth = sCalendar.get(Calendar.MONTH) + 1;
        int nowDay = sCalendar.get(Calendar.DAY_OF_MONTH);
        String timeFormat;
        String monthStr = month < 10 ? ("0" + month) : ("" + month);
        String dayStr = day < 10 ? ("0" + day) : ("" + day);
        String hourStr = hour < 10 ? ("0" + hour) : ("" + hour);
        String minuteStr = minute < 10 ? ("0" + minute) : ("" + minute);

        if (year == nowYear && month == nowMonth && day == nowDay) {//今天 09:00
            timeFormat = hourStr + ":" +
                    minuteStr;
        } else {
            timeFormat = year + "-" + monthStr + "-" + dayStr;
        }
        return timeFormat;
    }

    /**
     * Binds a VNC row. Rows that are shared or have srcId 5 show share text: a validUntil of 0
     * names the sharer, and any other value shows a readable expiry. All other rows show the IP.
     * The receive and send badges follow isShared and isSharing.
     */
    private void bindVncDesktop(BaseRecViewHolder holder, VncDesktop vncDesktop) {
        View itemView = holder.itemView;
        ImageView cloudAccountIconImg = holder.get(R.id.cloud_account_listitem_icon);
        ImageView item_send = holder.get(R.id.share_send);
        ImageView item_receive = holder.get(R.id.share_receive);
        TextView cloudAccountName = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView cloudAccountIp = holder.get(R.id.my_cloud_account_listitem_info);
        Context context = itemView.getContext();

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(vncDesktop);

        Glide.with(itemView)
                .load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop())
                .into(cloudAccountIconImg);

        if (vncDesktop.isShared() || vncDesktop.getSrcId() == 5) {
            Long expiredMS = vncDesktop.getValidUntil();
            if (expiredMS == 0) {
                cloudAccountIp.setText(context.getString(R.string.from_xxshare,
                        vncDesktop.getFromNickName()));
            } else {
                String expired = TimeFormatUtil.formatTimeHumanly(new Date(expiredMS), false);
                cloudAccountIp.setText(context.getString(R.string.desktop_share_until,
                        expired));
            }
        } else {
            cloudAccountIp.setText(vncDesktop.getIp());
        }

        cloudAccountName.setText(vncDesktop.getName());

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openVncDesktop(v.getContext(), vncDesktop);
            }
        });
        item_receive.setVisibility(vncDesktop.isShared() ? View.VISIBLE : View.GONE);
        item_send.setVisibility(vncDesktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void openVncDesktop(Context context, VncDesktop vncDesktop) {
        Intent intent = new Intent(context, ShowVncDesktopActivity.class);
        intent.putExtra("vnc", vncDesktop);
        context.startActivity(intent);
    }

    /**
     * Same share logic as the VNC row, with username@ip as the subtitle for unshared rows; taps
     * open ShowSshDesktopActivity.
     */
    private void bindSshDesktop(BaseRecViewHolder holder, SshDesktop sshDesktop) {
        View itemView = holder.itemView;
        ImageView cloudAccountIconImg = holder.get(R.id.cloud_account_listitem_icon);
        ImageView item_send = holder.get(R.id.share_send);
        ImageView item_receive = holder.get(R.id.share_receive);
        TextView cloudAccountName = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView cloudAccountIp = holder.get(R.id.my_cloud_account_listitem_info);
        Context context = this.context;

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(sshDesktop);

        Glide.with(itemView)
                .load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop())
                .into(cloudAccountIconImg);

        if (sshDesktop.isShared() || sshDesktop.getSrcId() == 5) {
            Long expiredMS = sshDesktop.getValidUntil();
            if (expiredMS == 0) {
                cloudAccountIp.setText(context.getString(R.string.from_xxshare,
                        sshDesktop.getFromNickName()));
            } else {
                String expired = TimeFormatUtil.formatTimeHumanly(new Date(expiredMS), false);
                cloudAccountIp.setText(context.getString(R.string.desktop_share_until,
                        expired));
            }
        } else {
            cloudAccountIp.setText(sshDesktop.getUsername() + "@" + sshDesktop.getIp());
        }

        cloudAccountName.setText(sshDesktop.getName());

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openSshDesktop(v.getContext(), sshDesktop);
            }
        });
        item_receive.setVisibility(sshDesktop.isShared() ? View.VISIBLE : View.GONE);
        item_send.setVisibility(sshDesktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void openSshDesktop(Context context, SshDesktop sshDesktop) {
        Intent intent = new Intent(context, ShowSshDesktopActivity.class);
        intent.putExtra("ssh", sshDesktop);
        context.startActivity(intent);
    }

    /**
     * A src_id of 1 leaves the subtitle blank. Any other value shows the sharer's nickname when
     * valid_until is 0, or the readable expiry otherwise.
     */
    private void bindDeskFile(BaseRecViewHolder holder, DeskFile deskFile) {
        View itemView = holder.itemView;
        ImageView cloudAccountIconImg = holder.get(R.id.cloud_account_listitem_icon);
        ImageView item_send = holder.get(R.id.share_send);
        ImageView item_receive = holder.get(R.id.share_receive);
        TextView cloudAccountName = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView cloudAccountIp = holder.get(R.id.my_cloud_account_listitem_info);
        String filePath = deskFile.getFilePath();
        String fileName = deskFile.getFileName();

        if (deskFile.getSrc_id() == 1) {
            cloudAccountIp.setText("");
        } else {
            long expiredMS = deskFile.getValid_until();
            if (expiredMS == 0) {
                cloudAccountIp.setText(itemView.getContext().getString(R.string.from_xxshare,
                        deskFile.getFrom().getNickname()));
            } else {
                String expired = TimeFormatUtil.formatTimeHumanly(new Date(expiredMS), false);
                cloudAccountIp.setText(itemView.getContext().getString(R.string.desktop_share_until,
                        expired));
            }
        }
        cloudAccountName.setText(fileName);
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                Context context = v.getContext();
                openDeskFile(context, deskFile);
            }
        });

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(deskFile);
        Glide.with(itemView)
                .load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop())
                .into(cloudAccountIconImg);


        item_receive.setVisibility(deskFile.isShared() ? View.VISIBLE : View.GONE);
        item_send.setVisibility(deskFile.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void openDeskFile(Context context, DeskFile deskFile) {
        Intent intent = new Intent(context, CloudFileDetailActivity.class);
        intent.putExtra("deskFile", deskFile);
        context.startActivity(intent);
    }

    /**
     * Binds a desktop row. Types 4 and 7 never get the connect row or the one-key icon. Other
     * types show the connect row only while a session exists and control login is expanded.
     * Without a session but with a scanKey, they add a one-key login icon. The subtitle also
     * depends on type: 2 shows the user name, 4 shows the serial number, and the rest show
     * user@ip, unless the row is shared.
     */
    private void bindDesktop(BaseRecViewHolder holder, Desktop desktop) {
        View itemView = holder.itemView;
        ImageView cloudAccountIconImg = holder.getImageView(R.id.cloud_account_listitem_icon);
        ImageView item_send = holder.getImageView(R.id.share_send);
        ImageView item_receive = holder.getImageView(R.id.share_receive);
        TextView cloudAccountName = holder.getTextView(R.id.my_cloud_account_listitem_txt);
        TextView cloudAccountIp = holder.getTextView(R.id.my_cloud_account_listitem_info);
        Context context = this.context;
        TextView tvConnect = holder.getTextView(R.id.tv_connect);
        ImageView ivConnect = holder.getImageView(R.id.iv_connect);
        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktop);

        Glide.with(itemView)
                .load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop())
                .into(cloudAccountIconImg);
        int type = desktop.getType();
        LinearLayout llConnect = holder.getLinearLayout(R.id.ll_connect);
        if (type == 4 || type == 7) { //这两种桌面类型不显示一键登录
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            llConnect.setVisibility(View.GONE);
            ConstraintLayout staleTitle = (ConstraintLayout) holder.get(R.id.ll_title_container);
            // The title container's own layout holds three children. A fourth is a one-key icon
            // added by an earlier bind of this recycled row, so removing it keeps at most one
            // icon.
            if (staleTitle.getChildCount() == 4) {
                staleTitle.removeViewAt(3);
            }
        } else {
            if (this.controlLoginPojo != null && controlLoginExpanded) {
                holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                tvConnect.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {

                    }
                });
            } else {
                holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
                llConnect.setVisibility(View.GONE);
            }
            ConstraintLayout title = (ConstraintLayout) holder.get(R.id.ll_title_container);
            if (title.getChildCount() == 4) {
                title.removeViewAt(3);
            }
            //小智电脑，未登录授权小智，桌面提供一键登录按钮
            if (this.controlLoginPojo == null && !TextUtils.isEmpty(desktop.scanKey)) {
                int twoDp = DensityUtils.dp2px(context, 2);
                int sixteenDp = DensityUtils.dp2px(context, 16);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sixteenDp, sixteenDp);
                ImageView icon = new ImageView(context);
                icon.setPadding(twoDp, twoDp, twoDp, twoDp);
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setImageResource(R.drawable.icon_cloud_controllogin_unconnect);
                icon.setBackgroundResource(R.drawable.bg_litter_gray_point);
                title.addView(icon, params);
                icon.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
                        llConnect.setVisibility(View.VISIBLE);
                        // Tapping the icon swaps the arrow for the connect row while the login
                        // runs. The callback swaps them back once finishLogin runs, whether the
                        // login succeeds or fails.
                        startOneKeyLogin(tvConnect, ivConnect, desktop.scanKey, desktop, true, () -> {
                            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
                            llConnect.setVisibility(View.GONE);
                        });
                    }
                });
            }
        }
        if (type == 2) {
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long expiredMS = desktop.getValidUntil();
                if (expiredMS == 0) {
                    cloudAccountIp.setText(context.getString(R.string.from_xxshare,
                            desktop.getFromNickName()));
                } else {
                    String expired = TimeFormatUtil.formatTimeHumanly(new Date(expiredMS), false);
                    cloudAccountIp.setText(context.getString(R.string.desktop_share_until,
                            expired));
                }
            } else {
                cloudAccountIp.setText(desktop.getUserName());
            }
        } else if (type == 4) {
            // Type 4 ignores srcId 5: only isShared switches it to share text.
            if (desktop.isShared()) {
                Long expiredMS = desktop.getValidUntil();
                if (expiredMS == 0) {
                    cloudAccountIp.setText(context.getString(R.string.from_xxshare,
                            desktop.getFromNickName()));
                } else {
                    String expired = TimeFormatUtil.formatTimeHumanly(new Date(expiredMS), false);
                    cloudAccountIp.setText(context.getString(R.string.desktop_share_until,
                            expired));
                }
            } else {
                cloudAccountIp.setText(context.getString(R.string.desktop_serial_number2, desktop.getSerial_id()));
            }
        } else {
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long expiredMS = desktop.getValidUntil();
                if (expiredMS == 0) {
                    cloudAccountIp.setText(context.getString(R.string.from_xxshare,
                            desktop.getFromNickName()));
                } else {
                    String expired = TimeFormatUtil.formatTimeHumanly(new Date(expiredMS), false);
                    cloudAccountIp.setText(context.getString(R.string.desktop_share_until,
                            expired));
                }
            } else {
                cloudAccountIp.setText(desktop.getUserName() + "@" + desktop.getIp());
            }
        }

        cloudAccountName.setText(desktop.getName());

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // While control-login is expanded, tapping a desktop row that has a connect row
                // does not open it. The connect row handles the action.
                if (controlLoginExpanded && type != 4 && type != 7) return;
                openDesktop(context, desktop);
            }
        });
        item_receive.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);
        item_send.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the connect row into a loading state and disables it, then logs in. With firstTry,
     * ControlLoginHelp.quikLogin is called directly. Otherwise it waits for a location update and
     * sends the coordinates with powerdudeLogin. Every outcome ends in finishLogin, which restores
     * the row. In this class the only call passes firstTry true.
     */
    private void startOneKeyLogin(TextView tvConnect, ImageView ivConnect, String scanKey, Desktop desktop, boolean firstTry,
                                  BizIgnoreResultListener callback) {
        tvConnect.setText("正在连接");
        ivConnect.setImageResource(R.drawable.loading_gif);
        //设置动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        ivConnect.startAnimation(animation);
        tvConnect.setClickable(false);
        if (firstTry) {
            ControlLoginHelp.quikLogin(desktop.getId(), scanKey, () -> onLoginSuccess(callback, tvConnect, ivConnect),
                    (code, error) -> onLoginError(callback, tvConnect, ivConnect, code, error));
            return;
        }
        // The listener removes itself on success or failure, so one location update triggers at
        // most one login request.
        LongitudeAndLatitudeUtil.getInstance().setUpdateLocationListener(new LongitudeAndLatitudeUtil.UpdateLocationListener() {
            @Override
            public void updateSuc() {
                String longitude = LongitudeAndLatitudeUtil.getInstance().getLongitude();
                String latitude = LongitudeAndLatitudeUtil.getInstance().getLatitude();
                LongitudeAndLatitudeUtil.getInstance().remove(this);
                GetXiaohuiListService.getInstance().powerdudeLogin(desktop.getId(), scanKey,
                        longitude, latitude, () -> loginSuccess(callback, tvConnect, ivConnect), (code, error) -> loginError(callback, tvConnect, ivConnect, code, error));
            }

            @Override
            public void updateFail(String des) {
                LongitudeAndLatitudeUtil.getInstance().remove(this);
                finishLogin(des, callback, tvConnect, ivConnect);
            }

            private void loginError(BizIgnoreResultListener callback, TextView tvConnect, ImageView ivConnect, int code, String error) {
                finishLogin(error, callback, tvConnect, ivConnect);
            }

            private void loginSuccess(BizIgnoreResultListener callback, TextView tvConnect, ImageView ivConnect) {
                finishLogin(context.getString(R.string.login_success), callback, tvConnect, ivConnect);
            }
        });
    }

    private void onLoginSuccess(BizIgnoreResultListener callback, TextView tvConnect, ImageView ivConnect) {
        finishLogin(context.getString(R.string.login_success), callback, tvConnect, ivConnect);
    }

    private void onLoginError(BizIgnoreResultListener callback, TextView tvConnect, ImageView ivConnect, int code, String error) {
        finishLogin(error, callback, tvConnect, ivConnect);
    }

    /**
     * Runs the caller's callback first so the row layout is restored. It then shows the message as
     * a toast and resets the connect text and icon, stopping the rotation. Finally it makes the
     * connect text clickable again.
     */
    private void finishLogin(String msg, BizIgnoreResultListener callback, TextView tvConnect, ImageView ivConnect) {
        callback.callback();
        ToastUtils.showShort(msg);
        tvConnect.setText(context.getString(R.string.control_login_onkey_connect));
        ivConnect.clearAnimation();
        ivConnect.setImageResource(R.drawable.icon_cloud_controllogin_unconnect);
        tvConnect.setClickable(true);
    }

    /**
     * The subtitle is the group's desktop count inserted into a format string, and taps open
     * ShowDesktopGroupActivity with the group under "desktop_group".
     */
    private void bindDesktopGroup(BaseRecViewHolder holder, DesktopGroup desktopGroup) {
        ImageView cloudAccountIconImg = holder.get(R.id.cloud_account_listitem_icon);
        ImageView item_send = holder.get(R.id.share_send);
        ImageView item_receive = holder.get(R.id.share_receive);
        TextView cloudAccountName = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView cloudAccountInfo = holder.get(R.id.my_cloud_account_listitem_info);

        View itemView = holder.itemView;
        Context context = itemView.getContext();

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktopGroup);

        Glide.with(itemView)
                .load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop())
                .into(cloudAccountIconImg);

        cloudAccountName.setText(desktopGroup.getName());
        cloudAccountInfo.setText(context.getString(R.string.desktop_group_desktop_count,
                desktopGroup.getDesktopSize()));

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openDesktopGroup(context, desktopGroup);
            }
        });
        item_receive.setVisibility(desktopGroup.isShared() ? View.VISIBLE : View.GONE);
        item_send.setVisibility(desktopGroup.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void bindSiteAccount(BaseRecViewHolder holder, SiteAccount siteAccount) {
        View itemView = holder.itemView;
        ImageView cloudAccountIconImg = holder.get(R.id.cloud_account_listitem_icon);
        ImageView item_send = holder.get(R.id.share_send);
        ImageView item_receive = holder.get(R.id.share_receive);
        TextView cloudAccountIp = holder.get(R.id.my_cloud_account_listitem_info);
        TextView cloudAccountName = holder.get(R.id.my_cloud_account_listitem_txt);

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(siteAccount);

        Glide.with(itemView)
                .load(cloudAccountIcon.getImagePathListener().getImagePath())
                .apply(new RequestOptions().centerCrop())
                .into(cloudAccountIconImg);
        String info;
        // PowerONE accounts append the poid to the user name and open ShowPowerONEActivity. Other
        // accounts show only the user name and open ShowSiteAccountActivity. Both pass the account
        // under "SiteAccount".
        if (siteAccount.isPowerONE()) {
            info = siteAccount.getUserName() + "@" + siteAccount.getPoid();
        } else {
            info = siteAccount.getUserName();
        }
        cloudAccountIp.setText(info);
        cloudAccountName.setText(siteAccount.getThirdPartyName());
        Context ctx = itemView.getContext();

        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (siteAccount.isPowerONE()) {
                    Intent intent = new Intent(ctx, ShowPowerONEActivity.class);
                    intent.putExtra("SiteAccount", siteAccount);
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(ctx, ShowSiteAccountActivity.class);
                    intent.putExtra("SiteAccount", siteAccount);
                    ctx.startActivity(intent);
                }
            }
        });
        item_receive.setVisibility(siteAccount.isShared() ? View.VISIBLE : View.GONE);
        item_send.setVisibility(siteAccount.isSharing() ? View.VISIBLE : View.GONE);
    }

    private void openDesktopGroup(Context context, DesktopGroup desktopGroup) {
        Intent intent = new Intent(context, ShowDesktopGroupActivity.class);
        intent.putExtra("desktop_group", desktopGroup);
        context.startActivity(intent);
    }

    private void openDesktop(Context context, Desktop desktop) {
        ShowDesktopActivity.start(context, desktop);
    }

    /**
     * Hides the placeholder and shows the nested list with nested scrolling enabled.
     */
    private void showRecyclerList(View emptyView, RecyclerView rv) {
        rv.setNestedScrollingEnabled(true);
        emptyView.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the nested list and shows the placeholder. It loads the skin's empty image only when
     * the skin provides a URL, otherwise the image view keeps its previous content.
     */
    private void showEmptyState(View emptyView, RecyclerView rv) {
        rv.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        String avatarUrl = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(context).load(avatarUrl).apply(new RequestOptions().centerCrop()).into(ivEmpty);
        }
    }


}
