/*
 * Screen for creating a desktop group or, when a group arrives in the intent, editing it. It loads
 * the user's own desktops into a selectable list and lets the user filter them by name. On finish
 * it checks the name and that between 2 and 5 desktops are chosen, then asks DesktopGroupService
 * to save or update. The selection lives in selectedDesktops, which the adapter is built on and
 * which the edit path seeds from the incoming group. allDesktops, filled once by the load
 * callback, is what the filter searches.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class AddOrEditDesktopGroupActivity extends BaseTitleActivity {
    /**
     * Intent key under which an existing group is passed in for editing and returned with the
     * result after an update.
     */
    public static final String EXTRA_DESKTOP_GROUP = "desktop_group";
    /**
     * Used both as the upper limit on a group's desktops and as the list size above which the
     * filter box is shown.
     */
    private static final int MAX_DESKTOPS = 5;

    /**
     * Current selection. It is passed to the adapter at construction and, in edit mode, preloaded
     * with the group's desktops.
     */
    private List<Desktop> selectedDesktops = new LinkedList<>();
    private SelectDesktopListItemAdapter adapter;
    private Button finishButton;
    private TextView noDesktopTips;
    private ImageView clearFilterButton;
    /**
     * Null in create mode and set from the intent in edit mode. Whether it is null chooses between
     * save and update.
     */
    private DesktopGroup desktopGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.desktop_group_add_title), R.layout.activity_add_or_edit_desktop_group));
        // The finish and back button ids come from a different R class than the rest of the
        // layout.
        finishButton=findViewById(com.yunbiaoju.online.R.id.tv_finish);
        clearFilterButton=findViewById(R.id.clear_txt_btn);
        // The finish button takes the skin's title bar color and gets corners rounded by 4 dp.
        int backgroundColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        finishButton.setBackgroundColor(backgroundColor);
        ClipViewCornerUtil.clipViewCornerByDp(finishButton, DensityUtils.dp2px(4.0F));
        // In edit mode the name field, title and selection are filled from the passed group before
        // the adapter is created, so the adapter is built on the already-filled selection.
        if(getIntent().hasExtra(EXTRA_DESKTOP_GROUP)){
            desktopGroup=(DesktopGroup) getIntent().getSerializableExtra(EXTRA_DESKTOP_GROUP);
            TextView etDesktopName=findViewById(R.id.desktop_group_name);
            etDesktopName.setText(desktopGroup.getName());
            setTitleTxt(getString(R.string.desktop_group_edit_title));
            selectedDesktops.addAll(desktopGroup.getDesktops());
        }
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.cloud_help).setOnClickListener(AddOrEditDesktopGroupActivity::onLeftClick);
        noDesktopTips=findViewById(R.id.desktop_group_no_desktop_tips);
        // Hidden until the load returns an empty list.
        noDesktopTips.setVisibility(View.GONE);
        finishButton.setOnClickListener(this::onMoreClick);
        RecyclerView recyclerView=findViewById(R.id.desktop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new SelectDesktopListItemAdapter(selectedDesktops,this);
        recyclerView.setAdapter(adapter);
        // Filled only by the load callback. The filter watcher captures this same list, so
        // filtering before the load finishes finds nothing.
        final List<Desktop> allDesktops = new LinkedList<>();
        DesktopService.getInstance().listWithoutShared("1,2",
                desktops -> this.onDesktopsLoaded(allDesktops, desktops),
                this::handleBizError);
        TextView etFilter = findViewById(R.id.desktop_group_select_filter);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the filter holds non-blank text.
                clearFilterButton.setVisibility(StringUtils.isNotBlank(s.toString())? View.VISIBLE: View.GONE);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The hidden-selection hint is reset on every change and shown again only if the
                // new filter hides a selected desktop.
                findViewById(R.id.desktop_not_in_filtered_result_hint).setVisibility(View.GONE);
                String name = s.toString();
                List<Desktop> foundDesktops = new ArrayList<>();
                // A blank or all-space filter shows every desktop. A non-blank one matches by
                // case-sensitive substring on the untrimmed text, so " a" needs a space before the
                // a.
                if (TextUtils.isEmpty(name.trim())) {
                    foundDesktops.addAll(allDesktops);
                } else {
                    for (Desktop desktop : allDesktops) {
                        if (desktop.getName().contains(name)) {
                            foundDesktops.add(desktop);
                        }
                    }
                    // Selection is compared by id, not by object, so a selected desktop from the
                    // edited group counts as visible when a loaded desktop with an equal id
                    // matches.
                    List<Object> foundDesktopIds = new LinkedList<>();
                    for (Desktop desktop : foundDesktops) {
                        foundDesktopIds.add(desktop.getId());
                    }
                    List<Object> selectedDesktopIds = new LinkedList<>();
                    for (Desktop desktop : selectedDesktops) {
                        selectedDesktopIds.add(desktop.getId());
                    }
                    // some selected desktops are hidden by the filter
                    if (!foundDesktopIds.containsAll(selectedDesktopIds)) {
                        findViewById(R.id.desktop_not_in_filtered_result_hint).setVisibility(View.VISIBLE);
                    }
                }
                // The adapter gets a new list each time, and filtering never changes allDesktops
                // itself.
                adapter.setList(foundDesktops);
                adapter.notifyDataSetChanged();
            }
        });
        // Clearing the filter text goes through the watcher, which restores the full list.
        clearFilterButton.setOnClickListener(this::onRightClick);
        final TextInputEditText tietGroupName= findViewById(R.id.desktop_group_name);
        // All three callbacks are empty, so the name is read only when finish is pressed.
        tietGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the help page through the ARouter web view route, with a blank title.
     */
    private static void onLeftClick(View view) {
        ARouter.getInstance().build("/h5/webview")
                .withString("url",  "https://help.example/html/help/yunzhuomz.html")
                .withString("title", " ")
                .navigation();
    }


    private void onMoreClick(View view) {
        // The finish click runs the validation and the save or update in bindClickListeners.
        bindClickListeners();
    }

    private void onDesktopsLoaded(List<Desktop> allDesktops, List<Desktop> desktops) {
        ((TextView) findViewById(R.id.desktop_group_select_filter)).setText("");
        allDesktops.addAll(desktops);
        adapter.setList(desktops);
        adapter.notifyDataSetChanged();
        // With MAX_DESKTOPS at 5, six or more desktops show the filter, and none disables finish
        // and shows the empty tip. One to five change neither.
        if (desktops.size() > MAX_DESKTOPS) {
            findViewById(R.id.desktop_list_filter).setVisibility(View.VISIBLE);
        }else if(desktops.isEmpty()){
            finishButton.setEnabled(false);
            noDesktopTips.setVisibility(View.VISIBLE);
        }
    }
    private void onRightClick(View view) {
        ((TextView) findViewById(R.id.desktop_group_select_filter)).setText("");
    }


    private void bindClickListeners() {
        // Checks run in order and stop at the first failure with a toast: empty name, fewer than 2
        // selected, then more than 5 selected. The name is not trimmed, so one made only of spaces
        // passes.
        String name = ((TextView) findViewById(R.id.desktop_group_name)).getText().toString();
        if (TextUtils.isEmpty(name)) {
            displayToast(R.string.desktop_group_error_name);
            return;
        }
        if (selectedDesktops.size() < 2) {
            displayToast(R.string.desktop_group_error_desktop_size_min);
            return;
        }
        if (selectedDesktops.size()> MAX_DESKTOPS) {
            displayToast(R.string.desktop_group_error_desktop_size_max);
            return;
        }
        if(desktopGroup==null){
            saveNewDesktopGroup(name);
        }else{
            updateDesktopGroup(name);
        }

    }

    private void updateDesktopGroup(String name) {
        desktopGroup.setName(name);
        // The passed group object is changed in place before the request, so it carries the new
        // name and selection even if the update fails.
        desktopGroup.setDesktops(selectedDesktops);
        DesktopGroupService.getInstance().update(desktopGroup, this::onUpdateSuccess,this::onUpdateError);
    }

    private void onUpdateSuccess() {
        Intent intent = new Intent();
        // The updated group goes back to the caller under the same key it arrived with.
        intent.putExtra(EXTRA_DESKTOP_GROUP, this.desktopGroup);
        setResult(Activity.RESULT_OK, intent);
        ImageTextToast.showSuccess(this, getString(R.string.update_successful));
        finish();
    }
    private void onUpdateError(int code, String msg) {
        // After the error is reported the screen still closes, without setting a result.
        this.handleBizError(code,msg);
        finish();
    }

    private void saveNewDesktopGroup(String name) {
        DesktopGroupService.getInstance()
                .save(name, selectedDesktops, this::onSaveSuccess, this::handleBizError);
    }
    private void onSaveSuccess() {
        // A create sets no result, only shows the toast before closing.
        ImageTextToast.showSuccess(this, getString(R.string.add_success));
        finish();
    }

}
