/*
 * Runs the to-do settings screen: a horizontal list of chatlets that can be switched into the
 * to-do feature, a two-column grid of tags and a notify switch, all fetched from UpcomingService
 * in onCreate. Every server call reports back through a success callback and an error callback.
 * Adding or deleting a tag shows a loading dialog that both callbacks dismiss. Deleting is a
 * two-step flow: a tap in the grid stores the tag in selectedTab and opens a confirm dialog, and
 * confirming sends the delete for that stored tag.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.upcoming.dialog.UpcomingDeleteTagDialog;
import zenmeto.com.xhbizlib.widget.SimpleUpdateDialog;

@Route(path = "/upcoming/UpcomingSettingActivity")
public class UpcomingSettingActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.ll_toobar)
    LinearLayout llToobar;
    @BindView(R.id.rv_chatlet)
    RecyclerView rvChatlet;
    @BindView(R.id.rv_lable)
    RecyclerView rvLable;
    private AddChatletToUpcomingAdapter chatletAdapter;
    private UpcomingTabAdapter tabAdapter;
    @BindView(R.id.swc_notify)
    SwitchCompat swcNotify;
    @BindView(R.id.tv_nochatlet)
    TextView tvNochatlet;
    private UpcomingDeleteTagDialog deleteTagDialog;
    /**
     * Back and save both just close the screen, because tag, chatlet and notify edits are already
     * sent to the server as they are made.
     */
    @OnClick({R.id.iv_left, R.id.tv_save, R.id.iv_add_tag})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.tv_save:
                finish();
                break;
            case R.id.iv_add_tag:
                showAddTagDialog();
                break;
        }
    }
    private void showAddTagDialog() {
        SimpleUpdateDialog.newInstance("添加标签", "", "请输入标签名称").setOnUpdateCallBack(new SimpleUpdateDialog.OnUpdateCallBack() {
            @Override
            public boolean isIntercept(String value) {
                if (TextUtils.isEmpty(value)) {
                    showToast(R.string.addtab_null);
                    return true;
                }
                if (value.length() > 5) {
                    showToast(R.string.addtab_max);
                    return true;
                }
                return false;
            }
            @Override
            public void onUpdate(String value) {
                addTab(value);
            }
        }).show(getSupportFragmentManager(), "");
    }
    private void addTab(String tab) {
        showLoadingDialog();
        UpcomingService.getInstance().addTab(tab, it->
                onAddTabSuccess(it), (error, msg)->
                onAddTabError(error, msg));
    }
    /**
     * The tag returned by the server is not inserted locally; the whole tag list is fetched again
     * so the grid shows what the server now returns.
     */
    private void onAddTabSuccess(UpcomingTabBean it) {
        dismissLoadingDialog();
        showToast(R.string.addtab_suc);
        loadTabList();
    }
    private void onAddTabError(int error, String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.toolbar_rightgo)
    LinearLayout llToolbarRightgo;
    @BindView(R.id.conTitle)
    TextView tvTitle;
    private void initToolbar() {
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        llToolbarRightgo.setVisibility(View.GONE);
        tvTitle.setText(R.string.upcoming_setting);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the back icon is sized to its content in
        // both directions.
        ivLeft.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // The toolbar background follows the current skin's title bar colour string, parsed by
        // CommonUtils.
        llToobar.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_setting);
        initToolbar();
        initChatletList();
        initTabList();
        initNotifySwitch();
        initDeleteTagDialog();
        loadData();
    }
    private void initDeleteTagDialog() {
        deleteTagDialog = UpcomingDeleteTagDialog.newInstance();
        deleteTagDialog.setDeleteTagListenre(()->
                onDeleteTagConfirmed());
    }
    private void onDeleteTagConfirmed() {
        deleteTab();
    }
    /**
     * Uses the tag stored by onDeleteTabClicked, which sets selectedTab before it shows the dialog
     * that leads here.
     */
    private void deleteTab() {
        showLoadingDialog();
        UpcomingService.getInstance().deleteTab(selectedTab.getId(), ()->
                onDeleteTabSuccess(), (error, msg)->
                onDeleteTabError(error, msg));
    }
    /**
     * Removes the tag from the adapter's own list, since getList returns the field itself, and
     * redraws the grid instead of fetching the list again.
     */
    private void onDeleteTabSuccess() {
        dismissLoadingDialog();
        displayToast(R.string.delete_tag_suc);
        tabAdapter.getList().remove(selectedTab);
        tabAdapter.notifyDataSetChanged();
    }
    private void onDeleteTabError(int error, String msg) {
        dismissLoadingDialog();
        displayToast(msg);
    }
    // Ignores switch changes until the initial notify state has been loaded
    private boolean ignoreNotifyChange = true;
    private void initNotifySwitch() {
        swcNotify.setOnCheckedChangeListener((view, isCheck)-> onNotifySwitchChanged(view, isCheck));
    }
    /**
     * setChecked in setNotifyChecked also fires this listener, and the flag drops that change so
     * the loaded value is not written back. After that, each user toggle is sent at once. A failed
     * update only reaches handleBizError, and the switch keeps the user's position.
     */
    private void onNotifySwitchChanged(CompoundButton view, boolean isCheck) {
        if (ignoreNotifyChange) return;
        UpcomingService.getInstance().setUpcomingNotify(isCheck, ()->
                onUpdateNotifySuccess(), this::handleBizError);
    }
    private void onUpdateNotifySuccess() {
        displayToast(R.string.update_upcomingnotify_scu);
    }
    /**
     * Each of the three loads updates only its own view, so none depends on another having
     * finished.
     */
    private void loadData() {
        loadChatletList();
        loadTabList();
        loadNotifyState();
    }
    private void loadChatletList() {
        UpcomingService.getInstance().getUpcomingChatletList(it->
                showChatletList(it), this::handleBizError);
    }
    private void showChatletList(List<UpcomingChatletBean> list) {
        // A null or empty result only shows the empty-state label; the adapter keeps whatever it
        // held before.
        if (list == null || list.size() == 0) {
            tvNochatlet.setVisibility(View.VISIBLE);
        } else {
            tvNochatlet.setVisibility(View.GONE);
            chatletAdapter.setList(list);
            chatletAdapter.notifyDataSetChanged();
        }
    }
    private void loadNotifyState() {
        UpcomingService.getInstance().getUpcomingNotify(it->
                setNotifyChecked(it), (error, msg)->
                onLoadNotifyError(error, msg));
    }
    /**
     * The flag is cleared only after setChecked, so the change that setChecked itself fires is
     * still ignored.
     */
    private void setNotifyChecked(boolean isCheck) {
        swcNotify.setChecked(isCheck);
        ignoreNotifyChange = false;
    }
    /**
     * The flag is cleared on failure too; otherwise the switch would ignore the user for the rest
     * of the screen's life.
     */
    private void onLoadNotifyError(int error, String msg) {
        ignoreNotifyChange = false;
        handleBizError(error, msg);
    }
    private void loadTabList() {
        UpcomingService.getInstance().getWithDeleteTabList(it->
                showTabList(it), this::handleBizError);
    }
    private void showTabList(ArrayList<UpcomingTabBean> list) {
        // A null result leaves the current grid untouched.
        if (list != null) {
            tabAdapter.setList(list);
            tabAdapter.notifyDataSetChanged();
        }
    }
    private void initChatletList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvChatlet.setLayoutManager(mLayoutManager);
        chatletAdapter = new AddChatletToUpcomingAdapter();
        chatletAdapter.setListener((item, checked)-> onChatletEnableChanged(item, checked));
        rvChatlet.setAdapter(chatletAdapter);
    }
    /**
     * Each toggle in the chatlet list is sent at once for that item's chatlet id; on error only
     * handleBizError runs.
     */
    private void onChatletEnableChanged(UpcomingChatletBean item, boolean checked) {
        UpcomingService.getInstance().setUpcomingChatletEnable(item.getChatletId(), checked, ()->
                onSetChatletSuccess(), this::handleBizError);
    }
    private void onSetChatletSuccess() {
        displayToast(R.string.setchatlet_upcoming_suc);
    }
    private void initTabList() {
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvLable.setLayoutManager(mLayoutManager);
        tabAdapter = new UpcomingTabAdapter();
        tabAdapter.setDeleteTabListener(it-> onDeleteTabClicked(it));
        rvLable.setAdapter(tabAdapter);
    }
    /**
     * The tag awaiting delete confirmation. Each tap overwrites it, so a confirm applies to the
     * last tag tapped.
     */
    private UpcomingTabBean selectedTab;
    private void onDeleteTabClicked(UpcomingTabBean e) {
        selectedTab = e;
        deleteTagDialog.show(getSupportFragmentManager(), "");
    }
}
