/*
 * Shows a two-level selection list in which chat and zone header rows carry a single checkbox, and
 * section rows list their child accounts in a nested RecyclerView that is rebuilt on each bind.
 * Selection state lives on the data objects: header rows use isChecked and section rows keep
 * chosen children in checkDatas. Click handlers edit that state, call the check-change callback,
 * then rebind the row, and getAllCheckedList reads the state back. Section rows also expand and
 * collapse, using a per-child height measured once after layout and kept in the row's expand
 * state. A type-specific binder fills each child's icon, title, info line and share badges before
 * the shared checkbox binding runs.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountIcon;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppHandleFragment;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;

/**
 * Row order and selection both sit in dataList. A row whose type is above zero is a header row,
 * and type 0 marks a section row whose datas and checkDatas hold its children.
 */
public class SelectOrLookCloudAdapter extends BaseRecyclerAdapter<AllCloudAccount925Adapter.CloudAccount925Info> {
    private static final String LOG_TAG = "SelectOrLookCloudAdapter";

    /**
     * Row type values stored in CloudAccount925Info.type for header rows. getItemViewType returns
     * them as they are, so they must not clash with the base adapter's own view types.
     */
    public static final int VIEW_TYPE_CHAT = 10000;
    public static final int VIEW_TYPE_ZONE = 10001;
    public static final int VIEW_TYPE_EXTRA = 10002;

    /**
     * Read only in bindCheckableChild, so it hides or shows the checkboxes of child rows; header
     * and section checkboxes are unaffected.
     */
    private final boolean showCheckBox;
    /**
     * Called by every selection click handler with no null check, so it must be set through
     * setOnCheckChangeNotify before any row can be clicked.
     */
    private CallBack<Boolean> checkChangeCallback;

    /**
     * The layout passed to the base adapter is used for rows that onCreateViewHolder does not
     * inflate itself, which means section rows.
     */
    public SelectOrLookCloudAdapter(Context context, List<AllCloudAccount925Adapter.CloudAccount925Info> dataList, boolean showCheckBox) {
        super(context, R.layout.item_xz_select_look_head, dataList);

        this.showCheckBox = showCheckBox;
    }


    /**
     * Registers the listener that each header, select-all and child click calls after it has
     * changed selection state.
     */
    public void setOnCheckChangeNotify(CallBack<Boolean> notify) {
        checkChangeCallback = notify;
    }

    /**
     * Collects the rows that hold any selection. A section row counts when at least one child is
     * in checkDatas, and a header row counts when isChecked is set. Rows are returned rather than
     * children, so callers read checkDatas to see which children were picked.
     */
    public List<AllCloudAccount925Adapter.CloudAccount925Info> getAllCheckedList() {
        List<AllCloudAccount925Adapter.CloudAccount925Info> selectedCloudInfos = new ArrayList<>();
        for (AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info : dataList) {
            // A section row with children, none of them picked, is left out even though its
            // isChecked flag may have been set by makeAllCheckOrNot.
            if (cloudAccount925Info.type == 0 && cloudAccount925Info.checkDatas.size() > 0) {
                selectedCloudInfos.add(cloudAccount925Info);

            } else {
                // Header rows have no children, so their own flag is the whole selection.
                if (cloudAccount925Info.type > 0 && cloudAccount925Info.isChecked) {
                    selectedCloudInfos.add(cloudAccount925Info);
                }
            }
        }
        return selectedCloudInfos;
    }

    /**
     * Selects or clears every row at once. isChecked is written on every row. A section row with
     * children also has checkDatas emptied and, when selecting, refilled with all of its children.
     */
    public void makeAllCheckOrNot(boolean checkOrNot) {
        for (AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info : dataList) {
            cloudAccount925Info.isChecked = checkOrNot;
            // Sections with no children keep their checkDatas untouched, which also keeps their
            // select-all box checked, because 0 equals 0 in the size comparison used when binding.
            if (cloudAccount925Info.type == 0 && cloudAccount925Info.datas.size() > 0) {
                cloudAccount925Info.checkDatas.clear();
                if (checkOrNot) {
                    cloudAccount925Info.checkDatas.addAll(cloudAccount925Info.datas);
                }
            }
        }

        // Rebinds every row, so nested adapters are rebuilt and every checkbox shows the new
        // state.
        notifyDataSetChanged();
    }

    /**
     * Common tail for child rows in every section except the OnLookListBean section. It runs after
     * the type-specific binder, so its visibility change wins over the one that binder made.
     */
    private void bindChildItem(@NonNull BaseRecViewHolder holder, AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info,
                               AbstractCloudAccount item,
                               boolean lastChild) {
        // bindDesktop sets this arrow to visible, and hiding it here afterwards means no child row
        // shows an arrow in this list.
        holder.getView(R.id.iv_arrow).setVisibility(View.GONE);

        bindCheckableChild(holder, cloudAccount925Info, item);
    }

    /**
     * Binds a child's checkbox to its parent row's checkDatas and makes a tap on the whole row
     * toggle that membership.
     */
    private void bindCheckableChild(@NonNull BaseRecViewHolder holder, AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info, AbstractCloudAccount item) {
        CheckBox cbCheck = holder.get(R.id.cbtn_check);
        // Whether the checkbox is shown or not, tapping the row still changes the selection.
        cbCheck.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

        // contains relies on the child objects' equals, so the same account must be present both
        // in datas and in checkDatas.
        cbCheck.setChecked(cloudAccount925Info.checkDatas.contains(item));
        // setOnClickListener keeps only the last listener, so this one replaces the row listener
        // set earlier by the type-specific binder.
        holder.itemView.setOnClickListener(view -> onChildCheckClick(cbCheck,cloudAccount925Info,item,view));
    }

    /**
     * Toggles one child's membership in its parent's checkDatas, using the checkbox as the record
     * of its current state.
     */
    private void onChildCheckClick(CheckBox cbCheck,AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info,AbstractCloudAccount item,View view){
        // The listener sits on the row, not on the box, so the checkbox still shows the state from
        // before the tap. Checked means the child was selected and is removed now.
        if (cbCheck.isChecked()) {
            cloudAccount925Info.checkDatas.remove(item);
        } else {
            cloudAccount925Info.checkDatas.add(item);
        }

        // The value passed is the checkbox state the tap found, because the box is only redrawn by
        // the rebind below.
        checkChangeCallback.onCallBack(cbCheck.isChecked());

        // Rebinding the parent row rebuilds its nested adapter, which refreshes every child
        // checkbox and the row's select-all box. indexOf needs the info object to still be in
        // dataList.
        notifyItemChanged(dataList.indexOf(cloudAccount925Info));
    }

    /**
     * Header rows use their own head layout. Section rows fall through to the base adapter, which
     * uses the layout given to the constructor.
     */
    @NonNull
    @Override
    public BaseRecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same view type test decides the binding branch in onBindViewHolderSafe, so the two
        // methods must stay in step.
        if (viewType == VIEW_TYPE_CHAT || viewType == VIEW_TYPE_ZONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_xzauth_allcloud_925head, parent, false);
            return new BaseRecViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    /**
     * Binds a header row with its icon, name and single checkbox. Any other row is bound as a
     * section, with a title, a select-all box, a nested list or empty state picked from its
     * description URL, and an expand state.
     */
    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = getItem(position);

        CheckBox cbCheck = holder.get(R.id.cbtn_check);
        // Header rows only carry a title, an icon and isChecked. They have no children, nested
        // list or expand handling.
        if (getItemViewType(position) == VIEW_TYPE_CHAT || getItemViewType(position) == VIEW_TYPE_ZONE) {
            String typeName = getItemViewType(position) == VIEW_TYPE_CHAT ? "聊天" : "智慧空间";
            holder.getTextView(R.id.tv_cloudgroupname).setText(typeName);
            if (getItemViewType(position) == VIEW_TYPE_CHAT) {
                holder.getImageView(R.id.iv_select_xz).setImageResource(R.drawable.icon_xz_select_content_chat);
            } else {
                holder.getImageView(R.id.iv_select_xz).setImageResource(R.drawable.icon_xz_select_content_zone);
            }

            // The header checkbox mirrors the row's isChecked flag, which onHeaderCheckClick flips
            // before the rebind.
            cbCheck.setChecked(cloudAccount925Info.isChecked);
            // position is captured at bind time and passed on to notifyItemChanged, so it stays
            // right only as long as rows are not inserted or moved without a rebind.
            holder.itemView.setOnClickListener(view -> onHeaderCheckClick(cloudAccount925Info, cbCheck, position, view));
        } else {
            // The select-all box is checked only when every child is selected. For example, 3 of 3
            // picked gives checked, while 2 of 3 gives unchecked, and an empty section shows
            // checked because 0 equals 0.
            cbCheck.setChecked(cloudAccount925Info.checkDatas.size() == cloudAccount925Info.datas.size());
            // The listener is on a separate view_check area, so taps elsewhere in the head reach
            // the expand listener instead.
            holder.getView(R.id.view_check).setOnClickListener(view -> onSelectAllClick(position, cloudAccount925Info, cbCheck, view));

            ConstraintLayout llHead = (ConstraintLayout) holder.getView(R.id.ll_head);
            ConstraintLayout llEmpty = (ConstraintLayout) holder.getView(com.yunbiaoju.online.R.id.ll_empty);
            RecyclerView recyclerView = holder.getRecyclerView(com.yunbiaoju.online.R.id.recycler_view);
            // The head bean's description URL picks the section kind, the title and the concrete
            // child type cast in the nested binder. A String switch throws on null, so that URL
            // must be set, and an unknown URL leaves title, list and empty state as they were.
            switch (cloudAccount925Info.headBean.getDesUrl()) {
                case "https://help.example/html/help/yunzhuom.html":
                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_desktop));

                    // An empty or absent child list shows the skinned empty view instead of the
                    // nested RecyclerView.
                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        // A new layout manager and adapter are set on every bind, so child rows
                        // always reflect the current checkDatas after notifyItemChanged.
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        // The nested adapter wraps the section's datas list itself, so its rows
                        // follow that list, and the anonymous binder reaches this adapter's
                        // checkDatas through the captured row object.
                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                                // The cast requires every entry of a desktop section to be a
                                // Desktop, or binding throws ClassCastException; each section
                                // below has the same rule for its own type.
                                Desktop desktop = (Desktop) getItem(position);
                                bindDesktop(holder, desktop);
                                bindChildItem(holder,cloudAccount925Info,desktop,position==getList().size()-1);
                            }
                        });
                    }
                    break;

                case "https://help.example/html/help/yunzhuomz.html":
                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_desktop_group));

                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                                DesktopGroup desktopGroup = (DesktopGroup) getItem(position);
                                bindDesktopGroup(holder, desktopGroup);

                                bindChildItem(holder,cloudAccount925Info,desktopGroup,position==getList().size()-1);
                            }
                        });
                    }
                    break;

                case "https://help.example/html/help/wzzh.html":
                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_http_accounts));

                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                                SiteAccount siteAccount = (SiteAccount) getItem(position);

                                bindSiteAccount(holder, siteAccount);

                                bindChildItem(holder,cloudAccount925Info,siteAccount,position==getList().size()-1);
                            }
                        });
                    }
                    break;
                case "https://help.example/html/help/yzmwj.html":
                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.clouddeskfile_title));
                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                                DeskFile deskfile = (DeskFile) getItem(position);
                                bindDeskFile(holder, deskfile);

                                bindChildItem(holder,cloudAccount925Info,deskfile,position==getList().size()-1);
                            }
                        });
                    }
                    break;

                case "https://help.example/html/help/vnc.html":
                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_vnc_desktop));

                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                                VncDesktop vncDesktop = (VncDesktop) getItem(position);
                                bindVncDesktop(holder, vncDesktop);

                                bindChildItem(holder,cloudAccount925Info,vncDesktop,position==getList().size()-1);
                            }
                        });
                    }
                    break;

                case "https://help.example/html/help/ssh.html":
                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_ssh_desktop));
                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                                SshDesktop sshDesktop = (SshDesktop) getItem(position);
                                bindSshDesktop(holder, sshDesktop);

                                bindChildItem(holder,cloudAccount925Info,sshDesktop,position==getList().size()-1);
                            }
                        });
                    }
                    break;

                case "https://help.example/html/help/zhiru.html":

                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.tab_name_inject_app));

                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_xz_select_look, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                                InjectAppInfo injectAppInfo = (InjectAppInfo) getItem(position);

                                // Injected-app rows are filled by a static helper of the
                                // injected-app adapter instead of a binder in this class.
                                ImageView injectAppIcon = holder.getImageView(R.id.cloud_account_listitem_icon);
                                TextView appName = holder.getTextView(R.id.my_cloud_account_listitem_txt);
                                TextView ownerName = holder.getTextView(R.id.my_cloud_account_listitem_info);
                                InjectAppHandleFragment.InJectAppAdapter.setData(mContext, injectAppIcon, appName, ownerName, injectAppInfo);

                                bindChildItem(holder,cloudAccount925Info,injectAppInfo,position==getList().size()-1);
                            }
                        });
                    }
                    break;

                case "https://help.example/html/help/tpzm.html":

                    holder.setTextView(R.id.tv_cloudgroupname, mContext.getString(R.string.onlook_desktop));
                    if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                        showEmptyState(llEmpty, recyclerView);
                    } else {

                        showRecyclerList(llEmpty, recyclerView);

                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

                        // The OnLookListBean section uses its own item layout, so it skips
                        // bindChildItem and handles its divider and checkbox here.
                        recyclerView.setAdapter(new BaseRecyclerAdapter<AbstractCloudAccount>(mContext, R.layout.item_cloud_onlooklist925, cloudAccount925Info.datas) {
                            @Override
                            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {

                                // INVISIBLE rather than GONE keeps the arrow's space in the layout
                                // while hiding it.
                                holder.getView(R.id.ivrightrow).setVisibility(View.INVISIBLE);

                                OnLookListBean onLookListBean = (OnLookListBean) getItem(position);


                                bindOnLookItem(holder, onLookListBean);

                                // The divider under each child is hidden for the last entry only,
                                // for example the third of three.
                                holder.get(R.id.view_line).setVisibility(position != getList().size() - 1 ? View.VISIBLE : View.GONE);

                                // Called last so that its row click listener replaces the one
                                // bindOnLookItem set.
                                bindCheckableChild(holder,cloudAccount925Info,onLookListBean);
                            }
                        });
                    }
                    break;
            }

            ImageView ivSlide = holder.getImageView(R.id.iv_slide);
            //展开和关闭
            holder.getView(R.id.ll_head).setTag(cloudAccount925Info);

            // childSize decides whether the nested list or the empty view is the target that
            // expands, and it scales the open height.
            int childSize = cloudAccount925Info.datas.size();

            // Open height equals the per-child height times the number of children. For example,
            // 100 px per child with 3 children gives 300 px.
            if(childSize > 0){
                // measureHeight is stored on the row's expand object, so each section is measured
                // once and later binds reuse it without waiting for layout.
                if(cloudAccount925Info.expand.measureHeight == 0){
                    // A recycled row may still carry a collapsed height of 0, so the list is
                    // returned to its natural height before it is measured.
                    ViewGroup.LayoutParams measureParams = recyclerView.getLayoutParams();
                    measureParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    recyclerView.setLayoutParams(measureParams);
                    // post defers the measurement until after the next layout pass, when getHeight
                    // returns the laid-out height of the wrap-content list.
                    recyclerView.post(() -> measureAndExpand(cloudAccount925Info, recyclerView, childSize, llHead, ivSlide));
                }else{
                    // Reapplies the saved open or closed state at once, so a recycled or rebound
                    // row does not flash at the wrong height.
                    applyExpandState(cloudAccount925Info,llHead,ivSlide,recyclerView,childSize,cloudAccount925Info.expand.measureHeight);
                }
            }else{
                // An empty section expands to a fixed 70 dp empty view, converted to pixels for
                // the current screen density.
                cloudAccount925Info.expand.emptyItemHeight = DensityUtils.dp2px(mContext, 70f);
                applyExpandState(cloudAccount925Info,llHead,ivSlide,llEmpty,1,cloudAccount925Info.expand.emptyItemHeight);
            }

            // The row object travels in the head's tag, which is set on every bind, so the
            // listener acts on whichever row this holder currently shows.
            holder.getView(R.id.ll_head).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    AllCloudAccount925Adapter.CloudAccount925Info tempData = (AllCloudAccount925Adapter.CloudAccount925Info) view.getTag();

                    // The same choice as at bind time: the nested list when there are children,
                    // otherwise the empty view.
                    View target = tempData.datas.size() > 0 ? recyclerView : llEmpty;
                    // The list target opens to measureHeight times the child count. For example,
                    // 100 px and 4 children gives 400 px.
                    int targetHeight = tempData.datas.size() > 0 ? tempData.expand.measureHeight * tempData.datas.size() : cloudAccount925Info.expand.emptyItemHeight;

                    // The expand object is shared with the row data, so the state that
                    // toggleExpand flips is the one applyExpandState reads on the next bind.
                    toggleExpand(ivSlide,llHead,target,targetHeight,tempData.expand);
                }
            });
        }
    }

    /**
     * Flips a header row's selection and rebinds it so the checkbox redraws from isChecked.
     */
    private void onHeaderCheckClick(AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info,CheckBox cbCheck,int position,View view){
        cloudAccount925Info.isChecked = !cloudAccount925Info.isChecked;

        // Because the listener is on the row and the box is only redrawn by the rebind, the
        // callback receives the box state from before this tap.
        checkChangeCallback.onCallBack(cbCheck.isChecked());
        notifyItemChanged(position);
    }

    /**
     * Entry point for the select-all area of a section row. All the work is in selectAllDatas.
     */
    private void onSelectAllClick(int position,AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info,CheckBox cbCheck,View view){
        selectAllDatas(position, cloudAccount925Info, cbCheck);
    }

    /**
     * Runs from the posted callback after layout. It derives the per-child height and then applies
     * the saved expand state with it.
     */
    private void measureAndExpand(AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info,RecyclerView recyclerView,int childSize,
                                  ConstraintLayout llHead, ImageView ivSlide){
        // Integer division spreads the measured height evenly over the children. For example, 301
        // px over 3 children gives 100 px, so the open height becomes 300 px.
        cloudAccount925Info.expand.measureHeight = recyclerView.getHeight() / childSize;
        applyExpandState(cloudAccount925Info,llHead,ivSlide,recyclerView,childSize,cloudAccount925Info.expand.measureHeight);
    }

    /**
     * Toggles a whole section: unchecked, meaning not all children are picked, selects every
     * child, and checked empties the selection. For example, 1 of 3 picked gives 3 of 3, and 3 of
     * 3 gives none.
     */
    private void selectAllDatas(int position,AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info, CheckBox cbCheck) {
        cloudAccount925Info.checkDatas.clear();
        // The box still shows the state from before the tap, because it is only redrawn by
        // notifyItemChanged below.
        if (!cbCheck.isChecked()) {
            cloudAccount925Info.checkDatas.addAll(cloudAccount925Info.datas);
        }

        // The callback receives the state from before the tap, not the new one.
        checkChangeCallback.onCallBack(cbCheck.isChecked());
        notifyItemChanged(position);
    }


    /**
     * Sets the target view's height straight from the saved state with no animation, and points
     * the arrow to match. Closed means height 0, open means the per-child height times childSize.
     */
    private void applyExpandState(AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info, ConstraintLayout llHead, ImageView ivSlide, ViewGroup viewGroup,
                                  int childSize, int measureHeight) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // isOpen is the same flag that toggleExpand flips, so both methods agree on which height
        // belongs to which state.
        if (cloudAccount925Info.expand.isOpen) {
            // For the empty view the caller passes a childSize of 1, so the open height is just
            // emptyItemHeight.
            layoutParams.height = measureHeight * childSize;
            ivSlide.setImageResource(R.drawable.icon_cloud_arrow_up);

        } else {
            // A height of 0 collapses the view while keeping it visible, so the animation can grow
            // it back from 0.
            layoutParams.height = 0;
            ivSlide.setImageResource(R.drawable.icon_cloud_arrow_down);

        }

        viewGroup.setLayoutParams(layoutParams);
    }

    /**
     * Animates the target's height between 0 and targetHeight in the direction opposite to the
     * current state, and flips the saved state first. The arrow icon is updated only when the
     * animation ends.
     */
    private void toggleExpand(ImageView ivSlide, ConstraintLayout llHead, View target, int targetHeight,AllCloudAccount925Adapter.Expand expand) {
        int start = 0;
        int end = 0;
        // Open animates from targetHeight down to 0, and closed animates from 0 up to
        // targetHeight, so start and end keep their default of 0 on the collapsed side.
        if (expand.isOpen) {
            //关闭动画
            start = targetHeight;

        } else {
            //开启动画
            end = targetHeight;

        }
        // Flipped before the animation starts, so a rebind during the 200 ms animation already
        // applies the new state, and the end listener reads the new value.
        expand.isOpen = !expand.isOpen;

        // 创建属性动画
        ValueAnimator animator = ValueAnimator.ofInt(start, end); // 根据起始高度和目标高度动态变化
        // The height changes over 200 ms. Each frame sets the height through setAnimatedHeight.
        animator.setDuration(200); // 动画时长
        // Each animation frame writes the current interpolated height to the target view's layout
        // params.
        animator.addUpdateListener(animation -> setAnimatedHeight(target, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads isOpen after the flip, so the arrow points up once the view has opened and
                // down once it has closed.
                ivSlide.setImageResource(expand.isOpen ? R.drawable.icon_cloud_arrow_up : R.drawable.icon_cloud_arrow_down);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Applies one animation frame by copying the animator's current int value into the view's
     * layout height and reassigning the params so a new layout is requested.
     */
    private static void setAnimatedHeight(View view, ValueAnimator animation) {
        // 设置View的高度
        int animatedValue = (int) animation.getAnimatedValue();
        float animatedFraction = animation.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The value is a pixel height between the start and end passed to ValueAnimator.ofInt.
        layoutParams.height = animatedValue;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Loads a new list with a chat header row first and a zone header row second, ahead of the
     * given rows. It adds to the caller's list, so that list gains two entries.
     */
    @Override
    public void replace(List<AllCloudAccount925Adapter.CloudAccount925Info> src) {
        // A null source still produces the two header rows, using a fresh list.
        if (src == null) {
            src = new ArrayList<>();
        }

        // Zone is inserted at index 0 first and chat is then inserted at index 0 ahead of it,
        // which gives the order chat, zone, then the source rows.
        AllCloudAccount925Adapter.CloudAccount925Info zoneType = new AllCloudAccount925Adapter.CloudAccount925Info(VIEW_TYPE_ZONE);
        src.add(0, zoneType);
        AllCloudAccount925Adapter.CloudAccount925Info chatType925 = new AllCloudAccount925Adapter.CloudAccount925Info(VIEW_TYPE_CHAT);
        src.add(0, chatType925);

        // The base adapter receives the list with the headers already added, so positions in
        // dataList include them.
        super.replace(src);
    }

    /**
     * Same as replace, but each header row is optional. With both flags set the order is chat,
     * zone, then the source rows, and with neither set the list is passed on unchanged.
     */
    public void replace(List<AllCloudAccount925Adapter.CloudAccount925Info> src, boolean insertHomeZone, boolean insertChat) {
        if (src == null) {
            src = new ArrayList<>();
        }

        // Inserted before the chat check, so when both are set chat still ends up in front of
        // zone.
        if (insertHomeZone) {
            AllCloudAccount925Adapter.CloudAccount925Info zoneType = new AllCloudAccount925Adapter.CloudAccount925Info(VIEW_TYPE_ZONE);
            src.add(0, zoneType);
        }

        // Chat goes to index 0 last, so it becomes the first row whenever it is added.
        if (insertChat) {
            AllCloudAccount925Adapter.CloudAccount925Info chatType925 = new AllCloudAccount925Adapter.CloudAccount925Info(VIEW_TYPE_CHAT);
            src.add(0, chatType925);
        }

        super.replace(src);
    }


    /**
     * Header rows report their own type value, for example 10000 for chat. Section rows, whose
     * type is 0, report the base adapter's view type.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads dataList directly, so it must be consistent with getItem in onBindViewHolderSafe.
        return dataList.get(position).type > 0 ? dataList.get(position).type : super.getItemViewType(position);
    }


    /**
     * Fills an OnLookListBean child with its subject, a status label, a skin image chosen by host
     * role, and the desktop name.
     */
    private void bindOnLookItem(BaseRecViewHolder holder, OnLookListBean onLookListBean) {
        View itemView = holder.itemView;

        SkinEntity skinEntity = SkinService.getSkinEntity();
        ImageView ivLooPic = holder.get(R.id.iv_looPic);
        TextView tv_title = holder.get(com.yunbiaoju.online.R.id.tv_title);
        TextView tv_domainName = holder.get(R.id.tv_domainName);
        TextView tv_state = holder.get(R.id.tv_state);

        tv_title.setText(onLookListBean.getSubject());
        // Status 1 shows the planned start time, 2 and 3 show fixed playing and ended labels, and
        // any other value leaves the label's text as it was.
        if (onLookListBean.getHost_status() == 1) {
            String stateTxt = formatTimeLabel(onLookListBean.getPre_start_at());
            tv_state.setText(stateTxt);
        } else if (onLookListBean.getHost_status() == 2) {
            tv_state.setText(R.string.playstate_playing);

        } else if (onLookListBean.getHost_status() == 3) {
            tv_state.setText(R.string.playstate_end);

        }

        // Hosts and non-hosts get different images taken from the current skin theme, loaded with
        // a center crop.
        if (onLookListBean.isHost()) {
            Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_send_samescreen()).apply(new RequestOptions().centerCrop()).into(ivLooPic);

        } else {
            Glide.with(itemView).load(skinEntity.getListCloudAccountTheme().getList_accept_samescreen()).apply(new RequestOptions().centerCrop()).into(ivLooPic);

        }

        // bindCheckableChild later replaces this listener on the same row view.
        itemView.setOnClickListener(view -> onOnLookClick(view));
        String desktopName = onLookListBean.getDesktop_name();
        tv_domainName.setText(desktopName);
    }

    /**
     * Turns a millisecond timestamp into a short label in the device's default calendar. It gives
     * hours and minutes when the timestamp falls on today's calendar day, otherwise year, month
     * and day.
     */
    private String formatTimeLabel(long timeStampTemp) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(timeStampTemp);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        Calendar calendarNow = Calendar.getInstance();

        String preStartMonthStr = month < 10 ? "0" + month : month + "";
        String preStartDayStr = day < 10 ? "0" + day : day + "";
        String preStartHourStr = hour < 10 ? "0" + hour : hour + "";
        String preStartMinuteStr = minute < 10 ? "0" + minute : minute + "";

        int year1 = calendarNow.get(Calendar.YEAR);
        int month1 = calendarNow.get(Calendar.MONTH) + 1;
        int day1 = calendarNow.get(Calendar.DAY_OF_MONTH);
        // Year, month and day must all match; the same month and day in another year still gives
        // the full date form.
        if (year == year1 && month == month1 && day == day1) {
            //同一天内显示即可
            return preStartHourStr + ":" + preStartMinuteStr;
        } else {
            // Month and day are zero-padded to two digits while the year is not. Hours and minutes
            // above are padded too, so 9 and 5 become 09:05.
            return year + "-" + preStartMonthStr + "-" + preStartDayStr;
        }
    }

    private static void onOnLookClick(View view) {

    }

    private static void onVncClick(View view) {

    }

    private static void onSshClick(View view) {

    }


    private static void onDeskFileClick(View view) {

    }

    private static void onGroupClick(View view) {

    }

    /**
     * Fills a VNC child with a Glide-loaded icon, the name, an info line that shows either share
     * details or the IP address, and the two share badges.
     */
    private void bindVncDesktop(BaseRecViewHolder holder, VncDesktop vncDesktop) {
        View convertView = holder.itemView;
        ImageView ivVncIcon = holder.get(R.id.cloud_account_listitem_icon);
        ImageView ivShareSend = holder.get(R.id.share_send);
        ImageView ivShareReceive = holder.get(R.id.share_receive);
        TextView tvName = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView tvInfo = holder.get(R.id.my_cloud_account_listitem_info);
        // The context comes from the row view, which is used to resolve the formatted share
        // strings.
        final Context context = convertView.getContext();

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(vncDesktop);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(ivVncIcon);

        // Rows that are shared, or have srcId 5, show share information instead of the address.
        if (vncDesktop.isShared() || vncDesktop.getSrcId() == 5) {
            Long endTime = vncDesktop.getValidUntil();
            // A validUntil of 0 means no end time, so the sharer's nickname is shown; any other
            // value is formatted as the end date of the share.
            if (endTime == 0) {
                tvInfo.setText(context.getString(R.string.from_xxshare, vncDesktop.getFromNickName()));
            } else {
                tvInfo.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(endTime), false)));
            }
        } else {
            // Rows that are not shared show the plain IP address in the info line.
            tvInfo.setText(vncDesktop.getIp());
        }
        tvName.setText(vncDesktop.getName());
        // bindCheckableChild replaces this listener when the row is bound, since it runs
        // afterwards on the same view.
        convertView.setOnClickListener(view -> {
            onVncClick(view);

        });

        // The receive badge follows isShared and the send badge follows isSharing; each is GONE
        // when its flag is off.
        ivShareReceive.setVisibility(vncDesktop.isShared() ? View.VISIBLE : View.GONE);

        ivShareSend.setVisibility(vncDesktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same layout as the VNC binder, but an SSH row that is not shared shows user@ip in the info
     * line.
     */
    private void bindSshDesktop(BaseRecViewHolder holder, SshDesktop item) {
        View convertView = holder.itemView;
        ImageView ivSshIcon = holder.get(R.id.cloud_account_listitem_icon);
        ImageView ivShareSend = holder.get(R.id.share_send);
        ImageView ivShareReceive = holder.get(R.id.share_receive);
        TextView tvName = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView tvInfo = holder.get(R.id.my_cloud_account_listitem_info);
        final Context context = mContext;

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(item);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(ivSshIcon);

        // The same share rule as for VNC rows: shared or srcId 5 selects share text, and
        // validUntil 0 selects the nickname form.
        if (item.isShared() || item.getSrcId() == 5) {
            Long endTime = item.getValidUntil();
            if (endTime == 0) {
                tvInfo.setText(context.getString(R.string.from_xxshare, item.getFromNickName()));
            } else {
                tvInfo.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(endTime), false)));
            }
        } else {
            // Builds the info line as username, then "@", then the IP address.
            tvInfo.setText(item.getUsername() + "@" + item.getIp());
        }
        tvName.setText(item.getName());
        convertView.setOnClickListener(view -> {
            onSshClick(view);

        });

        ivShareReceive.setVisibility(item.isShared() ? View.VISIBLE : View.GONE);

        ivShareSend.setVisibility(item.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills a file child with its name, share information and icon. Here the share rule is keyed
     * on src_id rather than on isShared.
     */
    private void bindDeskFile(BaseRecViewHolder holde, DeskFile item) {
        View convertView = holde.itemView;
        ImageView ivDesktopIcon = holde.get(R.id.cloud_account_listitem_icon);
        ImageView ivShareSend = holde.get(R.id.share_send);
        ImageView ivShareReceive = holde.get(R.id.share_receive);
        TextView tvName = holde.get(R.id.my_cloud_account_listitem_txt);
        TextView tvInfo = holde.get(R.id.my_cloud_account_listitem_info);

        String filePath = item.getFilePath();
        String name = item.getFileName();

        // A src_id of 1 shows an empty info line, and any other value shows share information.
        if (item.getSrc_id() != 1) {
            long expired = item.getValid_until();
            // A valid_until of 0 shows the sharer's nickname taken from the file's from object;
            // otherwise the formatted end time is shown.
            if (expired == 0L) {
                String nickname = item.getFrom().getNickname();
                tvInfo.setText(convertView.getContext().getString(R.string.from_xxshare, nickname));
            } else {
                tvInfo.setText(convertView.getContext().getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(expired), false)));
            }
        } else {
            // The text is cleared explicitly so a recycled row does not keep the share text of a
            // previous item.
            tvInfo.setText("");
        }


        tvName.setText(name);

        convertView.setOnClickListener(view -> {
            onDeskFileClick(view);

        });

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(item);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(ivDesktopIcon);


        ivShareReceive.setVisibility(item.isShared() ? View.VISIBLE : View.GONE);

        ivShareSend.setVisibility(item.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills a desktop child. Its type picks the layout tweaks and the source of the info line,
     * with types 2, 4 and 1 handled specially and every other type using user@ip.
     */
    private void bindDesktop(BaseRecViewHolder holder, Desktop desktop) {

        View convertView = holder.itemView;
        ImageView ivDesktopIcon = holder.getImageView(R.id.cloud_account_listitem_icon);
        ImageView ivShareSend = holder.getImageView(R.id.share_send);
        ImageView ivShareReceive = holder.getImageView(R.id.share_receive);
        TextView tvName = holder.getTextView(R.id.my_cloud_account_listitem_txt);
        TextView tvInfo = holder.getTextView(R.id.my_cloud_account_listitem_info);
        final Context context = mContext;

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktop);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(ivDesktopIcon);
        // The desktop type decides both the layout changes below and which info text is shown.
        int mType = desktop.getType();

        LinearLayout llConnect = holder.getLinearLayout(R.id.ll_connect);
        // Both branches show the arrow and hide the connect area; only the other branch also trims
        // the title container. bindChildItem hides the arrow again afterwards.
        if (mType == 4 || mType == 7) {
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            llConnect.setVisibility(View.GONE);

        } else {
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            llConnect.setVisibility(View.GONE);
            ConstraintLayout llTitleContainer = (ConstraintLayout) holder.getView(R.id.ll_title_container);
            // Removing the fourth child changes the recycled view for good, and the count check
            // stops a later bind from removing a second child.
            if (llTitleContainer.getChildCount() == 4) {
                llTitleContainer.removeViewAt(3);
            }
        }

        // Type 2 uses the shared-or-srcId-5 rule and falls back to the user name alone.
        if (mType == 2) {
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long endTime = desktop.getValidUntil();
                if (endTime == 0) {
                    tvInfo.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    tvInfo.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(endTime), false)));
                }
            } else {
                tvInfo.setText(desktop.getUserName());
            }
        } else if (mType == 4) {
            if (desktop.isShared()) {
                Long endTime = desktop.getValidUntil();
                if (endTime == 0) {
                    tvInfo.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    tvInfo.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(endTime), false)));
                }
            } else {
                tvInfo.setText(context.getString(R.string.desktop_serial_number2, desktop.getSerial_id()));
            }
        } else {
            // All other types use the shared-or-srcId-5 rule and fall back to user@ip.
            if (desktop.isShared() || desktop.getSrcId() == 5) {
                Long endTime = desktop.getValidUntil();
                if (endTime == 0) {
                    tvInfo.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
                } else {
                    tvInfo.setText(context.getString(R.string.desktop_share_until, TimeFormatUtil.formatTimeHumanly(new Date(endTime), false)));
                }
            } else {
                tvInfo.setText(desktop.getUserName() + "@" + desktop.getIp());
            }

            // Runs after the block above, so for shared rows or type 1 the info line always ends
            // up as the sharer's-nickname text, whatever the end time.
            if (desktop.isShared() || mType == 1) {
                tvInfo.setText(context.getString(R.string.from_xxshare, desktop.getFromNickName()));
            }
        }
        tvName.setText(desktop.getName());
        ivShareReceive.setVisibility(desktop.isShared() ? View.VISIBLE : View.GONE);
        ivShareSend.setVisibility(desktop.isSharing() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills a desktop-group child with its icon, its name, a formatted count of its desktops, and
     * the share badges.
     */
    private void bindDesktopGroup(BaseRecViewHolder holder, DesktopGroup desktopGroup) {

        ImageView ivIcon = holder.get(R.id.cloud_account_listitem_icon);
        ImageView ivShareSend = holder.get(R.id.share_send);
        ImageView ivShareReceive = holder.get(R.id.share_receive);
        TextView tvName = holder.get(R.id.my_cloud_account_listitem_txt);
        TextView tvDesktopCount = holder.get(R.id.my_cloud_account_listitem_info);
        View convertView = holder.itemView;
        final Context context = convertView.getContext();


        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(desktopGroup);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(ivIcon);

        tvName.setText(desktopGroup.getName());
        // The info line holds the group's desktop count, inserted into a format string.
        tvDesktopCount.setText(context.getString(R.string.desktop_group_desktop_count, desktopGroup.getDesktopSize()));

        convertView.setOnClickListener(view -> {

            onGroupClick(view);
        });

        ivShareReceive.setVisibility(desktopGroup.isShared() ? View.VISIBLE : View.GONE);

        ivShareSend.setVisibility(desktopGroup.isSharing() ? View.VISIBLE : View.GONE);
    }


    /**
     * Fills a site-account child, with the third-party name as the title and the user name as the
     * info line. Unlike the other binders it sets no click listener of its own.
     */
    private void bindSiteAccount(BaseRecViewHolder holder, SiteAccount siteAccount) {
        View convertView = holder.itemView;
        ImageView iv_cloud_icon = holder.get(R.id.cloud_account_listitem_icon);
        ImageView ivShareSend = holder.get(R.id.share_send);
        ImageView ivShareReceive = holder.get(R.id.share_receive);
        TextView tvUserName = holder.get(R.id.my_cloud_account_listitem_info);
        TextView tvAccountName = holder.get(R.id.my_cloud_account_listitem_txt);

        CloudAccountIcon cloudAccountIcon = CloudAccountIcon.from(siteAccount);
        Glide.with(convertView).load(cloudAccountIcon.getImagePathListener().getImagePath()).apply(new RequestOptions().centerCrop()).into(iv_cloud_icon);

        // When isPowerONE is set, the poid is appended after an "@", giving username@poid;
        // otherwise only the user name is shown.
        String userName = siteAccount.isPowerONE() ? siteAccount.getUserName() + "@" + siteAccount.getPoid() :
                siteAccount.getUserName();
        tvUserName.setText(userName);

        String thirdPartName = siteAccount.getThirdPartyName();
        tvAccountName.setText(thirdPartName);

        ivShareReceive.setVisibility(siteAccount.isShared() ? View.VISIBLE : View.GONE);

        ivShareSend.setVisibility(siteAccount.isSharing() ? View.VISIBLE : View.GONE);

    }


    /**
     * Shows the nested list and hides the empty view. Its counterpart showEmptyState does the
     * reverse, and every section case calls one of the two before touching the list.
     */
    private void showRecyclerList(ConstraintLayout llEmpty, RecyclerView recyclerView) {
        // Nested scrolling is switched on each time the list is shown for a section with children.
        recyclerView.setNestedScrollingEnabled(true);
        llEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty view in place of the nested list and loads the skin's empty-state image into
     * it.
     */
    private void showEmptyState(ConstraintLayout llEmpty, RecyclerView recyclerView) {
        recyclerView.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);

        ImageView ivEmpty = llEmpty.findViewById(R.id.iv_empty);
        String cloudEmptyUrl = SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_null();

        // An empty or null skin URL skips the load, leaving whatever image the view already holds.
        if (!TextUtils.isEmpty(cloudEmptyUrl)) {
            Glide.with(mContext).load(cloudEmptyUrl).apply(new RequestOptions().centerCrop()).into(ivEmpty);
        }

    }
}
