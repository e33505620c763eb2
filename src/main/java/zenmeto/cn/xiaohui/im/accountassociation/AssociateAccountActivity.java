/*
 * Shows the signed-in user's associated accounts and lets the user add, remove or switch them,
 * then reports the outcome to whoever opened the screen. onCreate builds the list and title bar,
 * then update() loads the accounts from AccountAssociationService and either fills the
 * RecyclerView adapter or shows the empty panel with a grid of recommended servers from
 * ChatServerService. Every bound click goes through onClick, which opens AddAssociateActivity or
 * DelAccountActivity for a result, and onActivityResult calls update() again. The actionCode field
 * records what happened, and finish() returns it under "action_code" with RESULT_OK.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AddAssociateActivity;
import zenmeto.cn.xiaohui.main.BaseDomainActivity;
import zenmeto.cn.xiaohui.main.DomainAssociateImpl;
import zenmeto.cn.xiaohui.main.RecommendLoginAdapter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * Registered with ARouter under this path, so other screens can open it by path string instead of
 * by class.
 */
@Route(path = "/cloud/associate_account")
public class AssociateAccountActivity extends BaseNeedLoginBizActivity {

    /**
     * Overlay menu opened from the toolbar action; while it is visible, the list or empty panel
     * underneath is disabled by setFunctionListVisible.
     */
    @BindView(R.id.function_list)
    View vFunctionList;

    @BindView(R.id.none)
    RelativeLayout vNone;

    @BindView(R.id.associated_user_list)
    RecyclerView rvAssociatedUserList;

    @BindView(R.id.associate)
    Button bAssociate;

    @BindView(R.id.gv_recommend)
    GridView gvRecommend;

    @BindView(R.id.tv_set_default)
    TextView tv_set_default;

    /**
     * Created in initView and refilled by each update() callback, so initView must run before
     * update().
     */
    private AssociatedAccountAdapter accountAdapter;

    private UserService userService = UserService.getInstance();

    private String tag = AssociateAccountActivity.class.getSimpleName();
    //拉起添加账号
    private static final int REQUEST_ADD_ACCOUNT = 0x1;

    /**
     * Used both by the set-default entry and by the disassociate menu item, which open the same
     * DelAccountActivity.
     */
    private static final int REQUEST_DEL_ACCOUNT = 0x2;

    private static final int REQUEST_EXTRA = 0x3;

    /**
     * Result codes passed back in "action_code": a child screen may return ACTION_ACCOUNT_CHANGED,
     * and a tap on a row's switch sets ACTION_SWITCH_ACCOUNT.
     */
    public static final int ACTION_SWITCH_ACCOUNT = 0x0B;
    public static final int ACTION_ACCOUNT_CHANGED = 0x16;

    /**
     * Starts at 0 and keeps only the last event, so a switch after an account change reports 0x0B,
     * not 0x16.
     */
    private int actionCode;
    @OnClick({R.id.llBack, R.id.ivSubAction, R.id.func_associate, R.id.func_disassociate, R.id.func_cancel, R.id.associate, R.id.function_list, R.id.tv_set_default,R.id.tv_search_more_domain})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack: {
                finish();
                break;
            }
            // The bottom button and the menu item behave the same: close the overlay, then open
            // the add screen for REQUEST_ADD_ACCOUNT.
            case R.id.associate:
            case R.id.func_associate: {
                setFunctionListVisible(false);
                Intent intent = new Intent(this, AddAssociateActivity.class);
                startActivityForResult(intent, REQUEST_ADD_ACCOUNT);
                break;
            }
            case R.id.tv_set_default: {
                setFunctionListVisible(false);
                //重新回到默认账号
                List<AssociatedUserPo> list = accountAdapter.getList();
                // The delete screen opens only when the adapter already holds a list, which
                // update() sets in its callback.
                if(list != null ){
                    Intent intent = new Intent(this, DelAccountActivity.class);
                    startActivityForResult(intent, REQUEST_DEL_ACCOUNT);
                }
                break;
            }
            case R.id.func_cancel: {
                setFunctionListVisible(false);
                break;
            }
            // Tapping the overlay background outside its items closes it.
            case R.id.function_list: {
                setFunctionListVisible(false);
                break;
            }
            case R.id.func_disassociate: {
                setFunctionListVisible(false);
                //重新回到默认账号
                List<AssociatedUserPo> list = accountAdapter.getList();
                if(list != null ){
                    Intent intent = new Intent(this, DelAccountActivity.class);
                    startActivityForResult(intent, REQUEST_DEL_ACCOUNT);
                }
                break;
            }
            case R.id.ivSubAction: {
                // Toggles the overlay: visible becomes hidden, and hidden or gone becomes visible.
                setFunctionListVisible(vFunctionList.getVisibility() == View.VISIBLE ? false : true);
                break;
            }
            case R.id.tv_search_more_domain:{
                // Opens the recommended-server search with DomainAssociateImpl as the action and
                // hides the overlay by setting its visibility directly.
                ARouter.getInstance().build("/main/searchRecommendActivity")
                        .withSerializable(BaseDomainActivity.domainActionExtra,new DomainAssociateImpl())
                        .navigation(this,12);
                vFunctionList.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open overlay; the next one leaves the screen.
        if (vFunctionList.getVisibility() == View.VISIBLE) {
            setFunctionListVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associate_account);

        initView();
        update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // This case is empty and has no break, so add and delete results both fall through to
            // the refresh below.
            case REQUEST_ADD_ACCOUNT: {
            }
            case REQUEST_DEL_ACCOUNT: {
                update();
                // Only the child's ACTION_ACCOUNT_CHANGED result code is recorded; any other
                // result still refreshes the list.
                if(resultCode == ACTION_ACCOUNT_CHANGED){
                    actionCode = ACTION_ACCOUNT_CHANGED;
                }
                break;
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, including back and the toolbar back button, returns RESULT_OK; the caller
        // tells outcomes apart by "action_code" (0 when nothing happened).
        Intent intent = new Intent();
        intent.putExtra("action_code",actionCode);
        setResult(Activity.RESULT_OK,intent);
        super.finish();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAssociatedUserList.setLayoutManager(layoutManager);

        accountAdapter = new AssociatedAccountAdapter(this);
        rvAssociatedUserList.setAdapter(accountAdapter);
        // The associate button takes the title bar colour of the current skin.
        String titleBarColor = SkinService.getSkinEntity().getTitleBarColor();
        int color = CommonUtils.parseColor(titleBarColor);
        bAssociate.setBackgroundColor(color);

        // The adapter calls this when the user switches to an associated account from a row.
        accountAdapter.setClickSwitchAccountListener(()->{
            onAccountSwitched();

        });

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.associate_account_title));

        ImageView ivSubAction = findViewById(R.id.ivSubAction);
        ivSubAction.setVisibility(View.VISIBLE);
        ivSubAction.setImageResource(R.drawable.toolbar_more);
    }

    /**
     * Refreshes, marks the switch and closes, so finish() carries ACTION_SWITCH_ACCOUNT back to
     * the caller.
     */
    private void onAccountSwitched() {
        update();
        actionCode = ACTION_SWITCH_ACCOUNT;
        finish();
    }

    private void loadRecommend(){
        searchRecommend();
    }

    private void showRecommendList(List<ChatServerInfo> list){
        RecommendLoginAdapter mAdapter = new RecommendLoginAdapter(this,new DomainAssociateImpl());
        // Uses one column per server up to three: 2 servers give 2 columns, and 5 servers give 3
        // columns across two rows.
        gvRecommend.setNumColumns(list.size()<=3?list.size():3);
        mAdapter.setList(list);
        gvRecommend.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    private void searchRecommend(){
        ChatServerService chatServerService = ChatServerService.getInstance();
        // The result callback may run off the main thread, which is why onSearchResult posts the
        // work to the UI thread.
        chatServerService.searchByDomain(null,true,false,false,this::onSearchResult,this::onSearchError);
    }
    private void onSearchResult(List chatServers){
        runOnUiThread(() -> {
            showSearchResult(chatServers);
        });
    }

    private void showSearchResult(List chatServers) {
        showRecommendList(chatServers);
    }

    /**
     * A failed search is only logged, and the grid keeps whatever it showed before.
     */
    private void onSearchError(int code,String msg){
        LogUtils.e(tag,"code:"+code+" msg:" +msg);
    }

    public void update() {
        // Loads the current user's associations and builds the screen in the callback: an empty
        // result shows the empty panel and fetches recommendations, and a non-empty one shows the
        // list.
        AccountAssociationService.getInstance().list(userService.getCurrentUser(),true,true, (accounts, remoteTime) -> {
            int cnt = accounts.size();
            if (cnt == 0) {
                tv_set_default.setVisibility(View.GONE);
                rvAssociatedUserList.setVisibility(View.GONE);
                vNone.setVisibility(View.VISIBLE);
                loadRecommend();
            } else {
                rvAssociatedUserList.setVisibility(View.VISIBLE);
                vNone.setVisibility(View.GONE);
            }
            boolean btacit = false;
            for (int i = 0; i < accounts.size(); i++) {
                AssociatedUserPo associatedUserPo = accounts.get(i);
                // Fills each entry's avatar from the matching UserService user before the adapter
                // draws it.
                associatedUserPo.setAvatar(userService.getUser(userService.getUserId(associatedUserPo)).getAvatarURL());
                if(associatedUserPo.isTacit()){
                    btacit = true;
                }
            }
            // The set-default entry shows only when no account is marked tacit; for example, if
            // one of two accounts is tacit, it is hidden.
            if(btacit){
                tv_set_default.setVisibility(View.GONE);
            }else{
                tv_set_default.setVisibility(View.VISIBLE);
            }
            accountAdapter.setList(accounts);
            accountAdapter.notifyDataSetChanged();
        },AssociateAccountBizFailListener.INSTANCE);
    }

    private static void ignore(Object errorCode,Object msg) {
        Nil.doNothing(errorCode, msg);
    }

    /**
     * Failure hook with the service's (code, message) shape; both values go to Nil.doNothing, so
     * nothing on screen changes.
     */
    static void onBizFail(int errorCode, String msg) {
        ignore(errorCode, msg);
    }

    private void confirmClear() {
        // Asks for confirmation first, and the dialog's click listener starts the clear.
        DialogAlertUtil.confirm(this, R.string.associate_account_clear_title, R.string.associate_account_clear_content, (dialog, which) -> clearAccounts(dialog, which));
    }

    private void clearAccounts(DialogInterface dialog, int which) {
        // Clears every association of the current user; success and failure both dismiss the
        // dialog passed in.
        AccountAssociationService.getInstance().clear(userService.getCurrentUser(),()->{
            onClearSucceeded(dialog);
        },(errorCode,msg)->{
            onClearFailed(dialog,errorCode,msg);
        });

    }
    private void onClearSucceeded(DialogInterface dialog) {
        // Reloads first, so the empty panel replaces the cleared list before the toast appears.
        this.update();
        dialog.dismiss();
        displayToast(getString(R.string.associate_account_clear_success));

    }

    private void onClearFailed(DialogInterface dialog,int errorCode,String msg) {
        dialog.dismiss();
        // Shows the service's message when it has one, and the generic failure text when it is
        // blank.
        displayToast(StringUtils.isBlank(msg) ? getString(R.string.associate_account_clear_fail) : msg);
    }

    private void setFunctionListVisible(boolean visible) {
        if (visible) {
            // With size 1 the loop runs once, for the item tagged "extra_1", which is hidden when
            // the adapter has no rows.
            boolean isListEmpty = accountAdapter.getItemCount() == 0;
            final int size = 1;
            for (int i = 1; i <= size; ++i) {
                vFunctionList.findViewWithTag("extra_" + i).setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
            }
            vFunctionList.setVisibility(View.VISIBLE);
            // Only the panel that is currently visible is disabled, so taps on the overlay don't
            // reach it; hiding the overlay turns it back on.
            if (vNone.getVisibility() == View.VISIBLE) {
                setViewEnabled(vNone, false);
            }
            if (rvAssociatedUserList.getVisibility() == View.VISIBLE) {
                setViewEnabled(rvAssociatedUserList, false);
            }
        } else {
            vFunctionList.setVisibility(View.GONE);
            if (vNone.getVisibility() == View.VISIBLE) {
                setViewEnabled(vNone, true);
            }
            if (rvAssociatedUserList.getVisibility() == View.VISIBLE) {
                setViewEnabled(rvAssociatedUserList, true);
            }
        }

    }

    /**
     * Changes four flags together so the view neither takes clicks nor focus, and drawables tied
     * to its activated state follow.
     */
    private void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setActivated(enabled);
        view.setClickable(enabled);
        view.setFocusable(enabled);
    }
}
